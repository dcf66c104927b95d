/*
 * Binds the video feed view's layout to typed fields: a root FrameLayout, its progress bar and its
 * feed list. inflate always inflates detached, attaches only on request, and then hands the
 * inflated root to bind. bind looks up each required child by id and throws if one is absent.
 * parentLayout and the private rootView are the same FrameLayout.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendevia.uikit.widget.FwProgressBar;
import com.zendevia.videofeed.FireworkRecyclerView;
import com.zendevia.videofeed.R;

import androidx.viewbinding.ViewBindings;

/**
 * View-binding holder for the video feed view: a root frame (parentLayout) with the feed list and
 * the full-screen progress bar.
 */
public final class FwVideoFeedViewVideoFeedBinding {
  private final FrameLayout rootView;

  public final FrameLayout parentLayout;

  public final FwProgressBar progressBar;

  public final FireworkRecyclerView recyclerView;

  private FwVideoFeedViewVideoFeedBinding(FrameLayout rootView, FrameLayout parentLayout,
      FwProgressBar progressBar, FireworkRecyclerView recyclerView) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  public View getRoot() {
    return rootView;
  }

  public static FwVideoFeedViewVideoFeedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwVideoFeedViewVideoFeedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params built for it. Attaching is left to
    // addView below, so bind always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.fw_video_feed__view_video_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FwVideoFeedViewVideoFeedBinding bind(View rootView) {
    int id;
    // Each lookup stores its id in id before breaking out of this labelled block, so the code
    // after it knows which child was missing.
    missingId: {
      // parentLayout is the root itself, not a child lookup.
      FrameLayout parentLayout = (FrameLayout) rootView;

      id = R.id.progressBar;
      FwProgressBar progressBar = (FwProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      FireworkRecyclerView recyclerView = (FireworkRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FwVideoFeedViewVideoFeedBinding((FrameLayout) rootView, parentLayout, progressBar,
          recyclerView);
    }
    // Turns the id of the failed lookup into its resource name for the exception text, e.g. the
    // recyclerView id when only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
