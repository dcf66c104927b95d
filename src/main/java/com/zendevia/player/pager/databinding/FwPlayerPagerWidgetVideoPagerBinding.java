/*
 * Binds the video pager widget layout to a ViewPager2 and a progress bar under a ConstraintLayout
 * root. inflate creates the root and passes it to bind. bind looks up the pager and then the
 * progress bar, and builds the binding only when both are present. A missing child raises
 * NullPointerException naming the first absent id.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zendevia.player.pager.R;
import com.zendevia.uikit.widget.FwProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerPagerWidgetVideoPagerBinding {
  private final ConstraintLayout rootView;

  public final ViewPager2 pager;

  public final FwProgressBar progress;

  /**
   * With no parent, the widget is inflated detached and without parent layout parameters.
   */
  public static FwPlayerPagerWidgetVideoPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerWidgetVideoPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach is false, so only the explicit addView adds the root, and it requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fw_player_pager__widget_video_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public View getRoot() {
    return getTypedRoot();
  }

  public ConstraintLayout getTypedRoot() {
    return rootView;
  }

  private FwPlayerPagerWidgetVideoPagerBinding(ConstraintLayout rootView, ViewPager2 pager,
      FwProgressBar progress) {
    this.rootView = rootView;
    this.pager = pager;
    this.progress = progress;
  }

  public static FwPlayerPagerWidgetVideoPagerBinding bind(View rootView) {
    // The first required child that is missing is reported by its resource name.
    int id;
    // The pager is checked before the progress bar, so if both are missing the message names
    // pager. id holds whichever lookup failed when the block is left.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progress;
      FwProgressBar progress = (FwProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new FwPlayerPagerWidgetVideoPagerBinding((ConstraintLayout) rootView, pager, progress);
    }
    // Reached only after a break; the numeric id becomes a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
