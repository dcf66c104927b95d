/*
 * Holds typed references to the views of the shopping bottom sheet layout. Its root is a
 * CoordinatorLayout that contains a pager, a call-to-action button with its container and shadow,
 * several icons and a title. Callers either inflate the layout through one of the inflate
 * overloads, which all end in bind, or call bind directly on a view that is already inflated. bind
 * looks up each required child by ID in a fixed order and throws a NullPointerException naming the
 * first ID it cannot find, so a binding that is returned has every field non-null.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zendevia.shopping.R;
import com.zendevia.shopping.internal.view.ShoppingCtaButton;

public final class FwShoppingBottomSheetBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as CoordinatorLayout so callers get the
   * concrete root type without casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetLayout;

  @NonNull
  public final ViewPager2 bottomSheetPager;

  @NonNull
  public final ShoppingCtaButton btnCta;

  @NonNull
  public final LinearLayout ctaBtnContainer;

  @NonNull
  public final View ctaButtonShadow;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBag;

  @NonNull
  public final ImageView ivDragHandle;

  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final ImageView ivNavigateBack;

  @NonNull
  public final ImageView ivShoppingCart;

  @NonNull
  public final TextView tvTitle;

  private FwShoppingBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheetLayout, @NonNull ViewPager2 bottomSheetPager,
      @NonNull ShoppingCtaButton btnCta, @NonNull LinearLayout ctaBtnContainer,
      @NonNull View ctaButtonShadow, @NonNull View divider, @NonNull ImageView ivBag,
      @NonNull ImageView ivDragHandle, @NonNull ImageView ivLink,
      @NonNull ImageView ivNavigateBack, @NonNull ImageView ivShoppingCart,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.bottomSheetPager = bottomSheetPager;
    this.btnCta = btnCta;
    this.ctaBtnContainer = ctaBtnContainer;
    this.ctaButtonShadow = ctaButtonShadow;
    this.divider = divider;
    this.ivBag = ivBag;
    this.ivDragHandle = ivDragHandle;
    this.ivLink = ivLink;
    this.ivNavigateBack = ivNavigateBack;
    this.ivShoppingCart = ivShoppingCart;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwShoppingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no container to turn them into
    // layout params, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwShoppingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root, but always with attach
    // false so the returned view stays the inflated root rather than the parent. Attaching, if
    // requested, happens separately through addView.
    View root = inflater.inflate(R.layout.fw_shopping__bottom_sheet, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a caller asking to attach must supply a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwShoppingBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id pointing at the first missing view. For example, if bottomSheetLayout and
    // bottomSheetPager are found but btnCta is not, the message names btnCta and no later lookups
    // run.
    missingId: {
      id = R.id.bottomSheetLayout;
      ConstraintLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.bottomSheetPager;
      ViewPager2 bottomSheetPager = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPager == null) {
        break missingId;
      }

      id = R.id.btnCta;
      ShoppingCtaButton btnCta = ViewBindings.findChildViewById(rootView, id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.ctaBtnContainer;
      LinearLayout ctaBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaBtnContainer == null) {
        break missingId;
      }

      id = R.id.ctaButtonShadow;
      View ctaButtonShadow = ViewBindings.findChildViewById(rootView, id);
      if (ctaButtonShadow == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivBag;
      ImageView ivBag = ViewBindings.findChildViewById(rootView, id);
      if (ivBag == null) {
        break missingId;
      }

      id = R.id.ivDragHandle;
      ImageView ivDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivDragHandle == null) {
        break missingId;
      }

      id = R.id.ivLink;
      ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.ivNavigateBack;
      ImageView ivNavigateBack = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigateBack == null) {
        break missingId;
      }

      id = R.id.ivShoppingCart;
      ImageView ivShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (ivShoppingCart == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CoordinatorLayout, even when every
      // child was found.
      return new FwShoppingBottomSheetBinding((CoordinatorLayout) rootView, bottomSheetLayout,
          bottomSheetPager, btnCta, ctaBtnContainer, ctaButtonShadow, divider, ivBag, ivDragHandle,
          ivLink, ivNavigateBack, ivShoppingCart, tvTitle);
    }
    // Turns the numeric ID into its full resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
