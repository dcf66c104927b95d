/*
 * Binds a constraint layout holding an ImageView and a TextView to typed fields. inflate loads the
 * layout and passes its root to bind, which finds both children by ID. The grid, horizontal and
 * vertical list item bindings also call bind on their pip_cover view, so an exception thrown here
 * propagates out of their bind.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendevia.videofeed.R;

import androidx.viewbinding.ViewBindings;

public final class FwVideoFeedVideoInPipBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivVideoPlaysInPip;

  public final TextView tvVideoPlaysInPip;

  private FwVideoFeedVideoInPipBinding(ConstraintLayout rootView,
      ImageView ivVideoPlaysInPip, TextView tvVideoPlaysInPip) {
    this.rootView = rootView;
    this.ivVideoPlaysInPip = ivVideoPlaysInPip;
    this.tvVideoPlaysInPip = tvVideoPlaysInPip;
  }

  public View getRoot() {
    return getRoot_2();
  }

  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  public static FwVideoFeedVideoInPipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwVideoFeedVideoInPipBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, and the root is added to it only when
    // attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fw_video_feed_video_in_pip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FwVideoFeedVideoInPipBinding bind(View rootView) {
    int id;
    // id keeps the ID looked up last. If the image is absent, the message names
    // iv_video_plays_in_pip, and the text view is never searched.
    missingId: {
      id = R.id.iv_video_plays_in_pip;
      ImageView ivVideoPlaysInPip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlaysInPip == null) {
        break missingId;
      }

      id = R.id.tv_video_plays_in_pip;
      TextView tvVideoPlaysInPip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVideoPlaysInPip == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new FwVideoFeedVideoInPipBinding((ConstraintLayout) rootView, ivVideoPlaysInPip,
          tvVideoPlaysInPip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
