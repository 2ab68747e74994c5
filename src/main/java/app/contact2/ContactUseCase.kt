/*
 * Runs the contact actions of the signed-in member: it turns device contacts, exchange contacts
 * (the msgraph Contact) and stored contacts into server contacts, opens or creates conversations
 * with them, places calls, and exports them as vCards. Most public methods launch in the caller's
 * CoroutineScope and do store lookups on ioDispatcher. When no usable standard or secure contact
 * exists yet, they first submit an add request through ContactsService and go on inside that
 * service's callback. The buildFrom… extensions build those add requests and share the name
 * fallback and short-code marking. Results come back through onCompleted callbacks:
 * noNetworkMessage when the pre-execution result is NO_INTERNET_CONNECTION, otherwise the
 * response's error text. Phone numbers are parsed with the member's country code, which
 * getMemberNumber caches once per instance.
 */
package app.contact2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import app.avatar.AvatarCache
import app.avatar.AvatarRenderer
import app.base.AppStringProvider
import app.base.StringProvider
import conversation.ConversationType
import app.chat.model.ContactBean
import app.chat.model.Message2
import app.chat.model.MessageMetadata
import app.chat.model.MessageType
import app.chat.model.MetadataType
import app.chat.model.IntegerWidth as PhoneCodeType
import account.AccountData
import model.AddressInfo
import model.InternetInfo
import model.MbnInfo
import model.PhoneInfo
import app.account.ServiceType
import contacts.list.ContactsMainListItem as ContactListItem
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.contacts.ExchangeContactDao
import app.contacts.MessageRepository
import app.contacts.ProvisionChannelPhoneNumberDao
import devicecontacts.DeviceContactsManager
import app.conversation.ConversationChannel
import util.AppPreferences
import util.DeviceManagement
import device.DeviceContact
import app.di3.IoDispatcher
import app.di3.MainDispatcher
import app.feature.FeatureConfigCache
import id.CachedFile
import settings.NameOrder
import app.gateway.CallFacade.CallResult
import app.call.CallEventHandler
import mime.CallUtils
import app.gateway.ComponentRegistry
import app.gateway.SessionFacade
import intents.IntentFactory
import app.log.DefaultLogger
import app.log.Logger2
import members.ContactEntry
import msgraph.Contact
import msgraph.avatarUri
import msgraph.phoneEntries as getPhoneNumbers
import app.sync.BulkDeleteResult as PreExecResult
import app.phone.PhoneNumberVal
import app.phone.matchesPhoneNumber
import app.phone.isShortCode
import app.phone.parsePhoneNumberSplitExtension
import app.phone.stripSeparators
import messaging.MessageRequest as ProvisionChannelPhoneNumber
import app.request.AddContactsRequest2 as AddContactsRequest
import app.request.AddContactsRequest as AddMemberContactRequest
import app.request.RemoveContactsRequest
import app.request.SendMessageRequest
import request.ContactsBatchRequest
import request.FavoriteRequest
import app.request.CreateConversationRequest
import app.tasks.ContactsService
import app.tasks.ConversationTasks
import app.tasks.MessageManager
import template.MessagingTemplate as MessageTemplate
import template.TemplateStatus
import mime.BitmapUtils
import app.util.ContactUtils
import mime.UriUtil
import vcard.VcfContact
import vcard.toVcfContact
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.CTShareDialogActivity
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import template.MessagingTemplate as Destination
import app.sync.BulkDeleteResult
import mime.PhoneFormatter
import response.BaseResponse

class ContactUseCase @Inject constructor(
    @ApplicationContext internal val appContext: Context,
    internal val ptShimTxContact: ContactsService,
    private val ptShimTxConversation: ConversationTasks,
    private val ptShimTxMessage: MessageManager,
    internal val daoContact: ContactStore,
    private val daoConversation: ConversationGateway,
    private val daoMessage: MessageRepository,
    private val daoMemberAccount: ContactDataFacade,
    private val daoProvisionChannelPhoneNumber: ProvisionChannelPhoneNumberDao,
    private val daoExchangeContact: ExchangeContactDao,
    private val secureSl2Configuration: FeatureConfigCache,
    private val ctVideoCore: SessionFacade,
    private val stringProvider: StringProvider,
    internal val deviceContactsManager: DeviceContactsManager,
    private val avatarLoader: AvatarRenderer,
    internal val ctLog: Logger2,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher internal val ioDispatcher: CoroutineDispatcher
) {
    internal val logTag = "ContactUseCase"
    /**
     * Resolved on first read and then reused. Every NO_INTERNET_CONNECTION branch and
     * getNoNetworkConnectionText return this same string.
     */
    internal val noNetworkMessage: String by lazy { stringProvider.getString(R.string.noNetworkConnection) }

    fun getNoNetworkConnectionText(): String = noNetworkMessage
    /**
     * Filled by getMemberNumber from the first non-blank country code it finds. It is never
     * cleared, so every later call on this instance returns it, whatever member id is passed.
     */
    private var cachedMemberNumber: String? = null

    /**
     * Builds the member's own card. The AccountData from buildMemberProfile is wrapped in a
     * ContactBean, its relationships are replaced by a fresh MBN list, and it is converted with
     * toVcfContact. It returns null, after logging, when the member account row is missing. The
     * hide-voice-only preference is read once and applied both inside buildMemberProfile and to
     * the relationships list here.
     */
    fun getMemberProfile(currentMemberId: Long, includeAvatarData: Boolean): VcfContact? {
        val hideVoiceOnlyMbnPreference = secureSl2Configuration.isHideVoiceOnlyMbns(currentMemberId)
        val resultProfile = buildMemberProfile(currentMemberId, hideVoiceOnlyMbnPreference)

        return if (resultProfile != null) {
            val vcfProfile = ContactBean(resultProfile)
            // The relationships list is read from daoContact again rather than taken from the
            // AccountData, so it is filtered separately below. VoiceOnly is compared by ordinal
            // because MbnInfo.type holds an Int.
            var mbnInfoList = daoContact.getMbns(currentMemberId).map { MbnInfo(it) }

            if (hideVoiceOnlyMbnPreference) {
                mbnInfoList = mbnInfoList.filter { it.type != ServiceType.VoiceOnly.ordinal }
            }

            vcfProfile.relationships = mbnInfoList
            if (!includeAvatarData) {
                vcfProfile.avatarData = null
            }
            // Member metadata is read with the member id in the first slot and -1L in the second,
            // the same order getSL2ContactMetadata uses for secure contacts.
            vcfProfile.setEntries(daoContact.getMetadataReferences(currentMemberId, -1L))
            // Phones, the single phone number and the company are cleared, so the exported card
            // carries only the name fields, email, MBN relationships, metadata entries and
            // possibly the avatar.
            vcfProfile.phones = null
            vcfProfile.phoneNumber = null
            vcfProfile.company = null
            vcfProfile.toVcfContact()
        } else {
            ctLog.error(logTag, "Error getting Member profile for VCF.")
            null
        }
    }

    /**
     * Parses on ioDispatcher with the member's country code as the default region. It returns the
     * international form paired with Short when the parser flags a short code, Long otherwise, and
     * null when the number cannot be parsed.
     */
    suspend fun getInternationalPhoneWithType(rawPhoneNumber: String, currentMemberId: Long): Pair<String, PhoneCodeType>? {
        return withContext(ioDispatcher) {
            val parsedPhone = rawPhoneNumber.parsePhoneNumberSplitExtension(getMemberNumber(currentMemberId))
            if (parsedPhone != null) Pair(parsedPhone.phoneNumberInternational, if (parsedPhone.isShortCodeNumber) PhoneCodeType.Short else PhoneCodeType.Long) else null
        }
    }

    private suspend fun isSecureContactExists(contactId: Long): Boolean {
        return withContext(ioDispatcher) {
            daoContact.isSecureContact(contactId)
        }
    }

    /**
     * True only for a non-secure WhatsApp conversation with auto reactivation switched on, which
     * either has exactly one participant or is a dispatch. Example: secure=false, enabled=true,
     * participantsCount=3, dispatch=false gives false. Changing dispatch to true gives true, and
     * any channel other than Whatsapp, including null, gives false.
     */
    fun shouldReactivateWhatsappSession(
        conversationSecure: Boolean,
        autoWhatsappSessionReactivationEnabled: Boolean,
        participantsCount: Int,
        dispatchConversation: Boolean,
        conversationChannel: ConversationChannel?
    ): Boolean {
        return !conversationSecure &&
                autoWhatsappSessionReactivationEnabled &&
                (participantsCount == 1 || dispatchConversation) &&
                conversationChannel == ConversationChannel.Whatsapp
    }

    /**
     * Builds a card from a member entry without a store read for the name fields. The
     * hide-voice-only preference is looked up for the id in AppPreferences' legacy long, not for
     * this member. The avatar, when asked for and a thumbnail key exists, is decoded on
     * ioDispatcher and re-encoded to bytes.
     */
    suspend fun memberProfileToVCard(member: ContactEntry, includeAvatar: Boolean): VcfContact? {
        val vcn = ContactBean()
        vcn.firstName = member.firstName
        vcn.lastName = member.lastName
        vcn.displayName = member.displayName
        vcn.email = member.email
        var mbnInfoList: List<MbnInfo> = member.mbns

        if (secureSl2Configuration.isHideVoiceOnlyMbns(AppPreferences.getLegacyLong(appContext))) {
            mbnInfoList = mbnInfoList.filter { it.type != ServiceType.VoiceOnly.ordinal }
        }

        vcn.relationships = mbnInfoList
        vcn.setEntries(member.getMetadata())
        vcn.phones = null
        vcn.phoneNumber = null
        vcn.company = null

        var avatarData: ByteArray? = null
        val thumbnailName = member.thumbnail
        // Any exception while decoding or encoding is turned into a null avatar, so a broken
        // thumbnail still yields a card without a picture.
        if (includeAvatar && !thumbnailName.isNullOrBlank()) {
            avatarData = withContext(ioDispatcher) {
                try {
                    avatarLoader.decodeAvatarFromKey(thumbnailName)?.let { BitmapUtils.encode(it) }
                } catch (e: Exception) {
                    null
                }
            }
        }

        vcn.avatarData = avatarData
        return vcn.toVcfContact()
    }

    /**
     * Reloads the device contact through getDeviceContactData, so the number actually picked is
     * kept even when the reload returns fresher details. A blank number reports invalidNumber with
     * no conversation id. Otherwise it hands over to messagePhoneNumber with no language.
     */
    fun messageDeviceContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        convChannel: ConversationChannel,
        contact: DeviceContact,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        coroutineScope.launch {
            // getDeviceContactData copies phoneNumberRaw and phoneType back onto the reloaded
            // record, so the check below sees the number the user chose.
            val deviceContactData = getDeviceContactData(appContext, contact)
            val phoneNumber = deviceContactData.phoneNumberRaw
            if (phoneNumber.isNullOrBlank()) {
                onCompleted(null, stringProvider.getString(R.string.invalidNumber), null)
                return@launch
            }
            messagePhoneNumber(
                coroutineScope,
                currentMemberId,
                convChannel,
                null,
                phoneNumber,
                whatsappTemplate,
                handleWhatsappSessionInitiation,
                onStartApiProgress,
                onCompleted
            )
        }
    }

    /**
     * Only the first phone entry of the exchange contact is used; its second component is the
     * number. An exchange contact without phones reports invalidNumber.
     */
    fun messageExchangeContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        convChannel: ConversationChannel,
        contact: Contact,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        coroutineScope.launch {
            val phoneNumber = contact.getPhoneNumbers().firstOrNull()?.second
            if (phoneNumber.isNullOrBlank()) {
                onCompleted(null, stringProvider.getString(R.string.invalidNumber), null)
                return@launch
            }
            messagePhoneNumber(
                coroutineScope,
                currentMemberId,
                convChannel,
                null,
                phoneNumber,
                whatsappTemplate,
                handleWhatsappSessionInitiation,
                onStartApiProgress,
                onCompleted
            )
        }
    }

    /**
     * Splits the picked participants into secure and standard ids, then creates one conversation
     * for them on the server. The Boolean passed to onCompleted is always null here, because a
     * group has no single secure or standard flag.
     */
    fun messageParticipants(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        subject: String,
        convChannel: ConversationChannel?,
        convLanguage: String?,
        convType: ConversationType,
        participants: List<ContactListItem>,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        // preserveExtensions is passed as false. The callback arrives on mainDispatcher, and a new
        // coroutine is launched because createGroupConversation is a suspend function.
        getParticipantContactIds(coroutineScope, currentMemberId, participants, false) { success, secureContactIds, standardContactIds, errorMessage ->
            coroutineScope.launch {
                if (success) {
                    createGroupConversation(
                        coroutineScope,
                        currentMemberId,
                        subject,
                        secureContactIds,
                        standardContactIds,
                        convChannel,
                        convLanguage,
                        convType,
                        whatsappTemplate,
                        handleWhatsappSessionInitiation,
                        onCompleted
                    )
                } else {
                    onCompleted(null, errorMessage, null)
                }
            }
        }
    }

    /**
     * Opens or creates a one-to-one conversation with a phone number. The number is parsed to
     * international form, looked up as a standard contact, added on the server when it is absent
     * or deleted, and then passed to sendMessageToContact as a standard (not secure) contact.
     * onStartApiProgress fires only when a server add is needed.
     */
    fun messagePhoneNumber(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        convChannel: ConversationChannel,
        convLanguage: String?,
        phoneNumber: String,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        coroutineScope.launch {
            val parsedPhone = resolvePhoneNumber(phoneNumber, currentMemberId)
            if (parsedPhone == null) {
                onCompleted(null, stringProvider.getString(R.string.invalidNumber), null)
                return@launch
            }
            val internationalPhone = parsedPhone.phoneNumberInternational
            // The lookup key is the international form. A contact stored under another spelling of
            // the same number is not found by this lookup.
            val foundStandardContact = withContext(ioDispatcher) {
                findStandardContact(internationalPhone, currentMemberId)
            }

            // A deleted contact counts as absent, so the number is re-added rather than messaged
            // through its old id.
            if (foundStandardContact == null || foundStandardContact.isDeleted()) {
                onStartApiProgress()
                val request = withContext(ioDispatcher) {
                    // A device contact with this number lends its name, company, photo and email.
                    // Without one, the request carries only the number, which the request also
                    // uses as the name.
                    deviceContactsManager.findContactsByPhoneNumber(appContext, internationalPhone).firstOrNull()?.let {
                        it.buildFromDeviceContact(
                            currentMemberId,
                            internationalPhone,
                            deviceContactsManager.toPhoneType(it.phoneType),
                            false
                        )
                    }
                } ?: AddContactsRequest(currentMemberId).apply {
                    val entry = addPhoneContact(internationalPhone)
                    if (internationalPhone.isShortCode()) {
                        entry.codeType = PhoneCodeType.Short
                    }
                }
                // On success the first returned standard contact's id is messaged. A success
                // without contacts falls through to the error branch, which then reports
                // response.getErrorMessage().
                ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                    coroutineScope.launch {
                        val addedContact = response?.getStandardContacts()?.firstOrNull()
                        if (response != null && response.isSuccess() && addedContact != null) {
                            sendMessageToContact(
                                coroutineScope,
                                currentMemberId,
                                addedContact.contactId,
                                false,
                                convChannel,
                                convLanguage,
                                whatsappTemplate,
                                handleWhatsappSessionInitiation,
                                onStartApiProgress,
                                onCompleted
                            )
                        } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                            onCompleted(null, noNetworkMessage, null)
                        } else {
                            onCompleted(null, response?.getErrorMessage(), null)
                        }
                    }
                }
                return@launch
            }

            // The conversation is opened before the naming and unhide steps below, so the caller
            // is not held back by them.
            sendMessageToContact(
                coroutineScope,
                currentMemberId,
                foundStandardContact.getStandardId(),
                false,
                convChannel,
                convLanguage,
                whatsappTemplate,
                handleWhatsappSessionInitiation,
                onStartApiProgress,
                onCompleted
            )
            // A contact whose name is just its number is handed over for naming
            if (foundStandardContact.getFirstName().matchesPhoneNumber(foundStandardContact.getPhoneNumber())) {
                ContactUtils.handleUnnamedContact(foundStandardContact.getPhoneNumber(), currentMemberId)
                return@launch
            }
            // Sending a message to a hidden contact makes it visible by resubmitting it with
            // hidden=false. The result of that update is ignored.
            if (foundStandardContact.isHidden()) {
                updateContactHidden(coroutineScope, currentMemberId, foundStandardContact, false) { _, _ -> }
            }
        }
    }

    fun messageContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        convChannel: ConversationChannel?,
        convLanguage: String?,
        contact: ContactBean,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        // The contact goes to MessageSL2ContactCoroutine, which is invoked directly inside a new
        // coroutine on coroutineScope. This method itself returns at once.
        coroutineScope.launch {
            // a secure contact by its member id, a standard one by its id (or its number's extension)
            MessageSL2ContactCoroutine(contact, this@ContactUseCase, coroutineScope, currentMemberId, convChannel,
                convLanguage, whatsappTemplate, handleWhatsappSessionInitiation, onStartApiProgress, onCompleted)()
        }
    }

    /**
     * Messages a directory member. The member is first added as a non-hidden secure contact when
     * isSecureContactExists finds none. The conversation is always opened as secure, with no
     * channel, language or template.
     */
    fun messageSL2Member(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        member: ContactEntry,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        coroutineScope.launch {
            val secureContactExists = isSecureContactExists(member.memberId)
            if (!secureContactExists) {
                onStartApiProgress()
                val request = AddMemberContactRequest(currentMemberId)
                request.setContact(member)
                request.isHidden = false
                ptShimTxContact.addMemberContact(request) { preExecRes, response ->
                    coroutineScope.launch {
                        if (response != null && response.isSuccess()) {
                            sendMessageToContact(coroutineScope, currentMemberId, member.memberId, true, null, null, null, false, onStartApiProgress, onCompleted)
                        } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                            onCompleted(null, noNetworkMessage, null)
                        } else {
                            onCompleted(null, response?.getErrorMessage(), null)
                        }
                    }
                }
            } else {
                sendMessageToContact(coroutineScope, currentMemberId, member.memberId, true, null, null, null, false, onStartApiProgress, onCompleted)
            }
        }
    }

    /**
     * Appends an entry for this exchange contact to an existing request, using getPhoneParts for
     * the name. The last argument sets the entry as hidden. A short-code number is marked Short.
     */
    private fun AddContactsRequest.addExchangeContactEntry(
        msGraphContact: Contact,
        internationalPhone: String,
        phoneType: MetadataType.PhoneType
    ) {
        val (firstName, middleName, lastName) = msGraphContact.getPhoneParts(internationalPhone)
        val entry = addContact(
            firstName,
            middleName,
            lastName,
            msGraphContact.companyName,
            msGraphContact.getPhotoUri(),
            null,
            internationalPhone,
            phoneType.ordinal,
            msGraphContact.getEmailAddress(),
            true
        )
        if (internationalPhone.isShortCode()) {
            entry.codeType = PhoneCodeType.Short
        }
    }

    /**
     * Looks up the conversation for this contact on ioDispatcher. When an id is found and WhatsApp
     * session start is requested with a template, it sends the template first. It then reports the
     * id, or null, with no error text and the given isSecure flag.
     */
    internal suspend fun sendMessageToContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        contactId: Long,
        isSecure: Boolean,
        convChannel: ConversationChannel?,
        convLanguage: String?,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        withContext(ioDispatcher) {
            val conversationId = daoConversation.getConversationId(currentMemberId, contactId, isSecure, convChannel, convLanguage)
            if (conversationId != null && handleWhatsappSessionInitiation && whatsappTemplate != null) {
                sendTemplateMessage(currentMemberId, conversationId, whatsappTemplate)
            }
            // The result is posted to mainDispatcher inside the caller's scope, and this function
            // does not wait for it. If the scope is already cancelled, the callback does not run.
            coroutineScope.launch(mainDispatcher) {
                onCompleted(conversationId, null, isSecure)
            }
        }
    }

    /**
     * Device-contact counterpart of addExchangeContactEntry: the same name fallback, the entry is
     * always hidden, and a short-code number is marked Short.
     */
    private fun AddContactsRequest.addDeviceContactEntry(
        deviceContact: DeviceContact,
        internationalPhone: String,
        phoneType: MetadataType.PhoneType
    ) {
        val (firstName, middleName, lastName) = deviceContact.getPhoneParts(internationalPhone)
        val entry = addContact(
            firstName,
            middleName,
            lastName,
            deviceContact.company,
            deviceContact.photoUri,
            null,
            internationalPhone,
            phoneType.ordinal,
            deviceContact.email,
            true
        )
        if (internationalPhone.isShortCode()) {
            entry.codeType = PhoneCodeType.Short
        }
    }

    /**
     * Adds one device contact as a standard contact. The number is only stripped of separators and
     * is not parsed to international form. A blank or missing number calls onCompleted(null, null)
     * at once, with no progress callback and no error text.
     */
    fun addDeviceContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        deviceContact: DeviceContact,
        isHidden: Boolean,
        markAsFavorite: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?) -> Unit
    ) {
        val internationalPhone = deviceContact.phoneNumberRaw?.let { it.stripSeparators() }
        if (!internationalPhone.isNullOrBlank()) {
            coroutineScope.launch {
                onStartApiProgress()
                val request = withContext(ioDispatcher) {
                    deviceContact.buildFromDeviceContact(
                        currentMemberId,
                        internationalPhone,
                        deviceContactsManager.toPhoneType(deviceContact.phoneType),
                        isHidden
                    )
                }
                ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                    coroutineScope.launch {
                        val addedContact = response?.getStandardContacts()?.firstOrNull()
                        if (response != null && response.isSuccess() && addedContact != null) {
                            // The favorite update is fire-and-forget: onCompleted gets the new id
                            // straight away, and the favorite result is discarded.
                            if (markAsFavorite) {
                                updateContactFavorite(coroutineScope, currentMemberId, addedContact.contactId, false, true) { _, _ -> }
                            }
                            onCompleted(addedContact.contactId, null)
                        } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                            onCompleted(null, noNetworkMessage)
                        } else {
                            onCompleted(null, response?.getErrorMessage())
                        }
                    }
                }
            }
            return
        }
        onCompleted(null, null)
    }

    /**
     * The same parse as getInternationalPhoneWithType, but it returns the whole parsed value so
     * callers can read both the international and the national number.
     */
    internal suspend fun resolvePhoneNumber(rawPhoneNumber: String, currentMemberId: Long): PhoneNumberVal? {
        return withContext(ioDispatcher) {
            rawPhoneNumber.parsePhoneNumberSplitExtension(getMemberNumber(currentMemberId))
        }
    }

    /**
     * Returns the existing, not-deleted standard contact matched by the stripped number. Otherwise
     * it adds the device contact as hidden, not favorite, with no progress callback. A blank
     * number skips the lookup and goes straight to the add, which then reports (null, null).
     */
    fun getOrAddDeviceContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        deviceContact: DeviceContact,
        onCompleted: (Long?, String?) -> Unit
    ) {
        coroutineScope.launch {
            val internationalPhone = deviceContact.phoneNumberRaw?.let { it.stripSeparators() }
            val foundStandardContact = if (internationalPhone.isNullOrBlank()) null else findStandardContact(internationalPhone, currentMemberId)
            if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
                onCompleted(foundStandardContact.getStandardId(), null)
            } else {
                addDeviceContact(coroutineScope, currentMemberId, deviceContact, true, false, {}, onCompleted)
            }
        }
    }

    /**
     * Exports an exchange contact without adding it. Only the first phone is kept. The first email
     * becomes the card's email and the rest become OtherEmail entries. Non-blank business, home
     * and other addresses are added in that order. The photo is read by the contact's id only when
     * an avatar is asked for.
     */
    fun exchangeContactToVCard(contact: Contact, includeAvatar: Boolean): VcfContact? {
        val firstPhone = contact.getPhoneNumbers().firstOrNull()
        var avatarData: ByteArray? = null
        val phones = if (firstPhone != null) {
            listOf(PhoneInfo(-1L, "", -1L, -1L, firstPhone.second, firstPhone.first.ordinal))
        } else {
            null
        }
        // Example: emails [a, b, c] give email = a and two internet entries, b and c. A single
        // email gives an empty internets list, not null.
        val internets = if (contact.emailAddresses.size > 1) {
            contact.emailAddresses.drop(1).map { emailAddress ->
                InternetInfo().apply {
                    value = emailAddress.second
                    subType = MetadataType.InternetType.OtherEmail.ordinal
                    type = MetadataType.Internet.ordinal
                }
            }
        } else {
            emptyList()
        }
        val addresses = ArrayList<AddressInfo>()
        val businessAddress = contact.businessAddress
        if (!businessAddress.isNullOrBlank()) {
            addresses.add(AddressInfo().apply {
                value = businessAddress
                subType = MetadataType.AddressType.Business.ordinal
                type = MetadataType.Address.ordinal
            })
        }
        val homeAddress = contact.homeAddress
        if (!homeAddress.isNullOrBlank()) {
            addresses.add(AddressInfo().apply {
                value = homeAddress
                subType = MetadataType.AddressType.Resident.ordinal
                type = MetadataType.Address.ordinal
            })
        }
        val otherAddress = contact.otherAddress
        if (!otherAddress.isNullOrBlank()) {
            addresses.add(AddressInfo().apply {
                value = otherAddress
                subType = MetadataType.AddressType.Resident.ordinal
                type = MetadataType.Address.ordinal
            })
        }
        val vcfProfile = ContactBean()
        vcfProfile.firstName = contact.firstName
        vcfProfile.lastName = contact.lastName
        vcfProfile.middleName = contact.middleName
        vcfProfile.displayName = contact.displayName
        vcfProfile.company = contact.companyName
        vcfProfile.email = contact.emailAddresses.firstOrNull()?.second
        val jobTitle = contact.jobTitle
        // A blank or null job title falls back to the profession, which may itself be null.
        vcfProfile.title = if (jobTitle.isNullOrBlank()) contact.profession else jobTitle
        vcfProfile.company = contact.companyName
        vcfProfile.phones = phones
        vcfProfile.internets = internets
        vcfProfile.addresses = addresses
        if (includeAvatar) {
            val photoId = contact.id
            if (photoId != null) {
                avatarData = daoExchangeContact.getPhoto(photoId)
            }
        }
        vcfProfile.avatarData = avatarData
        return vcfProfile.toVcfContact()
    }

    /**
     * Adds the exchange contact under its first phone, stripped of separators, keeping the phone
     * type that came with it. No phone, or a blank number after stripping, reports (null, null)
     * without starting a request. A favorite is marked only after the add succeeds, and without
     * waiting for the result.
     */
    fun addExchangeContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        exchangeContact: Contact,
        isHidden: Boolean,
        markAsFavorite: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Long?, String?) -> Unit
    ) {
        val phone = exchangeContact.getPhoneNumbers().firstOrNull()
        if (phone == null) {
            onCompleted(null, null)
            return
        }
        val phoneType = phone.first
        val internationalPhone = phone.second.stripSeparators()
        if (!internationalPhone.isNullOrBlank()) {
            coroutineScope.launch {
                onStartApiProgress()
                val request = withContext(ioDispatcher) {
                    exchangeContact.buildFromExchangeContact(currentMemberId, internationalPhone, phoneType, isHidden)
                }
                ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                    coroutineScope.launch {
                        val addedContact = response?.getStandardContacts()?.firstOrNull()
                        if (response != null && response.isSuccess() && addedContact != null) {
                            if (markAsFavorite) {
                                updateContactFavorite(coroutineScope, currentMemberId, addedContact.contactId, false, true) { _, _ -> }
                            }
                            onCompleted(addedContact.contactId, null)
                        } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                            onCompleted(null, noNetworkMessage)
                        } else {
                            onCompleted(null, response?.getErrorMessage())
                        }
                    }
                }
            }
            return
        }
        onCompleted(null, null)
    }

    /**
     * Builds a card from the device contact alone, with one phone holding the raw number and the
     * mapped phone type. The avatar bytes are read from the contact's photo URI only when asked
     * for.
     */
    fun deviceContactToVCard(contact: DeviceContact, includeAvatar: Boolean): VcfContact? {
        val vcfProfile = ContactBean()
        vcfProfile.firstName = contact.firstName
        vcfProfile.lastName = contact.lastName
        vcfProfile.middleName = contact.middleName
        vcfProfile.displayName = contact.displayName
        vcfProfile.company = contact.company
        vcfProfile.email = contact.email
        vcfProfile.phones = listOf(
            PhoneInfo(-1L, "", -1L, -1L, contact.phoneNumberRaw, deviceContactsManager.toPhoneType(contact.phoneType).ordinal)
        )
        vcfProfile.avatarData = if (includeAvatar) deviceContactsManager.readAvatarBytes(appContext, contact.photoUri) else null
        return vcfProfile.toVcfContact()
    }

    /**
     * Mirrors getOrAddDeviceContact for exchange contacts. The first phone is stripped and looked
     * up, and when no live standard contact matches, the contact is added as hidden without
     * favorite.
     */
    fun getOrAddExchangeContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        exchangeContact: Contact,
        onCompleted: (Long?, String?) -> Unit
    ) {
        coroutineScope.launch {
            val internationalPhone = exchangeContact.getPhoneNumbers().firstOrNull()?.let { it.second.stripSeparators() }
            val foundStandardContact = if (internationalPhone.isNullOrBlank()) null else findStandardContact(internationalPhone, currentMemberId)
            if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
                onCompleted(foundStandardContact.getStandardId(), null)
            } else {
                addExchangeContact(coroutineScope, currentMemberId, exchangeContact, true, false, {}, onCompleted)
            }
        }
    }

    /**
     * False when the contact has no messaging account or MBN. Otherwise it is true only if a
     * provisioned channel for that MBN is of type Whatsapp.
     */
    suspend fun primaryMessagingMbnHasWhatsappChannel(contactId: Long): Boolean {
        return withContext(ioDispatcher) {
            val primaryNumber = daoContact.getMessagingAccount(contactId)?.mbn ?: return@withContext false
            daoProvisionChannelPhoneNumber.getChannels(contactId, primaryNumber).any {
                it.channelType == ProvisionChannelPhoneNumber.ServiceResult.Whatsapp
            }
        }
    }

    /**
     * Stores an outgoing message locally and returns the row id that insertMessage gives back. The
     * member id comes from AppPreferences, not from a parameter, and the template id is set only
     * when one is given.
     */
    internal fun saveOutgoingMessage(
        msgBody: String,
        convId: Long,
        msgType: MessageType,
        cachedFilePath: String?,
        filePath: String?,
        isUrgent: Boolean,
        messagingTemplateId: Long?
    ): Long {
        val message = Message2().apply {
            conversationId = convId
            type = msgType.ordinal
            body = msgBody
            setUrgent(isUrgent)
            currentMemberId = AppPreferences.getCurrentMemberId(appContext)
            tempImageThumb = cachedFilePath
            setPathToOriginalFile(filePath)
            if (messagingTemplateId != null) {
                this.messagingTemplateId = messagingTemplateId
            }
        }

        val idMessage = daoMessage.insertMessage(message)

        return idMessage
    }

    /**
     * Removes a secure member contact by member id. onStartApiProgress fires before the request is
     * even built, and the result is relaunched in coroutineScope.
     */
    fun removeSL2Member(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        memberId: Long,
        onStartApiProgress: () -> Unit,
        onCompleted: (Boolean, String?) -> Unit
    ) {
        onStartApiProgress()
        val request = RemoveContactsRequest(currentMemberId)
        request.memberIds = arrayListOf(memberId)
        ptShimTxContact.removeContactsAsync(request) { preExecRes, response ->
            coroutineScope.launch {
                if (response != null && response.isSuccess()) {
                    onCompleted(true, null)
                } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                    onCompleted(false, noNetworkMessage)
                } else {
                    onCompleted(false, response?.getErrorMessage())
                }
            }
        }
    }

    /**
     * Only SL2Contact items are counted; any other list item is dropped. Each one goes to the
     * secure or standard list by its isSecure flag. The work runs on ioDispatcher, the callback on
     * mainDispatcher, and success is always true with no error text.
     */
    fun getParticipantContactIds(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        participants: List<ContactListItem>,
        preserveExtensions: Boolean,
        onCompleted: (Boolean, List<Long>, List<Long>, String?) -> Unit
    ) {
        coroutineScope.launch(ioDispatcher) {
            val secureContactIds = ArrayList<Long>()
            val standardContactIds = ArrayList<Long>()
            for (participant in participants.filterIsInstance<ContactListItem.SL2Contact>()) {
                if (participant.isSecure) {
                    secureContactIds.add(participant.id)
                } else {
                    standardContactIds.add(participant.id)
                }
            }
            withContext(mainDispatcher) {
                onCompleted(true, secureContactIds, standardContactIds, null)
            }
        }
    }

    /**
     * Adds a typed phone number as a standard contact. It is parsed to international form and
     * reported as invalidNumber when that fails. Details are taken from a matching device contact
     * when one exists, otherwise from a bare number entry with short-code marking.
     */
    fun addPhoneNumberAsSl2Contact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        phoneNumber: String,
        isHidden: Boolean,
        onCompleted: (Long?, String?) -> Unit
    ) {
        coroutineScope.launch {
            val phone = withContext(ioDispatcher) {
                getInternationalPhoneNumber(phoneNumber, currentMemberId)
            }

            if (phone.isNullOrBlank()) {
                onCompleted(null, stringProvider.getString(R.string.invalidNumber))
                return@launch
            }

            val request = withContext(ioDispatcher) {
                deviceContactsManager.findContactsByPhoneNumber(appContext, phone).firstOrNull()?.let {
                    it.buildFromDeviceContact(currentMemberId, phone, deviceContactsManager.toPhoneType(it.phoneType), isHidden)
                }
            } ?: AddContactsRequest(currentMemberId).apply {
                val entry = addPhoneContact(phone)
                if (phone.isShortCode()) {
                    entry.codeType = PhoneCodeType.Short
                }
            }

            // Unlike the other add flows, onCompleted is called directly from the service callback
            // instead of being relaunched in coroutineScope.
            ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                val addedContact = response?.getStandardContacts()?.firstOrNull()
                if (response != null && response.isSuccess() && addedContact != null) {
                    onCompleted(addedContact.contactId, null)
                    return@addStandardContactAsync
                }
                if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                    onCompleted(null, noNetworkMessage)
                    return@addStandardContactAsync
                }
                onCompleted(null, response?.getErrorMessage())
            }
        }
    }

    /**
     * onStartApiProgress fires before the coroutine starts. The request carries exactly one id, in
     * either the secure or the standard list.
     */
    fun removeStandardContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        contact: ContactBean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Boolean, String?) -> Unit
    ) {
        onStartApiProgress()
        coroutineScope.launch {
            // A secure contact is removed by its member id, a standard one by its standard id.
            val contactId = if (contact.isSecure()) contact.getMemberId() else null
            val request = ContactsBatchRequest(currentMemberId)
            val cid = contactId ?: contact.getStandardId()
            if (contactId != null) request.secureIds = listOf(cid) else request.standardIds = listOf(cid)
            ptShimTxContact.removeStandardContactsAsync(request) { preExecRes, response ->
                coroutineScope.launch {
                    if (response != null && response.isSuccess()) {
                        onCompleted(true, null)
                    } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                        onCompleted(false, noNetworkMessage)
                    } else {
                        onCompleted(false, response?.getErrorMessage())
                    }
                }
            }
        }
    }

    /**
     * Adds the member as a non-hidden secure contact. When markAsFavorite is set, the favorite
     * update is chained and its outcome becomes the final result, so a failed favorite reports
     * false even though the add succeeded.
     */
    fun addSL2Member(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        member: ContactEntry,
        markAsFavorite: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (Boolean, String?) -> Unit
    ) {
        onStartApiProgress()
        val request = AddMemberContactRequest(currentMemberId)
        request.setContact(member)
        request.isHidden = false
        ptShimTxContact.addMemberContact(request) { preExecRes, response ->
            coroutineScope.launch {
                if (response != null && response.isSuccess()) {
                    if (markAsFavorite) {
                        updateContactFavorite(coroutineScope, currentMemberId, member.memberId, true, true, onCompleted)
                    } else {
                        onCompleted(true, null)
                    }
                } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                    onCompleted(false, noNetworkMessage)
                } else {
                    onCompleted(false, response?.getErrorMessage())
                }
            }
        }
    }

    /**
     * The template's id is attached only when its status is Approved; otherwise the body is sent
     * with a null template id. The message is saved locally first, and its row id becomes the
     * request's trackingId, linking the server send to the local row.
     */
    private fun sendTemplateMessage(currentMemberId: Long, conversationId: Long, messageTemplate: MessageTemplate) {
        val templateId = if (messageTemplate.status == TemplateStatus.Approved) messageTemplate.id else null
        val isUrgent = messageTemplate.isUrgent
        val messageBody = messageTemplate.body
        val messageType = MessageType.IP

        val idMessage = saveOutgoingMessage(
            messageBody,
            conversationId,
            messageType,
            null,
            null,
            isUrgent,
            templateId
        )

        val sendRequest = SendMessageRequest(currentMemberId)
        sendRequest.conversationId = conversationId
        sendRequest.urgent = isUrgent
        sendRequest.trackingId = idMessage.toString()
        sendRequest.body = messageTemplate.body
        sendRequest.createdTime = System.currentTimeMillis()
        sendRequest.messagingTemplateId = templateId

        ptShimTxMessage.sendMessage(sendRequest)
    }

    /**
     * Writes the card to a share-cache file on ioDispatcher, then sends it either to the in-app
     * forward screen or to the system chooser. A missing file, a null path or file, a wrapped
     * device or a null intent all report false.
     */
    fun shareVcfAsFile(
        coroutineScope: CoroutineScope,
        activityContext: Context,
        vcfContact: VcfContact,
        forwardToSl2: Boolean,
        onCompleted: (Boolean) -> Unit
    ) {
        coroutineScope.launch {
            val vcfFile = generateVcfFile(vcfContact, true)
            if (vcfFile == null) {
                ctLog.error(logTag, "shareVcfAsFile: VCF file is null")
                onCompleted(false)
                return@launch
            }

            val vcfFilePath = vcfFile.getPath()
            val file = vcfFile.getFile()
            if (vcfFilePath != null && file != null) {
                if (forwardToSl2) {
                    onCompleted(shareFilesForForwarding(activityContext, listOf(vcfFilePath), null))
                } else if (DeviceManagement.isWrapped()) {
                    onCompleted(false)
                } else {
                    val intent = IntentFactory.createFileIntent(activityContext, listOf(file), stringProvider.getString(R.string.shareIntentChooserTitle))
                    if (intent != null) {
                        activityContext.startActivity(intent)
                        onCompleted(true)
                    } else {
                        ctLog.error(logTag, "shareVcfAsFile: Intent is null")
                        onCompleted(false)
                    }
                }
                return@launch
            }
            ctLog.error(logTag, "shareVcfAsFile: VCF file is not present")
            onCompleted(false)
        }
    }

    /**
     * Calls a device contact through its standard contact, found by the stripped number. When none
     * exists, the contact is added as hidden first and then called. No network gives
     * VOICE_NO_NET_CONNECTION, and any other failure, or a blank number, gives null.
     */
    fun callDeviceContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        contact: DeviceContact,
        callWithVideo: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (CallResult?) -> Unit
    ) {
        coroutineScope.launch {
            val internationalPhone = contact.phoneNumberRaw?.let { it.stripSeparators() }
            if (internationalPhone.isNullOrBlank()) {
                onCompleted(null)
                return@launch
            }
            val foundStandardContact = findStandardContact(internationalPhone, currentMemberId)
            if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
                callToStandardContact(currentMemberId, foundStandardContact.getStandardId(), callWithVideo, onCompleted)
                return@launch
            }
            onStartApiProgress()
            val request = withContext(ioDispatcher) {
                contact.buildFromDeviceContact(currentMemberId, internationalPhone, deviceContactsManager.toPhoneType(contact.phoneType), true)
            }
            ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                coroutineScope.launch {
                    val addedContact = response?.getStandardContacts()?.firstOrNull()
                    if (response != null && response.isSuccess() && addedContact != null) {
                        callToStandardContact(currentMemberId, addedContact.contactId, callWithVideo, onCompleted)
                    } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                        onCompleted(CallResult.VOICE_NO_NET_CONNECTION)
                    } else {
                        onCompleted(null)
                    }
                }
            }
        }
    }

    /**
     * Shares the card as text rather than a file. When forwardToSl2 is set it goes to the in-app
     * forward screen with no attachments; otherwise it goes through an ACTION_SEND text/plain
     * chooser. The chooser path always reports true once the activity is started.
     */
    fun forwardVcfContact(
        coroutineScope: CoroutineScope,
        activityContext: Context,
        vcfContact: VcfContact,
        forwardToSl2: Boolean,
        onCompleted: (Boolean) -> Unit
    ) {
        coroutineScope.launch {
            val vcfText = withContext(ioDispatcher) { vcfContact.toText(true) }
            if (forwardToSl2) {
                onCompleted(shareFilesForForwarding(activityContext, emptyList(), vcfText))
            } else {
                val intent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, vcfText)
                activityContext.startActivity(Intent.createChooser(intent, stringProvider.getString(R.string.shareIntentChooserTitle)))
                onCompleted(true)
            }
        }
    }

    /**
     * Exchange-contact counterpart of callDeviceContact. The first phone's type is kept in the add
     * request, and the added contact is hidden.
     */
    fun callExchangeContact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        contact: Contact,
        callWithVideo: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (CallResult?) -> Unit
    ) {
        coroutineScope.launch {
            val phone = contact.getPhoneNumbers().firstOrNull()
            val internationalPhone = phone?.let { it.second.stripSeparators() }
            if (phone == null || internationalPhone.isNullOrBlank()) {
                onCompleted(null)
                return@launch
            }
            val foundStandardContact = findStandardContact(internationalPhone, currentMemberId)
            if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
                callToStandardContact(currentMemberId, foundStandardContact.getStandardId(), callWithVideo, onCompleted)
                return@launch
            }
            onStartApiProgress()
            val request = withContext(ioDispatcher) {
                contact.buildFromExchangeContact(currentMemberId, internationalPhone, phone.first, true)
            }
            ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                coroutineScope.launch {
                    val addedContact = response?.getStandardContacts()?.firstOrNull()
                    if (response != null && response.isSuccess() && addedContact != null) {
                        callToStandardContact(currentMemberId, addedContact.contactId, callWithVideo, onCompleted)
                    } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                        onCompleted(CallResult.VOICE_NO_NET_CONNECTION)
                    } else {
                        onCompleted(null)
                    }
                }
            }
        }
    }

    /**
     * Builds a card from a stored contact. A secure contact's profile carries its MBNs, which may
     * be filtered to drop VoiceOnly ones. Standard metadata leaves out phone entries already
     * covered by the contact's number. A secure contact's labels, title and company are cleared.
     * It returns null when no profile is found.
     */
    suspend fun sl2ProfileToVCard(contactId: Long, isSecure: Boolean, includeAvatar: Boolean): VcfContact? {
        val profileContact = getContactProfile(contactId, isSecure) ?: return null

        val hideVoiceOnlyMbn = secureSl2Configuration.isHideVoiceOnlyMbns(AppPreferences.getLegacyLong(appContext))
        if (hideVoiceOnlyMbn) {
            profileContact.setRelationships(profileContact.getRelationships()?.filter { it.type != ServiceType.VoiceOnly.ordinal })
        }
        val metadata = if (!isSecure) {
            getSL2ContactMetadata(contactId, false, profileContact.getPhoneNumber())
        } else {
            getSL2ContactMetadata(contactId, true)
        }
        profileContact.setEntries(metadata)

        if (!includeAvatar) {
            profileContact.avatarData = null
        } else {
            val avatarResult = withContext(ioDispatcher) {
                // getAvatarSummary takes the secure id in the first slot and the standard id in
                // the second, with -1L in the slot that does not apply. Example: standard contact
                // 42 reads (-1, 42).
                daoContact.getAvatarSummary(if (isSecure) contactId else -1L, if (!isSecure) contactId else -1L)
            }
            profileContact.avatarData = avatarResult?.avatarData
        }

        if (isSecure) {
            profileContact.labels = null
            profileContact.setTitle(null)
            profileContact.setCompany(null)
        }

        return profileContact.toVcfContact()
    }

    /**
     * Launches startCallToContact. Unlike the member flow, the contact is not checked or added
     * first.
     */
    fun callSL2Contact(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        calleeMbn: String?,
        contact: ContactBean,
        callWithVideo: Boolean,
        onCompleted: (CallResult?) -> Unit
    ) {
        coroutineScope.launch {
            startCallToContact(currentMemberId, calleeMbn, contact, callWithVideo, onCompleted)
        }
    }

    /**
     * False, after logging, when createShareParcel returns null. Otherwise it starts the share
     * activity and returns true, without knowing whether the user completes the share.
     */
    private fun shareFilesForForwarding(activityContext: Context, absolutePathToFilesList: List<String>, message: String?): Boolean {
        val shareParcel = CTShareDialogActivity.createShareParcel(absolutePathToFilesList, message)
        if (shareParcel != null) {
            activityContext.startActivity(IntentFactory.createShareIntent(activityContext, shareParcel, null, false))
            return true
        } else {
            ctLog.error(logTag, "Error starting share activity for forwarding: Share Parcel is NULL")
            return false
        }
    }

    /**
     * Adds the member as a contact first when no secure contact exists for its id. The call starts
     * only if that add succeeds; no network reports VOICE_NO_NET_CONNECTION, any other failure null.
     */
    fun callSL2Member(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        calleeMbn: String?,
        member: ContactEntry,
        callWithVideo: Boolean,
        onStartApiProgress: () -> Unit,
        onCompleted: (CallResult?) -> Unit
    ) {
        coroutineScope.launch {
            // Only a missing secure contact triggers the add and the progress callback. An
            // existing one is called straight away.
            val secureContactExists = isSecureContactExists(member.memberId)
            if (!secureContactExists) {
                onStartApiProgress()
                val request = AddMemberContactRequest(currentMemberId)
                request.setContact(member)
                request.isHidden = false
                ptShimTxContact.addMemberContact(request) { preExecRes, response ->
                    coroutineScope.launch {
                        if (response != null && response.isSuccess()) {
                            startCallToMember(currentMemberId, calleeMbn, member, callWithVideo, onCompleted)
                        } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                            onCompleted(CallResult.VOICE_NO_NET_CONNECTION)
                        } else {
                            onCompleted(null)
                        }
                    }
                }
            } else {
                startCallToMember(currentMemberId, calleeMbn, member, callWithVideo, onCompleted)
            }
        }
    }

    /**
     * Builds a one-entry add request from this exchange contact: name fallback from getPhoneParts,
     * the first email, the photo URI, and the given phone type and hidden flag. Short codes are
     * marked Short.
     */
    internal fun Contact.buildFromExchangeContact(
        currentMemberId: Long,
        internationalPhone: String,
        phoneType: MetadataType.PhoneType,
        isHidden: Boolean
    ): AddContactsRequest {
        val (firstName, middleName, lastName) = getPhoneParts(internationalPhone)
        val request = AddContactsRequest(currentMemberId)
        val entry = request.addContact(
            firstName,
            middleName,
            lastName,
            companyName,
            getPhotoUri(),
            null,
            internationalPhone,
            phoneType.ordinal,
            getEmailAddress(),
            isHidden
        )
        if (internationalPhone.isShortCode()) {
            entry.codeType = PhoneCodeType.Short
        }
        return request
    }

    /**
     * Reads the caller MBN, the member's own voice number, on ioDispatcher, then places the call
     * on mainDispatcher.
     */
    private suspend fun startCallToMember(
        currentMemberId: Long,
        calleeMbn: String?,
        member: ContactEntry,
        callWithVideo: Boolean,
        onCompleted: (CallResult?) -> Unit
    ) {
        withContext(ioDispatcher) {
            val callerMbn = daoContact.getVoiceNumber(currentMemberId, true)
            withContext(mainDispatcher) {
                ctVideoCore.placeCallToMember(currentMemberId, callerMbn, calleeMbn, member, callWithVideo, onCompleted)
            }
        }
    }

    /**
     * Rebuilds an add request from a stored standard contact. It has no photo, a null number
     * becomes an empty string, and the phone type defaults to Phone. The stored code type is
     * copied instead of being re-derived from the number. updateContactHidden uses it to resubmit
     * a contact with a new hidden flag.
     */
    internal fun ContactBean.buildFromStandardContact(
        currentMemberId: Long,
        internationalPhone: String?,
        isHidden: Boolean
    ): AddContactsRequest {
        val request = AddContactsRequest(currentMemberId)
        val firstName = getFirstName()
        val middleName = getMiddleName()
        val lastName = getLastName()
        val company = getCompany()
        val phoneType = getPhoneType()
        request.addContact(
            firstName,
            middleName,
            lastName,
            company,
            null,
            null,
            internationalPhone.orEmpty(),
            (phoneType ?: MetadataType.PhoneType.Phone).ordinal,
            getEmail(),
            isHidden
        ).codeType = getPhoneCodeType()
        return request
    }

    /**
     * Same caller-MBN lookup as startCallToMember, then placeCallToContact decides between the
     * secure and the standard path.
     */
    private suspend fun startCallToContact(
        currentMemberId: Long,
        calleeMbn: String?,
        contact: ContactBean,
        callWithVideo: Boolean,
        onCompleted: (CallResult?) -> Unit
    ) {
        withContext(ioDispatcher) {
            val callerMbn = daoContact.getVoiceNumber(currentMemberId, true)
            withContext(mainDispatcher) {
                ctVideoCore.placeCallToContact(currentMemberId, callerMbn, calleeMbn, contact, callWithVideo, onCompleted)
            }
        }
    }

    /**
     * Builds a one-entry add request from this device contact. The name comes from getPhoneParts,
     * and the company, photo and email come from the device record. A short-code number is marked
     * Short.
     */
    internal fun DeviceContact.buildFromDeviceContact(
        currentMemberId: Long,
        internationalPhone: String,
        phoneType: MetadataType.PhoneType,
        isHidden: Boolean
    ): AddContactsRequest {
        val (firstName, middleName, lastName) = getPhoneParts(internationalPhone)
        val request = AddContactsRequest(currentMemberId)
        val entry = request.addContact(
            firstName,
            middleName,
            lastName,
            company,
            photoUri,
            null,
            internationalPhone,
            phoneType.ordinal,
            email,
            isHidden
        )
        if (internationalPhone.isShortCode()) {
            entry.codeType = PhoneCodeType.Short
        }
        return request
    }

    /**
     * A contact with no stored number is called with an empty string. The caller MBN is read with
     * false as the second argument, unlike the true used by the member and contact call paths.
     */
    internal suspend fun callToStandardContact(
        currentMemberId: Long,
        standardContactId: Long,
        callWithVideo: Boolean,
        onCompleted: (CallResult?) -> Unit
    ) {
        withContext(ioDispatcher) {
            val standardPhoneNumber = daoContact.getStandardPhoneNumber(standardContactId) ?: ""
            val callerMbn = daoContact.getVoiceNumber(currentMemberId, false)
            withContext(mainDispatcher) {
                ctVideoCore.placeStandardCall(currentMemberId, callWithVideo, standardContactId, standardPhoneNumber, callerMbn, onCompleted)
            }
        }
    }

    /**
     * Sends a single (id, status) pair, in the secure or the standard list depending on isSecure.
     * The result is relaunched in coroutineScope.
     */
    fun updateContactFavorite(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        entityId: Long,
        isSecure: Boolean,
        favoriteStatus: Boolean,
        onCompleted: (Boolean, String?) -> Unit
    ) {
        val request = FavoriteRequest(currentMemberId)
        val favorites = listOf(Pair(entityId, favoriteStatus))
        if (isSecure) {
            request.secureContacts = favorites
        } else {
            request.standardContacts = favorites
        }
        ptShimTxContact.updateContactFavoriteAsync(request) { preExecRes, response ->
            coroutineScope.launch {
                if (response != null && response.isSuccess()) {
                    onCompleted(true, null)
                } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                    onCompleted(false, noNetworkMessage)
                } else {
                    onCompleted(false, response?.getErrorMessage())
                }
            }
        }
    }

    /**
     * Starts the server create on ioDispatcher, but the id arrives later in the create callback.
     * There the WhatsApp template is sent when asked for, and onCompleted is then posted to
     * mainDispatcher with a null secure flag.
     */
    private suspend fun createGroupConversation(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        subject: String,
        secureContacts: List<Long>,
        standardContacts: List<Long>,
        convChannel: ConversationChannel?,
        convLanguage: String?,
        convType: ConversationType,
        whatsappTemplate: MessageTemplate?,
        handleWhatsappSessionInitiation: Boolean,
        onCompleted: (Long?, String?, Boolean?) -> Unit
    ) {
        withContext(ioDispatcher) {
            ptShimTxConversation.createConversation(
                currentMemberId,
                subject,
                secureContacts,
                standardContacts,
                convChannel,
                convLanguage,
                convType
            ) { conversationId, errorMessage ->
                if (conversationId != null && handleWhatsappSessionInitiation && whatsappTemplate != null) {
                    sendTemplateMessage(currentMemberId, conversationId, whatsappTemplate)
                }
                coroutineScope.launch(mainDispatcher) {
                    onCompleted(conversationId, errorMessage, null)
                }
            }
        }
    }

    /**
     * The lookup key is exactly the string passed in, so callers decide whether it is the stripped
     * raw number, the international form or the national form.
     */
    internal suspend fun findStandardContact(phoneNumber: String, currentMemberId: Long): ContactBean? {
        return withContext(ioDispatcher) {
            daoContact.getSummaryByKey(currentMemberId, phoneNumber)
        }
    }

    /**
     * Changes the hidden flag by resubmitting the whole contact as an add request built by
     * buildFromStandardContact. It reports success or failure the same way as the other add flows.
     */
    fun updateContactHidden(
        coroutineScope: CoroutineScope,
        currentMemberId: Long,
        contact: ContactBean,
        hidden: Boolean,
        onCompleted: (Boolean, String?) -> Unit
    ) {
        coroutineScope.launch {
            val request = withContext(ioDispatcher) {
                contact.buildFromStandardContact(currentMemberId, contact.getPhoneNumber(), hidden)
            }
            ptShimTxContact.addStandardContactAsync(request) { preExecRes, response ->
                coroutineScope.launch {
                    if (response != null && response.isSuccess()) {
                        onCompleted(true, null)
                    } else if (preExecRes == PreExecResult.NO_INTERNET_CONNECTION) {
                        onCompleted(false, noNetworkMessage)
                    } else {
                        onCompleted(false, response?.getErrorMessage())
                    }
                }
            }
        }
    }

    /**
     * Example: display name "Ann" at time t gives UriUtil.buildFileName("Ann", t) + ".vcf", so
     * repeated exports get new names.
     */
    private fun buildVcfFileName(vcfContact: VcfContact): String {
        return UriUtil.buildFileName(vcfContact.displayName, System.currentTimeMillis()) + ".vcf"
    }

    suspend fun generateVcfFile(vcfContact: VcfContact, includeRevision: Boolean = true): CachedFile? {
        return withContext(ioDispatcher) {
            buildVcfFile(vcfContact, includeRevision)
        }
    }

    /**
     * Returns null when the share-cache file is not valid. Otherwise it prepares the file, unlocks
     * it if it is locked, and writes the card text before returning it.
     */
    fun buildVcfFile(vcfContact: VcfContact, includeRevision: Boolean = true): CachedFile? {
        val vcfFile = CachedFile.create(CachedFile.Location.SHARE, CachedFile.FileCategory.SHARE, buildVcfFileName(vcfContact))

        if (vcfFile.isValid) {
            vcfFile.prepare()
            if (vcfFile.isLocked()) {
                vcfFile.unlock()
            }
            vcfFile.write(vcfContact.toText(includeRevision))
        } else {
            return null
        }

        return vcfFile
    }

    /**
     * Null when no account row exists for the id. Otherwise the MBNs, optionally filtered to drop
     * VoiceOnly ones, are stored in their natural sort order.
     */
    fun buildMemberProfile(memberId: Long, hideVoiceOnlyMbn: Boolean): AccountData? {
        val memberProfile = daoMemberAccount.getContactById(memberId) ?: return null
        var mbnInfoList = daoContact.getMbns(memberId).map { MbnInfo(it) }

        if (hideVoiceOnlyMbn) {
            mbnInfoList = mbnInfoList.filter { it.type != ServiceType.VoiceOnly.ordinal }
        }

        memberProfile.mbns = ArrayList(mbnInfoList.sorted())
        return memberProfile
    }

    /**
     * Reloads the device contact by its id and keeps the first result. The caller's phone number
     * and type are copied onto it, so it stays tied to the number chosen. When the reload finds
     * nothing, the given record is returned as it is.
     */
    @SuppressLint("MissingPermission")
    suspend fun getDeviceContactData(context: Context, contact: DeviceContact): DeviceContact {
        return withContext(ioDispatcher) {
            val contactResult = deviceContactsManager.getContactData(context, contact.deviceContactId).firstOrNull()
            if (contactResult != null) {
                contactResult.phoneNumberRaw = contact.phoneNumberRaw
                contactResult.phoneType = contact.phoneType
                return@withContext contactResult
            }
            return@withContext contact
        }
    }

    /**
     * The international form, or null when parsing fails. Same parse as resolvePhoneNumber.
     */
    internal suspend fun getInternationalPhoneNumber(rawPhoneNumber: String, currentMemberId: Long): String? {
        return withContext(ioDispatcher) {
            rawPhoneNumber.parsePhoneNumberSplitExtension(getMemberNumber(currentMemberId))?.phoneNumberInternational
        }
    }

    /**
     * The national form of the number, or null when parsing fails.
     */
    private suspend fun getNationalPhoneNumber(rawPhoneNumber: String, currentMemberId: Long): String? {
        return withContext(ioDispatcher) {
            rawPhoneNumber.parsePhoneNumberSplitExtension(getMemberNumber(currentMemberId))?.nationalNumber
        }
    }

    /**
     * The first non-blank country code is cached. A missing profile or blank code returns the
     * default without caching, so the profile read is repeated on the next call.
     */
    fun getMemberNumber(currentMemberId: Long, default: String = "US"): String {
        if (cachedMemberNumber == null) {
            val memberNumber = buildMemberProfile(currentMemberId, false)?.countryCode
            if (!memberNumber.isNullOrBlank()) {
                cachedMemberNumber = memberNumber
            } else {
                return default
            }
        }
        return cachedMemberNumber!!
    }

    /**
     * The list entries of the chosen contacts, standard ones first, as the participant pickers show
     * them; ids with no stored contact are left out (as initForNewConversationLambda builds them).
     */
    fun loadSelectedContacts(standardIds: List<Long>, secureIds: List<Long>): ArrayList<ContactListItem> {
        // Standard ids are looked up by id and secure ids by getFirstSummaryFor. Each list item is
        // built with the name order read once here.
        val nameOrder = NameOrder.getInstance(appContext)
        val contacts = standardIds.mapNotNull { daoContact.getSummaryById(it) } + secureIds.mapNotNull { daoContact.getFirstSummaryFor(it) }
        return contacts.mapTo(ArrayList()) { buildContactInfo(it, nameOrder) }
    }

    suspend fun getContactProfile(contactId: Long, isSecure: Boolean): ContactBean? {
        return withContext(ioDispatcher) {
            // A secure contact carries its MBNs.
            if (isSecure) daoContact.getFirstSummaryFor(contactId)?.apply { setRelationships(daoContact.getMbns(contactId).map { MbnInfo(it) }) } else daoContact.getSummaryById(contactId)
        }
    }

    /**
     * Example for a standard contact with number "+15550100": a Phone entry with value "+15550100"
     * is dropped because the number starts with it, while an Email entry is kept. With a null or
     * blank number, nothing is dropped.
     */
    suspend fun getSL2ContactMetadata(
        contactId: Long,
        isSecure: Boolean,
        standardContactPhoneNumber: String? = null
    ): List<MessageMetadata> {
        return withContext(ioDispatcher) {
            // Secure metadata is read by id with -1L as second argument; standard metadata drops
            // the phone entries that the contact's own number (which may be null) already covers.
            if (isSecure) {
                daoContact.getMetadataReferences(contactId, -1L)
            } else {
                daoContact.getMetadataReferences(-1L, contactId).filterNot { metadata ->
                    !standardContactPhoneNumber.isNullOrBlank() && metadata.type == MetadataType.Phone.ordinal && standardContactPhoneNumber.startsWith(metadata.value)
                }
            }
        }
    }

    /**
     * Joins the first usable word of each name with ", ", keeping the total at 64 characters or
     * fewer. The check always adds 2 for the separator, even before the first name. A name that
     * does not fit is skipped, but later shorter ones may still be added. Example: "Alice Smith",
     * "Bob Jones" give "Alice, Bob".
     */
    fun joinParticipantNames(participantsNames: List<String>): String {
        val sb = StringBuilder()
        var i = 0
        while (i < participantsNames.size) {
            val name = participantsNames[i]
            // First word of the name that is neither blank nor the "unknown" placeholder
            val firstNameOfParticipant = name.split(Regex("\\s"))
                .firstOrNull { part ->
                    !part.isBlank() && !part.equals(
                        stringProvider.getString(R.string.unknown),
                        ignoreCase = true
                    )
                }

            if (!firstNameOfParticipant.isNullOrBlank()) {
                // Example: sb = "Alice, Bob" has length 10. The next word "Charlotte" (9) gives 10
                // + 2 + 9 = 21, which is 64 or less, so it is appended.
                val lengthWithSeparator = sb.length + 2
                val firstNameLength = firstNameOfParticipant.length
                if (lengthWithSeparator + firstNameLength > 64) {
                    i++
                } else {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(firstNameOfParticipant)
                    i++
                }
            } else {
                i++
            }
        }
        return sb.toString()
    }

    /**
     * Formats each participant with the given name order, then joins them with the 64-character
     * limit.
     */
    fun getParticipantNames(participants: List<ContactListItem>, contactNameFormat: NameOrder): String {
        val participantsNames = participants.map { it.formatName(contactNameFormat) }
        return joinParticipantNames(participantsNames)
    }

    /**
     * A typed subject wins. For Group and ConferenceGroup the title is built from participant
     * first names, with the member's own name first when it resolves. Any other type, or a blank
     * name list, falls back to the dispatch title for Dispatch and the group title for everything
     * else.
     */
    fun getConversationTitle(
        subjectFromInput: String?,
        convType: ConversationType,
        contactNameFormat: NameOrder,
        participants: List<ContactListItem>,
        currentMemberId: Long?
    ): String {
        val defaultTitle = when (convType) {
            ConversationType.Dispatch -> R.string.dispatchConversation
            else -> R.string.groupConversation
        }

        if (!subjectFromInput.isNullOrBlank()) {
            return subjectFromInput
        } else if (convType == ConversationType.Group || convType == ConversationType.ConferenceGroup) {
            val participantsList = ArrayList<ContactListItem>()
            if (currentMemberId != null) {
                val memberDisplayName = daoMemberAccount.getFormattedName(currentMemberId, contactNameFormat)
                if (!memberDisplayName.isNullOrBlank()) {
                    participantsList.add(
                        ContactListItem.SL2Contact(
                            currentMemberId,
                            true,
                            displayName = memberDisplayName,
                            displayNameAlternative = memberDisplayName
                        )
                    )
                }
            }
            participantsList.addAll(participants)
            val participantNames = getParticipantNames(participantsList, contactNameFormat)
            if (participantNames.isNotBlank()) {
                return participantNames
            }
        }
        return stringProvider.getString(defaultTitle)
    }

    /**
     * Messages an exchange contact through its standard contact, adding it first when it is absent
     * or deleted. After that flow starts, the national form of the number is also stored as a
     * separate contact when none exists for it. The existing-contact path passes
     * allowUnmappedContact as the WhatsApp-start flag, with no template.
     */
    suspend fun messageExchangeContactSuspend(
        exchangeContact: Contact,
        accountId: Long,
        scope: CoroutineScope,
        channel: ConversationChannel,
        destination: Destination,
        allowUnmappedContact: Boolean,
        onContactAdding: () -> Unit,
        onResult: (Long?, String?, Boolean?) -> Unit
    ) {
        val phone = exchangeContact.getPhoneNumbers().firstOrNull()
        if (phone == null) {
            onResult(null, null, null)
            return
        }
        val phoneType = phone.first
        val phoneNumber = phone.second
        val parsedPhone = resolvePhoneNumber(phoneNumber, accountId)
        if (parsedPhone == null) {
            onResult(null, null, null)
            return
        }
        val internationalPhone = parsedPhone.phoneNumberInternational
        val foundStandardContact = findStandardContact(internationalPhone, accountId)
        if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
            // messageContact only launches and returns, so the national-number step below runs
            // without waiting for the conversation.
            messageContact(
                scope, accountId, channel, null, foundStandardContact, null,
                allowUnmappedContact, onContactAdding, onResult
            )
        } else {
            onContactAdding()
            val request = exchangeContact.buildFromExchangeContact(accountId, internationalPhone, phoneType, false)
            // The add result, including the NO_INTERNET pre-check status, is handed to
            // MessageExchangeContactCoroutine inside a new coroutine on scope.
            ptShimTxContact.addStandardContactAsync(request) { status, response ->
                scope.launch {
                    MessageExchangeContactCoroutine(
                        response, this@ContactUseCase, scope, accountId, channel, destination, allowUnmappedContact,
                        onContactAdding, onResult, status
                    ).invokeSuspend()
                }
            }
        }
        if (!parsedPhone.nationalNumber.isNotBlank()) {
            return
        }
        // The national form of the number is stored as a separate standard contact as well.
        val nationalContact = withContext(ioDispatcher) {
            findStandardContact(parsedPhone.nationalNumber, accountId)
        }
        // Only a missing national-form contact triggers an add. That add is not hidden and its
        // result is ignored.
        if (nationalContact == null) {
            val request = exchangeContact.buildFromExchangeContact(accountId, parsedPhone.nationalNumber, phoneType, false)
            ptShimTxContact.addStandardContactAsync(request) { _, _ -> }
        }
    }

    /**
     * Returns the id of an existing, not-deleted standard contact. The number is cleaned with
     * PhoneFormatter and looked up in international form, or as cleaned when it cannot be parsed.
     * Otherwise the contact is added as hidden, not favorite.
     */
    suspend fun addExchangeContactIfNotPresentSuspend(
        exchangeContact: Contact,
        onResult: (Long?, String?) -> Unit,
        scope: CoroutineScope,
        accountId: Long
    ) {
        val phone = exchangeContact.getPhoneNumbers().firstOrNull()
        if (phone == null) {
            onResult(null, null)
            return
        }
        val clearedPhone = PhoneFormatter.clearPhoneNumber(phone.second)
        val foundStandardContact = withContext(ioDispatcher) {
            val internationalPhone = getInternationalPhoneNumber(clearedPhone, accountId) ?: clearedPhone
            findStandardContact(internationalPhone, accountId)
        }
        if (foundStandardContact != null && !foundStandardContact.isDeleted()) {
            onResult(foundStandardContact.getStandardId(), null)
        } else {
            addExchangeContact(scope, accountId, exchangeContact, true, false, {}, onResult)
        }
    }

    /**
     * Opens one conversation with every added and already-existing contact. All of them are passed
     * as standard contacts, none as secure. destination is passed as the WhatsApp template and
     * allowUnmappedContact as the session-start flag.
     */
    suspend fun messageMultiplyContactSuspend(
        success: Boolean,
        addedContactIds: List<Long>,
        existingContactIds: List<Long>,
        scope: CoroutineScope,
        accountId: Long,
        message: String,
        contact: Contact,
        title: String,
        conversationType: ConversationType,
        destination: Destination,
        allowUnmappedContact: Boolean,
        onResult: (Long?, String?, Boolean?) -> Unit,
        errorMessage: String?
    ) {
        // A success with both lists empty still reports failure, with the given error message.
        if (success && (addedContactIds.isNotEmpty() || existingContactIds.isNotEmpty())) {
            createGroupConversation(
                scope, accountId, title, emptyList(), addedContactIds + existingContactIds, null, null,
                conversationType, destination, allowUnmappedContact, onResult
            )
        } else {
            onResult(null, errorMessage, null)
        }
    }

    fun addMultiplyContactsSuspend(
        response: BaseResponse?,
        onResult: (Boolean, List<Long>, List<Long>, String?) -> Unit,
        addedContacts: List<ContactListItem.SL2Contact>,
        existingContactIds: List<Long>,
        status: BulkDeleteResult?
    ) {
        // A null or unsuccessful response counts as failure.
        if (response?.isSuccess() == true) {
            // On success the ids come from the addedContacts passed in, not from the response.
            // Existing ids are passed through unchanged.
            onResult(true, addedContacts.map { it.id }, existingContactIds, null)
        } else if (status == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            onResult(false, emptyList(), emptyList(), noNetworkMessage)
        } else {
            onResult(false, emptyList(), emptyList(), response?.getDisplayMessage())
        }
    }

    companion object {
        /**
         * Wires an instance by hand from the app's singletons, with Dispatchers.Main and
         * Dispatchers.IO. Each call makes a new instance, so the cached country code is not shared
         * between them.
         */
        fun getInstance(): ContactUseCase {
            val context = CTAppExtension.getAppContext()
            val serviceContact = ContactsService.getInstance()
            val taskManager = ConversationTasks.getInstance()
            val messageManager = MessageManager.getInstance()
            val storeContact = ContactStore.getInstance()
            val conversationDao = ConversationGateway.getInstance()
            val messageDao = MessageRepository.getInstance()
            val accountDao = ContactDataFacade.getInstance()
            val providerDao = ProvisionChannelPhoneNumberDao
            val exchangeDao = ExchangeContactDao
            val secureSl2Configuration = FeatureConfigCache.getInstance()
            val ctVideoCore = ComponentRegistry.getInstance().getStatusProvider()
            val stringProvider = AppStringProvider(CTAppExtension.getAppContext())
            val deviceContactsManager = DeviceContactsManager
            val avatarCache = AvatarCache.getInstance()
            val logger = DefaultLogger.instance
            return ContactUseCase(
                appContext = context,
                ptShimTxContact = serviceContact,
                ptShimTxConversation = taskManager,
                ptShimTxMessage = messageManager,
                daoContact = storeContact,
                daoConversation = conversationDao,
                daoMessage = messageDao,
                daoMemberAccount = accountDao,
                daoProvisionChannelPhoneNumber = providerDao,
                daoExchangeContact = exchangeDao,
                secureSl2Configuration = secureSl2Configuration,
                ctVideoCore = ctVideoCore,
                stringProvider = stringProvider,
                deviceContactsManager = deviceContactsManager,
                avatarLoader = avatarCache,
                ctLog = logger,
                mainDispatcher = Dispatchers.Main,
                ioDispatcher = Dispatchers.IO
            )
        }
    }
}

/**
 * The names a contact added for a number gets: with no first name the last name moves up, and
 * with neither the number stands as the first name (as AddContactsRequest2.parseContacts does).
 */
private fun namePartsFor(firstName: String?, middleName: String?, lastName: String?, phone: String): Triple<String, String?, String?> =
    when {
        // A non-blank first name keeps all three parts as given.
        !firstName.isNullOrBlank() -> Triple(firstName, middleName, lastName)
        // With only a last name, it moves to first place and the last name becomes "". Example:
        // (null, null, "Smith") gives ("Smith", null, "").
        !lastName.isNullOrBlank() -> Triple(lastName, middleName, "")
        else -> Triple(phone, middleName, lastName)
    }

/**
 * Name fallback for a device contact entry, with phone as the last resort.
 */
private fun DeviceContact.getPhoneParts(phone: String) = namePartsFor(firstName, middleName, lastName, phone)

private fun Contact.getPhoneParts(phone: String) = namePartsFor(firstName, middleName, lastName, phone)

/**
 * Photo and email used in exchange-contact add requests. The first email only, or null when there
 * is none.
 */
private fun Contact.getPhotoUri() = avatarUri

private fun Contact.getEmailAddress() = emailAddresses.firstOrNull()?.second

/** Adds members as secure contacts (AddContacts); the reply's response is what callers check. */
private fun ContactsService.addMemberContact(request: AddMemberContactRequest, callback: (BulkDeleteResult, BaseResponse?) -> Unit) =
    getAllContactsAsync(request) { result, state -> callback(result, state?.response) }

/**
 * Creates the conversation on the server, its request built as ContactUseCase.4 builds it: ids
 * without repeats, and the channel only for a dispatch with standard contacts. Reports the new
 * conversation's id, or null with the server's message.
 */
private fun ConversationTasks.createConversation(
    memberId: Long,
    subject: String,
    secureIds: List<Long>,
    standardIds: List<Long>,
    channel: ConversationChannel?,
    language: String?,
    type: ConversationType,
    onResult: (Long?, String?) -> Unit
) {
    // The conversation type is set on construction, and the subject and language are always set.
    val request = CreateConversationRequest(memberId).withConversationType(type)
    request.subject = subject
    // Duplicate ids are removed before sending. Empty lists leave the field unset rather than
    // empty.
    if (secureIds.isNotEmpty()) {
        request.registeredMemberIds = ArrayList(secureIds.distinct())
    }
    if (standardIds.isNotEmpty()) {
        // The channel is only sent for a dispatch that includes standard contacts. In every other
        // case the given channel is not used.
        if (type == ConversationType.Dispatch) {
            request.channel = channel
        }
        request.standardContactIds = ArrayList(standardIds.distinct())
    }
    request.language = language
    // A null or unsuccessful conversation reports null together with its error message. With a
    // null conversation that message is null too.
    createConversationWithCallback(request) { _, conversation ->
        if (conversation != null && conversation.isSuccess()) onResult(conversation.id, null) else onResult(null, conversation?.getErrorMessage())
    }
}

/**
 * Places a call through CallFacade from the caller MBN (the account's voice number when null),
 * with the video flag set for it (as ContactUseCase.2's callToSecureContact does); the user data
 * tells the call screens who is called.
 */
private fun SessionFacade.placeCall(
    memberId: Long,
    callerMbn: String?,
    number: String,
    withVideo: Boolean,
    secureId: Long,
    standardId: Long,
    method: String,
    onCompleted: (CallResult?) -> Unit
) {
    val userData = CallEventHandler().UserData()
    userData.createMethod = method
    userData.phoneNumber = number
    // -1L in secureId marks a standard call, so any other id makes the call secure.
    userData.isSecure = secureId != -1L
    // A number made only of digits, *, #, comma or semicolon, with an optional leading +, is not a
    // GUID. Example: "+4930123" gives false, and a value with letters gives true.
    userData.isGuid = !number.matches(Regex("\\+?[0-9*#,;]+"))
    userData.memberId = secureId
    userData.standardContactId = standardId
    userData.isPlusPrefixExists = CallUtils.hasPlusPrefix(number)
    userData.isFromContactList = true
    // The video flag is set on SessionFacade before placing the call, so the call setup can read
    // it.
    setVideoCall(withVideo)
    val result = CallUtils.placeCallWithExtension(memberId, callerMbn, number, userData)
    // A call that did not start leaves no video flag behind for the next one.
    if (result != CallResult.VOICE_SUCCESS) {
        setVideoCall(false)
    }
    onCompleted(result)
}

/**
 * A member, or a secure contact, is called on the chosen MBN, else on its voice number, else by
 * its global id (as ContactUseCase.3's callToSecureContact does).
 */
private fun SessionFacade.placeCallToMember(memberId: Long, callerMbn: String?, calleeMbn: String?, member: ContactEntry, withVideo: Boolean, onCompleted: (CallResult?) -> Unit) =
    placeCall(memberId, callerMbn, secureCallee(calleeMbn, member.memberId, member.globalId), withVideo, member.memberId, -1L, "placeCallToMember", onCompleted)

/** A secure contact is called as a member is; a standard one on the chosen or its stored number. */
private fun SessionFacade.placeCallToContact(memberId: Long, callerMbn: String?, calleeMbn: String?, contact: ContactBean, withVideo: Boolean, onCompleted: (CallResult?) -> Unit) =
    if (contact.isSecure()) {
        // A secure contact is called with its member id and no standard id.
        placeCall(memberId, callerMbn, secureCallee(calleeMbn, contact.getMemberId(), contact.getGlobalId()), withVideo, contact.getMemberId(), -1L, "placeCallToContact", onCompleted)
    } else {
        // A standard contact is called on the chosen MBN, otherwise on its stored number,
        // otherwise on an empty string.
        placeCall(memberId, callerMbn, calleeMbn ?: contact.getPhoneNumber().orEmpty(), withVideo, -1L, contact.getStandardId(), "placeCallToContact", onCompleted)
    }

/**
 * Order of preference: the chosen MBN, then the secure contact's voice number from ContactStore,
 * then the global id, and finally an empty string when that is null too.
 */
private fun secureCallee(calleeMbn: String?, secureId: Long, globalId: String?): String =
    calleeMbn ?: ContactStore.getInstance().getVoiceNumber(secureId, false) ?: globalId.orEmpty()

/**
 * A standard call from callToStandardContact: no secure id, and the standard contact id is
 * recorded in the call's user data.
 */
private fun SessionFacade.placeStandardCall(memberId: Long, withVideo: Boolean, standardContactId: Long, phoneNumber: String, callerMbn: String?, onCompleted: (CallResult?) -> Unit) =
    placeCall(memberId, callerMbn, phoneNumber, withVideo, -1L, standardContactId, "placeStandardCall", onCompleted)
