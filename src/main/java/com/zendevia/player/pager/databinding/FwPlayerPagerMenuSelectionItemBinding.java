/*
 * Binds one menu selection row layout to its arrow icon, result text and title text. inflate
 * creates the row, optionally adds it to a parent, and passes it to bind. bind finds the three
 * children in order and builds the binding only when all of them are present; otherwise it throws,
 * naming the first one missing.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.pager.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerPagerMenuSelectionItemBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView ivArrowRight;

  public final AppCompatTextView tvOptionMenuSelectionResult;

  public final AppCompatTextView tvOptionMenuSelectionTitle;

  /**
   * With no parent, the row receives no parent layout parameters. A list adapter that needs
   * correct sizing would use the three-argument form with its parent and false.
   */
  public static FwPlayerPagerMenuSelectionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerMenuSelectionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach is always false here. When attachToParent is true, the explicit addView requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__menu_selection_item, parent, false);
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

  private FwPlayerPagerMenuSelectionItemBinding(ConstraintLayout rootView,
      AppCompatImageView ivArrowRight, AppCompatTextView tvOptionMenuSelectionResult,
      AppCompatTextView tvOptionMenuSelectionTitle) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.tvOptionMenuSelectionResult = tvOptionMenuSelectionResult;
    this.tvOptionMenuSelectionTitle = tvOptionMenuSelectionTitle;
  }

  public static FwPlayerPagerMenuSelectionItemBinding bind(View rootView) {
    // The first required child that is missing is reported by its resource name.
    int id;
    // Each lookup first stores its id, so the exception below can name the view whose lookup
    // returned null. For example, if only the result text is absent, the message names
    // tv_option_menu_selection_result.
    missingId: {
      id = R.id.iv_arrow_right;
      AppCompatImageView ivArrowRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.tv_option_menu_selection_result;
      AppCompatTextView tvOptionMenuSelectionResult = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOptionMenuSelectionResult == null) {
        break missingId;
      }

      id = R.id.tv_option_menu_selection_title;
      AppCompatTextView tvOptionMenuSelectionTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOptionMenuSelectionTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other class throws ClassCastException here.
      return new FwPlayerPagerMenuSelectionItemBinding((ConstraintLayout) rootView,
          ivArrowRight, tvOptionMenuSelectionResult, tvOptionMenuSelectionTitle);
    }
    // Reached only through a break, with id left at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
