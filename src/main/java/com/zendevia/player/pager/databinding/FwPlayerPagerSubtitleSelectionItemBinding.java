/*
 * Binds one subtitle selection row layout, a ConstraintLayout whose only required child is a
 * button used for the subtitle title. inflate creates the row, optionally adds it to a parent, and
 * passes it to bind. bind finds the button or throws, naming its id.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.pager.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerPagerSubtitleSelectionItemBinding {
  private final ConstraintLayout rootView;

  /**
   * The title is held as an AppCompatButton, so it is both a tappable view and a text holder.
   */
  public final AppCompatButton tvSubtitleSelectionTitle;

  public static FwPlayerPagerSubtitleSelectionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerSubtitleSelectionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. With attachToParent true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.fw_player_pager__subtitle_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public View getRoot() {
    return getTypedRoot();
  }

  public ConstraintLayout getTypedRoot() {
    return rootView;
  }

  private FwPlayerPagerSubtitleSelectionItemBinding(ConstraintLayout rootView,
      AppCompatButton tvSubtitleSelectionTitle) {
    this.rootView = rootView;
    this.tvSubtitleSelectionTitle = tvSubtitleSelectionTitle;
  }

  public static FwPlayerPagerSubtitleSelectionItemBinding bind(View rootView) {
    int id = R.id.tv_subtitle_selection_title;
    AppCompatButton tvSubtitleSelectionTitle = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
    // When the button is absent, the id is turned into its resource name for the message, e.g.
    // naming tv_subtitle_selection_title.
    if (tvSubtitleSelectionTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // A root of another class fails this cast with ClassCastException, and a child of the title id
    // that is not an AppCompatButton fails the cast above.
    return new FwPlayerPagerSubtitleSelectionItemBinding((ConstraintLayout) rootView,
        tvSubtitleSelectionTitle);
  }
}
