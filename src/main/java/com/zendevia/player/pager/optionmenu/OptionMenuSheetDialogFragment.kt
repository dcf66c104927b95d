/*
 * A full-screen dialog that shows a caption, a list of share and subtitle options, and an optional
 * "powered by" logo for one feed element. newInstance packs the embed instance id, element, player
 * mode and accessibility flag into arguments, which onViewCreated reads back to style the
 * container, load a scoped module and resolve an OptionMenuViewModel keyed by the embed instance.
 * Adapter clicks and button taps become actions sent to the view model. Each UI state it emits
 * updates the views and rebuilds the option lists, which return as data actions that feed the
 * adapter. Dismissal and URL opening are also driven by actions from the view model.
 */
package com.zendevia.player.pager.optionmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.BeforeVideoAd
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Video
import com.zendevia.common.openUrl
import com.zendevia.di.android.viewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.unloadModule
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.DiParameter
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.R as CommonR
import com.zendevia.player.pager.R
import com.zendevia.player.pager.databinding.FwPlayerPagerFragmentOptionMenuSheetBinding
import com.zendevia.player.pager.optionmenu.internal.CancelClickAction
import com.zendevia.player.pager.optionmenu.internal.ChangeLanguageAction
import com.zendevia.player.pager.optionmenu.internal.DismissAction
import com.zendevia.player.pager.optionmenu.internal.OpenUrlAction
import com.zendevia.player.pager.optionmenu.internal.OptionMenuDataAction
import com.zendevia.player.pager.optionmenu.internal.OptionMenuDataLoaded
import com.zendevia.player.pager.optionmenu.internal.OptionMenuItem
import com.zendevia.player.pager.optionmenu.internal.OptionMenuType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuUiState
import com.zendevia.player.pager.optionmenu.internal.OptionMenuViewModel
import com.zendevia.player.pager.optionmenu.internal.PoweredByClickAction
import com.zendevia.player.pager.optionmenu.internal.RootClickAction
import com.zendevia.player.pager.optionmenu.internal.ShareClickAction
import com.zendevia.player.pager.optionmenu.internal.SubtitleClickAction
import com.zendevia.player.pager.optionmenu.internal.SubtitleOffAction
import com.zendevia.utility.setOnSingleClick
import java.io.Serializable
import kotlinx.coroutines.launch

internal class OptionMenuSheetDialogFragment : DialogFragment(), OptionMenuAdapter.OnMoreOptionItemClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FwPlayerPagerFragmentOptionMenuSheetBinding? = null
    private val binding get() = _binding!!
    private lateinit var embedInstanceId: String
    private lateinit var viewModel: OptionMenuViewModel
    /**
     * Read from arguments in onViewCreated and acted on in onResume.
     */
    private var requestAccessibilityFocus: Boolean = false
    private var onShareDialogDismissListener: OnShareDialogDismissListener? = null
    /**
     * The fragment itself receives the adapter's item clicks.
     */
    internal val adapter by lazy { OptionMenuAdapter(this) }
    /**
     * Lazy because embedInstanceId is only known once onViewCreated has read the arguments; it
     * must not be touched before that.
     */
    private val featureModule by lazy { scopedShareActivityModule(embedInstanceId) }

    /**
     * Lets the host learn when this dialog's view is torn down.
     */
    interface OnShareDialogDismissListener {
        fun onDestroyView()
    }

    override fun onShareItemClick() {
        viewModel.onAction(ShareClickAction)
    }

    override fun onSubtitleItemClick() {
        viewModel.onAction(SubtitleClickAction)
    }

    override fun onSubtitleChangeLanguage(language: String) {
        viewModel.onAction(ChangeLanguageAction(language))
    }

    override fun onSubtitleOff() {
        viewModel.onAction(SubtitleOffAction())
    }

    /**
     * Called for every UI state emission, so the lists are rebuilt and sent to the view model each
     * time. Example: showShare true, showSubtitle false and a Video whose subtitles have locales
     * "en" and "fr" give a main list of [SHARE] and a subtitle list of [SUBTITLE_LANGUAGE en,
     * SUBTITLE_LANGUAGE fr, SUBTITLE_OFF].
     */
    fun buildOptionMenu(state: OptionMenuUiState, element: FeedElement){
        val optionMenu = mutableListOf<OptionMenuItem>()
        if (state.showShare){
            optionMenu.add(
                OptionMenuItem(OptionMenuType.SHARE, ""))
        }
        if (state.showSubtitle){
            optionMenu.add(
                OptionMenuItem(OptionMenuType.SUBTITLE, ""))
        }
        val subtitles = mutableListOf<OptionMenuItem>()
        // A BeforeVideoAd takes its subtitles from its wrapped video; any other element type
        // yields none.
        val videoSubtitles = when (element) {
            is Video -> element.videoSubtitles
            is BeforeVideoAd -> element.video.videoSubtitles
            else -> listOf()
        }

        videoSubtitles.forEach {
            subtitles.add(OptionMenuItem(OptionMenuType.SUBTITLE_LANGUAGE, it.locale))
        }
        // Added even when no subtitle languages exist, so the subtitle list always has at least
        // this one item.
        subtitles.add(OptionMenuItem(OptionMenuType.SUBTITLE_OFF, ""))
        viewModel.onAction(OptionMenuDataLoaded(optionMenu, subtitles))
    }

    private fun observeUiActionFlow() {
        // Collection is tied to the view lifecycle, so it stops in onDestroyView, before the
        // binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiActions.collect {
                when (it) {
                    is OpenUrlAction -> requireActivity().openUrl(it.url)
                    is DismissAction -> dismiss()
                    is OptionMenuDataAction -> {
                        adapter.setData(it.items, it.optionMenuScreenType)
                        // Dividers are added only when the list has more than one item.
                        recyclerViewDecorator(it.items.size)
                    }
                }
            }
        }
    }



    private fun observeUiStateFlow(element: FeedElement) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect {
                binding.tvCaption.text = it.caption
                // The options container is hidden only when both share and subtitle are off.
                if(!it.showShare && !it.showSubtitle){
                    binding.moreOptionsContainer.root.visibility = View.GONE
                }
                else {
                    binding.moreOptionsContainer.root.visibility = View.VISIBLE
                }
                binding.ivPoweredBy.visibility = if (it.showPoweredBy) View.VISIBLE else View.GONE
                buildOptionMenu(it, element)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root itself is kept out of the accessibility tree.
        ViewCompat.setImportantForAccessibility(binding.root, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        embedInstanceId = arguments?.getString(EMBED_INSTANCE_ID) ?: throw IllegalArgumentException(
                "Cannot proceed without embedInstanceId!"
            )
        // Android 13 (TIRAMISU) and later use the typed getSerializable overload; older versions
        // use the untyped one, which is deprecated on newer releases.
        val element = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(FEED_ELEMENT_ARG, Serializable::class.java) as FeedElement? ?: throw IllegalArgumentException(
                "Cannot proceed without feed element!"
            )
        } else {
            arguments?.getSerializable(FEED_ELEMENT_ARG) as FeedElement? ?: throw IllegalArgumentException(
                "Cannot proceed without feed element!"
            )
        }
        // Unlike the other arguments, this one is optional and defaults to false.
        requestAccessibilityFocus = arguments?.getBoolean(REQUEST_ACCESSIBILITY_FOCUS_ARG, false) ?: false
        val mode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(PLAYER_MODE_ARG, Serializable::class.java) as PlayerMode? ?: throw IllegalArgumentException(
                "Cannot proceed without player mode!"
            )
        } else {
            arguments?.getSerializable(PLAYER_MODE_ARG) as PlayerMode? ?: throw IllegalArgumentException(
                "Cannot proceed without player mode!"
            )
        }
        // Fit mode gets a clipped, shaped background; any other mode fills the screen.
        if(mode == PlayerMode.FIT_MODE){
            binding.container.setBackgroundResource(com.zendevia.uikit.R.drawable.fw__bg_player_share_sheet_fit_mode)
            binding.container.clipToOutline = true
        }
        else{
            binding.container.setBackgroundResource(com.zendevia.uikit.R.drawable.fw__bg_player_share_sheet_fullbleed)
            binding.container.makeFullScreen()
        }
        val brandingLogoUrl = getString(CommonR.string.fw_player_common__firework_branding_logo_url)
        // The module is loaded before the view model is resolved and unloaded in onDestroyView,
        // which ties its lifetime to this fragment's view.
        loadModule(featureModule)
        // The element and branding logo URL become the parameters the view model factory is built
        // with.
        val parameters = listOf(
            DiParameter(element),
            DiParameter(brandingLogoUrl)
        )
        val parametersHolder = ParametersHolder(parameters)
        // The view model factory is registered in the main graph under this embed instance's key
        val key = Key(OptionMenuViewModel::class.java, "", embedInstanceId)
        // If no factory is registered under the key, factory stays null and the next line throws.
        val factory = (mainFactories[key] as? TypeFactory<ViewModelProvider.Factory>)?.build(parametersHolder)
        // Using key.viewModelKey keeps view models from different embed instances apart within
        // this fragment's store.
        viewModel = ViewModelProvider(this, factory!!)[key.viewModelKey, OptionMenuViewModel::class.java]
        binding.moreOptionsContainer.menuRecyclerView.adapter = adapter
        // Both collectors start only after viewModel is assigned, since they read it straight
        // away.
        observeUiActionFlow()
        observeUiStateFlow(element)
        binding.ivPoweredBy.setOnSingleClick { viewModel.onAction(PoweredByClickAction) }
        binding.btnCancel.setOnSingleClick { viewModel.onAction(CancelClickAction) }
        binding.root.setOnSingleClick { viewModel.onAction(RootClickAction) }
        setupAccessibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A translucent, title-less theme lets the sheet's own container background draw the
        // dialog.
        setStyle( STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FwPlayerPagerFragmentOptionMenuSheetBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The binding is cleared first, so nothing that runs after this may touch the views. The
     * listener is told once and then dropped.
     */
    override fun onDestroyView() {
        _binding = null
        unloadModule(featureModule)
        onShareDialogDismissListener?.onDestroyView()
        onShareDialogDismissListener = null
        super.onDestroyView()
    }

    /**
     * Called from the action collector each time option data arrives.
     */
    internal fun recyclerViewDecorator(itemCount: Int) {
        if (itemCount > 1) {
            val dividerItemDecoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            val dividerDrawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.fw_player_pager_recycler_view_divider
            )
            // Throws if the divider drawable cannot be loaded.
            dividerItemDecoration.setDrawable(dividerDrawable!!)
            binding.moreOptionsContainer.menuRecyclerView.addItemDecoration(dividerItemDecoration)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so focus moves to the options container again
        // after the app returns to the foreground.
        if (requestAccessibilityFocus) {
            binding.moreOptionsContainer.root.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }
    }

    private fun setupAccessibility() {
        // Screen readers reach the caption after the cancel button, whatever the layout order.
        ViewCompat.setAccessibilityDelegate(binding.tvCaption, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat?
            ) {
                info?.setTraversalAfter(binding.btnCancel)
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        })
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnDismissListener(onShareDialogDismissListener: OnShareDialogDismissListener) {
        this.onShareDialogDismissListener = onShareDialogDismissListener
    }

    companion object {
        /**
         * Bundle keys written by newInstance and read back in onViewCreated.
         */
        private const val EMBED_INSTANCE_ID = "embed_instance_id"
        private const val FEED_ELEMENT_ARG = "feed_element_arg"
        private const val PLAYER_MODE_ARG = "player_mode_arg"
        private const val REQUEST_ACCESSIBILITY_FOCUS_ARG = "request_accessibility_focus_arg"

        /**
         * Creates the dialog with its arguments in a Bundle, so they are still there when the
         * fragment is recreated. The element and mode must be Serializable.
         */
        fun newInstance(
            embedInstanceId: String,
            feedElement: FeedElement,
            playerMode: PlayerMode,
            requestAccessibilityFocus: Boolean = false,
        ): OptionMenuSheetDialogFragment {
            return OptionMenuSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EMBED_INSTANCE_ID, embedInstanceId)
                    putSerializable(FEED_ELEMENT_ARG, feedElement)
                    putSerializable(PLAYER_MODE_ARG, playerMode)
                    putSerializable(REQUEST_ACCESSIBILITY_FOCUS_ARG, requestAccessibilityFocus)
                }
            }
        }
    }
}
