package app.chat.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.avatar.AvatarCache;
import app.chat.model.ChannelKind;
import app.chat.model.LogCategory;
import app.chat.model.MessageType;
import app.conversation.ConversationChannel;
import dialog.AttachmentDialog;
import app.gateway.PermissionManager;
import app.log.Logger3;
import app.media.bridge.FileManager;
import app.message.MessageEventDispatcher;
import app.contacts.ContactStore;
import download.DownloadCallback;
import download.DownloadRequest;
import download.FileDownloader;
import images.ImageLoader;
import images.ImageRequest;
import com.dravenex.secureline.shim.android.system.linkify.SecureLinkifyActionChooser;
import com.dravenex.secureline.ui.view.dravenex.component.PlayAudioWidget;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.component.gif.GifMovieView;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.imageview.ShapeableImageView;

import toast.Toaster;

import app.display.AvatarType;
import settings.NameOrder;

import storage.ActionItem;
import storage.StorageFile;
import storage.StorageHelper;

import model.ContactKinds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.material.shape.ShapeAppearanceModel;

import model.ConversationItem;

import mime.BitmapUtils;
import mime.TimeFormatter;

import push.MessageAttachment;

import theme.ThemeColors;

import policy.SecurePolicyState;
import policy.SecurePolicyStateFactory;

import executor.BackgroundExecutor;

/**
 * Adapter over one list that holds real messages plus synthetic day and unread divider rows,
 * oldest first. The adapter position equals the index in messages, so every list change must be
 * followed by the matching notify call.
 */
public class MessagesListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ListChangeListener<ConversationItem>, View.OnLongClickListener, View.OnClickListener
{
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The values must stay distinct.
     */
    public static final int TYPE_OUTGOING_TEXT = 1;
    public static final int TYPE_OUTGOING_ATTACHMENT = 2;
    public static final int TYPE_INCOMING_TEXT = 3;
    public static final int TYPE_INCOMING_ATTACHMENT = 4;
    public static final int TYPE_DAY_REGULAR = 5;
    public static final int TYPE_DAY_SECURE = 6;
    public static final int TYPE_CALL_REGULAR = 7;
    public static final int TYPE_CALL_RED = 8;
    public static final int TYPE_SYSTEM = 9;
    public static final int TYPE_UNREAD_DIVIDER = 10;

    public String logTag = getClass().getSimpleName();
    public long conversationId;
    public boolean secureMode;
    public NameOrder nameFormat;
    public boolean showNames;
    public boolean animateGifs;
    /**
     * Set by insertUnreadDivider and cleared by removeUnreadDivider, so the divider scan is
     * skipped when there is none.
     */
    public boolean hasUnreadDivider;
    @ColorInt public final int grayColor;
    @ColorInt public final int errorColor;
    public final SecurePolicyState adminPolicy;
    /**
     * Filled on the first applyBubbleRadius call and reused afterwards.
     */
    @Nullable @Dimension public Float imageRadiusPx = null;
    @Nullable @Dimension public Float senderSideRadiusPx = null;
    @ColorInt
    public final int secondaryTextColor;
    @ColorInt
    public final int warningColor;

    /**
     * Stays null until setConversationId builds it. Image rows without a thumbnail load with it.
     */
    public ImageRequest placeholderRequest;

    public ArrayList<ConversationItem> messages;
    public MessageActionListener listener;
    @NonNull
    public ConversationChannel channelType;

    // Accessibility label parts
    @NonNull public final String urgentLabel;
    @NonNull public final String sentAtLabel;
    @NonNull public final String statusLabel;
    @NonNull public final String outgoingLabel;
    @NonNull public final String incomingLabel;
    @NonNull public final String imageLabel;
    @NonNull public final String documentLabel;
    @NonNull public final String messageLabel;
    @NonNull public final String fromLabel;
    @NonNull public final String avatarLabel;

    /**
     * Colours and accessibility strings are resolved once here, so binding does not read resources
     * for every row.
     */
    public MessagesListAdapter(@NonNull Context context, @NonNull MessageActionListener listener)
    {
        grayColor = context.getColor(R.color.mainGrayColor);
        errorColor = context.getColor(R.color.errorColorDark);
        secondaryTextColor = ThemeColors.resolveColor(context, android.R.attr.textColorSecondary, context.getColor(R.color.mainGrayColor));
        warningColor = ThemeColors.resolveColor(context, R.attr.colorWarningYellow, context.getColor(R.color.warningYellowColorLight));
        urgentLabel = context.getString(R.string.urgent);
        sentAtLabel = context.getString(R.string.sentAt);
        statusLabel = context.getString(R.string.status);
        outgoingLabel = context.getString(R.string.outgoing);
        incomingLabel = context.getString(R.string.incoming);
        imageLabel = context.getString(R.string.image);
        documentLabel = context.getString(R.string.document);
        messageLabel = context.getString(R.string.message);
        fromLabel = context.getString(R.string.from);
        avatarLabel = context.getString(R.string.avatar);
        this.messages = new ArrayList<>();
        this.listener = listener;
        this.showNames = true;
        nameFormat = NameOrder.fromContext(context);
        this.adminPolicy = SecurePolicyStateFactory.getInstance().getPolicyState();
        channelType = ConversationChannel.getDefault();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ConversationItem m4crypto = this.messages.get(position);

        // Dispatches on the holder's view type. TYPE_UNREAD_DIVIDER has no case, so its layout is
        // shown as inflated.
        switch (holder.getItemViewType())
        {
            case TYPE_INCOMING_ATTACHMENT:
            case TYPE_INCOMING_TEXT:
                bindIncomingViewHolder(holder, m4crypto);
                break;

            case TYPE_OUTGOING_ATTACHMENT:
            case TYPE_OUTGOING_TEXT:
                bindOutgoingViewHolder(holder, m4crypto);
                break;

            case TYPE_DAY_REGULAR:
            case TYPE_DAY_SECURE:
                bindDayDividerViewHolder(holder, m4crypto);
                break;

            case TYPE_CALL_REGULAR:
            case TYPE_CALL_RED:
                bindCallViewHolder(holder, m4crypto);
                break;

            case TYPE_SYSTEM:
                bindSystemViewHolder(holder, m4crypto);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        switch (viewType)
        {
            case TYPE_INCOMING_TEXT:
                v = inflater.inflate(R.layout.msg_item_incoming, parent, false);
                return new IncomingViewHolder(v);

            case TYPE_INCOMING_ATTACHMENT:
                v = inflater.inflate(R.layout.msg_item_incoming_attachment, parent, false);
                return new IncomingViewHolder(v);

            case TYPE_OUTGOING_TEXT:
                v = inflater.inflate(R.layout.msg_item_outgoing, parent, false);
                return new OutgoingViewHolder(v);

            case TYPE_OUTGOING_ATTACHMENT:
                v = inflater.inflate(R.layout.msg_item_outgoing_attachment, parent, false);
                return new OutgoingViewHolder(v);

            case TYPE_SYSTEM:
                v = inflater.inflate(R.layout.msg_item_system, parent, false);
                return new SystemViewHolder(v);

            case TYPE_DAY_REGULAR:
                v = inflater.inflate(R.layout.msg_item_day_regular_new, parent, false);
                return new DayDividerViewHolder(v);

            case TYPE_DAY_SECURE:
                v = inflater.inflate(R.layout.msg_item_day_secure_new, parent, false);
                return new DayDividerViewHolder(v);

            case TYPE_CALL_REGULAR:
                v = inflater.inflate(R.layout.msg_item_call_regular, parent, false);
                return new CallViewHolder(v);

            case TYPE_CALL_RED:
                v = inflater.inflate(R.layout.msg_item_call_red, parent, false);
                return new CallViewHolder(v);

            case TYPE_UNREAD_DIVIDER:
                v = inflater.inflate(R.layout.msg_item_unread_msg_divider, parent, false);
                return new UnreadDividerViewHolder(v);

            default:
                return null;
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Id of the item last bound here, or -1. Async callbacks compare it with their item's id
         * and drop the result when the holder has since been recycled to another message.
         */
        public long boundMessageId = -1;
        public SecureTextView messageText;
        public SecureTextView messageTime;
        public View messageContainer;

        public PlayAudioWidget audioWidget;
        public ShapeableImageView photoView;
        public ImageView fileIcon;
        public View playVideoButton;
        public View downloadVideoButton;
        public GifMovieView gifView;
        public ImageView statusIcon;
        public ProgressBar progressBar;
        public View imageContainer;
        public View rootLayout;

        public MessageViewHolder(View v)
        {
            super(v);
            messageText = v.findViewById(R.id.messageText);
            messageTime = v.findViewById(R.id.messageTime);
            messageContainer = v.findViewById(R.id.messageContainer);

            audioWidget = v.findViewById(R.id.playAudioMsgBubble);
            photoView = v.findViewById(R.id.photoAttachment);
            fileIcon = v.findViewById(R.id.fileIcon);
            playVideoButton = v.findViewById(R.id.playVideoButton);
            downloadVideoButton = v.findViewById(R.id.downloadVideoButton);
            gifView = v.findViewById(R.id.gifImageView);
            progressBar = v.findViewById(R.id.progressBarForImage);
            imageContainer = v.findViewById(R.id.imageContainer);
            statusIcon = v.findViewById(R.id.messageStatus);
            rootLayout = v.findViewById(R.id.rootLayout);

            // Only attachment layouts contain imageContainer, so the other attachment views are
            // reset only when it exists.
            if (imageContainer != null)
            {
                photoView.setVisibility(View.GONE);
                fileIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                playVideoButton.setVisibility(View.GONE);
                downloadVideoButton.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                // The hidden GIF view starts paused so it does not animate while not shown.
                gifView.setPaused(true);
                imageContainer.setVisibility(View.GONE);
            }
            boundMessageId = -1;
        }

        public View getImageContainer()
        {
            return this.imageContainer;
        }
    }

    public class OutgoingViewHolder extends MessageViewHolder
    {
        public SecureTextView deliveryStatusText;
        public ImageView deliveryStatusIcon;
        public ImageView deliveryStatusImage;

        public OutgoingViewHolder(View v)
        {
            super(v);
            this.deliveryStatusIcon = v.findViewById(R.id.deliveryStatus);
            this.deliveryStatusText = v.findViewById(R.id.deliveryStatusText);
            this.deliveryStatusImage = v.findViewById(R.id.deliveryStatusImage);
        }
    }

    public class IncomingViewHolder extends MessageViewHolder
    {
        public ImageView avatarView;
        public SecureTextView senderNameView;

        public IncomingViewHolder(View v)
        {
            super(v);
            avatarView = v.findViewById(R.id.interlocutorAvatar);
            senderNameView = v.findViewById(R.id.interlocutorName);
        }
    }

    public class CallViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView callTypeIcon;
        public SecureTextView callTypeDescription;
        public SecureTextView callDurationView;
        public SecureTextView callTimeView;

        public CallViewHolder(View v)
        {
            super(v);
            callTypeIcon = v.findViewById(R.id.callTypeIcon);
            callTypeDescription = v.findViewById(R.id.callTypeDescription);
            callDurationView = v.findViewById(R.id.callDuration);
            callTimeView = v.findViewById(R.id.callTime);
        }
    }

    public class DayDividerViewHolder extends RecyclerView.ViewHolder
    {
        public SecureTextView humanTimeView;
        public SecureTextView conversationTypeView;
        public ImageView secureLockIcon;

        public DayDividerViewHolder(View v)
        {
            super(v);
            humanTimeView = v.findViewById(R.id.humanTime);
            conversationTypeView = v.findViewById(R.id.conversationTypeText);
            secureLockIcon = v.findViewById(R.id.secure_call_lock);
        }
    }

    public class SystemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView avatarView;
        public SecureTextView presenceInfoView;
        public SecureTextView messageTimeView;
        public View rootLayout;

        public SystemViewHolder(View v)
        {
            super(v);
            presenceInfoView = v.findViewById(R.id.presenceInfo);
            avatarView = v.findViewById(R.id.interlocutorAvatar);
            messageTimeView = v.findViewById(R.id.messageTime);
            rootLayout = v.findViewById(R.id.rootLayout);
        }
    }

    public class UnreadDividerViewHolder extends RecyclerView.ViewHolder
    {
        public UnreadDividerViewHolder(View v)
        {
            super(v);
        }
    }

    /**
     * The tag is the channel kind set by bindStatusIcon. Kinds without their own case fall back to
     * the default source string.
     */
    public final void showSentFromToast(View view)
    {
        if (!(view.getTag() instanceof ChannelKind))
            return;

        int messageSource = R.string.sl2;
        switch ((ChannelKind) view.getTag())
        {
            case Whatsapp: messageSource = R.string.whatsapp; break;
            case SMS_MMS: messageSource = R.string.sms_mms; break;
        }
        Context context = CTAppExtension.getAppContext();
        String sentFrom = context.getString(messageSource);
        Toaster.show(context.getString(R.string.sentFromParam, sentFrom), 0, true);
    }

    public final void onMoreButtonClick(View view)
    {
        if (view.getTag() instanceof ConversationItem)
            listener.onMessageMore((ConversationItem) view.getTag());
    }

    /**
     * The play button sits two levels below the PlayAudioWidget, and the cast fails if that
     * nesting changes.
     */
    public final void onAudioPlayClick(View view)
    {
        PlayAudioWidget parent = (PlayAudioWidget) view.getParent().getParent();

        if (parent.getTag() instanceof MessageAttachment)
        {
            listener.onPlayAudioRequested(parent, (MessageAttachment) parent.getTag());

        }
    }

    /**
     * Secure senders open directly. Otherwise an existing relation opens the conversation as a
     * standard contact, and a linked sender with no relation gets a toast instead.
     */
    public final void openConversation(@NonNull ConversationItem item, @NonNull Context context)
    {
        if (item.getSenderParticipantKind() == ContactKinds.ContactKind.Secure.ordinal())
        {
            listener.setContactSecure(item.getSenderParticipantId(), true);
            return;
        }

        ContactStore.getInstance().hasStandardLinkAsync(item.getSenderParticipantId(), item.getCurrentMemberId(),
                hasLink ->
                {
                    // Boolean.TRUE.equals treats a null result as false.
                    if (Boolean.TRUE.equals(hasLink))
                    {
                        listener.setContactSecure(item.getSenderParticipantId(), false);
                    }
                    else
                    {
                        // A standard contact stored under another of the user's accounts has a name there.
                        ContactStore.getInstance().getDisplayNameAsync(item.getSenderParticipantId(),
                                isLinked ->
                                {
                                    int stringId;
                                    if (isLinked != null && !isLinked.isEmpty())
                                        stringId = R.string.conversationForeignStandardContactAction;
                                    else
                                        stringId = R.string.standardContactNotFound;

                                    Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
                                });
                    }
        });
    }

    /**
     * Seeks only when the touch is released, so a drag sends one seek rather than one per progress
     * step.
     */
    public SeekBar.OnSeekBarChangeListener audioSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            int currentPosition = seekBar.getProgress();
            // get parent - it is PlayAudioWidget
            View parent = (PlayAudioWidget) seekBar.getParent().getParent();

            if (parent.getTag() instanceof MessageAttachment)
            {
                MessageAttachment attachment = (MessageAttachment) parent.getTag();
                listener.onSeekAudio(attachment, currentPosition);
            }

        }
    };

    /**
     * Dispatches by view id. Each branch acts only when the tag set during binding has the
     * expected type, and silently ignores the click otherwise.
     */
    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.interlocutorAvatar)
        {
            if (v.getTag() instanceof ConversationItem)
            {
                openConversation((ConversationItem) v.getTag(), v.getContext());
            }
        }
        else if (viewId == R.id.imageContainer)
        {
            if (v.getTag() instanceof Long)
            {
                // The image container's tag is the attachment id. This lookup returns null when no
                // row has that attachment as its first entry.
                ConversationItem clickedItem = findMessageByAttachmentId((Long) v.getTag());
                listener.onImageClick(clickedItem, v);
            }
        }
        else if (viewId == R.id.downloadAudioWidget)
        {
            if (v.getTag() instanceof ConversationItem)
            {
                ConversationItem item = (ConversationItem) v.getTag();
                // Downloads and video playback both depend on adminPolicy.isLocationAllowed().
                // When it is false the user gets the access-denied toast instead.
                if (adminPolicy.isLocationAllowed())
                {
                    listener.onDownloadRequested(item);
                    return;
                }
                else
                {
                    Toast.makeText(v.getContext(),
                                   v.getContext().getString(R.string.accessDeniedByAdmin),
                                   Toast.LENGTH_SHORT)
                         .show();
                }
            }
        }
        else if (viewId == R.id.playVideoButton)
        {
            if (v.getTag() instanceof ConversationItem)
            {
                ConversationItem item = (ConversationItem) v.getTag();
                if (adminPolicy.isLocationAllowed())
                {
                    listener.onVideoPlay(item);
                    return;
                }
                else
                    Toast.makeText(v.getContext(),
                                   v.getContext().getString(R.string.accessDeniedByAdmin),
                                   Toast.LENGTH_SHORT)
                         .show();
            }
        }
        else if (viewId == R.id.downloadVideoButton)
        {
            if (v.getTag() instanceof ConversationItem)
            {
                ConversationItem item = (ConversationItem) v.getTag();
                if (adminPolicy.isLocationAllowed())
                {
                    listener.onDownloadRequested(item);
                    return;
                }
                else
                    Toast.makeText(v.getContext(),
                                   v.getContext().getString(R.string.accessDeniedByAdmin),
                                   Toast.LENGTH_SHORT)
                         .show();
            }
        }
        else if (viewId == R.id.fileIcon)
        {
            // Without scoped storage and without storage permissions, the file is not opened and
            // onNoAppForFile is reported.
            if (!StorageHelper.isScopedStorage() &&
                !PermissionManager.getStorageMissingPermissions(v.getContext()).isEmpty())
            {
                listener.onNoAppForFile();
                return;
            }
            if (StorageHelper.isScopedStorage())
            {
                // The file icon's parent view carries the ConversationItem, so the icon must stay
                // a direct child of the tagged container.
                View parent = (View) v.getParent();
                if (parent.getTag() instanceof ConversationItem)
                {
                    ConversationItem clickedItem = (ConversationItem) parent.getTag();
                    // The first metadata entry is taken as the attachment.
                    MessageAttachment file = clickedItem.getMetadataList().get(0);
                    ActionItem actionItem = FileDownloader.findActionItem(v.getContext(), file);
                    // try to open if file is already stored
                    if (actionItem != null)
                    {
                        listener.onOpenFile(actionItem, file.getPath());
                    }
                    else
                    {
                        listener.onMessageLongPress(clickedItem);
                    }
                }
            }
            else
            {
                View parent = (View) v.getParent();
                if (parent.getTag() instanceof ConversationItem)
                {
                    ConversationItem clickedItem = (ConversationItem) parent.getTag();
                    MessageAttachment metaFile = clickedItem.getMetadataList().get(0);
                    String downloadedAttachmentPath = FileDownloader.findExistingPath(metaFile);
                    // fall back to the original file in the gallery if no downloaded attachment exists
                    if ((downloadedAttachmentPath == null) &&
                        (clickedItem.getFirstOriginalFile() != null && !clickedItem.getFirstOriginalFile().isBlank()))
                    {
                        StorageFile file = StorageFile.fromPath(clickedItem.getFirstOriginalFile(), StorageFile.Source.GALLERY);
                        if (file.exists && file.isReadable())
                        {
                            downloadedAttachmentPath = clickedItem.getFirstOriginalFile();
                        }
                    }

                    if (downloadedAttachmentPath != null)
                    {
                        listener.onOpenImage(downloadedAttachmentPath, metaFile.getPath());
                    }
                    else
                    {
                        // With nothing to open, the long-press menu is shown instead.
                        listener.onMessageLongPress(clickedItem);
                    }
                }
            }
        }
    }

    /**
     * Haptic feedback fires on every long press, even when no item tag is found. Returning false
     * reports the event as not consumed.
     */
    @Override
    public boolean onLongClick(View v)
    {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        int viewId = v.getId();
        if (viewId == R.id.messageContainer)
        {
            if (v.getTag() instanceof ConversationItem)
            {
                ConversationItem clickedItem = (ConversationItem) v.getTag();
                listener.onMessageLongPress(clickedItem);
            }
        }
        else if (viewId == R.id.messageText
                 || viewId == R.id.imageContainer
                 || viewId == R.id.playVideoButton
                 || viewId == R.id.downloadVideoButton
                 || viewId == R.id.fileIcon)
        {
            View parent = (View) v.getParent();
            if (parent.getTag() instanceof ConversationItem)
            {
                ConversationItem clickedItem = (ConversationItem) parent.getTag();
                listener.onMessageLongPress(clickedItem);
            }
        }
        return false;
    }

    /**
     * A single span instance serves every row. The clicked text view's tag selects the attachment,
     * so that tag must be set on each bind.
     */
    public ClickableSpan attachmentClickSpan = new ClickableSpan()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getTag() != null)
            {
                if (view.getTag() instanceof MessageAttachment)
                {
                    MessageAttachment attachment = (MessageAttachment) view.getTag();
                    listener.onAttachmentAction(attachment, AttachmentDialog.Action.DOWNLOAD);
                }
                else
                {
                    Logger3.d("CTMessagesListAdapter", LogCategory.Message, "not contains tag as AttachedFile");
                }
            }
            else
            {
                Logger3.d("CTMessagesListAdapter", LogCategory.Message, "not contains tag");
            }
        }
    };

    public interface MessageActionListener
    {
        void onImageClick(@NonNull ConversationItem message, @NonNull View view);

        void onVideoPlay(ConversationItem message);

        void onDownloadRequested(ConversationItem message);

        void onPlayAudioRequested(PlayAudioWidget audioWidget, MessageAttachment messageItem);

        void onAudioBound(PlayAudioWidget audioWidget, MessageAttachment messageItem);

        void onSeekAudio(MessageAttachment messageItem, int position);

        void onNoAppForFile();

        void setContactSecure(long participantId, boolean isFromSecurePart);

        void onScrollToPosition(int position);

        void onMessageLongPress(ConversationItem item);

        @RequiresApi(Build.VERSION_CODES.Q)
        void onOpenFile(ActionItem sourceUri, String mimeType);

        void onOpenImage(String originalPath, String gotoMessage);

        void onAttachmentAction(MessageAttachment attachment, AttachmentDialog.Action action);

        void onMessageMore(@NonNull ConversationItem message);

    }

    public void setShowNames(boolean showNames)
    {
        this.showNames = showNames;
    }

    /**
     * Rebuilds the placeholder request keyed by the conversation id. It has to run before image
     * rows are bound.
     */
    public void setConversationId(long conversationId)
    {
        this.conversationId = conversationId;

        // Rebuilt every time the id changes, so placeholders never carry a previous conversation's
        // id.
        ImageRequest.Builder builder = ImageRequest.builder();
        builder.id(this.conversationId);
        builder.placeholder(R.drawable.ic_panorama_grey_24dp);
        builder.cross(false);
        builder.cache(true);
        this.placeholderRequest = builder.build();
    }

    public void setAnimateGifs(boolean animateGifs)
    {
        this.animateGifs = animateGifs;
    }

    /**
     * Does not re-bind anything. updateSecureMode also refreshes the affected rows.
     */
    public void setSecureMode(boolean secureMode)
    {
        this.secureMode = secureMode;
    }

    public void setChannelType(@NonNull ConversationChannel channel)
    {
        channelType = channel;
    }

    /**
     * Applies bubble background drawable according to urgency.
     */
    public final void applyOutgoingBubbleBackground(OutgoingViewHolder holder, boolean isUrgent)
    {
        int backgroundResource = isUrgent ? R.drawable.msg_bubble_outgoing_urgent_background : R.drawable.msg_bubble_outgoing_background;
        holder.messageContainer.setBackgroundResource(backgroundResource);
    }

    /**
     * Applies bubble background drawable according to urgency.
     */
    public final void applyIncomingBubbleBackground(IncomingViewHolder holder, boolean isUrgent)
    {
        int backgroundResource = isUrgent ? R.drawable.msg_bubble_incoming_urgent_background : R.drawable.msg_bubble_incoming_background;
        holder.messageContainer.setBackgroundResource(backgroundResource);
    }

    /**
     * Applies corner radius to the bubble. Used for image attachments.
     */
    public final void applyBubbleRadius(@NonNull ShapeableImageView imageView, boolean isDelivered)
    {
        if (senderSideRadiusPx == null)
            senderSideRadiusPx = imageView.getContext().getResources().getDimension(R.dimen.messageBubbleSenderSideRadius);

        if (imageRadiusPx == null)
            imageRadiusPx = imageView.getContext().getResources().getDimension(R.dimen.messageBubbleImageRadius);

        // The flag picks one of two corner setups. Callers pass !isUrgent for images, false for
        // videos and isUrgent for text-row thumbnails.
        if (isDelivered)
        {
            ShapeAppearanceModel.Builder shapeBuilder = imageView.getShapeAppearanceModel().toBuilder();
            shapeBuilder.setTopLeftCorner(0, imageRadiusPx);
            shapeBuilder.setTopRightCorner(0, imageRadiusPx);
            shapeBuilder.setBottomLeftCorner(0, senderSideRadiusPx);
            shapeBuilder.setBottomRightCorner(0, senderSideRadiusPx);
            imageView.setShapeAppearanceModel(shapeBuilder.build());
        }
        else
        {
            ShapeAppearanceModel.Builder shapeBuilder = imageView.getShapeAppearanceModel().toBuilder();
            shapeBuilder.setAllCorners(0, senderSideRadiusPx);
            imageView.setShapeAppearanceModel(shapeBuilder.build());
        }
    }

    /**
     * Binds status icon and handles urgent icon/color filter logic.
     */
    public final void bindStatusIcon(MessageViewHolder holder, ConversationItem item)
    {
        int iconResource;
        if (item.isUrgent())
        {
            holder.statusIcon.clearColorFilter();
            holder.statusIcon.setOnClickListener(null);
            iconResource = R.drawable.urgent;
        }
        else if (item.isOutgoing() && item.isBlockedCm())
        {
            holder.statusIcon.setColorFilter(errorColor);
            iconResource = R.drawable.ic_baseline_block_24;
        }
        else if (item.isOutgoing() && item.isFlagged())
        {
            holder.statusIcon.setColorFilter(errorColor);
            iconResource = R.drawable.flag_48px;
        }
        else if (item.getSenderParticipantChannel() != null)
        {
            switch (item.getSenderParticipantChannel())
            {
                case Whatsapp:
                    iconResource = R.drawable.ic_whatsapp_icon_color;
                    holder.statusIcon.clearColorFilter();
                    break;
                case SMS_MMS:
                    iconResource = R.drawable.outline_sms_24;
                    holder.statusIcon.setColorFilter(grayColor);
                    break;
                default:
                    iconResource = R.drawable.dravenex_first_letter_icon;
                    holder.statusIcon.setColorFilter(grayColor);
                    break;
            }
            // Tapping the channel icon shows which channel the message came from. The tag set next
            // is what showSentFromToast reads.
            holder.statusIcon.setOnClickListener(this::showSentFromToast);
            holder.statusIcon.setTag(item.getSenderParticipantChannel());

        }
        else
        {
            // The lock icon's colour follows secureMode, but changing the mode re-binds only day
            // dividers.
            iconResource = secureMode ? R.drawable.lock_icon_blue : R.drawable.lock_icon_white;
            holder.statusIcon.setColorFilter(grayColor);
            holder.statusIcon.setOnClickListener(null);
        }
        holder.statusIcon.setImageResource(iconResource);
    }

    /**
     * Prepends the urgent label and a space. All three spans cover only the label. Example: a
     * 6-character label covers 0 to 6, and the message starts at 7.
     */
    public final SpannableString applyUrgentStyle(Context context, SpannableString mesageText)
    {
        String urgentBodyLabel = context.getString(R.string.urgentHeadOfMessageBody);
        int length = urgentBodyLabel.length();
        CharSequence displayText = TextUtils.concat(urgentBodyLabel, " ", mesageText);
        SpannableString spannable = new SpannableString(displayText);
        // A SpannableString's text cannot change, so the insertion behaviour of the flag value 0
        // never comes into play.
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.messageUrgentTextColor)), 0, length, 0);
        spannable.setSpan(new RelativeSizeSpan(1.10f), 0, length, 0);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Builds an accessibility label for a message bubble, prepending "Urgent" for urgent messages.
     */
    @NonNull
    public final String buildAccessibilityLabel(@NonNull ConversationItem item, @Nullable String senderName)
    {
        StringBuilder from = new StringBuilder();
        if (senderName != null && !senderName.isBlank())
        {
            from.append(" ").append(fromLabel).append(" ").append(senderName).append(" ");
        }

        if ((item.getBlockingType() == MessageType.FILE || item.getBlockingType() == MessageType.MMS)
            && !item.getMetadataList().isEmpty())
        {
            MessageAttachment file = item.getMetadataList().get(0);
            if (file.getType() == MessageEventDispatcher.AttachmentType.Image.ordinal())
            {
                return (item.isUrgent() ? urgentLabel : "") + " " + (item.isOutgoing() ? outgoingLabel : incomingLabel) + " "
                       + imageLabel + " " + messageLabel + from + file.getFileName();
            }
            else
            {
                return (item.isUrgent() ? urgentLabel : "") + " " + (item.isOutgoing() ? outgoingLabel : incomingLabel) + " "
                       + documentLabel + " " + messageLabel + from + file.getFileName();
            }
        }
        else
        {
            return (item.isUrgent() ? urgentLabel : "") + " " + (item.isOutgoing() ? outgoingLabel : incomingLabel) + " "
                   + messageLabel + from + item.getBody();
        }
    }

    public final SpannableString buildUrgentText(Context context, String body)
    {
        SpannableString message = new SpannableString(body);
        return applyUrgentStyle(context, message);
    }

    /**
     * Appends a line naming the file when the body does not already contain it. It then colours
     * the first occurrence of the name and makes it clickable through the shared
     * attachmentClickSpan.
     */
    public final SpannableString buildFileNameSpan(Context context, String body, String fileName)
    {
        SpannableString message = new SpannableString(body);
        if (fileName != null)
        {
            if (!body.contains(fileName))
            {
                body = body + '\n' + context.getString(R.string.attachmentWithFileName, fileName);
                message = new SpannableString(body);
            }
            int i = body.indexOf(fileName);
            message.setSpan(new ForegroundColorSpan(context.getColor(R.color.mainBlueColor)),
                            i,
                            i + fileName.length(),
                            0
            );

            message.setSpan(attachmentClickSpan,
                            i,
                            i + fileName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return message;
    }

    /**
     * Binds the common message content (body text, images, file attachments) shared by
     * both incoming and outgoing view holders.
     */
    public final void bindMessageContent(ConversationItem item, MessageViewHolder holder, Context context)
    {
        holder.messageText.setVisibility(View.VISIBLE);

        if (item.getBlockingType() == MessageType.FILE || item.getBlockingType() == MessageType.MMS)
        {
            holder.progressBar.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            holder.fileIcon.setVisibility(View.GONE);
            holder.playVideoButton.setVisibility(View.GONE);
            holder.downloadVideoButton.setVisibility(View.GONE);
            holder.audioWidget.setVisibility(View.GONE);
            holder.imageContainer.setTag(null);
            holder.imageContainer.setOnClickListener(null);
            holder.imageContainer.setOnLongClickListener(null);
        }
        // FILE or MMS items with no attachment metadata fall to the plain-text branch below.
        if ((item.getBlockingType() == MessageType.FILE || item.getBlockingType() == MessageType.MMS)
            && !item.getMetadataList().isEmpty())
        {
            // File or Image or Video or Audio
            final MessageAttachment file = item.getMetadataList().get(0);

            holder.fileIcon.setVisibility(View.GONE);
            holder.playVideoButton.setVisibility(View.GONE);
            holder.downloadVideoButton.setVisibility(View.GONE);

            if (file.getType() == MessageEventDispatcher.AttachmentType.Image.ordinal())
            {
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.messageText.setText(file.getFileName());

                String path = file.getPath();
                if (BitmapUtils.isGif(path))
                {
                    holder.photoView.setVisibility(View.GONE);
                    holder.gifView.setVisibility(View.VISIBLE);
                    holder.gifView.setMovie(null);
                    Movie movie = null;
                    // The Movie is held through a WeakReference on the item, so it can be
                    // collected. A null result leads to a new download.
                    if (item.getCachedMovie() != null)
                    {
                        movie = item.getCachedMovie().get();
                    }
                    if (movie != null)
                    {
                        // A cached Movie is shown at once only if this holder is still bound to
                        // the item. bindIncomingViewHolder and bindOutgoingViewHolder set the id
                        // beforehand.
                        if(item.getId() == holder.boundMessageId)
                        {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.gifView.setMovie(movie);
                            holder.gifView.setPaused(false);
                        }
                    }
                    else
                    {
                        holder.progressBar.setVisibility(View.VISIBLE);

                        // The starred flag marks a GIF download in flight, so rebinding the same
                        // item does not start a second one. Only onFileReceived clears it.
                        if (!item.getStarred())
                        {
                            item.setStarred(true);
                            // The callback holds the holder weakly, so a pending download does not
                            // keep a scrolled-off view alive.
                            WeakReference<MessageViewHolder> holderWeakReference = new WeakReference<>(holder);
                            DownloadRequest.Builder b = DownloadRequest.builder();
                            b.setSource(item.getConversationId(), file.getId());
                            b.setFileName(file.getFileName());
                            b.setType(MessageEventDispatcher.AttachmentType.Image);
                            DownloadRequest request = b.build();

                            FileDownloader.getInstance().download(holder.photoView.getContext(), request, new DownloadCallback()
                            {
                                @Override
                                public void onFileReceived(final ByteArrayOutputStream outputStream)
                                {
                                    InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                                    final Movie decodedStream = Movie.decodeStream(inputStream);

                                    item.setCachedMovie(new WeakReference<>(decodedStream));
                                    item.setStarred(false);

                                    try
                                    {
                                        inputStream.close();
                                    }
                                    catch (IOException e)
                                    {
                                        Logger3.error(logTag, null, "onFileReceived callback", e);
                                    }

                                    MessageViewHolder holderInstance = holderWeakReference.get();
                                    // Drops the result when the holder is gone or now shows
                                    // another message. The decoded Movie is still cached on the
                                    // item for its next bind.
                                    if (holderInstance == null || item.getId() != holderInstance.boundMessageId)
                                    {
                                        return;
                                    }

                                    holderInstance.progressBar.setVisibility(View.GONE);
                                    holderInstance.gifView.setMovie(decodedStream);
                                    holderInstance.gifView.setPaused(false);
                                }

                                @Override
                                public void onError(@Nullable String resultMessage)
                                {
                                    MessageViewHolder holderInstance = holderWeakReference.get();
                                    if (holderInstance == null || item.getId() != holderInstance.boundMessageId)
                                    {
                                        return;
                                    }
                                    // INVISIBLE rather than GONE keeps the spinner's space, so the
                                    // bubble does not resize on failure.
                                    holderInstance.progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                }
                else
                {
                    holder.photoView.setVisibility(View.VISIBLE);
                    holder.gifView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    applyBubbleRadius(holder.photoView, !item.isUrgent());
                    if (item.getTempImageThumb() != null && item.isOutgoing())
                    {
                        WeakReference<MessageViewHolder> holderWeakReference = new WeakReference<>(holder);
                        FileManager.getInstance().fetch(item.getTempImageThumb(), bitmap ->
                        {
                            MessageViewHolder holderInstance = holderWeakReference.get();
                            if (holderInstance == null || item.getId() != holderInstance.boundMessageId)
                            {
                                return;
                            }

                            if (bitmap != null)
                            {
                                ImageLoader.getInstance().load(holderInstance.photoView, file.getId(), buildImageRequest(bitmap));
                            }
                            else
                            {
                                ImageLoader.getInstance().load(holderInstance.photoView, file.getId(), placeholderRequest);
                            }
                        });
                    }
                    else
                    {
                        ImageLoader.getInstance().load(holder.photoView, file.getId(), placeholderRequest);
                    }
                }

                holder.imageContainer.setTag(file.getId());
                holder.imageContainer.setOnClickListener(this);
                holder.imageContainer.setOnLongClickListener(this);
            }
            else
            {
                if (item.getTempImageThumb() != null)
                {
                    WeakReference<MessageViewHolder> holderWeakReference = new WeakReference<>(holder);
                    FileManager.getInstance().fetch(item.getTempImageThumb(), bitmap ->
                    {
                        MessageViewHolder holderInstance = holderWeakReference.get();
                        if(holderInstance == null || holderInstance.boundMessageId != item.getId())
                        {
                            return;
                        }

                        if (bitmap != null)
                        {
                            holderInstance.imageContainer.setVisibility(View.VISIBLE);
                            holderInstance.photoView.setVisibility(View.VISIBLE);
                            holderInstance.photoView.setImageBitmap(bitmap);

                            applyBubbleRadius(holderInstance.photoView, !item.isUrgent());
                        }
                    });
                }

                // The file icon is shown by default. The audio and video branches may hide it, and
                // the block after them reads its final visibility, so those branches must stay
                // above it.
                holder.fileIcon.setVisibility(View.VISIBLE);

                if (file.isAudio())
                {// audio in bubble
                    holder.fileIcon.setVisibility(View.GONE);
                    holder.audioWidget.setVisibility(View.VISIBLE);
                    holder.audioWidget.setTag(file);
                    holder.audioWidget.updateProgress(0, 0, false);
                    holder.audioWidget.setPositionMillis(0L);
                    // The seek bar carries the attachment id. audioSeekListener reads the
                    // MessageAttachment from the widget's own tag.
                    holder.audioWidget.getSeekBar().setTag(file.getId());
                    // The widget is reset before onAudioBound, so whatever playback state the
                    // listener applies is not wiped.
                    holder.audioWidget.reset();

                    listener.onAudioBound(holder.audioWidget, file);

                    holder.audioWidget.getPlayPauseButton().setOnClickListener(this::onAudioPlayClick);
                    holder.audioWidget.getSeekBar().setOnSeekBarChangeListener(audioSeekListener);

                    holder.audioWidget.setMoreButtonVisible(true);
                    holder.audioWidget.setTimerVisible(false);
                    holder.audioWidget.getMoreButton().setOnClickListener(this::onMoreButtonClick);
                    holder.audioWidget.getMoreButton().setTag(item);
                }
                if (file.isVideo())
                {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.VISIBLE);

                    boolean isScopedStorage = StorageHelper.isScopedStorage();
                    String pathToVideoFile = null;
                    ActionItem fileUri = null;
                    boolean isVideoFileExisted = false;
                    // Under scoped storage a video counts as present when FileDownloader resolves
                    // an ActionItem for it. Otherwise a cached path, or the original file path, is
                    // enough.
                    if (isScopedStorage)
                    {
                        fileUri = FileDownloader.resolveActionItem(context, file);
                        if (fileUri != null)
                        {
                            isVideoFileExisted = true;
                        }
                    }
                    else
                    {
                        pathToVideoFile = FileDownloader.findCachedPath(file);
                        if (pathToVideoFile == null)
                        {
                            pathToVideoFile = item.getFirstOriginalFile();
                        }
                        if (pathToVideoFile != null)
                        {
                            isVideoFileExisted = true;
                        }
                    }

                    if (isVideoFileExisted)
                    {
                        ImageLoader.getInstance().loadDefault(holder.photoView,
                                                              file.getId(),
                                                              R.drawable.ic_camera_roll_grey_24dp,
                                                              isScopedStorage ? fileUri.getUri().toString() : pathToVideoFile,
                                                              false
                        );
                        holder.playVideoButton.setVisibility(View.VISIBLE);
                        holder.downloadVideoButton.setVisibility(View.GONE);
                        holder.playVideoButton.setOnClickListener(this);
                        holder.playVideoButton.setOnLongClickListener(this);
                        holder.playVideoButton.setTag(item);
                        holder.fileIcon.setOnClickListener(null);
                        holder.fileIcon.setOnLongClickListener(null);
                        holder.fileIcon.setTag(null);

                        holder.fileIcon.setVisibility(View.GONE);
                        holder.imageContainer.setVisibility(View.VISIBLE);
                        holder.imageContainer.setOnLongClickListener(this);
                        // The tag here is the item, not a Long attachment id, so onClick ignores
                        // the container for videos. Long press still works through the parent's
                        // tag.
                        holder.imageContainer.setTag(item);
                        applyBubbleRadius(holder.photoView, false);
                    }
                    else
                    {
                        holder.photoView.setImageResource(R.drawable.ic_camera_roll_grey_24dp);
                        holder.downloadVideoButton.setVisibility(View.GONE);
                        holder.playVideoButton.setVisibility(View.GONE);
                        // With no local video, the file icon becomes the tap target and onClick
                        // handles it through the fileIcon branch.
                        holder.fileIcon.setOnClickListener(this);
                        holder.fileIcon.setOnLongClickListener(this);
                        holder.fileIcon.setTag(item);
                        holder.fileIcon.setVisibility(View.VISIBLE);

                        holder.imageContainer.setVisibility(View.GONE);
                        holder.imageContainer.setOnLongClickListener(null);
                        holder.imageContainer.setTag(null);
                    }
                }
            }

            // Sets the icon drawable and listeners from the visibility decided above. A hidden
            // icon loses its bitmap and listeners so a recycled holder keeps none.
            if (holder.fileIcon.getVisibility() == View.VISIBLE)
            {
                Drawable iconDrawable = context.getDrawable(file.getIconResId());
                holder.fileIcon.setImageDrawable(iconDrawable);
                holder.fileIcon.setOnClickListener(this);
                holder.fileIcon.setOnLongClickListener(this);
            }
            else
            {
                holder.fileIcon.setImageBitmap(null);
                holder.fileIcon.setOnClickListener(null);
                holder.fileIcon.setOnLongClickListener(null);
            }
            // attachmentClickSpan reads the clicked text view's tag, so the message text carries
            // the attachment.
            holder.messageText.setTag(file);

            // Caption rules. MMS images show the body, or hide the text when the body is empty.
            // FILE images show only the urgent label, or nothing. Every other attachment shows the
            // body. This overrides the file name set for images above.
            if (item.getBlockingType() == MessageType.MMS && file.getType() == MessageEventDispatcher.AttachmentType.Image.ordinal())
            {
                if (item.isUrgent())
                {
                    holder.messageText.setText(buildUrgentText(context, item.getBody()), TextView.BufferType.SPANNABLE);
                }
                else if (TextUtils.isEmpty(item.getBody()))
                {
                    holder.messageText.setVisibility(View.GONE);
                }
                else
                {
                    holder.messageText.setText(item.getBody());
                }
            }
            else if (item.getBlockingType() == MessageType.FILE && file.getType() == MessageEventDispatcher.AttachmentType.Image.ordinal())
            {
                if (item.isUrgent())
                {
                    // An urgent FILE image shows only the label followed by a space.
                    holder.messageText.setText(buildUrgentText(context, ""), TextView.BufferType.SPANNABLE);
                }
                else
                {
                    holder.messageText.setVisibility(View.GONE);
                }
            }
            else
            {
                String body = item.getBody();
                if (item.isUrgent())
                {
                    holder.messageText.setText(buildUrgentText(context, body), TextView.BufferType.SPANNABLE);
                }
                else
                {
                    holder.messageText.setText(body);
                }
            }
        }
        else
        {
            SpannableString messageSpan = new SpannableString(item.getBody());
            final boolean isUrgent = item.isUrgent();

            if (isUrgent)
            {
                messageSpan = applyUrgentStyle(context, messageSpan);
            }

            holder.messageText.setText(messageSpan, TextView.BufferType.SPANNABLE);

            if (item.getTempImageThumb() != null)
            {
                // load the temporary thumbnail
                WeakReference<MessageViewHolder> holderWeakReference = new WeakReference<>(holder);
                FileManager.getInstance().fetch(item.getTempImageThumb(), bitmap ->
                {
                    MessageViewHolder holderInstance = holderWeakReference.get();
                    if(holderInstance == null || holderInstance.boundMessageId != item.getId())
                    {
                        return;
                    }

                    if (bitmap != null)
                    {
                        holderInstance.imageContainer.setVisibility(View.VISIBLE);
                        holderInstance.photoView.setVisibility(View.VISIBLE);
                        holderInstance.photoView.setImageBitmap(bitmap);
                        // The spinner shows on the temporary thumbnail while a message is pending,
                        // and is hidden once it has failed.
                        if (item.isFailed())
                        {
                            holderInstance.progressBar.setVisibility(View.GONE);
                        }
                        else
                        {
                            holderInstance.progressBar.setVisibility(View.VISIBLE);
                        }

                        applyBubbleRadius(holderInstance.photoView, isUrgent);
                    }
                });
            }
        }
    }

    public final void bindOutgoingViewHolder(RecyclerView.ViewHolder genericHolder, ConversationItem item)
    {
        OutgoingViewHolder outgoingHolder = (OutgoingViewHolder) genericHolder;
        // Blocked messages reuse the urgent bubble background.
        applyOutgoingBubbleBackground(outgoingHolder, item.isBlockedCm() || item.isUrgent());
        // Must be set before bindMessageContent, whose GIF and thumbnail code compare against it.
        outgoingHolder.boundMessageId = item.getId(); // recycled holder protection

        Context context = outgoingHolder.messageTime.getContext();

        bindMessageContent(item, outgoingHolder, context);

        // Cleared on every bind. linkifyText sets it again for text types only, so attachment rows
        // do not keep a listener from an earlier bind.
        outgoingHolder.messageText.setOnLongClickListener(null);

        if (!item.getBlockingType().equals(MessageType.FILE)
            && !item.getBlockingType().equals(MessageType.MMS))
        {
            linkifyText(outgoingHolder.messageText);
        }

        // Visibility and tint are reset on each bind because the expired and pending branches
        // change them.
        outgoingHolder.deliveryStatusIcon.setVisibility(View.VISIBLE);
        outgoingHolder.messageTime.setVisibility(View.VISIBLE);
        outgoingHolder.deliveryStatusImage.setVisibility(View.GONE);

        outgoingHolder.deliveryStatusImage.setColorFilter(secondaryTextColor);
        outgoingHolder.deliveryStatusText.setTextColor(secondaryTextColor);

        // A row counts as sent when it has a message id and has not failed. Among sent rows the
        // status precedence is flagged, blocked, recipients failed, expired, read, delivered,
        // deleted, then sent.
        if (item.hasMessageId() && !item.isFailed()) // message already sent
        {
            if (item.isFlagged()) //flagged
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_sent);
                outgoingHolder.deliveryStatusText.setText(R.string.flagged);
            }
            else if (item.isBlockedCm()) // blocked
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_sent);
                outgoingHolder.deliveryStatusText.setText(R.string.blocked);
            }
            else if (item.isRecipientsFailed()) // failed
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_sent);
                outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusReceivingFailed);
            }
            else if (item.isExpired()) // expired
            {
                outgoingHolder.deliveryStatusImage.setVisibility(View.VISIBLE);
                outgoingHolder.deliveryStatusImage.setImageResource(R.drawable.schedule_24px);
                outgoingHolder.deliveryStatusImage.setColorFilter(warningColor);

                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_sent);
                outgoingHolder.deliveryStatusText.setText(R.string.expired);
                outgoingHolder.deliveryStatusText.setTextColor(warningColor);
            }
            else if (item.isRecipientsRead()) // read
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_read);
                outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusRead);
            }
            else if (item.isRecipientsReceipt()) // delivered
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_delivered);
                outgoingHolder.deliveryStatusText.setText(R.string.deliveryDeliveryDelivered);
            }
            else if (item.isDeleted()) // deleted
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.ic_baseline_close_24);
                outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusDeleted);
            }
            else // sent
            {
                outgoingHolder.deliveryStatusIcon.setImageResource(R.drawable.chat_msg_status_sent);
                outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusSent);
            }
            outgoingHolder.messageTime.setText(item.getLabel(context));
        }
        else // message is being sent
        {
            // Time and tick are hidden while sending. Only the failed-receiving and
            // pending-response cases bring the time back.
            outgoingHolder.deliveryStatusIcon.setVisibility(View.INVISIBLE);
            outgoingHolder.messageTime.setVisibility(View.INVISIBLE);

            if (item.isFailed())
            {
                if (item.isRecipientsFailed()) // failed receiving
                {
                    outgoingHolder.messageTime.setVisibility(View.VISIBLE);
                    outgoingHolder.messageTime.setText(item.getLabel(context));
                    outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusReceivingFailed);
                }
                else if (item.isRecipientsPendingResponse()) // pending response
                {
                    outgoingHolder.messageTime.setVisibility(View.VISIBLE);
                    outgoingHolder.messageTime.setText(item.getLabel(context));
                    outgoingHolder.deliveryStatusText.setText(R.string.pendingResponse);

                    outgoingHolder.deliveryStatusImage.setVisibility(View.VISIBLE);
                    outgoingHolder.deliveryStatusImage.setImageResource(R.drawable.schedule_24px);
                }
                else //failed
                {
                    outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusFailed);
                }
            }
            else //sending
            {
                outgoingHolder.deliveryStatusText.setText(R.string.deliveryStatusSending);
            }
        }

        bindStatusIcon(outgoingHolder, item);

        outgoingHolder.messageContainer.setTag(item);
        outgoingHolder.messageContainer.setOnLongClickListener(this);

        // Accessibility
        String accessibilityLabel = buildAccessibilityLabel(item, null) + ". "
                                    + sentAtLabel + " " + outgoingHolder.messageTime.getText() + ". "
                                    + statusLabel + " " + outgoingHolder.deliveryStatusText.getText();
        if ((item.getBlockingType() == MessageType.FILE || item.getBlockingType() == MessageType.MMS)
            && !item.getMetadataList().isEmpty())
        {
            MessageAttachment file = item.getMetadataList().get(0);
            // Audio rows put the label on the text. Other attachment rows put it on the media
            // views and clear the text's label so a screen reader does not read the same item
            // twice.
            if (file.isAudio())
            {
                outgoingHolder.messageText.setContentDescription(accessibilityLabel);
            }
            else
            {
                outgoingHolder.photoView.setContentDescription(accessibilityLabel);
                outgoingHolder.gifView.setContentDescription(accessibilityLabel);
                outgoingHolder.fileIcon.setContentDescription(accessibilityLabel);
                // clear for minor texts
                outgoingHolder.messageText.setContentDescription(null);
            }
        }
        else
        {
            outgoingHolder.messageText.setContentDescription(accessibilityLabel);
        }
        // These views are part of the combined label, so they are hidden from accessibility to
        // avoid repeats.
        outgoingHolder.messageTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        outgoingHolder.deliveryStatusText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        outgoingHolder.statusIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The getDeleted flag is what highlightMessage sets. It is drawn as a rounded background
        // here, and the background is reset to null otherwise for recycled holders.
        outgoingHolder.rootLayout.setBackground(item.getDeleted() ? context.getDrawable(R.drawable.background_blue_solid_rad_10) : null);
    }

    public final void bindIncomingViewHolder(RecyclerView.ViewHolder genericHolder, ConversationItem item)
    {
        IncomingViewHolder incomingHolder = (IncomingViewHolder) genericHolder;
        applyIncomingBubbleBackground(incomingHolder, item.isUrgent());
        // Must be set before bindMessageContent, whose GIF and thumbnail code compare against it.
        incomingHolder.boundMessageId = item.getId(); // recycled holder protection

        Context context = incomingHolder.messageTime.getContext();

        bindMessageContent(item, incomingHolder, context);

        incomingHolder.messageText.setOnLongClickListener(null);

        if (!item.getBlockingType().equals(MessageType.FILE)
            && !item.getBlockingType().equals(MessageType.MMS))
        {
            linkifyText(incomingHolder.messageText);
        }

        incomingHolder.messageTime.setText(item.getLabel(context));

        // Secure senders pass their id in the first id slot, others in the second, with -1 in the
        // slot not used.
        if (item.getSenderParticipantKind() == ContactKinds.ContactKind.Secure.ordinal())
        {
            AvatarCache.getInstance().load(incomingHolder.avatarView, item.getSenderParticipantId(), -1, false, AvatarType.CONTACT_ITEM);
        }
        else
        {
            AvatarCache.getInstance().load(incomingHolder.avatarView, -1, item.getSenderParticipantId(), false, AvatarType.CONTACT_ITEM);
        }

        if (showNames)
        {
            if (nameFormat.equals(NameOrder.FIRST_LAST))
            {
                incomingHolder.senderNameView.setText(item.getFirstNameLast());
            }
            else
            {
                incomingHolder.senderNameView.setText(item.getLastNameFirst());
            }
        }
        else
        {
            incomingHolder.senderNameView.setVisibility(View.GONE);
        }

        incomingHolder.messageContainer.setTag(item);
        incomingHolder.messageContainer.setOnLongClickListener(this);

        incomingHolder.avatarView.setTag(item);
        incomingHolder.avatarView.setOnClickListener(this);

        bindStatusIcon(incomingHolder, item);

        // Accessibility
        String accessibilityLabel = buildAccessibilityLabel(item, incomingHolder.senderNameView.getText().toString()) + ". "
                                    + sentAtLabel + " " + incomingHolder.messageTime.getText();
        incomingHolder.avatarView.setContentDescription(incomingHolder.senderNameView.getText().toString() + " " + avatarLabel);
        if ((item.getBlockingType() == MessageType.FILE || item.getBlockingType() == MessageType.MMS)
            && !item.getMetadataList().isEmpty())
        {
            MessageAttachment file = item.getMetadataList().get(0);
            if (file.isAudio())
            {
                incomingHolder.messageText.setContentDescription(accessibilityLabel);
            }
            else
            {
                incomingHolder.photoView.setContentDescription(accessibilityLabel);
                incomingHolder.gifView.setContentDescription(accessibilityLabel);
                incomingHolder.fileIcon.setContentDescription(accessibilityLabel);
                // clear for minor texts
                incomingHolder.messageText.setContentDescription(null);
            }
        }
        else
        {
            incomingHolder.messageText.setContentDescription(accessibilityLabel);
        }
        incomingHolder.senderNameView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        incomingHolder.messageTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        incomingHolder.statusIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        incomingHolder.rootLayout.setBackground(item.getDeleted() ? context.getDrawable(R.drawable.background_blue_solid_rad_10) : null);
    }

    public final void linkifyText(SecureTextView messageText)
    {
        // For Spannable text this call first strips every URLSpan already present. The custom
        // phone links must therefore be added after it, or they would be wiped.
        Linkify.addLinks(messageText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
        // The text view gets this adapter as its long-press handler, so a long press on linkified
        // text still opens the message menu.
        messageText.setOnLongClickListener(this);

        //add myPhone link
        Linkify.addLinks(messageText, SecureLinkifyActionChooser.PHONE_NUMBER_PATTERN, "myphone_gen2:");
    }

    /**
     * In secure mode only the type text is set, and the secure layout supplies its own icon.
     */
    public final void bindDayDividerViewHolder(RecyclerView.ViewHolder genericHolder, ConversationItem item)
    {
        DayDividerViewHolder dayDividerHolder = (DayDividerViewHolder) genericHolder;

        SecureTextView humanTimeView = dayDividerHolder.humanTimeView;
        String label = TimeFormatter.formatTime(humanTimeView.getContext(), item.getCreatedTime(), 5);

        humanTimeView.setText(label);

        if (secureMode)
        {
            dayDividerHolder.conversationTypeView.setText(R.string.chatSecureType);
            return;
        }

        switch (channelType)
        {
            // SL2 and SMS channels share the SMS label and icon.
            case SL2:
            case SMS:
                dayDividerHolder.conversationTypeView.setText(R.string.sms_mms);
                dayDividerHolder.secureLockIcon.setImageResource(R.drawable.outline_sms_24);
                dayDividerHolder.secureLockIcon.setColorFilter(ThemeColors.resolveColor(
                        dayDividerHolder.secureLockIcon.getContext(),
                        R.attr.colorOnBackground,
                        dayDividerHolder.secureLockIcon.getContext().getColor(R.color.mainGrayColor)));
                break;
            case Whatsapp:
                dayDividerHolder.conversationTypeView.setText(R.string.whatsapp);
                dayDividerHolder.secureLockIcon.setImageResource(R.drawable.ic_whatsapp_icon_color);
                dayDividerHolder.secureLockIcon.clearColorFilter();
                break;
        }
    }

    public final void bindCallViewHolder(RecyclerView.ViewHolder genericHolder, ConversationItem item)
    {
        CallViewHolder callHolder = (CallViewHolder) genericHolder;
        callHolder.callTypeDescription.getContext();
    }

    public final void bindSystemViewHolder(RecyclerView.ViewHolder genericHolder, ConversationItem item)
    {
        SystemViewHolder systemHolder = (SystemViewHolder) genericHolder;
        Context context = systemHolder.presenceInfoView.getContext();

        systemHolder.presenceInfoView.setText(item.getBody());
        systemHolder.avatarView.setImageDrawable(context.getDrawable(R.drawable.profile_settings_icon_gray));
        systemHolder.messageTimeView.setText(item.getLabel(context));

        systemHolder.rootLayout.setBackground(item.getDeleted() ? context.getDrawable(R.drawable.background_blue_solid_rad_10) : null);
    }

    /**
     * The layout depends on the item's type and direction. For DAY_DIVIDER rows it also depends on
     * secureMode as it is when the row is bound. Calls always map to TYPE_CALL_REGULAR.
     */
    @Override
    public int getItemViewType(int position)
    {
        ConversationItem item = messages.get(position);
        if (item == null)
            return -1;

        switch (item.getBlockingType())
        {
            case SMS:
            case IP:
                return item.isOutgoing() ? TYPE_OUTGOING_TEXT : TYPE_INCOMING_TEXT;
            case FILE:
            case MMS:
                return item.isOutgoing() ? TYPE_OUTGOING_ATTACHMENT : TYPE_INCOMING_ATTACHMENT;
            case CALL:
                return TYPE_CALL_REGULAR;
            case DAY_DIVIDER:
                return secureMode ? TYPE_DAY_SECURE : TYPE_DAY_REGULAR;
            case SYSTEM_MSG:
                return TYPE_SYSTEM;
            case UNREAD_MSGS_DIVIDER:
                return TYPE_UNREAD_DIVIDER;
            default:
                return -1;
        }
    }

    /**
     * Returns the live list. Callers that change it must notify the adapter themselves.
     */
    public ArrayList<ConversationItem> getMessages()
    {
        return messages;
    }

    @Override
    public int getItemCount()
    {
        return this.messages.size();
    }

    @Override
    public void onItemAdded(ConversationItem item)
    {
        // The divider is added first, so a message starting a new day lands after its divider.
        addDayDividerIfNeeded(item);
        insertMessageSorted(item);
    }

    /**
     * Older items are prepended as one block at index 0 and must arrive oldest first. The former
     * head is kept so refreshDayDividers can fix the seam.
     */
    @Override
    public void onItemsAdded(List<ConversationItem> list)
    {
        ConversationItem firstItem = this.messages.isEmpty() ? null : this.messages.get(0);
        messages.addAll(0, list);
        notifyItemRangeInserted(0, list.size());

        // check day dividers
        refreshDayDividers(firstItem);
    }

    @Override
    public void onItemsRemoved(List<ConversationItem> list)
    {
        getFirstMessageTimestamp();

        for (ConversationItem item : list)
        {
            if (item != null)
            {
                // add or move existing message
                updateMessagePosition(item);
            }
            else
            {
                insertMessageSorted(item);
            }
        }
    }

    public void insertMessage(ConversationItem item)
    {
        updateMessagePosition(item);
    }

    /**
     * Appends the rows, and offset is the size before the append. Example: 10 rows plus 3 gives
     * offset 10 and notifies rows 10 to 12.
     */
    @Override
    public void onItemsReplaced(List<ConversationItem> list)
    {
        messages.addAll(list);
        int offset = messages.size() - list.size();
        notifyItemRangeInserted(offset < 0 ? 0 : offset, list.size());
    }

    /**
     * Rebuilds day dividers after a page of older items was prepended at index 0. Example: the
     * list was [D, a] and [x, y] is prepended with x and y on one day and a on a later one, so
     * currentMessage is D at index 2. D is removed, leaving [x, y, a]. A new divider goes in at 0,
     * giving [D1, x, y, a]. The loop then starts at index 3 (a) and puts D2 between y and a,
     * giving [D1, x, y, D2, a].
     */
    public final void refreshDayDividers(@Nullable ConversationItem currentMessage)
    {
        // The index is taken before the removal and the insert at 0. The two shifts cancel out, so
        // currentMessageIndex + 1 lands on the old head's first real message. With no old head it
        // lands on the last item.
        int currentMessageIndex = currentMessage != null ? this.messages.indexOf(currentMessage) : this.messages.size() - 1;
        if (currentMessage != null && currentMessage.getBlockingType().ordinal() == MessageType.DAY_DIVIDER.ordinal())
        {
            this.messages.remove(currentMessage);
            notifyItemRemoved(currentMessageIndex);
        }

        this.insertDayDivider(this.messages.get(0), 0);

        // The walk goes downwards, so inserting at pos only shifts rows that were already checked.
        // It stops at 2 because index 1 is always compared with the divider just put at 0.
        for (int pos = currentMessageIndex + 1; pos > 1; --pos)
        {
            ConversationItem currentItem = this.messages.get(pos);
            ConversationItem previousItem = this.messages.get(pos - 1);
            int currentType = currentItem.getBlockingType().ordinal();
            int dayDividerType = MessageType.DAY_DIVIDER.ordinal();

            // Skip if either message is a day divider
            if (currentType != dayDividerType && previousItem.getBlockingType().ordinal() != dayDividerType
                && !TimeFormatter.isSameDay(currentItem.getCreatedTime(), previousItem.getCreatedTime()))
            {
                this.insertDayDivider(currentItem, pos);
            }
        }
    }

    /**
     * Only the end of the list is checked, so this fits messages appended as the newest. The
     * divider takes the new item's label and time.
     */
    public final void addDayDividerIfNeeded(ConversationItem newItem)
    {
        // On an empty list a divider always goes at 0 so the first day has a header.
        if (this.messages.isEmpty())
        {
            // always add day divider on the first position
            this.insertDayDivider(newItem, 0);
        }
        else
        {
            // add a day divider at the end if the last item belongs to another day
            ConversationItem lastItem = this.messages.get(this.messages.size() - 1);
            if (!lastItem.getBlockingType().equals(MessageType.DAY_DIVIDER) &&
                !TimeFormatter.isSameDay(lastItem.getCreatedTime(), newItem.getCreatedTime()))
            {
                this.insertDayDivider(newItem, this.messages.size());
            }
        }
    }

    /**
     * Keeps messages ordered by createdTime, oldest first. It is synchronized with
     * updateMessagePosition so a search and its insert cannot interleave with another change.
     */
    public final synchronized void insertMessageSorted(ConversationItem message)
    {
        boolean shouldScrollToBottom;
        // Fast path: on an empty list, or when the last row is a divider, the message is appended
        // with no time comparison and the view scrolls to the bottom.
        if (this.messages.isEmpty() || this.messages
                .get(this.messages.size() - 1)
                .getBlockingType()
                .equals(MessageType.DAY_DIVIDER))
        {
            // check day dividers
            addDayDividerIfNeeded(message);

            // put the message at the end of messages list
            this.messages.add(message);
            notifyItemInserted(this.messages.size() - 1);
            shouldScrollToBottom = true;
        }
        else
        {
            // insert the message sorted by its creation time
            boolean messageInserted = false;
            shouldScrollToBottom = false;

            // Scans from the newest row for the first row not newer than the message and inserts
            // after it, so equal times keep arrival order. Example: [D, 10, 20, 30] plus 25 stops
            // at 20 and gives [D, 10, 20, 25, 30]. That is not the last row, so there is no
            // scroll.
            for (int position = this.messages.size() - 1; position >= 0; --position)
            {
                ConversationItem item = this.messages.get(position);
                if (message.getCreatedTime() < item.getCreatedTime())
                    continue;

                this.messages.add(position + 1, message);
                notifyItemInserted(position + 1);
                messageInserted = true;
                // Scrolls only when the new row ended up last, so inserting older history does not
                // move the user to the bottom.
                if (position + 1 == this.messages.size() - 1)
                    shouldScrollToBottom = true;
                break;
            }

            // The message is older than every row, dividers included, because dividers carry the
            // createdTime of the item they were made for.
            if (!messageInserted)
            {
                // A leading day divider stays on top, so the oldest message goes right under it.
                if (this.messages.get(0).getBlockingType().equals(MessageType.DAY_DIVIDER))
                {
                    // the oldest message goes right below the first day divider
                    this.messages.add(1, message);
                    notifyItemInserted(1);
                }
                else
                {
                    //otherwise add older message as first item on the messages list
                    this.messages.add(0, message);
                    notifyItemInserted(0);
                }
            }
        }

        if (shouldScrollToBottom)
            this.listener.onScrollToPosition(this.messages.size() - 1);
    }

    /**
     * Walks back from the newest row, counting incoming rows whose type is not ACTION, CALL or
     * DAY_DIVIDER. It puts the unread divider just above the row where the count reaches
     * unreadCount and returns that index. Example: [D, in1, out, in2, in3] with unreadCount 2
     * stops at index 3 and gives [D, in1, out, U, in2, in3].
     */
    public int findUnreadInsertPosition(int unreadCount)
    {
        List<MessageType> nonUnread = Arrays.asList(MessageType.ACTION, MessageType.CALL, MessageType.DAY_DIVIDER);
        int readCounter = 0;
        int unreadDividerPosition = messages.size() - 1;
        ConversationItem currentMessage = null;
        while (unreadDividerPosition >= 0)
        {
            currentMessage = messages.get(unreadDividerPosition);
            if (!currentMessage.isOutgoing() && !nonUnread.contains(currentMessage.getBlockingType()))
            {
                ++readCounter;
            }

            // An unreadCount of 0 or less breaks on the first row, so the divider goes above the
            // last row.
            if (readCounter >= unreadCount)
            {
                break;
            }

            unreadDividerPosition--;
        }
        // When fewer counted rows exist than unreadCount, the loop ends at -1, no divider is
        // inserted and -1 is returned.
        if (unreadDividerPosition >= 0 && currentMessage != null)
        {
            insertUnreadDivider(currentMessage, unreadDividerPosition);
        }
        return unreadDividerPosition;
    }

    /**
     * Updates an item already in the list in place if its time still fits between its neighbours.
     * Otherwise it moves the item through insertMessageSorted. Items not in the list are inserted
     * sorted.
     */
    public final synchronized void updateMessagePosition(ConversationItem item)
    {
        if (!this.messages.isEmpty())
        {
            // The lookup uses ConversationItem.equals, so a fresh instance for the same message
            // finds the old row.
            int messageIndex = this.messages.indexOf(item);
            if (messageIndex == -1)
            {
                this.insertMessageSorted(item);
            }
            else
            {
                // The next row does not decide the position when it is missing or strictly newer
                // than the item. Example: times [.., 20, item 25, 30] fit, [.., 20, item 35, 30]
                // do not.
                boolean isPositionCorrect = messageIndex + 1 < this.messages.size() && this.messages.get(messageIndex + 1).getCreatedTime() <= item.getCreatedTime() ? false : true;
                // A missing previous row or a day divider above counts as a fit. Any other
                // previous row must be strictly older.
                isPositionCorrect &= messageIndex - 1 >= 0 && !this.messages.get(messageIndex - 1).getBlockingType().equals(MessageType.DAY_DIVIDER)
                                     ? this.messages.get(messageIndex - 1).getCreatedTime() < item.getCreatedTime()
                                     : true;
                if (isPositionCorrect)
                {
                    // Remove and add at the same index swap in the new instance, so the list keeps
                    // the latest copy and the row is re-bound rather than moved.
                    this.messages.remove(messageIndex);
                    this.messages.add(messageIndex, item);
                    notifyItemChanged(messageIndex);
                }
                else
                {
                    // The removal is notified before insertMessageSorted so RecyclerView sees a
                    // remove and an insert in the same order as the list.
                    this.messages.remove(messageIndex);
                    notifyItemRemoved(messageIndex);
                    this.insertMessageSorted(item);
                }

            }
        }
        else
        {
            this.insertMessageSorted(item);
        }
    }

    /**
     * Finds the row by a probe item. Own messages match on the local id with messageId null.
     * Others match on the messageId with id -1.
     */
    public void removeMessage(long messageId, boolean isMine)
    {
        ConversationItem m4crypto = new ConversationItem();
        if (isMine)
        {
            m4crypto.id = messageId;
            m4crypto.messageId = null;
        }
        else
        {
            m4crypto.id = -1;
            m4crypto.messageId = messageId;
        }

        int itemPosition = this.messages.indexOf(m4crypto);
        if (itemPosition >= 0)
        {
            int previousPosition = itemPosition - 1;
            int nextPosition = itemPosition + 1;
            // When the removed row is the last one under its day divider, the divider goes too.
            // This covers both the last row of the list and a row sitting between two dividers.
            if (itemPosition == this.messages.size() - 1)
            {
                if (previousPosition >= 0 && this.messages.get(previousPosition).getBlockingType().equals(MessageType.DAY_DIVIDER))
                {
                    this.messages.remove(previousPosition);
                    this.notifyItemRemoved(previousPosition);
                    // After the divider above is removed, every later row shifts left by one, so
                    // the message now sits at the divider's old index.
                    itemPosition = previousPosition;
                }
            }
            else if (nextPosition < this.messages.size() && previousPosition >= 0 && this.messages.get(previousPosition).getBlockingType().equals(MessageType.DAY_DIVIDER)
                     && this.messages.get(nextPosition).getBlockingType().equals(MessageType.DAY_DIVIDER))
            {
                this.messages.remove(previousPosition);
                this.notifyItemRemoved(previousPosition);
                itemPosition = previousPosition;
            }
            this.messages.remove(itemPosition);
            this.notifyItemRemoved(itemPosition);
        }
    }

    /**
     * Removes at most one unread divider, searching from the newest row. The flag is cleared only
     * when a divider was found.
     */
    public synchronized void removeUnreadDivider()
    {
        if (!hasUnreadDivider)
        {
            return;
        }

        int itemPosition = this.messages.size() - 1;
        while (itemPosition >= 0)
        {
            ConversationItem item = this.messages.get(itemPosition);

            if (MessageType.UNREAD_MSGS_DIVIDER.equals(item.getBlockingType()))
            {
                break;
            }

            --itemPosition;
        }

        if (itemPosition >= 0 && itemPosition < this.messages.size())
        {
            this.messages.remove(itemPosition);
            this.notifyItemRemoved(itemPosition);

            hasUnreadDivider = false;
        }
    }

    public ConversationItem getMessageAt(int position)
    {
        return this.messages.get(position);
    }

    /**
     * Compares only each row's first attachment and returns the first match, or null.
     */
    @Nullable
    public final ConversationItem findMessageByAttachmentId(long attachmentId)
    {
        for (ConversationItem item : messages)
        {
            if (item.getMetadataList() == null ||
                item.getMetadataList().isEmpty())
                continue;

            if (item.getMetadataList().get(0).getId() == attachmentId)
                return item;
        }
        return null;
    }

    public int indexOfMessage(@NonNull ConversationItem message)
    {
        return this.messages.indexOf(message);
    }

    /**
     * Marks the row by setting its deleted flag, which the bind methods draw as a highlight
     * background. It returns the row index, or -1 when no row matches, and posts a clear 10 000 ms
     * later either way.
     */
    public int highlightMessage(long itemId, long messageId)
    {
        ConversationItem message = new ConversationItem();
        if (messageId == -1)
        {
            message.id = itemId;
            message.messageId = null;
        }
        else
        {
            message.id = -1;
            message.messageId = messageId;
        }
        int index = this.messages.indexOf(message);
        if (index >= 0)
        {
            ConversationItem item = this.messages.get(index);
            item.setDeleted(true);

            notifyItemChanged(index);
        }
        BackgroundExecutor.getInstance().postDelayed(() ->
        {
            if (animateGifs)
            {
                clearMessageHighlight(itemId, messageId);
            }
        }, 10000L); // 10 seconds
        return index;
    }

    /**
     * Relies on MessageType declaration order, skipping types declared after FILE. The first
     * remaining row gives its messageId, or 0 when that is null or no row qualifies.
     */
    public long getFirstMessageTimestamp()
    {
        if (this.messages != null && !this.messages.isEmpty())
        {
            for (ConversationItem message : this.messages)
            {
                if (message.getBlockingType().ordinal() > MessageType.FILE.ordinal())
                    continue;

                return message.getMessageId() != null ? message.getMessageId() : 0;
            }
        }
        return 0;
    }

    public long getSecondMessageTimestamp()
    {
        if (this.messages != null && !this.messages.isEmpty())
        {
            ConversationItem lastItem = this.messages.get(this.messages.size() - 1);
            if (lastItem != null && lastItem.getMessageId() != null)
                return lastItem.getMessageId();
        }
        return 0;
    }

    /**
     * Newest incoming row that has a messageId, or 0.
     */
    public long getLastMessageTimestamp()
    {
        if (this.messages != null && !this.messages.isEmpty())
        {
            for (int i = this.messages.size() - 1; i >= 0; --i)
            {
                ConversationItem message = this.messages.get(i);
                if (message == null || message.isOutgoing() || message.getMessageId() == null)
                    continue;

                return message.getMessageId() != null ? message.getMessageId() : 0;
            }
        }
        return 0;
    }

    /**
     * Relies on declaration order. Types declared after SYSTEM_MSG are skipped.
     */
    public Long getFirstMessageId()
    {
        if (this.messages != null && !this.messages.isEmpty())
        {
            for (ConversationItem message : this.messages)
            {
                if (message.getBlockingType().ordinal() > MessageType.SYSTEM_MSG.ordinal())
                    continue;

                return message.getMessageId();
            }
        }

        return null;
    }

    @Nullable
    public ConversationItem findFirstRegularMessage()
    {
        if (this.messages != null && !this.messages.isEmpty())
        {
            for (ConversationItem message : this.messages)
            {
                if (message.getBlockingType().ordinal() > MessageType.SYSTEM_MSG.ordinal())
                    continue;

                return message;
            }
        }

        return null;
    }

    /**
     * Matches the row the same way highlightMessage does and removes the highlight flag.
     */
    public final void clearMessageHighlight(long itemId, long messageId)
    {
        ConversationItem message = new ConversationItem();
        if (messageId == -1)
        {
            message.id = itemId;
            message.messageId = null;
        }
        else
        {
            message.id = -1;
            message.messageId = messageId;
        }
        int index = this.messages.indexOf(message);
        if (index >= 0)
        {
            ConversationItem item = this.messages.get(index);
            item.setDeleted(false);

            notifyItemChanged(index);
        }

    }

    /**
     * Only day-divider rows are notified. Their view type is read from secureMode, so a change
     * rebinds them with the other layout.
     */
    public void updateSecureMode(boolean newMode)
    {
        if (this.secureMode != newMode)
        {
            this.setSecureMode(newMode);

            // Ordinals are compared instead of enum identity, which gives the same result for one
            // enum.
            for (int i = 0; i < this.messages.size(); ++i)
            {
                ConversationItem message = this.messages.get(i);
                // update only day dividers
                if (message.getBlockingType().ordinal() == MessageType.DAY_DIVIDER.ordinal())
                    this.notifyItemChanged(i);
            }
        }
    }

    public final ImageRequest buildImageRequest(Bitmap bitmap)
    {
        ImageRequest.Builder builder = ImageRequest.builder();
        builder.id(conversationId);
        builder.bitmap(bitmap);
        builder.cross(false);
        builder.cache(true);
        return builder.build();
    }

    /**
     * Divider rows are synthetic items. Copying createdTime lets them take part in the time
     * comparisons in insertMessageSorted, updateMessagePosition and refreshDayDividers.
     */
    public final void insertDayDivider(ConversationItem item, int atPosition)
    {
        ConversationItem dayDividerItem = new ConversationItem();
        dayDividerItem.blockingType = MessageType.DAY_DIVIDER;
        dayDividerItem.label = item.getLabel(CTAppExtension.getAppContext());
        dayDividerItem.createdTime = item.getCreatedTime();
        this.messages.add(atPosition, dayDividerItem);
        notifyItemInserted(atPosition);
    }

    /**
     * Also sets hasUnreadDivider so removeUnreadDivider knows a scan is worth doing.
     */
    public final void insertUnreadDivider(@NonNull ConversationItem item, int atPosition)
    {
        ConversationItem unreadDividerItem = new ConversationItem();
        unreadDividerItem.blockingType = MessageType.UNREAD_MSGS_DIVIDER;
        unreadDividerItem.label = item.getLabel(CTAppExtension.getAppContext());
        unreadDividerItem.createdTime = item.getCreatedTime();
        this.messages.add(atPosition, unreadDividerItem);
        notifyItemInserted(atPosition);

        hasUnreadDivider = true;
    }

    /**
     * Everything is gone, so a full data-set change is the only accurate notification.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearMessages()
    {
        this.messages.clear();
        this.notifyDataSetChanged();
    }
}
