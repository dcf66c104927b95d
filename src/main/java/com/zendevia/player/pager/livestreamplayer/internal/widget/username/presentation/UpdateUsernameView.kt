/*
 * A tap opens a dialog for editing a username, and the view model's uiState decides when that
 * dialog closes and whether its error text shows. initialize resolves the view model from the main
 * factories under a key scoped to the embed instance and livestream, then collects uiState in the
 * view tree's lifecycle scope. The dialog sends text changes, save and cancel to the view model,
 * and detaching the view dismisses any open dialog.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.viewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewUpdateUsernameBinding
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class UpdateUsernameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val binding =
        FwLivestreamPlayerViewUpdateUsernameBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var viewModel: UpdateUsernameViewModel

    /**
     * Null until the first tap; it is read by the state collector and by onDetachedFromWindow.
     */
    private var dialog: AlertDialog? = null

    /**
     * Dismissing here keeps the dialog from outliving the window it was shown over.
     */
    override fun onDetachedFromWindow() {
        dialog?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Opens the dialog on a tap, and closes it or shows its error as the view model's state says; must be called once
     * the view is attached.
     */
    fun initialize(embedInstanceId: String, livestreamId: String) {
        val key = Key(UpdateUsernameViewModel::class.java, "", generateFeedElementScopeId(embedInstanceId, livestreamId))
        // Casting a missing factory to a non-null type throws, so an unregistered scope fails
        // here.
        val factory = mainFactories[key]?.build(ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        viewModel = ViewModelProvider(owner, factory)[key.viewModelKey, UpdateUsernameViewModel::class.java]
        setOnClickListener {
            // The state says showing from the tap on, so the collector leaves the new dialog open
            // until something sets isShowing back to false.
            viewModel.uiState.update { it.copy(dialogState = it.dialogState.copy(isShowing = true)) }
            showDialog()
        }
        requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                if (!state.dialogState.isShowing) dialog?.dismiss()
                // With no dialog built yet this does nothing.
                dialog?.findViewById<TextView>(R.id.tvError)?.isVisible = state.dialogState.isError
            }
        }
    }

    /**
     * Builds a new dialog on every call, dismissing the previous one first.
     */
    fun showDialog() {
        dialog?.dismiss()
        dialog = AlertDialog.Builder(context).apply {
            setView(R.layout.fw_livestream_player__dialog_update_username)
            // This only fires when the user cancels, such as with back, and not when dismiss() is
            // called, so this listener is the only place here that marks the state as not showing.
            setOnCancelListener {
                viewModel.uiState.update {
                    it.copy(
                        dialogState = it.dialogState.copy(
                            isShowing = false
                        )
                    )
                }
            }
        }
            .create().apply {
                // show() comes first because the content view from setView is only installed once
                // the dialog is created, and findViewById would return null before that.
                show()

                val etUsername = findViewById<EditText>(R.id.etUsername).apply {
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) = Unit

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) = Unit

                        override fun afterTextChanged(s: Editable) {
                            // Every edit sends the full current text, not just the change.
                            viewModel.onUsernameChanged(s.toString())
                        }
                    })
                }

                findViewById<Button>(R.id.btnSave).setOnSingleClick {
                    etUsername.text.toString()
                        .run(viewModel::onSaveClicked)
                }

                // Nothing here dismisses the dialog; it closes only when uiState sets isShowing to
                // false.
                findViewById<Button>(R.id.btnCancel).setOnSingleClick {
                    viewModel.onCancelClicked()
                }
            }
    }
}
