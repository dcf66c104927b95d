/*
 * Binds a layout that is a single TextView, so the root and adBadge refer to the same view.
 * inflate builds it detached, attaches it to parent only on request, then calls bind.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevia.player.common.R;

public final class FwPlayerCommonViewAdBadgeBinding {
    private final TextView rootView;

    public final TextView adBadge;

    private FwPlayerCommonViewAdBadgeBinding(TextView rootView,
            TextView adBadge) {
        this.rootView = rootView;
        this.adBadge = adBadge;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static FwPlayerCommonViewAdBadgeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonViewAdBadgeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fw_player_common__view_ad_badge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonViewAdBadgeBinding bind(View rootView) {
        // bind has no child lookups, so its only guard is this null test. Without it, a null root
        // would pass the casts below, since casting null succeeds, and bind would return a binding
        // with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView adBadge = (TextView) rootView;

        return new FwPlayerCommonViewAdBadgeBinding((TextView) rootView, adBadge);
    }
}
