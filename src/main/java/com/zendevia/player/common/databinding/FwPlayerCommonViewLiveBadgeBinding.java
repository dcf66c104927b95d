/*
 * Binds a layout merged into a parent: inflate adds the layout's views to the required parent, and
 * bind looks up two TextViews by id, fwPlayerCommonLive and fwPlayerCommonReplay, with the parent
 * as root.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonViewLiveBadgeBinding {
   private final View rootView;

   public final TextView fwPlayerCommonLive;

   public final TextView fwPlayerCommonReplay;

   private FwPlayerCommonViewLiveBadgeBinding(View rootView,
                                              TextView fwPlayerCommonLive,
                                              TextView fwPlayerCommonReplay) {
      this.rootView = rootView;
      this.fwPlayerCommonLive = fwPlayerCommonLive;
      this.fwPlayerCommonReplay = fwPlayerCommonReplay;
   }

   public View getRoot() {
      return rootView;
   }

   public static FwPlayerCommonViewLiveBadgeBinding inflate(LayoutInflater inflater,
                                                            ViewGroup parent) {
      // A parent is mandatory because it receives the inflated views and serves as the binding
      // root.
      if (parent == null) {
         throw new NullPointerException("parent");
      }
      inflater.inflate(R.layout.fw_player_common__view_live_badge, parent);
      // bind works on parent rather than on inflate's return value, so both ids must be found
      // among the parent's descendants.
      return bind(parent);
   }

   public static FwPlayerCommonViewLiveBadgeBinding bind(View rootView) {
      int id;
      // id is set before each lookup, and a null result breaks out with id naming that child. For
      // example, a missing replay label yields a message naming fw_player_common__replay.
      missingId: {
         id = R.id.fw_player_common__live;
         TextView fwPlayerCommonLive = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (fwPlayerCommonLive == null) {
            break missingId;
         }

         id = R.id.fw_player_common__replay;
         TextView fwPlayerCommonReplay = (TextView) ViewBindings.findChildViewById(rootView, id);
         if (fwPlayerCommonReplay == null) {
            break missingId;
         }

         return new FwPlayerCommonViewLiveBadgeBinding(rootView, fwPlayerCommonLive, fwPlayerCommonReplay);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
