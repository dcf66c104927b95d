/*
 * Binds the product button layout by adding its views directly into a caller-supplied parent and
 * then treating that parent as the root. Unlike the other bindings, the root is kept as a plain
 * View with no cast, and no overload inflates without a parent.
 */
package com.zendevia.shopping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendevia.shopping.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FwShoppingBtnProductBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView ivProductIcon;

  @NonNull
  public final TextView tvCounter;

  private FwShoppingBtnProductBinding(@NonNull View rootView,
      @NonNull ShapeableImageView ivProductIcon, @NonNull TextView tvCounter) {
    this.rootView = rootView;
    this.ivProductIcon = ivProductIcon;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FwShoppingBtnProductBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this check fails fast, with a message naming the
    // argument, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated views to parent, which is why bind is called
    // on parent rather than on a separate root.
    inflater.inflate(R.layout.fw_shopping__btn_product, parent);
    return bind(parent);
  }

  @NonNull
  public static FwShoppingBtnProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivProductIcon;
      ShapeableImageView ivProductIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProductIcon == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      return new FwShoppingBtnProductBinding(rootView, ivProductIcon, tvCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
