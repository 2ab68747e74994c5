package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import app.account.CallMode;
import app.account.ServiceType;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.sync.BulkDeleteResult;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.ui.binding.ChangePrimaryMbnBinding;
import app.ui.binding.MbnRowBinding;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.stream.Collectors;

import app.request.SetPrimaryMbnRequest;

import app.chat.model.PhoneNumber;

import mime.DialogUtils;
import mime.CountryFlagLoader;
import mime.PhoneFormatter;

import app.contacts.ProvisionChannelPhoneNumberDao;
import app.contacts.ContactStore;

import app.tasks.ContactSyncQueue;
import app.tasks.PhoneNumberService;

import app.log.Logger3;

import response.ResponseWithInfo;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import phonerequest.ConversationRequest;
import messaging.MessageRequest;
import phoneresult.SendResult;

import util.AppPreferences;
import util.NetworkChecker;

import app.feature.FeatureConfigCache;

import theme.ThemeColors;

public class CTChangePrimaryMbnScreen extends BaseActivity implements UiEventListener
{
    public static final String logTag = "CTChangePrimaryMbnScreen";

    /**
     * Returns whether the given number is not a voice-only account.
     */
    public static boolean supportsMessaging(final PhoneNumber phoneNumber)
    {
        return phoneNumber.getType() != ServiceType.VoiceOnly.ordinal();
    }

    public ChangePrimaryMbnBinding binding;

    public long subscriptionId;

    public boolean changeInProgress;

    public CallMode primaryType;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.binding = ChangePrimaryMbnBinding.inflate(this.getLayoutInflater(), null, false);
        this.setContentView(this.binding.getRoot());
        super.setupToolbar(this.binding.toolbar, false);
        this.setupListeners();
        // Must run before loadChannels, which reads the subscription id both for the feature
        // setting and for the contact query.
        this.subscriptionId = AppPreferences.getLegacyLong(this);
        this.changeInProgress = false;
        this.loadChannels(true);
        // The ids registered here must match both the cases in onUiEvent and the ids removed in
        // unregisterEvents.
        this.registerEvents();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes this activity from the bus so that events arriving after destruction no longer
        // reach it.
        this.unregisterEvents();
    }

    /**
     * Updates the provisioned channels list for the given address with the channels retrieved.  Hides the list when there are
     * no channels.
     *
     * @param address         the address
     * @param messageRequests the provisioned-channels to display
     */
    public final void updateProvisionedChannels(@NonNull final String address, @NonNull final List<MessageRequest> messageRequests)
    {
        // Format a display list of the provisioned-channel names
        final String provisionedChannelsList;
        final boolean noChannels = messageRequests.isEmpty();
        if (noChannels)
        {
            provisionedChannelsList = "";
        }
        else
        {
            final List<String> channelStringList = messageRequests.stream()
                                                                  .map(this::formatChannelName)
                                                                  .collect(Collectors.toList());

            final String joinedList = TextUtils.join(", ", channelStringList);
            // The plural form is chosen by the channel count. For example, two channels "A" and
            // "B" use the quantity-2 form with "A, B" inserted.
            provisionedChannelsList = getResources().getQuantityString(R.plurals.provisionedChannelsEnumeration, messageRequests.size(), joinedList);
        }

        // Update the corresponding item's provisioned-channel list (for the address)
        final ViewGroup viewGroup = binding.messagingContainer;
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View v = viewGroup.getChildAt(i);
            final View clickItem = v.findViewById(R.id.mbnItemClickableArea);
            if (clickItem != null)
            {
                final TextView provisionedChannelView = clickItem.findViewById(R.id.mbnPhoneProvisionedChannels);
                final PhoneNumber item = (PhoneNumber) clickItem.getTag();

                // Only the messaging list is searched. A number that supports both services
                // therefore shows its channels only on its messaging row. The search stops at the
                // first row with a matching number.
                if (item.getMbn().equals(address))
                {
                    // An empty list hides the line entirely instead of showing empty text.
                    if (noChannels)
                    {
                        provisionedChannelView.setVisibility(View.GONE);
                    }
                    else
                    {
                        provisionedChannelView.setVisibility(View.VISIBLE);
                        provisionedChannelView.setText(provisionedChannelsList);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Hides the in-progress indicator of every item in the list of the given service type.
     *
     * @param serviceType the ServiceType whose list items are to be cleared
     */
    public final void clearProgress(final ServiceType serviceType)
    {
        // Determine which list to clear
        final ViewGroup viewGroup;
        if (serviceType.equals(ServiceType.VoiceOnly))
        {
            viewGroup = binding.voiceContainer;
        }
        else
        {
            viewGroup = binding.messagingContainer;
        }

        // Hide the in-progress indicators
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View v = viewGroup.getChildAt(i);
            final View clickItem = v.findViewById(R.id.mbnItemClickableArea);
            final View itemInProgress = clickItem.findViewById(R.id.itemInProgress);
            // INVISIBLE keeps the indicator's space in the layout, unlike the GONE used in
            // updatePrimaryFlags.
            itemInProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUiEvent(final String eventId, final Object data)
    {
        // Event ids not listed here are ignored.
        switch (eventId)
        {
            case "EVENT_SET_MBN_AS_PRIMARY":
                runOnUi(this::onSetPrimaryEvent, data);
                break;
            case "EVENT_SET_MBN_AS_PRIMARY_FAILURE":
                runOnUi(this::onSetPrimaryFailure, data);
                break;
            case "EVENT_PROFILE_DETAILS_RECEIVED":
                runOnUi(this::onProfileDetailsReceived, data);
                break;
        }
    }

    /**
     * Adds a view item based on the primary type of the contact.
     *
     * @param phone       the Mbn entry to display
     * @param serviceType the ServiceType to add to the view
     */
    public final void addItemView(final PhoneNumber phone, final ServiceType serviceType, final ViewGroup viewGroup)
    {
        // Inflate the item view
        final MbnRowBinding mbnBinding = MbnRowBinding.inflate(getLayoutInflater(), null, false);

        // Remember the item's service type in case the user picks it for changing
        phone.setServiceType(serviceType);
        mbnBinding.itemArea.setTag(phone);
        // Disabled numbers get no click listener, so they can never be picked as primary.
        if (!phone.isDisabled()) {
            mbnBinding.itemArea.setOnClickListener(this::onItemClicked);
        }

        // Show the primary indicator (if necessary)
        final boolean isPrimary = phone.isPrimary() && (((serviceType == ServiceType.VoiceOnly ? CallMode.Voice : CallMode.Messaging).ordinal() == phone.getPrimaryType()) || (phone.getPrimaryType() == CallMode.VoiceAndMessaging.ordinal()));

        mbnBinding.inProgress.setVisibility(isPrimary ? View.VISIBLE : View.INVISIBLE);

        // Display the type of service icons
        switch (serviceType)
        {
            case VoiceOnly:
                mbnBinding.messagingIcon.setVisibility(View.GONE);
                mbnBinding.voiceIcon.setVisibility(View.VISIBLE);
                break;

            case MessagingOnly:
                mbnBinding.messagingIcon.setVisibility(View.VISIBLE);
                mbnBinding.voiceIcon.setVisibility(View.GONE);
                break;

            case VoiceAndMessaging:
                mbnBinding.messagingIcon.setVisibility(View.VISIBLE);
                mbnBinding.voiceIcon.setVisibility(View.VISIBLE);
                break;

            default:
                mbnBinding.messagingIcon.setVisibility(View.GONE);
                mbnBinding.voiceIcon.setVisibility(View.GONE);
        }

        // Display the MBN
        mbnBinding.nameText.setText(PhoneFormatter.format(phone.getMbn()));
        if(phone.isDisabled()){
            mbnBinding.nameText.setTextColor(ThemeColors.resolveColor(this, R.attr.colorError, getColor(R.color.errorColorDark)));
        }

        // Display the country flag image
        Bitmap scaledBitmap = CountryFlagLoader.loadFlag(this, phone.getCountryCode());
        mbnBinding.avatarImage.setImageBitmap(scaledBitmap);

        // Add the view item to the screen
        viewGroup.addView(mbnBinding.getRoot(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Populates the content views by adding the numbers to the UI.
     *
     * @param phones the possibly {@code null} phones from which to populate
     */
    public final void onPhonesLoaded(boolean hideVoiceOnlyMbns, boolean firstLoad, final List<PhoneNumber> phones)
    {
        // The contact list arrives asynchronously and may come back after the screen has started
        // closing.
        if (this.isFinishing())
        {
            return;
        }
        // The spinner is hidden even when the list is null. In that case the previous rows stay as
        // they were.
        binding.progressBar.setVisibility(View.GONE);
        if (phones != null)
        {
            final List<PhoneNumber> filteredPhones;
            // If needed, filter out voice-only accounts (which will not show up in this screen)
            if (hideVoiceOnlyMbns)
            {
                // Only VoiceOnly numbers are removed. Any other type value counts as supporting
                // messaging.
                filteredPhones = phones.stream().filter(phoneNumber -> supportsMessaging(phoneNumber)).collect(Collectors.toList());
            }
            else
            {
                filteredPhones = phones;
            }

            DialogUtils.sortList(filteredPhones);
            populateChannels(filteredPhones);

            // Channels are queried only on the first load. Rows rebuilt by a later load show no
            // channel line until a new channel result for that number arrives.
            if(firstLoad)
            {
                // Now that we have the numbers, fetch the channels for each number to display in the sub-title
                fetchChannelsForEntries(filteredPhones);
            }
        }
    }

    public final void fetchChannelsForEntries(@NonNull final List<PhoneNumber> entries)
    {
        // Stream entries, then map them to strings (their mbns), then query the provisioned channels for each mbn
        entries.stream().map(PhoneNumber::getMbn).forEach(this::queryMbn);
    }

    public final void loadChannels(boolean firstLoad)
    {
        // The setting is read now, before the async call, so the callback uses the value from the
        // moment of the request.
        final boolean hideVoiceOnlyMbns = FeatureConfigCache.getInstance()
                                                .isHideVoiceOnlyMbns(subscriptionId);
        ContactStore.getInstance()
                      .getContactListAsync(subscriptionId,
                                           phoneNumbers -> this.onPhonesLoaded(hideVoiceOnlyMbns, firstLoad, phoneNumbers));
    }

    /**
     * Receive the messageRequests of channels for the given address and display them.
     *
     * @param address         the address corresponding to the channels
     * @param messageRequests the (possibly {@code null}) message-request objects for the channels (destination, provision, etc.) to display
     */
    public final void onChannelsLoaded(@NonNull final String address, final List<MessageRequest> messageRequests)
    {
        // A null list leaves the row's current text untouched, whereas an empty list hides the
        // line.
        if ((messageRequests == null) || this.isFinishing())
        {
            return;
        }

        updateProvisionedChannels(address, messageRequests);
    }

    /**
     * Formats the provisioned channel's name for display.
     *
     * @param provisionedChannel the provisioned-channel to format
     * @return the formatted channel name
     */
    public final String formatChannelName(final MessageRequest provisionedChannel)
    {
        return MessageRequest.formatDisplayName(this, provisionedChannel.getAddress(), provisionedChannel.getMemberId());
    }

    /**
     * Adds the entries into the appropriate list views based on primary type.  NOTE some entries are added to more than 1 list as a single entry that can support
     * more than 1 service (voice and messaging).
     *
     * @param entries the non-null entries to sort
     */
    private void populateChannels(@NonNull List<PhoneNumber> entries)
    {
        // Clear the list views
        binding.voiceContainer.removeAllViews();
        binding.messagingContainer.removeAllViews();

        // Populate lists separately based on type (Note it is possible for addItemView() to add the same entry to more than 1 list)
        boolean containsVoice = false;
        boolean containsMessaging = false;
        for (final PhoneNumber entry : entries)
        {
            final int type = entry.getType();
            // Entries with a type outside the three known values are skipped. If every entry is
            // skipped, the empty view is shown.
            if (type == ServiceType.VoiceOnly.ordinal())
            {
                addItemView(entry, ServiceType.VoiceOnly, binding.voiceContainer);
                containsVoice = true;
            }
            else if (type == ServiceType.MessagingOnly.ordinal())
            {
                addItemView(entry, ServiceType.MessagingOnly, binding.messagingContainer);
                containsMessaging = true;
            }
            else if (type == ServiceType.VoiceAndMessaging.ordinal())
            {
                // Each row needs its own copy because addItemView overwrites the tag's service
                // type. With one shared object, both rows would report MessagingOnly when clicked.
                addItemView(entry.copy(), ServiceType.VoiceOnly, binding.voiceContainer);
                addItemView(entry.copy(), ServiceType.MessagingOnly, binding.messagingContainer);
                containsVoice = true;
                containsMessaging = true;
            }
        }

        // Set visibility of containers
        binding.voiceHeader.setVisibility(containsVoice ? View.VISIBLE : View.GONE);
        binding.messagingHeader.setVisibility(containsMessaging ? View.VISIBLE : View.GONE);
        // The empty view appears only when neither list received a row.
        binding.emptyView.setVisibility(containsVoice || containsMessaging ? View.GONE : View.VISIBLE);
    }

    private void registerEvents()
    {
        EventBus.getInstance()
                .addListeners(new String[]{"EVENT_SET_MBN_AS_PRIMARY",
                                           "EVENT_SET_MBN_AS_PRIMARY_FAILURE",
                                           "EVENT_PROFILE_DETAILS_RECEIVED"},
                              this);
    }

    private void unregisterEvents()
    {
        EventBus.getInstance()
                .removeListeners(new String[]{"EVENT_SET_MBN_AS_PRIMARY",
                                              "EVENT_SET_MBN_AS_PRIMARY_FAILURE",
                                              "EVENT_PROFILE_DETAILS_RECEIVED"},
                                 this);
    }

    private void setupListeners()
    {
        binding.backButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Go back to the previous screen on back icon click.
     *
     * @param view Clickable view associated with this api
     */
    private void onBackClicked(final View view)
    {
        finish();
    }

    /**
     * Called upon clicking on the phone-number from the UI.
     *
     * @param view the clickable item
     */
    private void onItemClicked(final View view)
    {
        if (!(view.getTag() instanceof PhoneNumber))
        {
            return;
        }

        final PhoneNumber entry = (PhoneNumber) view.getTag();
        requestPrimaryChange(entry);
    }

    public final void onSetPrimaryResult(@NonNull BulkDeleteResult result, @Nullable SendResult sendResult)
    {
        if (result == BulkDeleteResult.SUCCESS && sendResult != null && sendResult.isSuccess())
        {
            updateProvisionedChannels(sendResult.getRequest().phoneNumber, sendResult.response.items);
        }
    }

    @Keep
    private void onProfileDetailsReceived(@Nullable final Object data)
    {
        if(this.isFinishing()){
            return;
        }
        // A null value means no set-primary event has arrived yet. In that case no indicators are
        // cleared, but the in-progress flag is still reset.
        if(this.primaryType != null){
            switch (this.primaryType) {
                case Voice:
                    clearProgress(ServiceType.VoiceOnly);
                    break;
                case Messaging:
                    clearProgress(ServiceType.MessagingOnly);
                    break;
                // Both VoiceAndMessaging and None clear both lists.
                case VoiceAndMessaging:
                case None:
                    clearProgress(ServiceType.MessagingOnly);
                    clearProgress(ServiceType.VoiceOnly);
                    break;
            }
        }
        this.changeInProgress = false;
    }

    @Keep
    private void onSetPrimaryEvent(@Nullable final Object data)
    {
        if (this.isFinishing() || !(data instanceof ResponseWithInfo))
        {
            return;
        }
        final ResponseWithInfo response = (ResponseWithInfo) data;
        // The type is only recorded here. The indicators are cleared later, when the profile
        // details event arrives.
        switch (response.getInfo().getPrimaryType())
        {
            case Voice:
                this.primaryType = CallMode.Voice;
                break;
            case Messaging:
                this.primaryType = CallMode.Messaging;
                break;
            case VoiceAndMessaging:
                this.primaryType = CallMode.VoiceAndMessaging;
                break;
            case None:
                this.primaryType = CallMode.None;
                break;
        }
    }

    /**
     * Callback from the service if set primary send fails.
     * This reloads the list of numbers.
     */
    @Keep
    public final void onSetPrimaryFailure(@Nullable final Object data)
    {
        if (this.isFinishing())
        {
            return;
        }
        // False means the rows are rebuilt without querying channels again.
        this.loadChannels(false);
        Logger3.log(logTag, null, "Mbn changing failure");
        android.widget.Toast.makeText(CTAppExtension.getAppContext(), getString(R.string.changeMbnsFailure) + ". " + data, android.widget.Toast.LENGTH_SHORT).show();
        this.changeInProgress = false;
    }

    /**
     * Marks the clicked item as primary, if needed.  Resets the old primary account of the item.
     */
    public final void requestPrimaryChange(final PhoneNumber entry)
    {
        // Display a "wait" message since this operations can take some time to complete
        if(this.changeInProgress){
            Toast.makeText(this, R.string.changeMbnsSettingInProgress, Toast.LENGTH_SHORT).show();
                return;
        }

        final NetworkChecker.ConnectivityChecker connectivityChecker = NetworkChecker.connectivityChecker;
        if(!connectivityChecker.isConnected(this)){
            Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_LONG).show();
            return;
        }

        // Determine the current primary regardless of which dialog the selection occurred
        final PhoneNumber oldPrimary;
        final PhoneNumber unchangedPrimary;
        if (entry.getServiceType().equals(ServiceType.VoiceOnly))
        {
            oldPrimary = ContactStore.getInstance().getVoiceAccount(subscriptionId);
            unchangedPrimary = ContactStore.getInstance().getMessagingAccount(subscriptionId);
        }
        else
        {
            oldPrimary = ContactStore.getInstance().getMessagingAccount(subscriptionId);
            unchangedPrimary = ContactStore.getInstance().getVoiceAccount(subscriptionId);
        }

        // Determine the type of service being set
        final CallMode primaryType;
        // If either account is unknown, the type comes from the entry's own stored primary type.
        // For example, a voice row whose number is already primary for messaging becomes
        // VoiceAndMessaging; otherwise it becomes Voice.
        if ((oldPrimary == null) || (unchangedPrimary == null))
        {
            if (entry.getServiceType().equals(ServiceType.VoiceOnly))
            {
                if (entry.getPrimaryType() == CallMode.Messaging.ordinal())
                {
                    primaryType = CallMode.VoiceAndMessaging;
                }
                else
                {
                    primaryType = CallMode.Voice;
                }
            }
            else
            {
                if (entry.getPrimaryType() == CallMode.Voice.ordinal())
                {
                    primaryType = CallMode.VoiceAndMessaging;
                }
                else
                {
                    primaryType = CallMode.Messaging;
                }
            }
        }
        else if (oldPrimary.getMbnId() == entry.getMbnId())
        {
            // When the ids match, nothing is queued and the row flags are left as they are.
            Toast.makeText(this, R.string.changeMbnsAlreadyPrimary, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (entry.getServiceType().equals(ServiceType.VoiceOnly))
        {
            // If the entry has the same id as unchangedPrimary, one number ends up holding both
            // roles, so VoiceAndMessaging is requested.
            if (entry.getMbnId() == unchangedPrimary.getMbnId())
            {
                primaryType = CallMode.VoiceAndMessaging;
            }
            else
            {
                primaryType = CallMode.Voice;
            }
        }
        else
        {
            if (entry.getMbnId() == unchangedPrimary.getMbnId())
            {
                primaryType = CallMode.VoiceAndMessaging;
            }
            else
            {
                primaryType = CallMode.Messaging;
            }
        }

        // Apply the change immediately to avoid the user flip-flopping selections
        updatePrimaryFlags(entry.getMbnId(), entry.getServiceType(), true);
        entry.setPrimaryType(primaryType.ordinal());
        // Must be set after every early return above. Otherwise a rejected click would block all
        // later ones.
        this.changeInProgress = true;

        // Queue the request to set the new primary Mbn
        final SetPrimaryMbnRequest setPrimaryMbnRequest = new SetPrimaryMbnRequest();
        setPrimaryMbnRequest.mbnId = entry.getMbnId();
        setPrimaryMbnRequest.memberId = this.subscriptionId;
        // Both member fields carry the same subscription id.
        setPrimaryMbnRequest.memberId2 = this.subscriptionId;
        setPrimaryMbnRequest.primaryType = primaryType;
        ContactSyncQueue.getInstance().enqueue(setPrimaryMbnRequest);
    }

    /**
     * Loads the provisioned channels of the given MBN and requests them from the service.
     *
     * @param mbn the MBN whose channels are queried
     */
    public final void queryMbn(@NonNull final String mbn)
    {
        // Fetch the list of provisioned channels to display in the UI
        final ProvisionChannelPhoneNumberDao channelDao = ProvisionChannelPhoneNumberDao.INSTANCE;
        // The stored channels are shown first. The service request below may then replace them
        // through onSetPrimaryResult.
        channelDao.getChannelsAsync(this.subscriptionId, mbn, provisionedChannels -> this.onChannelsLoaded(mbn, provisionedChannels));

        // Request the list of provisioned channels in the background
        final ConversationRequest request = new ConversationRequest(this.subscriptionId);
        request.phoneNumber = mbn;
        request.type = MessageRequest.Kind.MemberMbn;

        final PhoneNumberService service = PhoneNumberService.getInstance();
        // The result is routed to onSetPrimaryResult, which updates the channel text only when
        // both the bulk result and the send result report success.
        service.queueProvisionChannelPhoneNumberWithCallback(request, this::onSetPrimaryResult);
    }

    /**
     * Updates the visibility of the primary flags of the items in the list of the given service type.
     *
     * @param entryId              the ID of the entry changing the primary flag
     * @param serviceType          the type of service for the entry
     * @param changeStatusSelected whether to show the in-progress indicator of the entry
     */
    public final void updatePrimaryFlags(final long entryId, final ServiceType serviceType, boolean changeStatusSelected)
    {
        // Determine which list to decorate
        final ViewGroup viewGroup;
        if (serviceType.equals(ServiceType.VoiceOnly))
        {
            viewGroup = binding.voiceContainer;
        }
        else
        {
            viewGroup = binding.messagingContainer;
        }

        // Decorate the list
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View v = viewGroup.getChildAt(i);
            final View clickItem = v.findViewById(R.id.mbnItemClickableArea);
            if (clickItem != null)
            {
                final View primaryFlag = clickItem.findViewById(R.id.mbnPrimaryFlag);
                final PhoneNumber item = (PhoneNumber) clickItem.getTag();

                if (item.getMbnId() == entryId)
                {
                    primaryFlag.setVisibility(View.VISIBLE);
                    View statusIndicator = clickItem.findViewById(R.id.itemInProgress);
                    // Only the matching row's indicator is changed. All other rows keep whatever
                    // indicator state they had.
                    statusIndicator.setVisibility(changeStatusSelected ? View.VISIBLE : View.GONE);

                }
                else
                {
                    // After this loop, at most the rows carrying entryId show the primary flag in
                    // this list.
                    primaryFlag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
