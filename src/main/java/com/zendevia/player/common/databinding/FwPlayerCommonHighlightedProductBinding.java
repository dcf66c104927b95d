/*
 * Binds a layout whose root is itself a ShapeableImageView, so the root and ivProductIcon are the
 * same view. inflate builds the view, attaches it to parent if asked, then passes it to bind,
 * which casts the root and wraps it.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevia.player.common.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FwPlayerCommonHighlightedProductBinding {
    private final ShapeableImageView rootView;

    public final ShapeableImageView ivProductIcon;

    private FwPlayerCommonHighlightedProductBinding(ShapeableImageView rootView,
            ShapeableImageView ivProductIcon) {
        this.rootView = rootView;
        this.ivProductIcon = ivProductIcon;
    }

    public ShapeableImageView getRoot() {
        return rootView;
    }

    public static FwPlayerCommonHighlightedProductBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonHighlightedProductBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params and inflate returns the
        // layout's own root rather than parent. The manual addView below does the attaching, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fw_player_common__highlighted_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonHighlightedProductBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ShapeableImageView ivProductIcon = (ShapeableImageView) rootView;

        return new FwPlayerCommonHighlightedProductBinding((ShapeableImageView) rootView, ivProductIcon);
    }
}
