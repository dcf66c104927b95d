/*
 * Binds the grid list item for a video tile: ad and live badges, a play button, a video player, a
 * thumbnail, two title includes and a picture-in-picture cover. bind looks up each child by ID.
 * For the included layouts, it passes the found view to FwVideoFeedLayoutTitleBinding.bind or
 * FwVideoFeedVideoInPipBinding.bind, so the nested holders are built inside this one. parentLayout
 * is the root itself. Any missing child stops bind with an exception naming its ID.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;
import com.zendevia.player.common.widget.livebadge.LiveBadgeView;
import com.zendevia.uikit.FireworkImageView;
import com.zendevia.videofeed.R;

import androidx.viewbinding.ViewBindings;

public final class FwVideoFeedListItemGridBinding {
  private final ConstraintLayout rootView;

  public final AdBadgeView adBadge;

  public final ConstraintLayout parentLayout;

  public final FwVideoFeedLayoutTitleBinding includeStackedTitle;

  public final FwVideoFeedLayoutTitleBinding includeTitle;

  public final LiveBadgeView liveBadge;

  public final FwVideoFeedVideoInPipBinding pipCover;

  public final ImageView playButton;

  public final VideoPlayerView playerView;

  public final FireworkImageView thumbnail;

  private FwVideoFeedListItemGridBinding(ConstraintLayout rootView,
      AdBadgeView adBadge, ConstraintLayout parentLayout,
      FwVideoFeedLayoutTitleBinding includeStackedTitle,
      FwVideoFeedLayoutTitleBinding includeTitle, LiveBadgeView liveBadge,
      FwVideoFeedVideoInPipBinding pipCover, ImageView playButton,
      VideoPlayerView playerView, FireworkImageView thumbnail) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.parentLayout = parentLayout;
    this.includeStackedTitle = includeStackedTitle;
    this.includeTitle = includeTitle;
    this.liveBadge = liveBadge;
    this.pipCover = pipCover;
    this.playButton = playButton;
    this.playerView = playerView;
    this.thumbnail = thumbnail;
  }

  /**
   * Returns the same instance as getRoot_2 under the View type.
   */
  public View getRoot() {
    return getRoot_2();
  }

  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  public static FwVideoFeedListItemGridBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwVideoFeedListItemGridBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is added to parent only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fw_video_feed__list_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FwVideoFeedListItemGridBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so on break it names the first child missing in the
    // order ad_badge, include_stacked_title, include_title, live_badge, pip_cover, play_button,
    // playerView, thumbnail.
    missingId: {
      id = R.id.ad_badge;
      AdBadgeView adBadge = (AdBadgeView) ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.include_stacked_title;
      View includeStackedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeStackedTitle == null) {
        break missingId;
      }
      // The included root must itself be a TextView. Otherwise the nested bind throws
      // ClassCastException rather than the missing-ID exception below.
      FwVideoFeedLayoutTitleBinding binding_includeStackedTitle = FwVideoFeedLayoutTitleBinding.bind(includeStackedTitle);

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      FwVideoFeedLayoutTitleBinding binding_includeTitle = FwVideoFeedLayoutTitleBinding.bind(includeTitle);

      id = R.id.live_badge;
      LiveBadgeView liveBadge = (LiveBadgeView) ViewBindings.findChildViewById(rootView, id);
      if (liveBadge == null) {
        break missingId;
      }

      // parentLayout is the root itself, cast here without a lookup, so it and rootView refer to
      // one object.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.pip_cover;
      View pipCover = ViewBindings.findChildViewById(rootView, id);
      if (pipCover == null) {
        break missingId;
      }
      // If a child is missing inside the cover, the nested bind throws its own exception, naming
      // an ID from that layout rather than one from this list.
      FwVideoFeedVideoInPipBinding binding_pipCover = FwVideoFeedVideoInPipBinding.bind(pipCover);

      id = R.id.play_button;
      ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      VideoPlayerView playerView = (VideoPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      FireworkImageView thumbnail = (FireworkImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new FwVideoFeedListItemGridBinding((ConstraintLayout) rootView, adBadge,
          parentLayout, binding_includeStackedTitle, binding_includeTitle, liveBadge,
          binding_pipCover, playButton, playerView, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
