/*
 * Drives the contact-picker screens: an init method records the current member id, screen type and
 * contact filter, then selectContact, unselectContact and onDoneClicked branch on conversationType
 * to the matching action. Each action reports back through uiEvents as a one-shot Event wrapping
 * an ActionEvent, usually Loading before asynchronous work and Dismiss before the outcome. The
 * chosen participants live in the participants LiveData, where an SL2Contact with id -1 serves as
 * a trailing placeholder that counts and filters step around. Lookups, messaging, calls and group
 * changes go through contactActions, GroupTasks, ContactTasks and ContactStore, whose callbacks
 * post their results back into uiEvents. canProceed and shareText are derived LiveData recomputed
 * from the subject, participants, phone input, share parcel and prefilled text.
 */
package contactactions

import app.contact2.ContactUseCase as ContactActions
import app.feature.FeatureConfigCache
import app.phone.isValidName
import app.phone.sanitizeName
import app.admins.callbacks.ActionEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import conversation.ConversationType
import com.dravenex.secureline.ui.view.dravenex.component.combineLiveData
import com.dravenex.secureline.ui.view.dravenex.component.combineLiveData3
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import connectivity.NetworkMonitor
import contacts.list.ContactListFilter
import contacts.list.ContactsMainListItem as ContactListItem
import contacts.list.ContactSource
import app.request.AddContactsRequest2 as AddStandardContactRequest
import app.conversation.ConversationChannel
import settings.NameOrder as NameDisplaySettings
import mime.Event
import app.sync.BulkDeleteResult as PreExecResult
import app.gateway.CallFacade
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ContactKinds.StandardContactStatus as ContactStatus
import app.request.AddContactsToGroupRequest
import app.request.AddGroupRequest
import app.request.RemoveContactsFromGroupRequest
import session.LogoutHelper as Startup
import app.contacts.ContactStore
import app.contacts.ContactDataFacade as MemberStore
import app.tasks.ContactsService as ContactTasks
import app.tasks.GroupTasks
import app.phone.ListDiffer

/**
 * Extends ViewModel, so coroutines started in viewModelScope are cancelled when the owner is
 * cleared. The init block near the end calls Startup.ensureInitialized during construction. The
 * screen state set by the init methods is kept in fields declared at the bottom of the class.
 */
class ActionsSharedViewModel : ViewModel() {

    /**
     * Sets up a screen for picking one new-message participant: all contacts, no phone-number
     * mode. The search query is seeded so the screen can show it. No coroutine is launched, so
     * isSecureCallAllowed and maxParticipants keep whatever values they already hold.
     */
    fun initForNewMessageParticipant(currentMemberId: Long, searchQuery: String?) {
        // Goes through the private helper rather than the property so that isCurrentMemberSet is
        // also set.
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.SELECT_NEW_MESSAGE_PARTICIPANT
        this.useFilterAsPhoneNumber = false
        this.contactsFilter = ContactListFilter.ALL
        this.searchQuery.value = searchQuery
    }

    /**
     * Has an effect only in phone-number mode. The typed query is turned into an international
     * number by contactActions, and the first element of the returned pair is used. A null result
     * clears phoneNumberInput, which makes canProceed false in that mode.
     */
    fun onSearchQueryChanged(query: String) {
        if (useFilterAsPhoneNumber) {
            viewModelScope.launch {
                val phone = contactActions.getInternationalPhoneWithType(query, currentMemberId)?.first
                phoneNumberInput.value = phone
                // A resolved number clears the selected contact. startOneToOneConversation and
                // addVoiceConferenceParticipant check selectedContact before phoneNumberInput, so
                // without this a stale selection would win over the typed number.
                if (phone != null) {
                    selectedContact.value = null
                }
            }
        }
    }

    /**
     * Feeds the shareText LiveData. A share parcel takes precedence over prefilled text. Null or
     * blank prefilled text with no parcel yields null.
     */
    private fun getShareText(shareParcel: CTShareDialogActivity.ShareParcel?, prefilledText: String?): String? {
        if (shareParcel != null) return shareParcel.getText(appContext)
        else if (prefilledText != null && !prefilledText.isBlank()) {
            // The prefilled text is wrapped in a one-item parcel so it is formatted by the same
            // getText call as a real share.
            val shareParcel = CTShareDialogActivity.ShareParcel()
            val shareItem: CTShareDialogActivity.ShareItem = CTShareDialogActivity.ShareItem()
            shareItem.text = prefilledText
            shareParcel.addItem(shareItem)
            return shareParcel.getText(appContext)
        }
        return null
    }

    /**
     * Turns the picked item into a vCard and hands it to the UI. Exchange and device contacts are
     * converted on the IO dispatcher. A secure directory SL2 contact with a loaded member uses
     * that member profile; any other SL2 contact is converted by id. Item kinds outside these
     * three produce a null vCard, but ShareVcf is still emitted.
     */
    fun selectContactForSharingAndReturn(item: ContactListItem) {
        viewModelScope.launch {
            uiEvents.value = Event(ActionEvent.Loading)
            val vcfContact = when (item) {
                is ContactListItem.ExchangeContact -> withContext(kotlinx.coroutines.Dispatchers.IO) {
                    contactActions.exchangeContactToVCard(item.contact, true)
                }
                is ContactListItem.PhoneContact -> {
                    // Device contact data is read before the switch to IO, on the coroutine's own
                    // dispatcher.
                    val phoneContact = contactActions.getDeviceContactData(appContext, item.contact)
                    withContext(kotlinx.coroutines.Dispatchers.IO) { contactActions.deviceContactToVCard(phoneContact, true) }
                }
                is ContactListItem.SL2Contact -> {
                    if (item.isSecure && item.member != null && item.isFromDirectory) {
                        contactActions.memberProfileToVCard(item.member, true)
                    } else {
                        contactActions.sl2ProfileToVCard(item.id, item.isSecure, true)
                    }
                }

                else -> null
            }
            // setValue delivers synchronously to active observers, so the UI sees Dismiss, closing
            // the loading state, before it receives the ShareVcf result.
            uiEvents.value = Event(ActionEvent.Dismiss)
            uiEvents.value = Event(ActionEvent.ShareVcf(vcfContact))
        }
    }

    /**
     * Used by the SCHEDULED_MSG_1_1 screen. An SL2 contact is reported at once with its own id and
     * secure flag, and a missing phone number becomes an empty string. Device and Exchange
     * contacts first need a stored contact id, so getOrAdd looks one up or creates it and calls
     * back with either an id or an error message.
     */
    fun onContactSelected(contact: ContactListItem) {
        when (contact) {
            is ContactListItem.SL2Contact -> uiEvents.value = Event(ActionEvent.Selected(contact.id, contact.isSecure, contact.phoneNumber ?: ""))
            is ContactListItem.PhoneContact -> {
                uiEvents.value = Event(ActionEvent.Loading)
                contactActions.getOrAddDeviceContact(viewModelScope, currentMemberId, contact.contact) { id, errorMessage ->
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    // A null id means the lookup or creation failed, and the accompanying error
                    // message is forwarded instead.
                    if (id != null) {
                        uiEvents.value = Event(ActionEvent.Selected(id, false, contact.contact.phoneNumber))
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(errorMessage))
                    }
                }
            }
            is ContactListItem.ExchangeContact -> {
                uiEvents.value = Event(ActionEvent.Loading)
                contactActions.getOrAddExchangeContact(viewModelScope, currentMemberId, contact.contact) { id, errorMessage ->
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    if (id != null) {
                        // The Exchange branch takes the number from the list item, while the
                        // device branch reads it from the wrapped device contact.
                        uiEvents.value = Event(ActionEvent.Selected(id, false, contact.phoneNumber))
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(errorMessage))
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Used by the SHARED_MESSAGE screen, which initForNewConversation restricts to standard
     * contacts. A secure SL2 contact produces no event at all. Non-secure SL2 contacts are
     * reported directly; device and Exchange contacts are resolved to an id first, as in
     * onContactSelected.
     */
    fun onContactClicked(contact: ContactListItem) {
        when (contact) {
            is ContactListItem.SL2Contact -> {
                if (!contact.isSecure) {
                    uiEvents.value = Event(ActionEvent.RecipientSelected(contact.id, contact.phoneNumber ?: ""))
                }
            }
            is ContactListItem.PhoneContact -> {
                uiEvents.value = Event(ActionEvent.Loading)
                contactActions.getOrAddDeviceContact(viewModelScope, currentMemberId, contact.contact) { id, errorMessage ->
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    if (id != null) {
                        uiEvents.value = Event(ActionEvent.RecipientSelected(id, contact.contact.phoneNumber))
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(errorMessage))
                    }
                }
            }
            is ContactListItem.ExchangeContact -> {
                uiEvents.value = Event(ActionEvent.Loading)
                contactActions.getOrAddExchangeContact(viewModelScope, currentMemberId, contact.contact) { id, errorMessage ->
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    if (id != null) {
                        uiEvents.value = Event(ActionEvent.RecipientSelected(id, contact.phoneNumber))
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(errorMessage))
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Main set-up for new-conversation screens. SHARED_MESSAGE gets the standard-only filter and
     * every other type sees all contacts. The secure-call flag and participant limit load in the
     * background. Group-like types also preload the already selected contacts and publish the
     * initial subject.
     */
    fun initForNewConversation(
        currentMemberId: Long,
        type: NewConversationActivity.ScreenType,
        selectedStandards: List<Long>,
        selectedSecures: List<Long>,
        subject: String?,
        useFilterAsPhoneNumberInput: Boolean
    ) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = type
        this.useFilterAsPhoneNumber = useFilterAsPhoneNumberInput
        this.contactsFilter = if (type == NewConversationActivity.ScreenType.SHARED_MESSAGE) ContactListFilter.STANDARD_ONLY else ContactListFilter.ALL

        viewModelScope.launch {
            // isSecureCallAllowed gates the channel picker in the one-to-one and dispatch flows;
            // it stays at its previous value until this coroutine resumes.
            isSecureCallAllowed = contactActions.primaryMessagingMbnHasWhatsappChannel(currentMemberId)
            // Until this returns, maxParticipants holds its initial value of 100000, so the limit
            // checks in the create methods compare against that number.
            maxParticipants = withContext(kotlinx.coroutines.Dispatchers.IO) { FeatureConfigCache.getInstance().getMaxParticipants(currentMemberId) }
        }

        // Only these four screen types preload a participant list; the other types keep the
        // initial empty list.
        if (type == NewConversationActivity.ScreenType.GROUP ||
            type == NewConversationActivity.ScreenType.DISPATCH ||
            type == NewConversationActivity.ScreenType.SCHEDULED_MSG_DISPATCH ||
            type == NewConversationActivity.ScreenType.SCHEDULED_MSG_GROUP
        ) {
            viewModelScope.launch {
                val list = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    // Both id lists are resolved to list items off the main thread. A null result
                    // is replaced by an empty list, so the placeholder can still be appended.
                    contactActions.loadSelectedContacts(selectedStandards, selectedSecures)
                } ?: ArrayList()
                // trailing placeholder entry for typing a new recipient
                list.add(ContactListItem.SL2Contact(-1L, false))
                // With the placeholder included, canProceed needs more than two entries here, that
                // is at least two real participants.
                participants.value = list
                // The qualified this is needed because the parameter named subject shadows the
                // property.
                this@ActionsSharedViewModel.subject.value = subject ?: ""
                // The subject is pushed both into the LiveData used for titles and as an event, so
                // the screen can fill its input field.
                uiEvents.value = Event(ActionEvent.Subject(subject ?: ""))
            }
        }
    }

    /**
     * Sets up editing of an existing contacts group, limited to secure contacts. The group id is
     * stored in conversationId for updateParticipants. The original selection is remembered in
     * selectedIdsByType and selectedParticipants so confirmUpdateContactsGroup can compare against
     * it. No placeholder is appended on this screen.
     */
    fun initForUpdateContactsGroup(currentMemberId: Long, groupId: Long, selectedSecures: List<Long>) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.UPDATE_CONTACTS_GROUP
        this.useFilterAsPhoneNumber = false
        this.contactsFilter = ContactListFilter.SECURE_ONLY
        this.conversationId = groupId
        viewModelScope.launch {
            // Key true holds secure ids and key false holds standard ids; a contacts group starts
            // with no standard ids.
            selectedIdsByType[true] = selectedSecures
            selectedIdsByType[false] = emptyList()
            val list = withContext(kotlinx.coroutines.Dispatchers.IO) { contactActions.loadSelectedContacts(emptyList(), selectedSecures) }
            selectedParticipants = list ?: ArrayList()
            // Wrapped in a new list so participants and the selectedParticipants baseline are
            // separate objects. Later edits publish new lists, and the baseline stays as loaded.
            participants.value = ArrayList(selectedParticipants)
        }
    }

    /**
     * Sets up adding people to an existing conversation. The current participants become the
     * baseline in selectedIdsByType and selectedParticipants. removeNewParticipant refuses to drop
     * these, and confirmAddConversationParticipants diffs against them.
     */
    fun initForAddConversationParticipants(
        currentMemberId: Long,
        conversationId: Long,
        showSecureContactsOnly: Boolean,
        selectedStandards: List<Long>,
        selectedSecures: List<Long>
    ) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.ADD_CONVERSATION_PARTICIPANTS
        this.useFilterAsPhoneNumber = false
        this.contactsFilter = if (showSecureContactsOnly) ContactListFilter.SECURE_ONLY else ContactListFilter.ALL
        this.conversationId = conversationId
        viewModelScope.launch {
            selectedIdsByType[true] = selectedSecures
            selectedIdsByType[false] = selectedStandards
            val loaded = withContext(kotlinx.coroutines.Dispatchers.IO) { contactActions.loadSelectedContacts(selectedStandards, selectedSecures) }
            selectedParticipants = loaded ?: ArrayList()
            val list = ArrayList<ContactListItem>(selectedParticipants)
            // The placeholder for typing a new recipient is added only when standard contacts can
            // be chosen, since a secure-only list has nothing to type a number for.
            if (contactsFilter != ContactListFilter.SECURE_ONLY) {
                list.add(ContactListItem.SL2Contact(-1L, false))
            }
            participants.value = list
            // Loaded after participants are published, so the participant limit may still hold its
            // initial value for a short while after the list appears.
            maxParticipants = withContext(kotlinx.coroutines.Dispatchers.IO) { FeatureConfigCache.getInstance().getMaxParticipants(currentMemberId) }
        }
    }

    /**
     * Sets up picking one voice-conference participant with phone-number mode on, so
     * onSearchQueryChanged resolves typed numbers. The conference id is kept in conversationId.
     */
    fun initForAddVoiceConferenceParticipant(currentMemberId: Long, conversationId: Long) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.ADD_VOICE_CONFERENCE_PARTICIPANT
        this.useFilterAsPhoneNumber = true
        this.contactsFilter = ContactListFilter.ALL
        this.conversationId = conversationId
    }

    /**
     * Used by the plain contacts list. The member is recorded, but isInitialized is set false and
     * conversationType and contactsFilter keep their earlier values. Only the secure-call flag is
     * fetched.
     */
    fun initForContactsList(currentMemberId: Long) {
        currentMemberId(currentMemberId)
        this.isInitialized = false
        viewModelScope.launch {
            isSecureCallAllowed = contactActions.primaryMessagingMbnHasWhatsappChannel(currentMemberId)
        }
    }

    /**
     * Sets up a new-call screen over all contacts. useFilterAsPhoneNumber keeps whatever value an
     * earlier init left in it.
     */
    fun initForNewCall(currentMemberId: Long) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.NEW_CALL
        this.useFilterAsPhoneNumber = useFilterAsPhoneNumber
        this.contactsFilter = ContactListFilter.ALL
    }

    /**
     * Sets up creating a contacts group; only secure contacts are listed, matching
     * createContactsGroup, which keeps only secure ids.
     */
    fun initForNewContactsGroup(currentMemberId: Long) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.NEW_CONTACTS_GROUP
        this.useFilterAsPhoneNumber = false
        this.contactsFilter = ContactListFilter.SECURE_ONLY
    }

    /**
     * Sets up choosing a secure member to transfer a call to; selection goes straight to
     * selectMemberForCallTransfer.
     */
    fun initForCallTransfer(currentMemberId: Long) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.SELECT_SECURE_MEMBER_FOR_CALL_TRANSFER
        this.useFilterAsPhoneNumber = false
        this.contactsFilter = ContactListFilter.SECURE_ONLY
    }

    /**
     * Sets up picking any contact to share as a vCard through selectContactForSharingAndReturn.
     */
    fun initForSelectContactForSharing(currentMemberId: Long) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.SELECT_CONTACT_FOR_SHARING
        this.useFilterAsPhoneNumber = false
        this.contactsFilter = ContactListFilter.ALL
    }

    /**
     * Sets up a one-to-one conversation in phone-number mode over standard contacts. The text
     * stored in prefilledText also feeds shareText.
     */
    fun initForNewOneToOneWithPrefilledText(currentMemberId: Long, preFilledText: String) {
        currentMemberId(currentMemberId)
        this.isInitialized = true
        this.conversationType = NewConversationActivity.ScreenType.ONE_TO_ONE
        this.useFilterAsPhoneNumber = true
        this.contactsFilter = ContactListFilter.STANDARD_ONLY
        this.prefilledText.value = preFilledText
        viewModelScope.launch {
            isSecureCallAllowed = contactActions.primaryMessagingMbnHasWhatsappChannel(currentMemberId)
        }
    }

    /**
     * Shared completion for all call paths. A null result is reported as VOICE_EXTENSION_UNKNOWN,
     * and Dismiss is emitted before the result.
     */
    fun showCallResult(callResult: CallFacade.CallResult?) {
        uiEvents.value = Event(ActionEvent.Dismiss)
        uiEvents.value = Event(ActionEvent.CallFinished(callResult ?: CallFacade.CallResult.VOICE_EXTENSION_UNKNOWN))
    }

    /**
     * Shared completion for messaging paths: a conversation id opens that conversation, otherwise
     * the error is shown. Dismiss comes after the outcome here, the reverse of showCallResult.
     */
    internal fun showConversationResult(conversationId: Long?, errorMessage: String?, requiresWhatsappTemplate: Boolean?) {
        if (conversationId != null) {
            uiEvents.value = Event(ActionEvent.Conversation(conversationId))
        } else {
            uiEvents.value = Event(ActionEvent.Error(errorMessage))
        }
        uiEvents.value = Event(ActionEvent.Dismiss)
    }

    fun setContactsSource(contactSource: ContactSource?) {
        contactsSource.value = contactSource
    }

    /**
     * Builds a short comma-separated list of first names. Each item's formatted name is split on
     * whitespace, and the first sanitized word that is not blank and not the localized unknown
     * string is used. Items without such a word are skipped. The result is capped at 64
     * characters.
     */
    fun buildParticipantNames(participants: List<ContactListItem>): String {
        val sb = StringBuilder()
        val whitespace = Regex("\\s")
        for (item in participants) {
            val itemName = item.formatName(nameDisplaySettings)
            // first usable word of the display name
            val firstName = whitespace.split(itemName)
                .mapNotNull { it.sanitizeName() }
                .firstOrNull { !it.isBlank() && !it.equals(appContext.getString(R.string.unknown), ignoreCase = true) }
            if (firstName != null && !firstName.isBlank()) {
                // The two separator characters are counted even for the first name, so a lone name
                // is accepted only up to 62 characters. Example: after "Alex, Sam" (9 characters),
                // a 10-character name gives 9 + 2 + 10 = 21, which is within the cap, so it is
                // appended.
                val newLength = sb.length + 2 + firstName.length
                if (newLength > 64) {
                    // continue rather than break: a name that does not fit is skipped, but a
                    // shorter one later in the list can still be appended.
                    continue
                }
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(firstName)
            }
        }
        return sb.toString()
    }

    /**
     * Picks the conversation title. A non-blank subject wins. Otherwise Group and ConferenceGroup
     * titles are built from first names, with the current member first. Dispatch keeps its default
     * resource string. If no usable names are found, the default group string remains.
     */
    fun buildConversationTitle(subjectFromInput: String?, convType: ConversationType, participants: List<ContactListItem>): String {
        var convName: CharSequence =
            appContext.getString(if (convType == ConversationType.Dispatch) R.string.dispatchConversation else R.string.groupConversation)
        if (subjectFromInput != null && !subjectFromInput.isBlank()) {
            convName = subjectFromInput
        } else if (convType == ConversationType.Group || convType == ConversationType.ConferenceGroup) {
            val items = mutableListOf<ContactListItem>()
            // The current member's own name is wrapped as a secure SL2Contact so it goes through
            // the same first-word logic and takes its share of the 64-character budget first. A
            // null or blank name is left out.
            val memberName = MemberStore.getInstance().getFormattedName(currentMemberId, nameDisplaySettings)
            if (memberName != null) {
                val ownName = if (memberName.isBlank()) {
                    null
                } else {
                    memberName
                }
                if (ownName != null) {
                    items.add(ContactListItem.SL2Contact(currentMemberId, true, ownName, ownName, ownName))
                }
            }
            items.addAll(participants)
            val participantNames = buildParticipantNames(items)
            if (!participantNames.isBlank()) {
                convName = participantNames
            }
        }
        return convName.toString()
    }

    /**
     * Prefers a selected contact over a typed number; with neither, nothing happens.
     */
    @Deprecated("1-1 conversations are creating on New Message activity now")
    fun startOneToOneConversation(channel: ConversationChannel?) {
        if (selectedContact.value != null) {
            sendOneToOneMessageToSelectedContact(channel)
            return
        }
        if (phoneNumberInput.value != null) {
            createOneToOneConversation(channel)
        }
    }

    /**
     * Returns without an event when no number is set. When secure calls are allowed and no channel
     * was chosen, the channel picker is requested, and onChannelSelected later calls back with a
     * channel. Otherwise SMS is the default.
     */
    @Deprecated("1-1 conversations are creating on New Message activity now")
    fun createOneToOneConversation(channel: ConversationChannel?) {
        val phone = phoneNumberInput.value ?: return
        if (isSecureCallAllowed && channel == null) {
            uiEvents.value = Event(ActionEvent.ShowChannelPicker)
            return
        }
        val ch = channel ?: ConversationChannel.SMS
        contactActions.messagePhoneNumber(
            viewModelScope, currentMemberId, ch, null, phone, null, true,
            { uiEvents.value = Event(ActionEvent.Loading) }
        ) { conversationId, errorMessage, requiresWhatsappTemplate ->
            showConversationResult(conversationId, errorMessage, requiresWhatsappTemplate)
        }
    }

    /**
     * Returns without an event when no contact is selected. The channel picker is requested only
     * for recipients that are not secure SL2 contacts, and only while secure calls are allowed. A
     * secure SL2 contact goes ahead with SMS as the channel argument.
     */
    @Deprecated("1-1 conversations are creating on New Message activity now")
    fun sendOneToOneMessageToSelectedContact(channel: ConversationChannel?) {
        val contact = selectedContact.value ?: return
        if (isSecureCallAllowed && channel == null &&
            (contact is ContactListItem.SL2Contact && !contact.isSecure ||
                contact is ContactListItem.PhoneContact || contact is ContactListItem.ExchangeContact)
        ) {
            uiEvents.value = Event(ActionEvent.ShowChannelPicker)
            return
        }
        val selectedChannel = channel ?: ConversationChannel.SMS
        when (contact) {
            is ContactListItem.SL2Contact -> {
                val member = contact.member
                // A directory member whose member object is loaded is messaged directly. Any other
                // SL2 contact is first loaded as a profile by id on IO.
                if (member != null && contact.isFromDirectory) {
                    contactActions.messageSL2Member(
                        viewModelScope, currentMemberId, member,
                        { uiEvents.value = Event(ActionEvent.Loading) }
                    ) { conversationId, errorMessage, requiresWhatsappTemplate ->
                        showConversationResult(conversationId, errorMessage, requiresWhatsappTemplate)
                    }
                } else {
                    viewModelScope.launch {
                        val recipient = withContext(kotlinx.coroutines.Dispatchers.IO) { contactActions.getContactProfile(contact.id, contact.isSecure) }
                        // When no profile is found, no event is emitted, because the Loading
                        // callback is only handed to messageContact.
                        if (recipient != null) {
                            contactActions.messageContact(
                                viewModelScope, currentMemberId, selectedChannel, null, recipient, null, true,
                                { uiEvents.value = Event(ActionEvent.Loading) }
                            ) { conversationId, errorMessage, requiresWhatsappTemplate ->
                                showConversationResult(conversationId, errorMessage, requiresWhatsappTemplate)
                            }
                        }
                    }
                }
            }
            is ContactListItem.PhoneContact -> {
                contactActions.messageDeviceContact(
                    viewModelScope, currentMemberId, selectedChannel, contact.contact, null, true,
                    { uiEvents.value = Event(ActionEvent.Loading) }
                ) { conversationId, errorMessage, requiresWhatsappTemplate ->
                    showConversationResult(conversationId, errorMessage, requiresWhatsappTemplate)
                }
            }
            is ContactListItem.ExchangeContact -> {
                contactActions.messageExchangeContact(
                    viewModelScope, currentMemberId, selectedChannel, contact.contact, null, true,
                    { uiEvents.value = Event(ActionEvent.Loading) }
                ) { conversationId, errorMessage, requiresWhatsappTemplate ->
                    showConversationResult(conversationId, errorMessage, requiresWhatsappTemplate)
                }
            }
            else -> {}
        }
    }

    /**
     * The placeholder is removed before counting, and at least two real recipients are required.
     * The participant limit is enforced only when a non-secure contact is present. Dispatch may
     * first ask for a channel. The title must pass isValidName before messageParticipants is
     * called. For GROUP, the channel passed on may be null.
     */
    @Deprecated("Group/Dispatch conversations are creating on New Message activity now")
    fun createGroupConversation(channel: ConversationChannel?) {
        val participants = participants.value ?: return
        val selected = participants.filterNot { it is ContactListItem.SL2Contact && it.id == -1L }
        if (selected.size > 1) {
            val hasNonSecureContact = selected.hasSecureOrStandardContact()
            // The comparison is >=, so reaching the limit is already rejected. Example: with
            // maxParticipants 10, ten recipients that include one phone contact produce the plural
            // error message.
            if (selected.size >= maxParticipants && hasNonSecureContact) {
                val errorMessage = appContext.resources.getQuantityString(R.plurals.standardParticipantsCountExceedsMaxValue, maxParticipants, maxParticipants)
                uiEvents.value = Event(ActionEvent.Error(errorMessage))

            } else if (isSecureCallAllowed && channel == null && conversationType == NewConversationActivity.ScreenType.DISPATCH && hasNonSecureContact) {
                uiEvents.value = Event(ActionEvent.ShowChannelPicker)

            } else {
                val conversationType = if (conversationType == NewConversationActivity.ScreenType.DISPATCH) ConversationType.Dispatch else ConversationType.Group
                val conversationTitle = buildConversationTitle(
                    subjectFromInput = subject.value,
                    convType = conversationType,
                    participants = selected
                )
                if (!conversationTitle.isValidName()) {
                    // When the title fails isValidName, the flag exposed by getSubjectValidity is
                    // set to true and no conversation is created.
                    isSubjectValid.value = true
                } else {
                    uiEvents.value = Event(ActionEvent.Loading)
                    contactActions.messageParticipants(
                        viewModelScope, currentMemberId, conversationTitle, channel, null, conversationType, selected, null, false
                    ) { conversationId, errorMessage, requiresWhatsappTemplate ->
                        showConversationResult(conversationId, errorMessage, requiresWhatsappTemplate)
                    }
                }
            }
        } else {
            uiEvents.value = Event(ActionEvent.Error(appContext.getString(R.string.select2OrMoreRecipients)))
        }
    }

    /**
     * Runs the same checks as createGroupConversation, but creates nothing. The recipients are
     * resolved to secure and standard contact ids, and these go to the UI together with the title
     * and type. A blank title produces EmptyTitle.
     */
    fun createScheduledGroupConversation() {
        val selected = participants.value?.filterNot { it is ContactListItem.SL2Contact && it.id == -1L }
        if (selected != null && selected.size > 1) {
            if (selected.size >= maxParticipants && selected.hasSecureOrStandardContact()) {
                val errorMessage = appContext.resources.getQuantityString(R.plurals.standardParticipantsCountExceedsMaxValue, maxParticipants, maxParticipants)
                uiEvents.value = Event(ActionEvent.Error(errorMessage))
                return
            }
            val conversationType = if (conversationType == NewConversationActivity.ScreenType.SCHEDULED_MSG_DISPATCH) ConversationType.Dispatch else ConversationType.Group
            val conversationTitle = buildConversationTitle(subject.value, conversationType, selected)
            if (conversationTitle.isBlank()) {
                uiEvents.value = Event(ActionEvent.EmptyTitle)
                return
            }
            if (!conversationTitle.isValidName()) {
                isSubjectValid.value = true
                return
            }
            uiEvents.value = Event(ActionEvent.Loading)
            contactActions.getParticipantContactIds(viewModelScope, currentMemberId, selected, false) { success, secureContactIds, standardContactIds, errorMessage ->
                uiEvents.value = Event(ActionEvent.Dismiss)
                // Success alone is not enough: at least one resolved id is required, or the error
                // path is taken.
                if (success && (secureContactIds.isNotEmpty() || standardContactIds.isNotEmpty())) {
                    uiEvents.value = Event(ActionEvent.ScheduledGroupRecipientsSelected(standardContactIds, secureContactIds, conversationTitle, conversationType))
                } else {
                    uiEvents.value = Event(ActionEvent.Error(errorMessage))
                }
            }
            return
        }
        uiEvents.value = Event(ActionEvent.Error(appContext.getString(R.string.select2OrMoreRecipients)))
    }

    /**
     * Adds one conference participant. A selected contact is resolved to ids. A typed number
     * reuses an existing contact or creates a standard contact for it first. With neither, the
     * Loading that was just emitted is closed with Dismiss.
     */
    fun addVoiceConferenceParticipant() {
        val contact = selectedContact.value
        val phone = phoneNumberInput.value
        uiEvents.value = Event(ActionEvent.Loading)
        if (contact != null) {
            contactActions.getParticipantContactIds(viewModelScope, currentMemberId, listOf(contact), true) { success, secureContactIds, standardContactIds, errorMessage ->
                showMemberSelectionResult(success, secureContactIds, standardContactIds, errorMessage)
            }
            return
        }
        if (phone != null) {
            // A missing id becomes -1, and only positive ids count as found, so 0 is handled as
            // not found too.
            val contactId = ContactStore.getInstance().findContactIdByPhoneNumber(currentMemberId, phone, true) ?: -1L
            if (contactId > 0L) {
                uiEvents.value = Event(ActionEvent.Dismiss)
                uiEvents.value = Event(ActionEvent.MemberSelected(contactId, false))
                return
            }
            val request = AddStandardContactRequest(currentMemberId)
            // auto-created: hidden, named by its number
            request.addPhoneContact(phone).phoneType = 1
            // The callback thread is not set here; launching in viewModelScope moves the LiveData
            // writes onto the main dispatcher.
            ContactTasks.getInstance().addStandardContactAsync(request) { _, response ->
                viewModelScope.launch {
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    // The new contact's id is read back from ContactStore by number. The outcome
                    // counts as a success only if both the response succeeded and that lookup
                    // finds the id.
                    val createdId = ContactStore.getInstance().findContactIdByPhoneNumber(currentMemberId, phone, true)
                    if (response != null && response.isSuccess() && createdId != null) {
                        uiEvents.value = Event(ActionEvent.MemberSelected(createdId, false))
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(response?.getErrorMessage()))
                    }
                }
            }
            return
        }
        uiEvents.value = Event(ActionEvent.Dismiss)
    }

    /**
     * Resolves the chosen contact to an id and reports it through showMemberSelectionResult.
     */
    fun selectMemberForCallTransfer(contact: ContactListItem) {
        uiEvents.value = Event(ActionEvent.Loading)
        contactActions.getParticipantContactIds(viewModelScope, currentMemberId, listOf(contact), false) { success, secureContactIds, standardContactIds, errorMessage ->
            showMemberSelectionResult(success, secureContactIds, standardContactIds, errorMessage)
        }
    }

    /**
     * Uses only the first id of each list, and a secure id is preferred over a standard one. A
     * failure, or success with both lists empty, becomes an Error event carrying the given
     * message.
     */
    private fun showMemberSelectionResult(success: Boolean, secureContactIds: List<Long>, standardContactIds: List<Long>, errorMessage: String?) {
        uiEvents.value = Event(ActionEvent.Dismiss)
        val event: ActionEvent = if (success && (secureContactIds.isNotEmpty() || standardContactIds.isNotEmpty())) {
            val secureId = secureContactIds.firstOrNull()
            val standardId = standardContactIds.firstOrNull()
            when {
                secureId != null -> ActionEvent.MemberSelected(secureId, true)
                standardId != null -> ActionEvent.MemberSelected(standardId, false)
                else -> ActionEvent.Error(null)
            }
        } else {
            ActionEvent.Error(errorMessage)
        }
        uiEvents.value = Event(event)
    }

    /**
     * Same resolution as showMemberSelectionResult, but emits NewMessageParticipantSelected so the
     * caller can tell which flow finished.
     */
    fun selectNewMessageParticipant(contact: ContactListItem) {
        uiEvents.value = Event(ActionEvent.Loading)
        contactActions.getParticipantContactIds(viewModelScope, currentMemberId, listOf(contact), false) { success, secureContactIds, standardContactIds, errorMessage ->
            uiEvents.value = Event(ActionEvent.Dismiss)
            val event: ActionEvent = if (success && (secureContactIds.isNotEmpty() || standardContactIds.isNotEmpty())) {
                val secureId = secureContactIds.firstOrNull()
                val standardId = standardContactIds.firstOrNull()
                when {
                    secureId != null -> ActionEvent.NewMessageParticipantSelected(secureId, true)
                    standardId != null -> ActionEvent.NewMessageParticipantSelected(standardId, false)
                    else -> ActionEvent.Error(null)
                }
            } else {
                ActionEvent.Error(errorMessage)
            }
            uiEvents.value = Event(event)
        }
    }

    /**
     * Checks connectivity before anything else and emits NoNetwork when offline. Each contact kind
     * then goes to its own call method, and every path ends in showCallResult.
     */
    fun callToContact(contact: ContactListItem) {
        if (!networkMonitor.isConnected()) {
            uiEvents.value = Event(ActionEvent.NoNetwork)
            return
        }
        when (contact) {
            is ContactListItem.SL2Contact -> {
                val member = contact.member
                if (contact.isFromDirectory && member != null) {
                    contactActions.callSL2Member(
                        viewModelScope, currentMemberId, null, member, false,
                        { uiEvents.value = Event(ActionEvent.Loading) }
                    ) { callResult -> showCallResult(callResult) }
                } else {
                    // SL2 contacts not taken from the directory are loaded by id on IO first. A
                    // missing profile is reported as VOICE_EXTENSION_INVALID without placing a
                    // call.
                    viewModelScope.launch {
                        val recipient = withContext(kotlinx.coroutines.Dispatchers.IO) { contactActions.getContactProfile(contact.id, contact.isSecure) }
                        if (recipient != null) {
                            // This path passes no Loading callback, unlike the other call paths.
                            contactActions.callSL2Contact(viewModelScope, currentMemberId, null, recipient, false) { callResult ->
                                showCallResult(callResult)
                            }
                        } else {
                            showCallResult(CallFacade.CallResult.VOICE_EXTENSION_INVALID)
                        }
                    }
                }
            }
            is ContactListItem.PhoneContact -> {
                contactActions.callDeviceContact(
                    viewModelScope, currentMemberId, contact.contact, false,
                    { uiEvents.value = Event(ActionEvent.Loading) }
                ) { callResult -> showCallResult(callResult) }
            }
            is ContactListItem.ExchangeContact -> {
                contactActions.callExchangeContact(
                    viewModelScope, currentMemberId, contact.contact, false,
                    { uiEvents.value = Event(ActionEvent.Loading) }
                ) { callResult -> showCallResult(callResult) }
            }
            else -> {}
        }
    }

    /**
     * Equality, not identity, decides duplicates, so an item already in the list is ignored and no
     * event is sent. A new list is published on every change so observers receive a new value.
     */
    fun addParticipant(contact: ContactListItem) {
        val list = participants.value
        if (list != null && !list.contains(contact)) {
            val items = list.toMutableList()
            val last = items.lastOrNull()
            // keep the placeholder entry at the end
            if (last is ContactListItem.SL2Contact && last.id == -1L) {
                // Inserted just before the placeholder. Example: [A, placeholder] plus B becomes
                // [A, B, placeholder].
                items.add(items.size - 1, contact)
            } else {
                items.add(contact)
            }
            participants.value = items
            uiEvents.value = Event(ActionEvent.ParticipantAdded)
        }
    }

    /**
     * Tapping the placeholder is reported as NewEntryClicked rather than removing it. removeAll
     * drops every equal entry, and the list is republished only if something was actually removed.
     */
    fun removeParticipant(contact: ContactListItem) {
        if (contact is ContactListItem.SL2Contact && contact.id == -1L) {
            uiEvents.value = Event(ActionEvent.NewEntryClicked)
            return
        }
        val list = participants.value
        if (list != null) {
            val items = list.toMutableList()
            if (items.removeAll { it == contact }) {
                participants.value = items
            }
        }
    }

    /**
     * Like removeParticipant, but contacts loaded as existing participants at init cannot be
     * removed on this screen; tapping one emits AlreadyParticipant instead.
     */
    fun removeNewParticipant(contact: ContactListItem) {
        if (contact is ContactListItem.SL2Contact && contact.id == -1L) {
            uiEvents.value = Event(ActionEvent.NewEntryClicked)
            return
        }
        if (selectedParticipants.contains(contact)) {
            uiEvents.value = Event(ActionEvent.AlreadyParticipant)
            return
        }
        val list = participants.value
        if (list != null) {
            val items = list.toMutableList()
            if (items.removeAll { it == contact }) {
                participants.value = items
            }
        }
    }

    /**
     * Needs a connection and at least two real participants. The group name is the subject, or the
     * participants' first names when the subject is blank, trimmed in both cases. A blank name
     * gives EmptyTitle, and a name failing isValidName sets the subject flag. Creation then runs
     * in two server steps.
     */
    fun createContactsGroup() {
        if (!networkMonitor.isConnected()) {
            uiEvents.value = Event(ActionEvent.NoNetwork)
            return
        }
        val list = participants.value ?: return
        val selected = list.filterNot { it is ContactListItem.SL2Contact && it.id == -1L }
        if (selected.size > 1) {
            val subjectInput = subject.value
            val groupName = (if (subjectInput == null || subjectInput.isBlank()) buildParticipantNames(selected) else subjectInput).trim()
            if (!groupName.isBlank()) {
                if (!groupName.isValidName()) {
                    isSubjectValid.value = true
                    return
                }
                uiEvents.value = Event(ActionEvent.Loading)
                // Only secure contact ids are used, and standard ids from the resolution are
                // discarded; the flow stops with an error if no secure id comes back.
                contactActions.getParticipantContactIds(viewModelScope, currentMemberId, selected, false) { success, secureContactIds, _, errorMessage ->
                    if (success && secureContactIds.isNotEmpty()) {
                        uiEvents.value = Event(ActionEvent.GroupCreationStarted)
                        val request = AddGroupRequest(currentMemberId)
                        request.title = groupName
                        request.description = ""
                        request.memberIds = ArrayList(secureContactIds)
                        // First the group is created, then the same member ids are added to the
                        // new group's id taken from the response. GroupCreated is emitted only
                        // after both steps succeed.
                        GroupTasks.getInstance().addGroupWithCallback(request) { preExecResCreateGroup, response ->
                            if (response != null && response.isSuccess()) {
                                val addRequest = AddContactsToGroupRequest(currentMemberId)
                                addRequest.memberIds = request.memberIds
                                addRequest.groupId = response.getGroup().getId()
                                GroupTasks.getInstance().addContactToGroupWithCallback(addRequest) { preExecResAddParticipants, addResponse ->
                                    if (addResponse != null && addResponse.isSuccess()) {
                                        uiEvents.value = Event(ActionEvent.GroupCreated(response.getGroup()))
                                    } else {
                                        uiEvents.value = Event(ActionEvent.Dismiss)
                                        // A failure caused before the request was sent because
                                        // there was no connection is shown as NoNetwork instead of
                                        // a generic error.
                                        if (preExecResAddParticipants == PreExecResult.NO_INTERNET_CONNECTION) {
                                            uiEvents.value = Event(ActionEvent.NoNetwork)
                                        } else {
                                            uiEvents.value = Event(ActionEvent.Error(addResponse?.getErrorMessage()))
                                        }
                                    }
                                }
                            } else {
                                uiEvents.value = Event(ActionEvent.Dismiss)
                                if (preExecResCreateGroup == PreExecResult.NO_INTERNET_CONNECTION) {
                                    uiEvents.value = Event(ActionEvent.NoNetwork)
                                } else {
                                    uiEvents.value = Event(ActionEvent.Error(response?.getErrorMessage()))
                                }
                            }
                        }
                    } else {
                        // Here the error is emitted before Dismiss, the opposite order from the
                        // later failure branches.
                        uiEvents.value = Event(ActionEvent.Error(errorMessage))
                        uiEvents.value = Event(ActionEvent.Dismiss)
                    }
                }
                return
            }
            uiEvents.value = Event(ActionEvent.EmptyTitle)
        } else {
            uiEvents.value = Event(ActionEvent.Error(appContext.getString(R.string.select2OrMoreRecipients)))
        }
    }

    /**
     * Needs a connection. With two or fewer entries nothing is emitted. An unchanged selection
     * reports Success without any request. Otherwise the chosen contacts are resolved to secure
     * ids and diffed against the original secure ids.
     */
    fun confirmUpdateContactsGroup() {
        if (!networkMonitor.isConnected()) {
            uiEvents.value = Event(ActionEvent.NoNetwork)
            return
        }
        val list = participants.value ?: return
        val selected = list.filterNot { it is ContactListItem.SL2Contact && it.id == -1L }
        if (selected.size > 1) {
            if (ListDiffer.haveSameItems(selected, selectedParticipants)) {
                uiEvents.value = Event(ActionEvent.Success)
                return
            }
            uiEvents.value = Event(ActionEvent.Loading)
            contactActions.getParticipantContactIds(viewModelScope, currentMemberId, selected, false) { success, secureContactIds, _, errorMessage ->
                if (success && secureContactIds.isNotEmpty()) {
                    // The baseline ids come from the secure SL2 items loaded at init, excluding
                    // the placeholder id.
                    val currentSecureIds = selectedParticipants.mapNotNull { item ->
                        if (item is ContactListItem.SL2Contact && item.isSecure && item.id != -1L) item.id else null
                    }
                    val diff = ListDiffer.diff(currentSecureIds, secureContactIds)
                    updateParticipants(diff.newItems, diff.removedItems)
                } else {
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    uiEvents.value = Event(ActionEvent.Error(errorMessage))
                }
            }
        }
    }

    /**
     * Needs a connection. An unchanged selection gives NoChanges. The participant limit applies
     * when the original conversation had standard members or the new selection has any non-secure
     * contact. Otherwise the selection is resolved to ids and diffed against the original ids.
     */
    fun confirmAddConversationParticipants() {
        if (!networkMonitor.isConnected()) {
            uiEvents.value = Event(ActionEvent.NoNetwork)
            return
        }
        val list = participants.value ?: return
        val selected = list.filterNot { it is ContactListItem.SL2Contact && it.id == -1L }
        if (selected.size > 1) {
            if (ListDiffer.haveSameItems(selected, selectedParticipants)) {
                uiEvents.value = Event(ActionEvent.NoChanges)
                return
            }
            if (selected.size >= maxParticipants) {
                val standardIds = selectedIdsByType[false]
                // && binds tighter than ||, so this reads as (standard ids present and non-empty)
                // or a non-secure contact selected.
                if (standardIds != null && standardIds.isNotEmpty() || selected.hasSecureOrStandardContact()) {
                    val errorMessage = appContext.resources.getQuantityString(R.plurals.standardParticipantsCountExceedsMaxValue, maxParticipants, maxParticipants)
                    uiEvents.value = Event(ActionEvent.Error(errorMessage))
                    return
                }
            }
            uiEvents.value = Event(ActionEvent.Loading)
            contactActions.getParticipantContactIds(viewModelScope, currentMemberId, selected, false) { success, secureContactIds, standardContactIds, errorMessage ->
                if (success && (secureContactIds.isNotEmpty() || standardContactIds.isNotEmpty())) {
                    viewModelScope.launch {
                        val diff = withContext(kotlinx.coroutines.Dispatchers.IO) {
                            // Secure and standard ids are concatenated into one list on each side,
                            // so the diff compares plain ids without their kind.
                            ListDiffer.diff(
                                selectedIdsByType[true].orEmpty() + selectedIdsByType[false].orEmpty(),
                                secureContactIds + standardContactIds
                            )
                        }
                        updateParticipants(diff.newItems, diff.removedItems)
                    }
                } else {
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    uiEvents.value = Event(ActionEvent.Error(errorMessage))
                }
            }
        }
    }

    /**
     * Applies a membership change to the group or conversation in conversationId. Requests are
     * built only for non-empty lists. With both lists empty, Success is emitted at once. Example:
     * added [4] and removed [] build only an add request, and Success follows once it succeeds.
     */
    fun updateParticipants(addedParticipants: List<Long>, removedParticipants: List<Long>) {
        val removeRequest = if (removedParticipants.isNotEmpty()) {
            val request = RemoveContactsFromGroupRequest(currentMemberId)
            request.groupId = conversationId
            request.memberIds = ArrayList(removedParticipants)
            request
        } else {
            null
        }
        var addRequest: AddContactsToGroupRequest? = null
        if (addedParticipants.isNotEmpty()) {
            addRequest = AddContactsToGroupRequest(currentMemberId)
            addRequest.groupId = conversationId
            addRequest.memberIds = ArrayList(addedParticipants)
        }
        if (addRequest == null && removeRequest == null) {
            uiEvents.value = Event(ActionEvent.Success)
            return
        }
        // Adding runs first; the removal is sent only after the add succeeds, so a failed add
        // leaves the removals unsent.
        if (addRequest != null) {
            GroupTasks.getInstance().addContactToGroupWithCallback(addRequest) { preExecResAddContact, response ->
                if (response != null && response.isSuccess()) {
                    if (removeRequest != null) {
                        GroupTasks.getInstance().removeContactsFromGroupWithCallback(removeRequest) { preExecResRemoveContact, removeResponse ->
                            if (removeResponse != null && removeResponse.isSuccess()) {
                                uiEvents.value = Event(ActionEvent.Success)
                            } else {
                                uiEvents.value = Event(ActionEvent.Dismiss)
                                if (preExecResRemoveContact == PreExecResult.NO_INTERNET_CONNECTION) {
                                    uiEvents.value = Event(ActionEvent.NoNetwork)
                                } else {
                                    uiEvents.value = Event(ActionEvent.Error(removeResponse?.getErrorMessage()))
                                }
                            }
                        }
                    } else {
                        uiEvents.value = Event(ActionEvent.Success)
                    }
                } else {
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    if (preExecResAddContact == PreExecResult.NO_INTERNET_CONNECTION) {
                        uiEvents.value = Event(ActionEvent.NoNetwork)
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(response?.getErrorMessage()))
                    }
                }
            }
            return
        }
        if (removeRequest != null) {
            GroupTasks.getInstance().removeContactsFromGroupWithCallback(removeRequest) { preExecRes, removeResponse ->
                if (removeResponse != null && removeResponse.isSuccess()) {
                    uiEvents.value = Event(ActionEvent.Success)
                } else {
                    uiEvents.value = Event(ActionEvent.Dismiss)
                    if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                        uiEvents.value = Event(ActionEvent.NoNetwork)
                    } else {
                        uiEvents.value = Event(ActionEvent.Error(removeResponse?.getErrorMessage()))
                    }
                }
            }
            return
        }
        uiEvents.value = Event(ActionEvent.Success)
    }

    /**
     * Re-enters the flow that requested the channel picker, now with a non-null channel so the
     * picker is not requested again. Other screen types ignore the choice.
     */
    fun onChannelSelected(channel: ConversationChannel) {
        when (conversationType) {
            NewConversationActivity.ScreenType.ONE_TO_ONE -> startOneToOneConversation(channel)
            NewConversationActivity.ScreenType.DISPATCH -> createGroupConversation(channel)
            else -> {}
        }
    }

    /**
     * Single-pick screens have nothing to unselect. Group-style screens remove the contact. Adding
     * to a conversation uses removeNewParticipant so existing members stay.
     */
    fun unselectContact(contact: ContactListItem) {
        when (conversationType) {
            NewConversationActivity.ScreenType.SHARED_MESSAGE,
            NewConversationActivity.ScreenType.ONE_TO_ONE,
            NewConversationActivity.ScreenType.NEW_CALL,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_1_1,
            NewConversationActivity.ScreenType.SELECT_NEW_MESSAGE_PARTICIPANT,
            NewConversationActivity.ScreenType.SELECT_SECURE_MEMBER_FOR_CALL_TRANSFER,
            NewConversationActivity.ScreenType.ADD_VOICE_CONFERENCE_PARTICIPANT,
            NewConversationActivity.ScreenType.SELECT_CONTACT_FOR_SHARING -> {}
            NewConversationActivity.ScreenType.GROUP,
            NewConversationActivity.ScreenType.DISPATCH,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_GROUP,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_DISPATCH,
            NewConversationActivity.ScreenType.NEW_CONTACTS_GROUP,
            NewConversationActivity.ScreenType.UPDATE_CONTACTS_GROUP -> removeParticipant(contact)
            NewConversationActivity.ScreenType.ADD_CONVERSATION_PARTICIPANTS -> removeNewParticipant(contact)
        }
    }

    /**
     * Routes a tapped contact by screen type. On one-to-one and voice-conference screens the
     * contact is stored in selectedContact first, because the methods that follow read it from
     * there.
     */
    fun selectContact(contact: ContactListItem) {
        when (conversationType) {
            NewConversationActivity.ScreenType.SHARED_MESSAGE -> onContactClicked(contact)
            NewConversationActivity.ScreenType.ONE_TO_ONE -> {
                selectedContact.value = contact
                startOneToOneConversation(null)
            }
            NewConversationActivity.ScreenType.NEW_CALL -> callToContact(contact)
            NewConversationActivity.ScreenType.GROUP,
            NewConversationActivity.ScreenType.DISPATCH,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_GROUP,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_DISPATCH,
            NewConversationActivity.ScreenType.NEW_CONTACTS_GROUP,
            NewConversationActivity.ScreenType.UPDATE_CONTACTS_GROUP,
            NewConversationActivity.ScreenType.ADD_CONVERSATION_PARTICIPANTS -> addParticipant(contact)
            NewConversationActivity.ScreenType.SCHEDULED_MSG_1_1 -> onContactSelected(contact)
            NewConversationActivity.ScreenType.SELECT_NEW_MESSAGE_PARTICIPANT -> selectNewMessageParticipant(contact)
            NewConversationActivity.ScreenType.SELECT_SECURE_MEMBER_FOR_CALL_TRANSFER -> selectMemberForCallTransfer(contact)
            NewConversationActivity.ScreenType.ADD_VOICE_CONFERENCE_PARTICIPANT -> {
                selectedContact.value = contact
                addVoiceConferenceParticipant()
            }
            NewConversationActivity.ScreenType.SELECT_CONTACT_FOR_SHARING -> selectContactForSharingAndReturn(contact)
        }
    }

    /**
     * Routes the Done action by screen type; single-pick screens act on selection, so Done does
     * nothing for them.
     */
    fun onDoneClicked() {
        when (conversationType) {
            NewConversationActivity.ScreenType.SHARED_MESSAGE,
            NewConversationActivity.ScreenType.NEW_CALL,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_1_1,
            NewConversationActivity.ScreenType.SELECT_NEW_MESSAGE_PARTICIPANT,
            NewConversationActivity.ScreenType.SELECT_SECURE_MEMBER_FOR_CALL_TRANSFER,
            NewConversationActivity.ScreenType.SELECT_CONTACT_FOR_SHARING -> {}
            NewConversationActivity.ScreenType.ONE_TO_ONE -> startOneToOneConversation(null)
            NewConversationActivity.ScreenType.GROUP,
            NewConversationActivity.ScreenType.DISPATCH -> createGroupConversation(null)
            NewConversationActivity.ScreenType.SCHEDULED_MSG_GROUP,
            NewConversationActivity.ScreenType.SCHEDULED_MSG_DISPATCH -> createScheduledGroupConversation()
            NewConversationActivity.ScreenType.NEW_CONTACTS_GROUP -> createContactsGroup()
            NewConversationActivity.ScreenType.UPDATE_CONTACTS_GROUP -> confirmUpdateContactsGroup()
            NewConversationActivity.ScreenType.ADD_CONVERSATION_PARTICIPANTS -> confirmAddConversationParticipants()
            NewConversationActivity.ScreenType.ADD_VOICE_CONFERENCE_PARTICIPANT -> addVoiceConferenceParticipant()
        }
    }

    /**
     * Stores the trimmed subject, then sets the flag to true only when that subject is non-empty
     * and fails isValidName. Example: "  " trims to "" and leaves the flag false.
     */
    fun setSubject(subject: String) {
        this.subject.value = subject.trim()
        val currentSubject = this.subject.value
        isSubjectValid.value = (currentSubject == null || currentSubject.isNotEmpty()) && !this.subject.value.isValidName()
    }

    /**
     * True when any item is not a secure SL2 contact. The placeholder is a non-secure SL2Contact
     * and would count, so each caller in this class removes it first.
     */
    fun List<ContactListItem>.hasSecureOrStandardContact(): Boolean {
        return find { item ->
            (item is ContactListItem.SL2Contact && !item.isSecure) || item is ContactListItem.PhoneContact || item is ContactListItem.ExchangeContact
        } != null
    }

    /**
     * Sets isCurrentMemberSet together with the id; each init method calls this first.
     */
    private fun currentMemberId(currentMemberId: Long) {
        this.isCurrentMemberSet = true
        this.currentMemberId = currentMemberId
    }

    fun getPrefilledText(): LiveData<String> {
        return prefilledText
    }

    fun setShareParcel(shareParcel: CTShareDialogActivity.ShareParcel?) {
        this.shareParcel.value = shareParcel
    }

    fun getShareParcel(): LiveData<CTShareDialogActivity.ShareParcel> {
        return shareParcel
    }

    fun getShareTextLiveData(): LiveData<String?> {
        return shareText
    }

    /**
     * uiEvents is also a public property, so this getter and the property reach the same object.
     */
    fun getUiEvents(): LiveData<Event<ActionEvent>> {
        return uiEvents
    }

    fun getCanProceed(): LiveData<Boolean> {
        return canProceed
    }

    fun getSearchQuery(): LiveData<String> {
        return searchQuery
    }

    fun getParticipants(): LiveData<List<ContactListItem>> {
        return participants
    }

    fun getContactsSource(): LiveData<ContactSource?> {
        return contactsSource
    }

    fun getSubjectValidity(): LiveData<Boolean> {
        return isSubjectValid
    }

    /**
     * Written by the background coroutines in the init methods; read when deciding whether to
     * request the channel picker.
     */
    var isSecureCallAllowed = false
        private set
    var isCurrentMemberSet = false
        private set
    /**
     * Set true by each init method except initForContactsList, which sets it false.
     */
    var isInitialized = false
        private set
    /**
     * Switches canProceed to checking the typed number and makes onSearchQueryChanged resolve
     * numbers.
     */
    var useFilterAsPhoneNumber = false
        private set
    private val prefilledText = MutableLiveData<String>()
    private val shareParcel = MutableLiveData<CTShareDialogActivity.ShareParcel>()
    private val searchQuery = MutableLiveData<String>()
    /**
     * Holds the resolved international number, or null when the query did not resolve; written
     * only by onSearchQueryChanged.
     */
    internal val phoneNumberInput = MutableLiveData<String>()
    private val selectedContact = MutableLiveData<ContactListItem>()
    /**
     * Starts as an empty non-null list, so the size checks in canProceed have a value before any
     * init runs.
     */
    private val participants = MutableLiveData<List<ContactListItem>>(ArrayList())
    private val subject = MutableLiveData("")
    /**
     * Set to true when a title or subject fails isValidName; read by the UI through
     * getSubjectValidity.
     */
    private val isSubjectValid = MutableLiveData(false)
    private val contactsSource = MutableLiveData<ContactSource?>(null)
    val uiEvents = MutableLiveData<Event<ActionEvent>>()
    /**
     * Recomputed whenever the subject, participants or phone input changes; the subject value
     * itself is not used. In phone-number mode a non-blank number is enough. With the placeholder
     * present, more than two entries are needed, so [A, B, placeholder] passes. Otherwise at least
     * two entries are needed. useFilterAsPhoneNumber is read at recompute time, so changing it
     * alone does not trigger an update.
     */
    private val canProceed: LiveData<Boolean> = combineLiveData3(subject, participants, phoneNumberInput) { _, items, phoneInput ->
        if (useFilterAsPhoneNumber) {
            phoneInput != null && !phoneInput.isBlank()
        } else if (items != null && items.findLast { item -> item is ContactListItem.SL2Contact && item.id == -1L } != null) {
            // the placeholder entry is not a participant
            items.size > 2
        } else {
            (items?.size ?: 0) > 1
        }
    }
    /**
     * Recomputed from the share parcel and prefilled text through getShareText.
     */
    private val shareText: LiveData<String?> = shareParcel.combineLiveData(prefilledText) { p, t -> getShareText(p, t) }
    /**
     * Stays -1 until an init method records the member, and requests built before that carry -1.
     */
    var currentMemberId = -1L
    /**
     * ONE_TO_ONE until an init method sets a type; selectContact and onDoneClicked branch on it.
     */
    var conversationType = NewConversationActivity.ScreenType.ONE_TO_ONE
        private set
    var contactsFilter: ContactListFilter = ContactListFilter.ALL
        private set
    /**
     * Lazy so the singletons are fetched on first use, after Startup.ensureInitialized has run in
     * the init block.
     */
    internal val contactActions by lazy { ContactActions.getInstance() }
    private val appContext by lazy { CTAppExtension.getAppContext() }
    private val nameDisplaySettings by lazy { NameDisplaySettings.getInstance(appContext) }
    private val networkMonitor by lazy { NetworkMonitor.getInstance() }

    init {
        Startup.ensureInitialized()
    }

    /**
     * Participant limit used by the create and add checks; stays at this large default until
     * FeatureConfigCache answers.
     */
    private var maxParticipants = 100000
    /**
     * Key true maps to the originally selected secure ids, key false to the standard ids; filled
     * by the update and add init methods.
     */
    internal val selectedIdsByType: MutableMap<Boolean, List<Long>> = HashMap()
    /**
     * Contacts loaded at init that count as existing members; the update and add confirm methods
     * compare the current selection with them.
     */
    private var selectedParticipants: List<ContactListItem> = emptyList()
    /**
     * Target group or conversation id for updateParticipants; stays -1 on screens that do not set
     * it.
     */
    internal var conversationId = -1L

    /**
     * Gives outside code the name display settings this view model uses, without widening the
     * property's private visibility.
     */
    companion object {
        /** The name order participant entries are built with. */
        fun resolveAccount(viewModel: ActionsSharedViewModel): NameDisplaySettings = viewModel.nameDisplaySettings
    }
}
