/*
 * Hosts a full-screen video player pager for one embed instance, whose dependencies are resolved
 * from DI modules keyed by that instance id. Each launch and each new intent goes through
 * initPlayerPager, which reads the id, entry point and start index from the extras and loads the
 * module set for that entry point. It then resolves the pager view model, the shared view model
 * and the player mode from mainFactories under the same id. Two coroutines turn their actions into
 * loader visibility, player fragment swaps, option menus or finishing. The modules list must be
 * loaded before any lookup, and it is unloaded in onDestroy or when the id changes.
 */
package com.zendevia.player.pager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.PlayerMode
import com.zendevia.common.di.CommonQualifiersKt.ENABLE_PIP_MODE_QUALIFIER
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.common.toggleKeepScreenOn
import com.zendevia.di.Module
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.functions.lazyInject
import com.zendevia.di.functions.loadModules
import com.zendevia.di.functions.module
import com.zendevia.di.functions.unloadModules
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.error.scopedErrorReportingServiceModule
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipSupportFragmentActivity
import com.zendevia.player.common.scopedPlayerCommonModule
import com.zendevia.player.common.storyblock.scopedStoryBlockFeatureModule
import com.zendevia.player.di.scopedPlayerCoreModule
import com.zendevia.player.pager.databinding.FwPlayerPagerActivityPlayerBinding
import com.zendevia.player.pager.internal.PlayerPagerAction
import com.zendevia.player.pager.internal.PlayerPagerEvent
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import com.zendevia.player.pager.optionmenu.OptionMenuSheetDialogFragment
import com.zendevia.player.pager.optionmenu.scopedShareFeatureModule
import com.zendevia.ads.scopedAdsServiceModule
import com.zendevia.cta.scopedCtaFeatureModule
import com.zendevia.datatracking.scopedEventTrackingServiceModule
import com.zendevia.feed.scopedFeedServiceModule
import com.zendevia.viewoptions.ViewOptions
import com.zendevia.viewoptions.scopedViewOptionsModule
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * This activity holds video player pager.
 */
@Suppress("LongMethod", "TooManyFunctions")
internal class PlayerActivity : PipSupportFragmentActivity() {
    private lateinit var binding: FwPlayerPagerActivityPlayerBinding
    /**
     * Replaced on every initPlayerPager call and null until the first one has run.
     */
    private var viewModel: PlayerPagerViewModel? = null
    /**
     * Holds the modules currently loaded for embedInstanceId, so that exactly this set can be
     * unloaded later.
     */
    private val modules: ArrayList<Module> = arrayListOf()
    /**
     * Collection jobs started by the latest init. They are cancelled before new ones start, so
     * flows from a previous view model stop driving the UI.
     */
    private val uiActionJobs = mutableListOf<Job>()

    /**
     * Assigned only after the modules for the id are loaded, so lookups that read it find
     * registered factories.
     */
    override var embedInstanceId: String? = null

    private var playerSharedViewModel: PlayerSharedViewModel? = null

    private val localeWrapper: LocaleWrapper by lazyInject()

    override val isPipEnabledBySdk: Boolean
        get() {
            // The key uses the boxed Boolean class with the PiP qualifier. The non-null assertion
            // requires initPlayerPager to have run, and a missing factory gives null, which the
            // cast to Boolean rejects with an exception.
            val key = Key(Boolean::class.javaObjectType, ENABLE_PIP_MODE_QUALIFIER, embedInstanceId!!)
            return mainFactories[key]?.build(ParametersHolder()) as Boolean
        }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate, so every resource inflated later uses the wrapped locale. This
        // first use of the lazy localeWrapper requires the DI graph to provide it before the
        // activity is created.
        super.attachBaseContext(updatedLocaleContext(newBase))
    }

    /**
     * Wraps the given context with the locale provided by [LocaleWrapper]
     */
    private fun updatedLocaleContext(context: Context): Context {
        // The configuration object is changed in place and then copied into a new context.
        val config = context.resources.configuration

        // Set new Locale
        config.setLocale(localeWrapper.locale)
        config.setLayoutDirection(localeWrapper.locale)
        // Also changes the process-wide default locale, which affects formatting outside this
        // activity.
        Locale.setDefault(localeWrapper.locale)

        return context.createConfigurationContext(config)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Exit if activity is being recreated
        if (savedInstanceState != null) {
            // A recreated instance never reads extras or loads modules, so onDestroy then unloads
            // an empty list.
            finish()
            return
        }

        binding = FwPlayerPagerActivityPlayerBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        initPlayerPager(intent)

        // Paused while the activity is stopped. The field is read at each event, so OnResumePlayer
        // goes to the shared view model from the most recent init.
        lifecycleScope.launchWhenStarted {
            resumePlayerEventFlow
                .collect {
                    playerSharedViewModel?.onEvent(PlayerSharedViewModel.UiEvent.OnResumePlayer)
                }
        }

        // Paired with the reset in onDestroy.
        toggleKeepScreenOn(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        toggleKeepScreenOn(false)
        // Clearing the list afterwards means a second unload finds nothing.
        unloadModules(modules)
        modules.clear()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied every time the activity returns to the foreground, because swiped-in bars are
        // only shown temporarily.
        hideSystemNavigationUI()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // A mode change that arrives while the activity is stopped (state CREATED) finishes it
        // instead of leaving a hidden player running.
        if (lifecycle.currentState == Lifecycle.State.CREATED) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        intent ?: return
        // Re-initialises before super.onNewIntent. The parameter is used directly, so the
        // activity's intent property still holds the launch intent.
        initPlayerPager(intent)
        super.onNewIntent(intent)
    }

    private fun initPlayerPager(intent: Intent) {
        // A missing id aborts the launch with IllegalArgumentException.
        val newEmbedInstanceId =
            intent.getStringExtra(EMBED_INSTANCE_ID_ARG)
                ?: throw IllegalArgumentException("Cannot proceed without EmbedInstanceId!")
        // API 33 and above use the typed overload; older versions cast. A missing or mistyped
        // extra gives null, which the assertion at the module load rejects.
        val entryPoint =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(LAUNCH_MODE_ARG, EntryPoint::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(LAUNCH_MODE_ARG) as? EntryPoint
            }
        // Defaults to page 0 when the extra is absent.
        val selectedIndex = intent.getIntExtra(SELECTED_INDEX, 0)

        // NOTE: If DI modules are already loaded, but with different embedId - ensuring to unload and reset
        if (embedInstanceId.isNullOrBlank().not() && newEmbedInstanceId != embedInstanceId) {
            resetDiModules()
        }
        loadModulesForEntryPoint(entryPoint!!, newEmbedInstanceId)
        embedInstanceId = newEmbedInstanceId

        // The empty qualifier matches how the view model factory is registered. Because the store
        // key comes from getViewModelKey, a new intent with the same id gets the existing view
        // model back from this activity's store instead of a new one.
        val viewModelKey = Key(PlayerPagerViewModel::class.java, "", newEmbedInstanceId)
        // A missing factory or one of another type becomes null, and the assertion below throws.
        val viewModelFactory = (mainFactories[viewModelKey] as? TypeFactory<*>)
            ?.build(ParametersHolder()) as ViewModelProvider.Factory?
        viewModel =
            ViewModelProvider(this, viewModelFactory!!)
                .get(getViewModelKey(viewModelKey), PlayerPagerViewModel::class.java)

        // Built again on every init; it stays null when no factory is registered under the id.
        playerSharedViewModel = mainFactories[Key(PlayerSharedViewModel::class.java, "", newEmbedInstanceId)]
            ?.build(ParametersHolder()) as PlayerSharedViewModel?

        // Restart observing UI actions & events
        uiActionJobs.forEach { it.cancel() }
        uiActionJobs.clear()
        // Handled only while started, since showing the player commits a fragment transaction;
        // actions sent while stopped wait in the view model until the activity starts again.
        uiActionJobs += lifecycleScope.launchWhenStarted {
            // Reads viewModel when collection starts, which is after the assignment above.
            viewModel?.viewActions?.collect { uiAction ->
                handleViewModelAction(uiAction)
            }
        }

        // Resolved once per init and captured by every option menu this collector opens.
        val playerMode = mainFactories[Key(PlayerMode::class.java, "", newEmbedInstanceId)]
            ?.build(ParametersHolder()) as PlayerMode
        // Unlike the collector above, this one is not paused while stopped. It runs until the next
        // init cancels it or the lifecycle scope ends.
        uiActionJobs += lifecycleScope.launch {
            playerSharedViewModel?.actionFlow?.collect { action ->
                if (action is PlayerSharedViewModel.Action.OpenMore) {
                    OptionMenuSheetDialogFragment.newInstance(
                        newEmbedInstanceId,
                        action.feedElement,
                        playerMode
                    ).show(supportFragmentManager, null)
                } else if (action is PlayerSharedViewModel.Action.UpdatePlayerStatus) {
                    updatePlayerState(action.isPlaying)
                }
            }
        }

        // Shows the loader and initializes the pager at the selected index
        viewModel?.onEvent(PlayerPagerEvent.Init(selectedIndex))
    }

    private fun handleViewModelAction(playerPagerAction: PlayerPagerAction) {
        // The loader and the container are always toggled together, so exactly one of them is
        // visible after either action.
        when (playerPagerAction) {
            PlayerPagerAction.ShowLoading -> {
                with(binding) {
                    container.isVisible = false
                    loader.isVisible = true
                }
            }

            PlayerPagerAction.HideLoading -> {
                with(binding) {
                    container.isVisible = true
                    loader.isVisible = false
                }
            }

            is PlayerPagerAction.ShowPlayer -> {
                showPlayer(playerPagerAction.index)
            }

            PlayerPagerAction.Finish -> {
                finish()
            }
        }
    }

    /**
     * Show player fragment inside this activity, removing any existing one
     */
    private fun showPlayer(selectedIndex: Int) {
        // Without an id there is nothing to show, and the request is dropped.
        val currentEmbedInstanceId = embedInstanceId ?: return
        val existingPlayer = supportFragmentManager.fragments
            .filterIsInstance<PlayerPagerFragment>()
            .firstOrNull()

        // Removes any earlier pager fragment in its own transaction before the new one replaces
        // the container's content.
        existingPlayer?.let { oldFragment ->
            supportFragmentManager.beginTransaction().remove(oldFragment).commit()
        }

        val playerFragment = PlayerPagerFragment.newInstance(currentEmbedInstanceId, selectedIndex)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, playerFragment, null)
            .commit()
    }

    private fun loadModulesForEntryPoint(entryPoint: EntryPoint, embedInstanceId: String) {
        // The when covers both entry points, so a new constant will not compile until it is
        // handled here.
        val launchModules = when (entryPoint) {
            EntryPoint.FEED_VIEW -> videoFeedViewPlayerFeatureModules(embedInstanceId)
            EntryPoint.DEEP_LINK -> {
                // DEEP_LINK requires ViewOptions to be registered under the id before any of its
                // modules are loaded, because it is read first.
                val options = requireNotNull(
                    mainFactories[Key(ViewOptions::class.java, "", embedInstanceId)]
                        ?.build(ParametersHolder()) as ViewOptions?
                ) { "Cannot proceed without ViewOptions!" }
                deepLinkPlayerFeatureModules(embedInstanceId, options)
            }
        }

        // modules keeps every loaded module so onDestroy and resetDiModules can unload exactly
        // this set; for the same embed the new modules take the keys of the ones loaded before.
        modules.clear()
        modules.addAll(launchModules)
        // Loads the freshly filled list, which is the same list that later unload calls use.
        loadModules(modules)
    }

    private fun resetDiModules() {
        unloadModules(modules)
        modules.clear()
    }

    private fun videoFeedViewPlayerFeatureModules(embedInstanceId: String): List<Module> {
        // The FEED_VIEW set adds only activity and pager modules. Feed data, ViewOptions, error
        // reporting and the Activity binding are not among the modules loaded here.
        return listOf(
            getPlayerActivityModules(embedInstanceId),
            getPlayerPagerModules(embedInstanceId)
        ).flatten()
    }

    private fun deepLinkPlayerFeatureModules(embedInstanceId: String, options: ViewOptions): List<Module> {
        // Feed data comes first, followed by the activity, error-reporting and pager modules.
        return listOf(
            getFeedDataModules(embedInstanceId, options),
            getPlayerActivityModules(embedInstanceId),
            getErrorReporterModules(embedInstanceId),
            getPlayerPagerModules(embedInstanceId)
        ).flatten()
    }

    private fun getPlayerActivityModules(embedInstanceId: String): List<Module> {
        return listOf(scopedPlayerActivityModule(embedInstanceId))
    }

    private fun getPlayerPagerModules(embedInstanceId: String): List<Module> {
        return listOf(
            scopedPlayerPagerFeatureModule(embedInstanceId),
            scopedShareFeatureModule(embedInstanceId, this),
            scopedPlayerCommonModule(embedInstanceId)
        )
    }

    private fun getErrorReporterModules(embedInstanceId: String): List<Module> {
        return listOf(scopedErrorReportingServiceModule(embedInstanceId))
    }

    private fun getFeedDataModules(embedInstanceId: String, options: ViewOptions): List<Module> {
        return listOf(
            module {
                // Binds this activity as the Activity for the id. Only the deep-link set includes
                // this binding.
                scopedSingle<Activity>(embedInstanceId) {
                    this@PlayerActivity
                }
            },
            scopedFeedViewDataModule(embedInstanceId, options),
            scopedViewOptionsModule(embedInstanceId, options),
            scopedPlayerOrchestratorModule(embedInstanceId),
            scopedPlayerCoreModule(embedInstanceId),
            scopedAdsServiceModule(embedInstanceId),
            scopedEventTrackingServiceModule(embedInstanceId),
            scopedFeedServiceModule(embedInstanceId),
            scopedCtaFeatureModule(embedInstanceId),
            scopedStoryBlockFeatureModule(embedInstanceId, false)
        )
    }

    private fun hideSystemNavigationUI() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The controller acts on this window, with mainContainer as its view.
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.mainContainer)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    companion object {
        /**
         * Intent extra keys shared by getIntent and initPlayerPager.
         */
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val SELECTED_INDEX = "selected_index"
        private const val LAUNCH_MODE_ARG = "launch_mode_arg"

        fun getIntent(
            context: Context,
            embedInstanceId: String,
            entryPoint: EntryPoint,
            selectedIndex: Int,
        ): Intent {
            return Intent(context, PlayerActivity::class.java)
                .apply {
                    // Required when the caller's context is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                    putExtra(SELECTED_INDEX, selectedIndex)
                    // The enum is stored as a Serializable and read back through
                    // getSerializableExtra.
                    putExtra(LAUNCH_MODE_ARG, entryPoint)
                }
        }
    }

    /**
     * Decides which module set loadModulesForEntryPoint loads.
     */
    internal enum class EntryPoint {
        FEED_VIEW,
        DEEP_LINK
    }
}
