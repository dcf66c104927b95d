/*
 * Checks the Android view-model helpers of the DI container on Robolectric activities. A view
 * model registered under a scope id is built through an activity from the parameters given, then
 * found again from that activity and from a view inside it; a second activity with other
 * parameters gets its own instance. Each test loads its own module, and @After clears the main
 * factories.
 */
package com.zendevia.di

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.zendevia.di.android.findViewModel
import com.zendevia.di.android.viewModel
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.module
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.parameter.DiParameter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidViewModelTest {

    /**
     * Its label shows which parameter a given instance was built from.
     */
    class LabelViewModel(val label: String) : ViewModel()

    @After
    fun clearGraph() = mainFactories.clear()

    @Test
    fun `an activity and its views get the registered view model of one key from the activity store`() {
        loadModule(module {
            // params.get() takes the String passed in as a DiParameter.
            viewModel(scopeId = "embed-1") { params -> LabelViewModel(params.get()) }
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)

        val viewModel = activity.viewModel<LabelViewModel>(
            scopeId = "embed-1",
            paramsHolder = parametersOf(DiParameter("from activity")),
        )

        assertEquals("from activity", viewModel.label)
        assertSame(viewModel, activity.findViewModel<LabelViewModel>(scopeId = "embed-1"))
        /**
         * The view gets the same instance as its activity.
         */
        assertSame(viewModel, view.findViewModel<LabelViewModel>(scopeId = "embed-1"))
    }

    @Test
    fun `a second owner asking with other parameters gets a view model built with those parameters`() {
        loadModule(module {
            viewModel(scopeId = "embed-1") { params -> LabelViewModel(params.get()) }
        })
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        first.viewModel<LabelViewModel>(scopeId = "embed-1", paramsHolder = parametersOf(DiParameter("first")))
        // The second activity does not reuse the first activity's instance; it gets one built with
        // "second".
        val viewModel = second.viewModel<LabelViewModel>(scopeId = "embed-1", paramsHolder = parametersOf(DiParameter("second")))

        assertEquals("second", viewModel.label)
    }
}
