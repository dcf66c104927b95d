/*
 * Binds the option menu selection sheet, a ConstraintLayout holding one recycler view. The option
 * menu sheet binding also calls bind on its included copy of this layout. With a single required
 * child, bind uses a plain null check rather than a chain of lookups.
 */
package com.zendevia.player.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.player.pager.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerPagerOptionMenuSelectionSheetBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView menuRecyclerView;

  public static FwPlayerPagerOptionMenuSelectionSheetBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FwPlayerPagerOptionMenuSelectionSheetBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fw_player_pager__option_menu_selection_sheet, parent, false);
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

  private FwPlayerPagerOptionMenuSelectionSheetBinding(ConstraintLayout rootView,
      RecyclerView menuRecyclerView) {
    this.rootView = rootView;
    this.menuRecyclerView = menuRecyclerView;
  }

  public static FwPlayerPagerOptionMenuSelectionSheetBinding bind(View rootView) {
    // The id is kept in a local so the exception message can name it if the lookup fails.
    int id = R.id.menu_recycler_view;
    RecyclerView menuRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    // A missing recycler view throws NullPointerException with its resource name. Because the
    // option menu sheet binding calls this bind on its included view, the exception also surfaces
    // there.
    if (menuRecyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new FwPlayerPagerOptionMenuSelectionSheetBinding((ConstraintLayout) rootView,
        menuRecyclerView);
  }
}
