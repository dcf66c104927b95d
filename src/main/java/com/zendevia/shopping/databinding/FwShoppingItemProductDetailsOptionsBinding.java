/*
 * Binds a constraint-layout row holding a divider, a right-arrow image, a subtitle and a title to
 * typed fields. Either inflate overload loads the layout and passes its root to bind. bind looks
 * up each child by ID and builds the holder through the private constructor, so every instance
 * holds all four views non-null. A failed lookup stops bind with an exception naming the missing
 * ID.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.shopping.R;

import androidx.viewbinding.ViewBindings;

public final class FwShoppingItemProductDetailsOptionsBinding {
  private final ConstraintLayout rootView;

  public final View divider;

  public final ImageView ivArrowRight;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  private FwShoppingItemProductDetailsOptionsBinding(ConstraintLayout rootView,
      View divider, ImageView ivArrowRight, TextView tvSubTitle,
      TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivArrowRight = ivArrowRight;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same root object as getRoot_2, widened to View.
   */
  public View getRoot() {
    return getRoot_2();
  }

  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  public static FwShoppingItemProductDetailsOptionsBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwShoppingItemProductDetailsOptionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view. Adding happens below only on request, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fw_shopping__item_product_details_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FwShoppingItemProductDetailsOptionsBinding bind(View rootView) {
    int id;
    // id always holds the ID looked up last, so after a break it names the child that was absent.
    // Lookups run in the fixed order shown, and only the first missing child is reported.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivArrowRight;
      ImageView ivArrowRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException instead if rootView is not a ConstraintLayout.
      return new FwShoppingItemProductDetailsOptionsBinding((ConstraintLayout) rootView, divider,
          ivArrowRight, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
