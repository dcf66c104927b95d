/*
 * Binds a layout whose root is a lone ImageView, returned both as the root and as imgMore. inflate
 * creates it unattached, attaches it to parent when requested, then binds it.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewMoreBinding {
    private final ImageView rootView;

    public final ImageView imgMore;

    private FwPlayerCommonViewMoreBinding(ImageView rootView,
            ImageView imgMore) {
        this.rootView = rootView;
        this.imgMore = imgMore;
    }

    public ImageView getRoot() {
        return rootView;
    }

    public static FwPlayerCommonViewMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonViewMoreBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets it supply layout params while the returned
        // view stays the ImageView.
        View root = inflater.inflate(R.layout.fw_player_common__view_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonViewMoreBinding bind(View rootView) {
        // Casting null would not fail, so this explicit check keeps bind from returning a binding
        // with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ImageView imgMore = (ImageView) rootView;

        return new FwPlayerCommonViewMoreBinding((ImageView) rootView, imgMore);
    }
}
