/*
 * Lists option-menu rows in a RecyclerView using one of two layouts, chosen for the whole list by
 * the screen type passed with the data. setData replaces the items and the screen type together
 * and redraws everything. getItemViewType returns that one layout id for every position, and
 * onCreateViewHolder maps the id back to the matching holder. The holders are inner classes, so
 * they share the adapter's click listener and language-name helper. Each bind fills a row
 * according to the item type and forwards taps to the listener.
 */
package com.zendevia.player.pager.optionmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.player.pager.R
import com.zendevia.player.pager.databinding.FwPlayerPagerMenuSelectionItemBinding
import com.zendevia.player.pager.databinding.FwPlayerPagerSubtitleSelectionItemBinding
import com.zendevia.player.pager.optionmenu.internal.OptionMenuItem
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuType
import com.zendevia.utility.setOnSingleClick
import java.util.Locale

internal class OptionMenuAdapter(val onMoreOptionItemClickListener: OnMoreOptionItemClickListener) : RecyclerView.Adapter<OptionMenuAdapter.ViewHolder>() {

    /**
     * setData copies the caller's entries in, so later changes to the caller's list do not reach
     * the adapter until setData is called again.
     */
    private val items: MutableList<OptionMenuItem> = mutableListOf()
    /**
     * Starts as MENUS and applies to every row, not to single items.
     */
    private var optionMenuScreenType: OptionMenuScreenType = OptionMenuScreenType.MENUS

    fun setData(data: List<OptionMenuItem>, optionMenuScreenType: OptionMenuScreenType) {
        this.items.clear()
        this.items.addAll(data)

        this.optionMenuScreenType = optionMenuScreenType
        // A full refresh is needed because changing the screen type can change the view type of
        // every row at once.
        notifyDataSetChanged()
    }

    // Maps a language tag such as "en-US" to the display name of its language part
    private fun languageToDisplayName(language: String?): String {
        // Only the text before the first hyphen is kept, so "en-US" becomes "en"; a null tag is
        // passed on as an empty code. displayLanguage names the language in the device's default
        // locale, e.g. "English" on an English device.
        val languageCode = Locale(language?.split("-")?.getOrNull(0) ?: "").toString()
        return Locale(languageCode).displayLanguage
    }

    override fun getItemViewType(position: Int): Int {
        return when (optionMenuScreenType) {
            OptionMenuScreenType.MENUS -> R.layout.fw_player_pager__menu_selection_item
            OptionMenuScreenType.SUBTITLE_OPTIONS -> R.layout.fw_player_pager__subtitle_selection_item
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(items[position], position, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            R.layout.fw_player_pager__menu_selection_item -> {
                val binding = FwPlayerPagerMenuSelectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MenuSelectionViewHolder(binding)
            }

            R.layout.fw_player_pager__subtitle_selection_item -> {
                val binding = FwPlayerPagerSubtitleSelectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SubtitleSelectionViewHolder(binding)
            }

            else -> {
                // Reached only for an id that getItemViewType never returns.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: OptionMenuItem, position: Int, itemCount: Int)
    }

    inner class MenuSelectionViewHolder(val binding: FwPlayerPagerMenuSelectionItemBinding) : ViewHolder(binding.root) {
        override fun bind(item: OptionMenuItem, position: Int, itemCount: Int) {
            when (item.type) {
                OptionMenuType.SHARE -> {
                    binding.tvOptionMenuSelectionTitle.text = binding.root.context.resources.getString(R.string.fw_player_pager__btn_share)
                    // A holder is reused for other rows, so a share row must hide the arrow and
                    // clear the result text that a subtitle row may have left.
                    binding.ivArrowRight.visibility = View.GONE
                    binding.tvOptionMenuSelectionResult.text = ""
                    binding.root.setOnSingleClick {
                        onMoreOptionItemClickListener.onShareItemClick()
                    }
                }
                OptionMenuType.SUBTITLE -> {
                    binding.tvOptionMenuSelectionTitle.text = binding.root.context.resources.getString(R.string.fw_player_pager__btn_subtitle)
                    binding.ivArrowRight.visibility = View.VISIBLE
                    // A null or empty language shows the off label, while a tag such as "fr-CA"
                    // shows its language name, e.g. "French".
                    if (item.language.isNullOrEmpty())
                        binding.tvOptionMenuSelectionResult.text = binding.root.context.resources.getString(R.string.fw_player_pager_btn_off)
                    else {
                        binding.tvOptionMenuSelectionResult.text = languageToDisplayName(item.language)
                    }

                    binding.root.setOnSingleClick {
                        onMoreOptionItemClickListener.onSubtitleItemClick()
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Rows here put the click on the title view rather than on the whole row, and use a plain
     * click listener.
     */
    inner class SubtitleSelectionViewHolder(val binding: FwPlayerPagerSubtitleSelectionItemBinding) : ViewHolder(binding.root) {
        override fun bind(item: OptionMenuItem, position: Int, itemCount: Int) {
            when (item.type) {
                OptionMenuType.SUBTITLE_OFF -> {
                    binding.tvSubtitleSelectionTitle.text = binding.root.context.resources.getString(R.string.fw_player_pager_btn_off)
                    binding.tvSubtitleSelectionTitle.setOnClickListener {
                        onMoreOptionItemClickListener.onSubtitleOff()
                    }
                }

                OptionMenuType.SUBTITLE_LANGUAGE -> {
                    // The same language value is used both for the label and for the callback, so
                    // the row reports the tag it displays.
                    binding.tvSubtitleSelectionTitle.text = languageToDisplayName(item.language)
                    binding.tvSubtitleSelectionTitle.setOnClickListener {
                        onMoreOptionItemClickListener.onSubtitleChangeLanguage(item.language)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Menu rows call onShareItemClick and onSubtitleItemClick, and subtitle rows call
     * onSubtitleOff and onSubtitleChangeLanguage.
     */
    interface OnMoreOptionItemClickListener {
        fun onSubtitleItemClick()

        fun onSubtitleOff()

        fun onSubtitleChangeLanguage(language: String)

        fun onShareItemClick()
    }
}
