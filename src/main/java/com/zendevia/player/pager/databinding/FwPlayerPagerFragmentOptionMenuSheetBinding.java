/*
 * Binds the option menu sheet layout to typed references to its cancel button, an inner container,
 * two guidelines, an image, a caption and a nested binding for the included selection sheet.
 * inflate creates the root and passes it to bind. bind looks up each child in a fixed order and
 * stops at the first one that is absent, naming it in the exception. The included sheet is wrapped
 * by its own binding's bind, so that binding's rules for its recycler view also apply here.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zendevia.player.pager.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerPagerFragmentOptionMenuSheetBinding {
  private final ConstraintLayout rootView;

  public final AppCompatButton btnCancel;

  public final ConstraintLayout container;

  public final Guideline guideline15;

  public final Guideline guideline90;

  public final ImageView ivPoweredBy;

  /**
   * Holds the nested binding rather than the raw included view, so the sheet's list is reached as
   * moreOptionsContainer.menuRecyclerView.
   */
  public final FwPlayerPagerOptionMenuSelectionSheetBinding moreOptionsContainer;

  public final TextView tvCaption;

  public static FwPlayerPagerFragmentOptionMenuSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerFragmentOptionMenuSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout parameters without adding the
    // root. The root is added only by the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_player_pager__fragment_option_menu_sheet, parent, false);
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

  private FwPlayerPagerFragmentOptionMenuSheetBinding(ConstraintLayout rootView,
      AppCompatButton btnCancel, ConstraintLayout container, Guideline guideline15,
      Guideline guideline90, ImageView ivPoweredBy,
      FwPlayerPagerOptionMenuSelectionSheetBinding moreOptionsContainer, TextView tvCaption) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.container = container;
    this.guideline15 = guideline15;
    this.guideline90 = guideline90;
    this.ivPoweredBy = ivPoweredBy;
    this.moreOptionsContainer = moreOptionsContainer;
    this.tvCaption = tvCaption;
  }

  public static FwPlayerPagerFragmentOptionMenuSheetBinding bind(View rootView) {
    // The first required child that is missing is reported by its resource name.
    int id;
    // Lookups run in a fixed order: btn_cancel, container, guideline_15, guideline_90,
    // iv_powered_by, more_options_container, tv_caption. Only the first missing view is reported,
    // so if both the cancel button and the caption are absent, the message names btn_cancel.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.guideline_15;
      Guideline guideline15 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R.id.guideline_90;
      Guideline guideline90 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline90 == null) {
        break missingId;
      }

      id = R.id.iv_powered_by;
      ImageView ivPoweredBy = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPoweredBy == null) {
        break missingId;
      }

      id = R.id.more_options_container;
      // The included root is fetched untyped, because it is handed to the nested binding instead
      // of being kept.
      View moreOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsContainer == null) {
        break missingId;
      }
      // The nested bind runs before the caption check. An included sheet without its recycler view
      // therefore throws that binding's exception naming menu_recycler_view, even when tv_caption
      // is also missing.
      FwPlayerPagerOptionMenuSelectionSheetBinding binding_moreOptionsContainer = FwPlayerPagerOptionMenuSelectionSheetBinding.bind(moreOptionsContainer);

      id = R.id.tv_caption;
      TextView tvCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all the
      // child lookups have succeeded.
      return new FwPlayerPagerFragmentOptionMenuSheetBinding((ConstraintLayout) rootView, btnCancel,
          container, guideline15, guideline90, ivPoweredBy, binding_moreOptionsContainer,
          tvCaption);
    }
    // The numeric id is turned into its full resource name so the message identifies the view.
    // This line is reached only through one of the breaks above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
