/*
 * Binds a layout whose root is itself a TextView, exposing that view both as the root and as
 * title.
 */
package com.zendevia.videofeed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevia.videofeed.R;

public final class FwVideoFeedLayoutTitleBinding {
  private final TextView rootView;

  public final TextView title;

  private FwVideoFeedLayoutTitleBinding(TextView rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  public View getRoot() {
    return getRoot_2();
  }

  public TextView getRoot_2() {
    return rootView;
  }

  public static FwVideoFeedLayoutTitleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwVideoFeedLayoutTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_video_feed__layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FwVideoFeedLayoutTitleBinding bind(View rootView) {
    // No child lookup happens because the root is the only view, so null is the only input
    // rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and title end up as the same object. A root that is not a TextView fails this cast
    // with ClassCastException.
    TextView title = (TextView) rootView;

    return new FwVideoFeedLayoutTitleBinding((TextView) rootView, title);
  }
}
