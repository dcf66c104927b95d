/*
 * Hosts the pager view of one embed instance. newInstance packs the embed id and start index into
 * the arguments, and onViewCreated reads them back to initialise the pager, with this fragment as
 * the owner of its pages. The binding exists only between onCreateView and onDestroyView.
 */
package com.zendevia.player.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zendevia.player.pager.databinding.FwPlayerPagerFragmentPlayerPagerBinding

/**
 * The vertical pager of the feed of one embed instance, one page per feed element, opened at the
 * element at the selected index.
 */
internal class PlayerPagerFragment : Fragment() {

    /**
     * Null outside the view's lifetime; the safe calls below then do nothing.
     */
    private var binding: FwPlayerPagerFragmentPlayerPagerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FwPlayerPagerFragmentPlayerPagerBinding.inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws when the fragment was created without newInstance or without an embed id.
        val embedInstanceId = requireNotNull(requireArguments().getString(EMBED_INSTANCE_ID_ARG)) {
            "Cannot proceed without embedInstanceId!"
        }
        // A missing index reads as 0, which is the first element.
        binding?.playerPagerView?.init(embedInstanceId, requireArguments().getInt(SELECTED_INDEX_ARG), this)
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so the fragment holds no destroyed views.
        binding = null
        super.onDestroyView()
    }

    /**
     * Hides the pages from accessibility services while something else, such as the option sheet,
     * has the focus.
     */
    fun enableAccessibility(isEnabled: Boolean) {
        binding?.playerPagerView?.importantForAccessibility = if (isEnabled) {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            // Hides the pager together with all its descendants, not only the pager itself.
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val SELECTED_INDEX_ARG = "selected_index_arg"

        fun newInstance(embedInstanceId: String, selectedIndex: Int): PlayerPagerFragment =
            PlayerPagerFragment().apply {
                arguments = Bundle().apply {
                    putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                    putInt(SELECTED_INDEX_ARG, selectedIndex)
                }
            }
    }
}
