/*
 * Binds a layout that is inflated straight into a caller-supplied parent: that parent becomes the
 * root, and bind finds the progress bar and PlayerView among its children.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zendevia.player.common.R;
import com.zendevia.uikit.widget.FwProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonVideoPlayerViewBinding {
    private final View rootView;

    public final FwProgressBar progress;

    public final PlayerView videoPlayerView;

    private FwPlayerCommonVideoPlayerViewBinding(View rootView,
            FwProgressBar progress, PlayerView videoPlayerView) {
        this.rootView = rootView;
        this.progress = progress;
        this.videoPlayerView = videoPlayerView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FwPlayerCommonVideoPlayerViewBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // parent is required because the layout's views are inflated into it and it becomes the
        // binding root; there is no detached inflate.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent because parent is non-null. bind then runs
        // on parent itself, not on the view that inflate returns.
        inflater.inflate(R.layout.fw_player_common__video_player_view, parent);
        return bind(parent);
    }

    public static FwPlayerCommonVideoPlayerViewBinding bind(View rootView) {
        int id;
        // As in the other bindings, id tracks the lookup in progress, so the throw below names the
        // first missing child.
        missingId: {
            id = R.id.progress;
            FwProgressBar progress = (FwProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.video_player_view;
            PlayerView videoPlayerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
            if (videoPlayerView == null) {
                break missingId;
            }

            return new FwPlayerCommonVideoPlayerViewBinding(rootView, progress, videoPlayerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
