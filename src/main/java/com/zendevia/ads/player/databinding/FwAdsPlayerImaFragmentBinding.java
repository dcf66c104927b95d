/*
 * Holds typed references to the views of the IMA ad player fragment layout, including its
 * play/pause button, product button and shopping overlay. inflate builds the layout without
 * attaching it, optionally adds it to a parent, and then hands it to bind. bind can also be called
 * directly on an existing tree. bind resolves nine required children in a fixed order, turns the
 * previous/next and title bar sub-trees into nested bindings, and constructs the object only when
 * every one is present. Because the fields are final, a binding stays tied to the tree it was
 * built from.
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
import com.zendevia.player.common.widget.playpause.PlayButtonView;
import com.zendevia.shopping.view.ProductButton;
import com.zendevia.shopping.view.ShoppingOverlay;

import androidx.viewbinding.ViewBindings;

public final class FwAdsPlayerImaFragmentBinding {
  public final PlayButtonView btnPlayPause;

  public final ConstraintLayout container;

  public final FwCtaButtonView ctaButton;

  public final PipAwareConstraintLayout pipAwareContainer;

  /**
   * Not a view but a nested binding, built from the child found under previous_next_video_layout,
   * through which its inner views are reached.
   */
  public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  public final ProductButton productButton;

  public final ShoppingOverlay shoppingOverlay;

  /**
   * Nested binding over the child found under title_bar, created the same way as
   * previousNextVideoLayout.
   */
  public final FwPlayerCommonLayoutTitleBarBinding titleBar;

  public final VideoPlayerView videoPlayerView;

  private FwAdsPlayerImaFragmentBinding(ConstraintLayout rootView,
      PlayButtonView btnPlayPause, ConstraintLayout container,
      FwCtaButtonView ctaButton, PipAwareConstraintLayout pipAwareContainer,
      FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      ProductButton productButton, ShoppingOverlay shoppingOverlay,
      FwPlayerCommonLayoutTitleBarBinding titleBar,
      VideoPlayerView videoPlayerView) {
    this.rootView = rootView;
    this.btnPlayPause = btnPlayPause;
    this.container = container;
    this.ctaButton = ctaButton;
    this.pipAwareContainer = pipAwareContainer;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.productButton = productButton;
    this.shoppingOverlay = shoppingOverlay;
    this.titleBar = titleBar;
    this.videoPlayerView = videoPlayerView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Root of the bound tree, which is the view passed to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public static FwAdsPlayerImaFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater lets the parent supply layout parameters without adding the
   * view. The explicit addView then attaches it only when attachToParent is true, which needs a
   * non-null parent.
   */
  public static FwAdsPlayerImaFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_ads_player__ima_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes its ID into id before looking it up, so the first missing view decides the
   * message. For example, if btn_play_pause is found but container is not, the break leaves id
   * equal to R.id.container and later views are never searched.
   */
  public static FwAdsPlayerImaFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btn_play_pause;
      PlayButtonView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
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
      // The found View is handed to the nested layout's binding instead of being stored directly,
      // so its children are resolved here as well.
      FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      // This ID is camel case, unlike the other snake-case IDs in this lookup list, and must match
      // the layout's ID exactly for the lookup to succeed.
      id = R.id.productButton;
      ProductButton productButton = ViewBindings.findChildViewById(rootView, id);
      if (productButton == null) {
        break missingId;
      }

      id = R.id.shopping_overlay;
      ShoppingOverlay shoppingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (shoppingOverlay == null) {
        break missingId;
      }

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

      // Reached only after all nine lookups succeed. The cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FwAdsPlayerImaFragmentBinding((ConstraintLayout) rootView, btnPlayPause, container,
          ctaButton, pipAwareContainer, binding_previousNextVideoLayout, productButton,
          shoppingOverlay, binding_titleBar, videoPlayerView);
    }
    // Reached by any break in the block. The resource name replaces the raw integer ID in the
    // exception message, so the missing view can be identified in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
