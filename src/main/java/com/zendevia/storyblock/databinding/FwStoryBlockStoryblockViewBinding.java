/*
 * Wraps a frame-layout root that holds a container frame and an FwProgressBar named loader.
 * inflate loads the layout and delegates to bind. bind finds both children by ID and throws,
 * naming the ID, if either is absent, so a built instance always holds non-null views.
 */
package com.zendevia.storyblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendevia.storyblock.R;
import com.zendevia.uikit.widget.FwProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FwStoryBlockStoryblockViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  public final FwProgressBar loader;

  private FwStoryBlockStoryblockViewBinding(FrameLayout rootView,
      FrameLayout container, FwProgressBar loader) {
    this.rootView = rootView;
    this.container = container;
    this.loader = loader;
  }

  /**
   * Hands out the same object as getRoot_2, typed as View.
   */
  public View getRoot() {
    return getRoot_2();
  }

  public FrameLayout getRoot_2() {
    return rootView;
  }

  public static FwStoryBlockStoryblockViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwStoryBlockStoryblockViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater only applies layout params from parent. When attachToParent
    // is true the root is added just after, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fw_story_block__storyblock_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FwStoryBlockStoryblockViewBinding bind(View rootView) {
    int id;
    // If container is missing, id still equals R.id.container when the block is left, so the
    // message names that child. loader is checked only after container is found.
    missingId: {
      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loader;
      FwProgressBar loader = (FwProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      return new FwStoryBlockStoryblockViewBinding((FrameLayout) rootView, container, loader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
