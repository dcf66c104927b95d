/*
 * Binds the activity player layout to typed references: the root frame, a child container frame
 * and a progress loader. Callers either inflate the layout through inflate, which hands the new
 * root to bind, or pass an already inflated root to bind directly. Both paths end in the private
 * constructor, which only bind calls, and bind calls it only after every required child has been
 * found.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendevia.player.pager.R;
import com.zendevia.uikit.widget.FwProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerPagerActivityPlayerBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  public final FwProgressBar loader;

  public final FrameLayout mainContainer;

  /**
   * Passes a null parent and no attach, so no parent layout parameters are applied and the
   * returned root stays detached.
   */
  public static FwPlayerPagerActivityPlayerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerActivityPlayerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true, parent must be
    // non-null or addView throws, and bind receives the same root in either case.
    View root = inflater.inflate(R.layout.fw_player_pager__activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the typed root as a plain View, for callers that do not need the FrameLayout type.
   */
  public View getRoot() {
    return getTypedRoot();
  }

  public FrameLayout getTypedRoot() {
    return rootView;
  }

  private FwPlayerPagerActivityPlayerBinding(FrameLayout rootView, FrameLayout container,
      FwProgressBar loader, FrameLayout mainContainer) {
    this.rootView = rootView;
    this.container = container;
    this.loader = loader;
    this.mainContainer = mainContainer;
  }

  public static FwPlayerPagerActivityPlayerBinding bind(View rootView) {
    // The first required child that is missing is reported by its resource name.
    int id;
    // id is set just before each lookup, so after a break it still holds the id that was not
    // found. For example, a missing loader leaves id at R.id.loader.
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
      // The main container is the root itself, so mainContainer and getTypedRoot return the same
      // FrameLayout. A root of any other class fails this cast with ClassCastException.
      FrameLayout mainContainer = (FrameLayout) rootView;
      return new FwPlayerPagerActivityPlayerBinding((FrameLayout) rootView, container, loader,
          mainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
