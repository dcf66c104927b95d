/*
 * Hosts one livestream feed element and swaps its content between live, trailer and replay child
 * screens as the view model emits events. `newInstance` packs the embed instance id and livestream
 * into arguments, `onCreate` reads them back and loads two scoped DI modules, and `onDestroy`
 * unloads the same modules. In `onViewCreated` the view model factory is fetched from the DI graph
 * under a scope id built from those arguments. Its event stream then drives replacements in the
 * child container. `onCreate` must run before anything touches `scopeId` or `featureModules`,
 * because both read the lateinit fields it sets.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.feed.Livestream
import com.zendevia.di.Module
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.unloadModule
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLivestreamBinding
import com.zendevia.player.pager.livestreamplayer.internal.LiveEvent
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamViewModel
import com.zendevia.player.pager.livestreamplayer.internal.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.TrailerEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.LiveFragment
import com.zendevia.player.pager.livestreamplayer.internal.replay.ReplayFragment
import com.zendevia.player.pager.livestreamplayer.internal.trailer.TrailerFragment
import com.zendevia.shopping.scopedShoppingFeatureModule
import java.io.Serializable
import kotlinx.coroutines.launch

internal class LivestreamFragment : Fragment() {

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val LIVESTREAM_ARG = "livestream_arg"

        /**
         * Values go into the arguments Bundle so they survive fragment recreation, and `onCreate`
         * reads them back with the same keys.
         */
        fun newInstance(embedInstanceId: String, livestream: Livestream): LivestreamFragment {
            val fragment = LivestreamFragment()
            fragment.arguments = Bundle().also { bundle ->
                bundle.putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                bundle.putSerializable(LIVESTREAM_ARG, livestream)
            }
            return fragment
        }
    }

    private var _binding: FwLivestreamPlayerFragmentLivestreamBinding? = null
    /**
     * Throws IllegalStateException if used before `onCreateView` or after `onDestroyView` nulls
     * the backing field.
     */
    private val binding: FwLivestreamPlayerFragmentLivestreamBinding get() = checkNotNull(_binding)

    /**
     * Cleared along with the view, so after view recreation the next LiveEvent attaches a fresh
     * LiveFragment.
     */
    private var currentFragment: Fragment? = null

    private lateinit var embedInstanceId: String
    private lateinit var livestream: Livestream

    /**
     * Must not be read before `onCreate` assigns both lateinit fields, or
     * UninitializedPropertyAccessException is thrown; its first read is in `onViewCreated`.
     */
    private val scopeId: String by lazy { generateFeedElementScopeId(embedInstanceId, livestream.id) }

    /**
     * Being lazy, the same Module instances loaded in `onCreate` are the ones passed to
     * `unloadModule` in `onDestroy`.
     */
    private val featureModules: List<Module> by lazy {
        listOf(
            scopedLivestreamModule(embedInstanceId = embedInstanceId, livestream = livestream),
            scopedShoppingFeatureModule(embedInstanceId = embedInstanceId, elementId = livestream.id)
        )
    }

    private lateinit var viewModel: LivestreamViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        embedInstanceId = requireNotNull(arguments?.getString(EMBED_INSTANCE_ID_ARG)) { "Cannot proceed without embedInstanceId!" }
        // API 33+ uses the typed overload and older levels the deprecated one. A missing value
        // fails with the message below, and a value of another type fails the cast with
        // ClassCastException.
        livestream = requireNotNull(
            arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(LIVESTREAM_ARG, Serializable::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable(LIVESTREAM_ARG) as? Serializable
                }
            }
        ) { "Cannot proceed without Livestream object!" } as Livestream
        // Loaded here, before `onViewCreated` looks up the view model factory under `scopeId`.
        featureModules.forEach { loadModule(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with `LayoutInflater.from(context)` and no parent, so the root's layout params
        // are not resolved against the container.
        _binding = FwLivestreamPlayerFragmentLivestreamBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroy() {
        // Unloads before `super.onDestroy()`, pairing each load from `onCreate`.
        featureModules.forEach { unloadModule(it) }
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        currentFragment = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model factory is looked up in the DI graph under this feed element's scope
        val componentKey = Key(LivestreamViewModel::class.java, "", scopeId)
        // Yields null if nothing is registered under the key or the entry is not a TypeFactory;
        // `checkNotNull` below turns that into IllegalStateException.
        val factory = (mainFactories[componentKey] as? TypeFactory<*>)?.build(ParametersHolder()) as ViewModelProvider.Factory?
        viewModel = ViewModelProvider(this, checkNotNull(factory)).get(getViewModelKey(componentKey), LivestreamViewModel::class.java)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while at least STARTED, so fragment transactions are never
            // committed after state is saved; collection restarts when the view returns to
            // STARTED, and ends with the view, so a recreated view has the only collector.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect {
                    when (it) {
                        is LiveEvent -> {
                            // A repeated LiveEvent leaves the running live screen in place, while
                            // trailer and replay events always replace the child, even when one of
                            // the same type is showing.
                            if (currentFragment !is LiveFragment) {
                                setFragment(LiveFragment.newInstance(embedInstanceId = embedInstanceId, livestream = it.livestream))
                            }
                        }
                        is TrailerEvent -> setFragment(TrailerFragment.newInstance(embedInstanceId = embedInstanceId, livestream = it.livestream))
                        is ReplayEvent -> setFragment(ReplayFragment.newInstance(embedInstanceId = embedInstanceId, livestream = it.livestream))
                    }
                }
            }
        }
    }

    private fun setFragment(fragment: Fragment) {
        currentFragment = fragment
        // `replace` removes whatever child occupies the container, and `commit` runs the
        // transaction asynchronously on the main thread.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }
}
