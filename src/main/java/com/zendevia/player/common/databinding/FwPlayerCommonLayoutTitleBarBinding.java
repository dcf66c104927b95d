/*
 * Binds the player title bar layout: bind finds the close, more, mute toggle, spacer and title
 * children under a ConstraintLayout root, which is also exposed as titleBarContainer. inflate
 * builds the layout, adds it to a parent if asked, and funnels into bind, so every path checks all
 * five children.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.common.R;
import com.zendevia.player.common.widget.close.CloseView;
import com.zendevia.player.common.widget.more.MoreView;
import com.zendevia.player.common.widget.mute.MuteToggleView;
import com.zendevia.player.common.widget.title.TitleView;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonLayoutTitleBarBinding {
    private final ConstraintLayout rootView;

    public final CloseView close;

    public final MoreView more;

    public final MuteToggleView muteToggle;

    public final View spacer;

    public final TitleView title;

    public final ConstraintLayout titleBarContainer;

    private FwPlayerCommonLayoutTitleBarBinding(ConstraintLayout rootView,
            CloseView close, MoreView more,
            MuteToggleView muteToggle, View spacer, TitleView title,
            ConstraintLayout titleBarContainer) {
        this.rootView = rootView;
        this.close = close;
        this.more = more;
        this.muteToggle = muteToggle;
        this.spacer = spacer;
        this.title = title;
        this.titleBarContainer = titleBarContainer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FwPlayerCommonLayoutTitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonLayoutTitleBarBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout root. parent only lends
        // layout params and is attached by hand below.
        View root = inflater.inflate(R.layout.fw_player_common__layout_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonLayoutTitleBarBinding bind(View rootView) {
        int id;
        // The checks run in field order, and id always holds the id being looked up. On the first
        // null, the break leaves id on that child. For example, a missing mute toggle reports
        // R.id.mute_toggle even if title would also be missing.
        missingId: {
            id = R.id.close;
            CloseView close = (CloseView) ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.more;
            MoreView more = (MoreView) ViewBindings.findChildViewById(rootView, id);
            if (more == null) {
                break missingId;
            }

            id = R.id.mute_toggle;
            MuteToggleView muteToggle = (MuteToggleView) ViewBindings.findChildViewById(rootView, id);
            if (muteToggle == null) {
                break missingId;
            }

            id = R.id.spacer;
            View spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.title;
            TitleView title = (TitleView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The container needs no lookup because it is the root itself, cast to
            // ConstraintLayout, so a root of another type fails here with a ClassCastException.
            ConstraintLayout titleBarContainer = (ConstraintLayout) rootView;

            return new FwPlayerCommonLayoutTitleBarBinding((ConstraintLayout) rootView, close, more, muteToggle, spacer, title, titleBarContainer);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
