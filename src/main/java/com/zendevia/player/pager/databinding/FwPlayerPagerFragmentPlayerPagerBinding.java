/*
 * Binds the player pager fragment layout, whose root is itself a PlayerPagerView, so no child
 * lookups are needed. inflate creates the view and passes it to bind. bind checks only for null
 * and for the root's class.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevia.player.pager.R;
import com.zendevia.player.pager.internal.PlayerPagerView;

public final class FwPlayerPagerFragmentPlayerPagerBinding {
  private final PlayerPagerView rootView;

  /**
   * Refers to the same object as rootView, because the layout's only bound view is its root.
   */
  public final PlayerPagerView playerPagerView;

  public static FwPlayerPagerFragmentPlayerPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerFragmentPlayerPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_pager__fragment_player_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public View getRoot() {
    return getTypedRoot();
  }

  public PlayerPagerView getTypedRoot() {
    return rootView;
  }

  private FwPlayerPagerFragmentPlayerPagerBinding(PlayerPagerView rootView,
      PlayerPagerView playerPagerView) {
    this.rootView = rootView;
    this.playerPagerView = playerPagerView;
  }

  public static FwPlayerPagerFragmentPlayerPagerBinding bind(View rootView) {
    // The root is checked explicitly here because no child lookup runs that would otherwise touch
    // it. A null root throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a PlayerPagerView throws ClassCastException here.
    PlayerPagerView playerPagerView = (PlayerPagerView) rootView;

    return new FwPlayerPagerFragmentPlayerPagerBinding((PlayerPagerView) rootView, playerPagerView);
  }
}
