/*
 * Holds typed references to every part of the live player screen: the player view, the chat input,
 * message list and pinned message, the emoji and heart views, poll and question widgets,
 * highlighted products, the shopping bag and overlay, the enter and username widgets, layout
 * helpers such as guidelines and a barrier, and two nested bindings for included layouts. inflate
 * loads the live fragment layout and hands the root to bind, and bind can also wrap an existing
 * view. bind looks up each id in a fixed order and either returns a binding with all twenty-four
 * references set or throws a NullPointerException naming the first id it could not find.
 */
package com.zendevia.player.pager.livestreamplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding;
import com.zendevia.player.common.pip.PipAwareConstraintLayout;
import com.zendevia.player.common.widget.poll.presentation.PollView;
import com.zendevia.player.common.widget.question.presentation.QuestionView;
import com.zendevia.player.pager.livestreamplayer.R;
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamPlayerView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojiView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.enter.EnterLivestreamView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.shopping.ShoppingBagView;
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameView;
import com.zendevia.shopping.view.ShoppingOverlay;

import androidx.viewbinding.ViewBindings;

public final class FwLivestreamPlayerFragmentLiveBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final LinearLayout bottomButtonsContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final EnterLivestreamView btnEnterLivestream;

  @NonNull
  public final ChatInputView chatInput;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EmojiView emojiView;

  @NonNull
  public final Guideline guideline50PercentHeight;

  @NonNull
  public final Guideline guideline50PercentWidth;

  @NonNull
  public final Guideline guideline70PercentHeight;

  @NonNull
  public final HeartView heart;

  @NonNull
  public final HighlightProductsView highlightProducts;

  @NonNull
  public final View keyboardTouchCatcher;

  @NonNull
  public final LivestreamPlayerView livestreamPlayerView;

  @NonNull
  public final ChatMessagesView messageListView;

  @NonNull
  public final PinMessageView pinnedMessage;

  @NonNull
  public final PipAwareConstraintLayout pipAwareContainer;

  @NonNull
  public final PollView pollView;

  @NonNull
  public final FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout;

  @NonNull
  public final QuestionView questionView;

  @NonNull
  public final ShoppingBagView shoppingBag;

  @NonNull
  public final ShoppingOverlay shoppingOverlay;

  @NonNull
  public final FwLivestreamPlayerLayoutTitleBarBinding titleBar;

  @NonNull
  public final UpdateUsernameView updateUsername;

  private FwLivestreamPlayerFragmentLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull LinearLayout bottomButtonsContainer,
      @NonNull LinearLayout bottomContainer, @NonNull EnterLivestreamView btnEnterLivestream,
      @NonNull ChatInputView chatInput, @NonNull ConstraintLayout container,
      @NonNull EmojiView emojiView, @NonNull Guideline guideline50PercentHeight,
      @NonNull Guideline guideline50PercentWidth, @NonNull Guideline guideline70PercentHeight,
      @NonNull HeartView heart, @NonNull HighlightProductsView highlightProducts,
      @NonNull View keyboardTouchCatcher, @NonNull LivestreamPlayerView livestreamPlayerView,
      @NonNull ChatMessagesView messageListView, @NonNull PinMessageView pinnedMessage,
      @NonNull PipAwareConstraintLayout pipAwareContainer, @NonNull PollView pollView,
      @NonNull FwPlayerCommonNextPreviousVideoBinding previousNextVideoLayout,
      @NonNull QuestionView questionView, @NonNull ShoppingBagView shoppingBag,
      @NonNull ShoppingOverlay shoppingOverlay, @NonNull FwLivestreamPlayerLayoutTitleBarBinding titleBar,
      @NonNull UpdateUsernameView updateUsername) {
    // The constructor is private, so instances come only from bind, after every lookup has
    // returned non-null.
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.bottomButtonsContainer = bottomButtonsContainer;
    this.bottomContainer = bottomContainer;
    this.btnEnterLivestream = btnEnterLivestream;
    this.chatInput = chatInput;
    this.container = container;
    this.emojiView = emojiView;
    this.guideline50PercentHeight = guideline50PercentHeight;
    this.guideline50PercentWidth = guideline50PercentWidth;
    this.guideline70PercentHeight = guideline70PercentHeight;
    this.heart = heart;
    this.highlightProducts = highlightProducts;
    this.keyboardTouchCatcher = keyboardTouchCatcher;
    this.livestreamPlayerView = livestreamPlayerView;
    this.messageListView = messageListView;
    this.pinnedMessage = pinnedMessage;
    this.pipAwareContainer = pipAwareContainer;
    this.pollView = pollView;
    this.previousNextVideoLayout = previousNextVideoLayout;
    this.questionView = questionView;
    this.shoppingBag = shoppingBag;
    this.shoppingOverlay = shoppingOverlay;
    this.titleBar = titleBar;
    this.updateUsername = updateUsername;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FwLivestreamPlayerFragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params; the caller is responsible for placing
    // the root in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwLivestreamPlayerFragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that parent only supplies layout params; a true attachToParent
    // requires a non-null parent, since addView is then called on it directly.
    View root = inflater.inflate(R.layout.fw_livestream_player__fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwLivestreamPlayerFragmentLiveBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource id.
    int id;
    missingId: {
      // Lookups run in this fixed order. When several views are missing, the message names the
      // earliest one; for example, if both bottomBarrier and heart are absent, only bottomBarrier
      // is reported.
      id = R.id.bottomBarrier;
      Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.bottom_buttons_container;
      LinearLayout bottomButtonsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsContainer == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_enter_livestream;
      EnterLivestreamView btnEnterLivestream = (EnterLivestreamView) ViewBindings.findChildViewById(rootView, id);
      if (btnEnterLivestream == null) {
        break missingId;
      }

      id = R.id.chat_input;
      ChatInputView chatInput = (ChatInputView) ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.emojiView;
      EmojiView emojiView = (EmojiView) ViewBindings.findChildViewById(rootView, id);
      if (emojiView == null) {
        break missingId;
      }

      id = R.id.guideline_50_percent_height;
      Guideline guideline50PercentHeight = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline50PercentHeight == null) {
        break missingId;
      }

      id = R.id.guideline_50_percent_width;
      Guideline guideline50PercentWidth = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline50PercentWidth == null) {
        break missingId;
      }

      id = R.id.guideline_70_percent_height;
      Guideline guideline70PercentHeight = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline70PercentHeight == null) {
        break missingId;
      }

      id = R.id.heart;
      HeartView heart = (HeartView) ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.highlight_products;
      HighlightProductsView highlightProducts = (HighlightProductsView) ViewBindings.findChildViewById(rootView, id);
      if (highlightProducts == null) {
        break missingId;
      }

      id = R.id.keyboardTouchCatcher;
      // No cast is applied here, which matches the plain View type of the field.
      View keyboardTouchCatcher = ViewBindings.findChildViewById(rootView, id);
      if (keyboardTouchCatcher == null) {
        break missingId;
      }

      id = R.id.livestream_player_view;
      LivestreamPlayerView livestreamPlayerView = (LivestreamPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (livestreamPlayerView == null) {
        break missingId;
      }

      id = R.id.message_list_view;
      ChatMessagesView messageListView = (ChatMessagesView) ViewBindings.findChildViewById(rootView, id);
      if (messageListView == null) {
        break missingId;
      }

      id = R.id.pinned_message;
      PinMessageView pinnedMessage = (PinMessageView) ViewBindings.findChildViewById(rootView, id);
      if (pinnedMessage == null) {
        break missingId;
      }

      id = R.id.pip_aware_container;
      PipAwareConstraintLayout pipAwareContainer = (PipAwareConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (pipAwareContainer == null) {
        break missingId;
      }

      id = R.id.pollView;
      PollView pollView = (PollView) ViewBindings.findChildViewById(rootView, id);
      if (pollView == null) {
        break missingId;
      }

      id = R.id.previous_next_video_layout;
      // The included layout is first found as a plain View and then handed to its own binding's
      // bind on the next step.
      View previousNextVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousNextVideoLayout == null) {
        break missingId;
      }
      // If this nested bind throws, the exception leaves this method at once, before questionView
      // and the later ids are looked up, so the error then comes from inside the included layout.
      FwPlayerCommonNextPreviousVideoBinding binding_previousNextVideoLayout = FwPlayerCommonNextPreviousVideoBinding.bind(previousNextVideoLayout);

      id = R.id.questionView;
      QuestionView questionView = (QuestionView) ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.shopping_bag;
      ShoppingBagView shoppingBag = (ShoppingBagView) ViewBindings.findChildViewById(rootView, id);
      if (shoppingBag == null) {
        break missingId;
      }

      id = R.id.shopping_overlay;
      ShoppingOverlay shoppingOverlay = (ShoppingOverlay) ViewBindings.findChildViewById(rootView, id);
      if (shoppingOverlay == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Same pattern as the previous/next layout: the title bar's own binding resolves its inner
      // views, and that binding object, not the raw view, goes into the result.
      FwLivestreamPlayerLayoutTitleBarBinding binding_titleBar = FwLivestreamPlayerLayoutTitleBarBinding.bind(titleBar);

      id = R.id.update_username;
      UpdateUsernameView updateUsername = (UpdateUsernameView) ViewBindings.findChildViewById(rootView, id);
      if (updateUsername == null) {
        break missingId;
      }

      // The nested binding objects fill previousNextVideoLayout and titleBar. The root is cast to
      // ConstraintLayout, so a root of any other type throws a ClassCastException.
      return new FwLivestreamPlayerFragmentLiveBinding((ConstraintLayout) rootView, bottomBarrier,
          bottomButtonsContainer, bottomContainer, btnEnterLivestream, chatInput, container,
          emojiView, guideline50PercentHeight, guideline50PercentWidth, guideline70PercentHeight,
          heart, highlightProducts, keyboardTouchCatcher, livestreamPlayerView, messageListView,
          pinnedMessage, pipAwareContainer, pollView, binding_previousNextVideoLayout, questionView,
          shoppingBag, shoppingOverlay, binding_titleBar, updateUsername);
    }
    // Reached only through a break, so id still holds the last id assigned, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
