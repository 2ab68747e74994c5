/*
 * Gives typed access to the views of the chat screen layout so callers use fields instead of
 * repeated id lookups. The inflate methods create the layout and pass its root to bind, and bind
 * can also be called on a tree already inflated from that layout. bind finds each required child
 * in a fixed order and wraps the two header sub-views in their own binding types. The first child
 * it cannot find ends the process with a NullPointerException naming that id. Once built, the
 * object only holds final references and does no further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditTextContentListener;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; every field is final
 * and set once in the constructor, so one instance always describes a single inflated tree.
 */
public final class ChatActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by both getRoot and getRootLayout; bind passes the same
   * RelativeLayout for this field and for rootView.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Barrier barrierButtons;

  @NonNull
  public final LinearLayout bottomFunctionalityContainer;

  /**
   * Holds a nested binding over the view found with id bubbleMessagesListHeader rather than the
   * raw view, so that header's children are reached through it.
   */
  @NonNull
  public final BubbleMessagesListHeaderBinding bubbleMessagesListHeader;

  @NonNull
  public final ImageView buttonOpenMenu;

  @NonNull
  public final ImageView buttonSendMessage;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView conversationBackground;

  @NonNull
  public final ConstraintLayout fieldEnterMessage;

  @NonNull
  public final FrameLayout headerContainer;

  /**
   * Same object as root, because bind passes the cast root view for both constructor arguments;
   * the two fields are interchangeable.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SecureEditTextContentListener messageFromUser;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final MessagesListHeaderBinding messagesListHeader;

  @NonNull
  public final SecureTextView reasonForBlocking;

  @NonNull
  public final LinearLayout sendMessageAvailableLayout;

  @NonNull
  public final LinearLayout sendMessageBlockedLayout;

  @NonNull
  public final ImageView sessionExpiredCloseButton;

  @NonNull
  public final ConstraintLayout sessionExpiredContainer;

  @NonNull
  public final SecureTextView sessionExpiredLabel;

  @NonNull
  public final ConstraintLayout sessionExpiredLabelContainer;

  @NonNull
  public final ImageView sessionExpiredLabelIcon;

  @NonNull
  public final SecureTextView sessionExpiredLabelText;

  @NonNull
  public final Button sessionExpiredSendButton;

  @NonNull
  public final SecureTextView sessionExpiredText;

  @NonNull
  public final SecureTextView smsLength;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshMessages;

  /**
   * Only stores references and does no lookups or checks, so code that calls it directly instead
   * of bind must supply views from the matching layout itself.
   */
  public ChatActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Barrier barrierButtons,
      @NonNull LinearLayout bottomFunctionalityContainer,
      @NonNull BubbleMessagesListHeaderBinding bubbleMessagesListHeader,
      @NonNull ImageView buttonOpenMenu, @NonNull ImageView buttonSendMessage,
      @NonNull FrameLayout container, @NonNull ImageView conversationBackground,
      @NonNull ConstraintLayout fieldEnterMessage,
      @NonNull FrameLayout headerContainer, @NonNull RelativeLayout rootView_,
      @NonNull SecureEditTextContentListener messageFromUser,
      @NonNull RecyclerView messagesList,
      @NonNull MessagesListHeaderBinding messagesListHeader,
      @NonNull SecureTextView reasonForBlocking,
      @NonNull LinearLayout sendMessageAvailableLayout,
      @NonNull LinearLayout sendMessageBlockedLayout,
      @NonNull ImageView sessionExpiredCloseButton,
      @NonNull ConstraintLayout sessionExpiredContainer,
      @NonNull SecureTextView sessionExpiredLabel,
      @NonNull ConstraintLayout sessionExpiredLabelContainer,
      @NonNull ImageView sessionExpiredLabelIcon,
      @NonNull SecureTextView sessionExpiredLabelText,
      @NonNull Button sessionExpiredSendButton,
      @NonNull SecureTextView sessionExpiredText,
      @NonNull SecureTextView smsLength,
      @NonNull SwipeRefreshLayout swipeToRefreshMessages) {
    this.root = rootView;
    this.barrierButtons = barrierButtons;
    this.bottomFunctionalityContainer = bottomFunctionalityContainer;
    this.bubbleMessagesListHeader = bubbleMessagesListHeader;
    this.buttonOpenMenu = buttonOpenMenu;
    this.buttonSendMessage = buttonSendMessage;
    this.container = container;
    this.conversationBackground = conversationBackground;
    this.fieldEnterMessage = fieldEnterMessage;
    this.headerContainer = headerContainer;
    this.rootView = rootView_;
    this.messageFromUser = messageFromUser;
    this.messagesList = messagesList;
    this.messagesListHeader = messagesListHeader;
    this.reasonForBlocking = reasonForBlocking;
    this.sendMessageAvailableLayout = sendMessageAvailableLayout;
    this.sendMessageBlockedLayout = sendMessageBlockedLayout;
    this.sessionExpiredCloseButton = sessionExpiredCloseButton;
    this.sessionExpiredContainer = sessionExpiredContainer;
    this.sessionExpiredLabel = sessionExpiredLabel;
    this.sessionExpiredLabelContainer = sessionExpiredLabelContainer;
    this.sessionExpiredLabelIcon = sessionExpiredLabelIcon;
    this.sessionExpiredLabelText = sessionExpiredLabelText;
    this.sessionExpiredSendButton = sessionExpiredSendButton;
    this.sessionExpiredText = sessionExpiredText;
    this.smsLength = smsLength;
    this.swipeToRefreshMessages = swipeToRefreshMessages;
  }

  /**
   * Returns the root with its concrete RelativeLayout type, so callers need not cast the result of
   * getRoot.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return root;
  }

  /**
   * Required by ViewBinding; same object as getRootLayout, typed as a plain View.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * Passes a null parent, and LayoutInflater ignores the root element's layout parameters when
   * there is no parent, so whoever adds this root to a container must supply parameters.
   */
  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true needs a non-null parent, because parent.addView is then called
   * on it directly.
   */
  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a given parent supply layout parameters, but
    // returns the inflated root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // Attaching by hand after inflation keeps root, not parent, as the value passed on to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already a child of
    // parent.
    return bind(root);
  }

  /**
   * Expects the root of the chat layout; a root that is not a RelativeLayout raises
   * ClassCastException, and an absent child raises NullPointerException.
   */
  @NonNull
  public static ChatActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the failing id,
    // while full success returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.barrierButtons;
      // findChildViewById searches the views under rootView and returns null when nothing matches;
      // the result is cast to the declared type, so a view with the right id but another class
      // throws ClassCastException instead of taking the missing-view path.
      Barrier barrierButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtons == null) {
        break missingId;
      }

      id = R.id.bottomFunctionalityContainer;
      LinearLayout bottomFunctionalityContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunctionalityContainer == null) {
        break missingId;
      }

      id = R.id.bubbleMessagesListHeader;
      View bubbleMessagesListHeader = ViewBindings.findChildViewById(rootView, id);
      if (bubbleMessagesListHeader == null) {
        break missingId;
      }
      // The header view is wrapped as soon as it is found, before any of the remaining lookups
      // run.
      BubbleMessagesListHeaderBinding binding_bubbleMessagesListHeader = BubbleMessagesListHeaderBinding.bind(bubbleMessagesListHeader);

      id = R.id.buttonOpenMenu;
      ImageView buttonOpenMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenMenu == null) {
        break missingId;
      }

      id = R.id.buttonSendMessage;
      ImageView buttonSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendMessage == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.conversationBackground;
      ImageView conversationBackground = ViewBindings.findChildViewById(rootView, id);
      if (conversationBackground == null) {
        break missingId;
      }

      id = R.id.fieldEnterMessage;
      ConstraintLayout fieldEnterMessage = ViewBindings.findChildViewById(rootView, id);
      if (fieldEnterMessage == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // Not a lookup, so id is left as it was; a root that is not a RelativeLayout fails here,
      // after the first nine lookups have succeeded.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.messageFromUser;
      SecureEditTextContentListener messageFromUser = ViewBindings.findChildViewById(rootView, id);
      if (messageFromUser == null) {
        break missingId;
      }

      id = R.id.messagesList;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messagesListHeader;
      View messagesListHeader = ViewBindings.findChildViewById(rootView, id);
      if (messagesListHeader == null) {
        break missingId;
      }
      // Second nested binding, built from the messagesListHeader view the same way as the bubble
      // header.
      MessagesListHeaderBinding binding_messagesListHeader = MessagesListHeaderBinding.bind(messagesListHeader);

      id = R.id.reasonForBlocking;
      SecureTextView reasonForBlocking = ViewBindings.findChildViewById(rootView, id);
      if (reasonForBlocking == null) {
        break missingId;
      }

      id = R.id.sendMessageAvailableLayout;
      LinearLayout sendMessageAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageAvailableLayout == null) {
        break missingId;
      }

      id = R.id.sendMessageBlockedLayout;
      LinearLayout sendMessageBlockedLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageBlockedLayout == null) {
        break missingId;
      }

      id = R.id.sessionExpiredCloseButton;
      ImageView sessionExpiredCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredCloseButton == null) {
        break missingId;
      }

      id = R.id.sessionExpiredContainer;
      ConstraintLayout sessionExpiredContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredContainer == null) {
        break missingId;
      }

      id = R.id.sessionExpiredLabel;
      SecureTextView sessionExpiredLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredLabel == null) {
        break missingId;
      }

      id = R.id.sessionExpiredLabelContainer;
      ConstraintLayout sessionExpiredLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredLabelContainer == null) {
        break missingId;
      }

      id = R.id.sessionExpiredLabelIcon;
      ImageView sessionExpiredLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredLabelIcon == null) {
        break missingId;
      }

      id = R.id.sessionExpiredLabelText;
      SecureTextView sessionExpiredLabelText = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredLabelText == null) {
        break missingId;
      }

      id = R.id.sessionExpiredSendButton;
      Button sessionExpiredSendButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredSendButton == null) {
        break missingId;
      }

      id = R.id.sessionExpiredText;
      SecureTextView sessionExpiredText = ViewBindings.findChildViewById(rootView, id);
      if (sessionExpiredText == null) {
        break missingId;
      }

      id = R.id.smsLength;
      SecureTextView smsLength = ViewBindings.findChildViewById(rootView, id);
      if (smsLength == null) {
        break missingId;
      }

      id = R.id.swipeToRefreshMessages;
      SwipeRefreshLayout swipeToRefreshMessages = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefreshMessages == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the first argument,
      // which is why root and rootView hold the same object.
      return new ChatActivityBinding((RelativeLayout) rootView, barrierButtons,
          bottomFunctionalityContainer, binding_bubbleMessagesListHeader, buttonOpenMenu,
          buttonSendMessage, container, conversationBackground, fieldEnterMessage,
          headerContainer, rootView_, messageFromUser, messagesList, binding_messagesListHeader,
          reasonForBlocking, sendMessageAvailableLayout, sendMessageBlockedLayout,
          sessionExpiredCloseButton, sessionExpiredContainer, sessionExpiredLabel,
          sessionExpiredLabelContainer, sessionExpiredLabelIcon, sessionExpiredLabelText,
          sessionExpiredSendButton, sessionExpiredText, smsLength, swipeToRefreshMessages);
    }
    // Reached only through a break. Example: if messagesList is absent, id holds R.id.messagesList
    // and getResourceName returns the full name in the package:id/messagesList form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
