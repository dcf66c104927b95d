/*
 * Binds the poll layout, whose root is a ConstraintLayout, to typed fields for its close icon,
 * option list, prompt, result and thanks texts and a title barrier. inflate optionally attaches
 * the root to parent and always ends in bind. bind resolves every child before building the
 * object, so a binding exists only when all required views are present, and the first absent one
 * is reported by its resource name.
 */
package com.zendevia.player.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevia.player.common.R;

import androidx.viewbinding.ViewBindings;

public final class FwPlayerCommonViewPollBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  /**
   * Same instance as the root; bind casts rootView instead of looking this up by ID.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView optionsRecyclerView;

  @NonNull
  public final TextView prompt;

  @NonNull
  public final TextView result;

  @NonNull
  public final TextView thanks;

  @NonNull
  public final Barrier titleBarrier;

  private FwPlayerCommonViewPollBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull ConstraintLayout container,
      @NonNull RecyclerView optionsRecyclerView, @NonNull TextView prompt,
      @NonNull TextView result, @NonNull TextView thanks, @NonNull Barrier titleBarrier) {
    this.rootView = rootView;
    this.close = close;
    this.container = container;
    this.optionsRecyclerView = optionsRecyclerView;
    this.prompt = prompt;
    this.result = result;
    this.thanks = thanks;
    this.titleBarrier = titleBarrier;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwPlayerCommonViewPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwPlayerCommonViewPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params here; attaching happens on the next step.
    View root = inflater.inflate(R.layout.fw_player_common__view_poll, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwPlayerCommonViewPollBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup leaves this block by break with id still set to the ID that was not found;
    // only a full set of views reaches the return inside it.
    missingId: {
      id = R.id.close;
      // findChildViewById searches rootView's descendants; the root itself is not matched. If the
      // root is not a ConstraintLayout, the cast right after this lookup throws ClassCastException
      // before any later lookup runs.
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The root layout itself serves as the container.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.optionsRecyclerView;
      RecyclerView optionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (optionsRecyclerView == null) {
        break missingId;
      }

      // Example: with close and optionsRecyclerView found but prompt absent, id equals R.id.prompt
      // when the break runs, so the message names prompt.
      id = R.id.prompt;
      TextView prompt = ViewBindings.findChildViewById(rootView, id);
      if (prompt == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.thanks;
      TextView thanks = ViewBindings.findChildViewById(rootView, id);
      if (thanks == null) {
        break missingId;
      }

      id = R.id.titleBarrier;
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      return new FwPlayerCommonViewPollBinding((ConstraintLayout) rootView, close, container,
          optionsRecyclerView, prompt, result, thanks, titleBarrier);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry form of the
    // missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
