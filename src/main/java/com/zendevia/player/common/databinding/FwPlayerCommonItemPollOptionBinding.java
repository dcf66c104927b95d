/*
 * Binds a poll option layout: the FrameLayout root doubles as container, and bind looks up the
 * option, tally and text children by id. inflate creates the view, attaches it to a parent if
 * asked, then hands it to bind. A missing child therefore surfaces as a NullPointerException that
 * names the absent id.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonItemPollOptionBinding {
    private final FrameLayout rootView;

    public final FrameLayout container;

    public final ConstraintLayout option;

    public final TextView tally;

    public final TextView text;

    private FwPlayerCommonItemPollOptionBinding(FrameLayout rootView,
            FrameLayout container, ConstraintLayout option,
            TextView tally, TextView text) {
        this.rootView = rootView;
        this.container = container;
        this.option = option;
        this.tally = tally;
        this.text = text;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FwPlayerCommonItemPollOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonItemPollOptionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates detached (attachToRoot false), so the result is the layout's own root. parent,
        // if given, only supplies layout params and is attached by hand below, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.fw_player_common__item_poll_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonItemPollOptionBinding bind(View rootView) {
        int id;
        // In this labelled block, each lookup stores its id before searching. A break therefore
        // leaves id naming the first child not found, and control falls through to the throw
        // below. When every lookup succeeds, the method returns from inside the block.
        missingId: {
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.option;
            ConstraintLayout option = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (option == null) {
                break missingId;
            }

            id = R.id.tally;
            TextView tally = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tally == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new FwPlayerCommonItemPollOptionBinding((FrameLayout) rootView, container, option, tally, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
