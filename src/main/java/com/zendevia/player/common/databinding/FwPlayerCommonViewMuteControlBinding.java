/*
 * Binds a layout inflated directly into a required parent, which becomes the root. bind looks up
 * the mute and unmute ImageViews beneath it by id and throws a NullPointerException naming the
 * first one missing.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonViewMuteControlBinding {
   private final View rootView;

   public final ImageView mute;

   public final ImageView unmute;

   private FwPlayerCommonViewMuteControlBinding(View rootView,
                                                ImageView mute,
                                                ImageView unmute) {
      this.rootView = rootView;
      this.mute = mute;
      this.unmute = unmute;
   }

   public View getRoot() {
      return rootView;
   }

   public static FwPlayerCommonViewMuteControlBinding inflate(LayoutInflater inflater,
                                                              ViewGroup parent) {
      if (parent == null) {
         throw new NullPointerException("parent");
      }
      // The two-argument inflate attaches to the non-null parent, and bind then runs on parent, so
      // both images must be found among its descendants.
      inflater.inflate(R.layout.fw_player_common__view_mute_control, parent);
      return bind(parent);
   }

   public static FwPlayerCommonViewMuteControlBinding bind(View rootView) {
      int id;
      // Lookups go mute, then unmute. id is updated before each one, so a break leaves it on the
      // missing view for the message below.
      missingId: {
         id = R.id.mute;
         ImageView mute = (ImageView) ViewBindings.findChildViewById(rootView, id);
         if (mute == null) {
            break missingId;
         }

         id = R.id.unmute;
         ImageView unmute = (ImageView) ViewBindings.findChildViewById(rootView, id);
         if (unmute == null) {
            break missingId;
         }

         return new FwPlayerCommonViewMuteControlBinding(rootView, mute, unmute);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
