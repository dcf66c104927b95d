/*
 * Shows poll options in a RecyclerView, each row with its text, a selected state and, in tally
 * mode, a percentage label plus a bar sized to its share of votes. setData replaces the list,
 * tally flag and total together, and every bind reads these shared fields. A row click reaches the
 * callback only while no option is selected. Bar sizing needs the container's measured width, so
 * it is reposted until layout has run.
 */
package com.zendevia.player.common.widget.poll.presentation

import android.animation.LayoutTransition.CHANGING
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.player.common.databinding.FwPlayerCommonItemPollOptionBinding
import java.util.Locale

internal class PollOptionAdapter(
    private val onItemClicked: (index: Int) -> Unit
) : RecyclerView.Adapter<PollOptionAdapter.PollOptionViewHolder>() {

    /**
     * Shared by all rows and changed only through setData, which replaces all three together.
     */
    private val items: MutableList<PollOptionUiState> = mutableListOf()
    private var isTally: Boolean = false
    private var total: Int = 0

    override fun onBindViewHolder(holder: PollOptionViewHolder, position: Int) {
        // The selection check runs at click time, not bind time, so a selection delivered by a
        // later setData blocks clicks on rows that are already bound.
        holder.bind(
            item = items[position],
            isTally = isTally,
            total = total,
            onClicked = {
                // Do nothing if user has voted
                if (!items.any { it.isSelected })
                    onItemClicked(position)
            },
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PollOptionViewHolder = PollOptionViewHolder(
        FwPlayerCommonItemPollOptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    override fun getItemCount(): Int = items.size

    fun setData(
        data: List<PollOptionUiState>,
        isTally: Boolean,
        total: Int
    ) {
        items.clear()
        items.addAll(data)
        this.isTally = isTally
        this.total = total
        // A full refresh is needed because isTally and total affect every row, not just the items
        // that changed.
        notifyDataSetChanged()
    }

    internal class PollOptionViewHolder(
        private val binding: FwPlayerCommonItemPollOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: PollOptionUiState,
            isTally: Boolean,
            total: Int,
            onClicked: () -> Unit
        ) {
            binding.text.text = item.text

            binding.option.isSelected = item.isSelected

            if (isTally) {
                binding.tally.visibility = VISIBLE
                updateTallyPercentage(
                    view = binding.tally,
                    tally = item.tally,
                    total = total,
                )
                updateTallyWidth(
                    view = binding.option,
                    containerView = binding.container,
                    tally = item.tally,
                    total = total
                )
            } else {
                binding.tally.visibility = GONE
                // Holders are recycled, so a row last sized as a tally bar must be reset to full
                // width here.
                binding.option.layoutParams.width = MATCH_PARENT
            }

            binding.container.setOnClickListener {
                onClicked()
            }
        }

        private fun updateTallyPercentage(
            view: TextView,
            tally: Int,
            total: Int,
        ) {
            // For example, tally 1 of total 3 gives 33.33, shown as "33%"; a zero total skips the
            // float division and shows "0%".
            view.text =
                if (total != 0) String.format(
                    Locale.getDefault(),
                    "%.0f%%",
                    (tally.toFloat().div(total) * 100)
                )
                else String.format(
                    Locale.getDefault(),
                    "%d%%",
                    0
                )
        }

        private fun updateTallyWidth(
            view: ViewGroup,
            containerView: ViewGroup,
            tally: Int,
            total: Int,
        ) {
            val width = containerView.measuredWidth

            // Container not measured yet, retry after layout
            if (width == 0) {
                // This repeats on each posted run until the container reports a non-zero width.
                view.post {
                    updateTallyWidth(
                        view, containerView, tally, total
                    )
                }
            } else {
                // Assumes the option layout has a LayoutTransition, so the width change below
                // animates.
                view.layoutTransition.enableTransitionType(CHANGING)

                // The usable width is the container width minus the option's left and right
                // margins.
                val maxWidth =
                    width - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                val offset = maxWidth / 2
                // Every bar is at least half width. For example, maxWidth 600 gives offset 300,
                // and tally 1 of 4 gives fill 75, so width is 375; integer division truncates.
                val fill = if (total != 0) (offset * tally) / total else 0

                view.layoutParams.width = offset + fill
                view.requestLayout()
            }
        }
    }
}
