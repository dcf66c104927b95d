/*
 * Binds the next/previous video layout: bind looks up seven children under a ConstraintLayout
 * root, namely four ImageViews, a Guideline and two ConstraintLayout containers. inflate creates
 * the layout, attaches it if asked, and passes it to bind. Any child missing by id ends in a
 * NullPointerException naming it, and no partial binding is ever returned.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonNextPreviousVideoBinding {
    private final ConstraintLayout rootView;

    public final ImageView imgArrowNextVideo;

    public final ImageView imgArrowPrevVideo;

    public final ImageView imgNextVideo;

    public final ImageView imgPrevVideo;

    public final Guideline leftGuideLine;

    public final ConstraintLayout nextVideoContainer;

    public final ConstraintLayout prevVideoContainer;

    private FwPlayerCommonNextPreviousVideoBinding(ConstraintLayout rootView,
            ImageView imgArrowNextVideo, ImageView imgArrowPrevVideo,
            ImageView imgNextVideo, ImageView imgPrevVideo,
            Guideline leftGuideLine, ConstraintLayout nextVideoContainer,
            ConstraintLayout prevVideoContainer) {
        this.rootView = rootView;
        this.imgArrowNextVideo = imgArrowNextVideo;
        this.imgArrowPrevVideo = imgArrowPrevVideo;
        this.imgNextVideo = imgNextVideo;
        this.imgPrevVideo = imgPrevVideo;
        this.leftGuideLine = leftGuideLine;
        this.nextVideoContainer = nextVideoContainer;
        this.prevVideoContainer = prevVideoContainer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FwPlayerCommonNextPreviousVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FwPlayerCommonNextPreviousVideoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root rather than parent. The
        // explicit addView below attaches it only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fw_player_common__next_previous_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FwPlayerCommonNextPreviousVideoBinding bind(View rootView) {
        int id;
        // Lookups run in declaration order and stop at the first null. id is assigned before each
        // search, so after a break it identifies the child that was absent. For example, if both
        // containers are missing, only next_video_container is reported because it is checked
        // first.
        missingId: {
            id = R.id.img_arrow_next_video;
            ImageView imgArrowNextVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgArrowNextVideo == null) {
                break missingId;
            }

            id = R.id.img_arrow_prev_video;
            ImageView imgArrowPrevVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgArrowPrevVideo == null) {
                break missingId;
            }

            id = R.id.img_next_video;
            ImageView imgNextVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgNextVideo == null) {
                break missingId;
            }

            id = R.id.img_prev_video;
            ImageView imgPrevVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPrevVideo == null) {
                break missingId;
            }

            id = R.id.left_guide_line;
            // The Guideline is fetched and null-checked like any other view, so the layout must
            // include it under this id.
            Guideline leftGuideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (leftGuideLine == null) {
                break missingId;
            }

            id = R.id.next_video_container;
            ConstraintLayout nextVideoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (nextVideoContainer == null) {
                break missingId;
            }

            id = R.id.prev_video_container;
            ConstraintLayout prevVideoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (prevVideoContainer == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all children are found, so a root of
            // the wrong type shows up as a ClassCastException here.
            return new FwPlayerCommonNextPreviousVideoBinding((ConstraintLayout) rootView, imgArrowNextVideo, imgArrowPrevVideo, imgNextVideo, imgPrevVideo, leftGuideLine, nextVideoContainer, prevVideoContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
