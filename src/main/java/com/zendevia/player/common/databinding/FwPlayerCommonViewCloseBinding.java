/*
 * Binds a layout made of one ImageView, exposed as both the root and imgClose. inflate creates it
 * unattached, adds it to parent when attachToParent is true, and returns bind's result.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewCloseBinding {
    private final ImageView rootView;

    public final ImageView imgClose;

    private FwPlayerCommonViewCloseBinding(ImageView rootView,
            ImageView imgClose) {
        this.rootView = rootView;
        this.imgClose = imgClose;
    }

    public ImageView getRoot() {
        return rootView;
    }

    public static FwPlayerCommonViewCloseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonViewCloseBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the ImageView itself. A true
        // attachToParent with a null parent would fail at addView.
        View root = inflater.inflate(R.layout.fw_player_common__view_close, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonViewCloseBinding bind(View rootView) {
        // Needed because casting null succeeds in Java; without this check, bind would return a
        // binding with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ImageView imgClose = (ImageView) rootView;

        return new FwPlayerCommonViewCloseBinding((ImageView) rootView, imgClose);
    }
}
