/*
 * Holds typed references to the views of the fwai ad player fragment layout. A caller can go
 * through inflate, which builds the view tree and hands it to bind, or pass an existing tree
 * straight to bind. bind finds each required child by ID and wraps the title bar and previous/next
 * sub-trees in their own binding objects. It builds the instance only after every lookup has
 * succeeded. All fields are final, so one binding describes one view tree for its whole life.
 */
package com.zendevia.ads.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.ads.player.R;
import com.zendevia.cta.FwCtaButtonView;
import com.zendevia.player.common.databinding.FwPlayerCommonLayoutTitleBarBinding;
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.videoPlayer.VideoPlayerView;
import com.zendevia.player.common.widget.adbadge.AdBadgeView;

import androidx.viewbinding.ViewBindings;

public final class FwAdsPlayerFwaiFragmentBinding {
  public final AdBadgeView adBadge;

  public final ConstraintLayout container;

  public final FwCtaButtonView ctaButton;

  public final PipAwareConstraintLayout pipAwareContainer;

  /**
   * Nested binding made by passing the child found under previous_next_video_layout to that
   * layout's own bind, so callers reach its views through this object.
   */
  public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  public final FwPlayerCommonLayoutTitleBarBinding titleBar;

  public final VideoPlayerView videoPlayerView;

  private FwAdsPlayerFwaiFragmentBinding(ConstraintLayout rootView,
      AdBadgeView adBadge, ConstraintLayout container,
      FwCtaButtonView ctaButton, PipAwareConstraintLayout pipAwareContainer,
      FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      FwPlayerCommonLayoutTitleBarBinding titleBar,
      VideoPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.container = container;
    this.ctaButton = ctaButton;
    this.pipAwareContainer = pipAwareContainer;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.titleBar = titleBar;
    this.videoPlayerView = videoPlayerView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Top-level view of the bound tree, which is the exact view passed to bind, cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public static FwAdsPlayerFwaiFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout parameters. When
   * attachToParent is true, the root is added with addView afterwards, which needs a non-null
   * parent.
   */
  public static FwAdsPlayerFwaiFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_ads_player__fwai_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and stops at the first absent one. Each step stores its ID
   * in id before the lookup so the failure path can name that view. For example, if cta_button is
   * missing after ad_badge and container were found, id holds R.id.cta_button and the exception
   * names it.
   */
  public static FwAdsPlayerFwaiFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ad_badge;
      AdBadgeView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cta_button;
      FwCtaButtonView ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.pip_aware_container;
      PipAwareConstraintLayout pipAwareContainer = ViewBindings.findChildViewById(rootView, id);
      if (pipAwareContainer == null) {
        break missingId;
      }

      id = R.id.previous_next_video_layout;
      View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousNextVideoLayout == null) {
        break missingId;
      }
      FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      FwPlayerCommonLayoutTitleBarBinding binding_titleBar = FwPlayerCommonLayoutTitleBarBinding.bind(titleBar);

      id = R.id.video_player_view;
      VideoPlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The cast requires the given root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FwAdsPlayerFwaiFragmentBinding((ConstraintLayout) rootView, adBadge, container,
          ctaButton, pipAwareContainer, binding_previousNextVideoLayout, binding_titleBar,
          videoPlayerView);
    }
    // Reached by any break above. The numeric ID is turned into its resource name so the message
    // names the missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
