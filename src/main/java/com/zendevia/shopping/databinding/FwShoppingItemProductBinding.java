/*
 * Binds the product item layout, a ConstraintLayout with a product icon, a sold-out overlay view
 * and label, a subtitle and a title. The views come either from inflating the layout through an
 * inflate overload or from an existing view passed to bind. bind checks all five children in a
 * fixed order and builds the binding only when every one is present. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.shopping.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FwShoppingItemProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivProductIcon;

  @NonNull
  public final View soldOutOverlay;

  @NonNull
  public final TextView tvSoldOut;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private FwShoppingItemProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivProductIcon, @NonNull View soldOutOverlay,
      @NonNull TextView tvSoldOut, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivProductIcon = ivProductIcon;
    this.soldOutOverlay = soldOutOverlay;
    this.tvSoldOut = tvSoldOut;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwShoppingItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwShoppingItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so root is this layout's top view. When attachToParent is true it
    // is added with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fw_shopping__item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwShoppingItemProductBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups sets which ID is reported. If ivProductIcon, soldOutOverlay and
    // tvSoldOut are found but tvSubTitle is not, id still holds R.id.tvSubTitle when the block is
    // left, and tvTitle is never searched.
    missingId: {
      id = R.id.ivProductIcon;
      ShapeableImageView ivProductIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProductIcon == null) {
        break missingId;
      }

      id = R.id.soldOutOverlay;
      View soldOutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (soldOutOverlay == null) {
        break missingId;
      }

      id = R.id.tvSoldOut;
      TextView tvSoldOut = ViewBindings.findChildViewById(rootView, id);
      if (tvSoldOut == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new FwShoppingItemProductBinding((ConstraintLayout) rootView, ivProductIcon,
          soldOutOverlay, tvSoldOut, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
