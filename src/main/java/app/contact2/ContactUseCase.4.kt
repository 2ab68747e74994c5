package app.contact2

import app.chat.model.ContactBean
import app.chat.model.MessageMetadata
import app.chat.model.MetadataType
import app.conversation.ConversationChannel
import app.extras.ConversationExtras
import model.MbnInfo
import app.phone.parsePhoneNumberSplitExtension
import app.request.CreateConversationRequest
import app.request.UpdateContactProfileRequest
import app.sync.BulkDeleteResult
import conversation.ConversationType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactUseCase(
    private val ptShimTxConversation: shim_tx_conv,
    private val ptShimTxContact: shim_tx_contact,
    private val daoContact: dao_contact,
    private val ptShimDataChat: vm_chat,
    private val mainDispatcher: CoroutineDispatcher,
    private val noNetworkMessage: String,
    private val secureSl2Configuration: wpc_sl2_configuration,
) {

    suspend fun getSL2ContactData(entityId: Long, forceEntityId: Boolean = false): ContactBean? =
        withContext(Dispatchers.IO) {
            if (forceEntityId) {
                // Only the SL2 path attaches MBNs. A missing contact yields null and skips the MBN
                // query.
                daoContact.getSl2Contact(entityId)?.apply {
                    mbnInfoList = daoContact.getContactMbns(entityId).map { MbnInfo(it) }.toMutableList()
                }
            } else {
                daoContact.getStandardContact(entityId)
            }
        }

    suspend fun getSL2ContactMetadata(
        entityId: Long,
        forceEntityId: Boolean = false,
        contactPhone: String? = null,
    ): List<MessageMetadata> = withContext(Dispatchers.IO) {
        // getMetadata takes the id in one of two slots, and the unused slot gets -1L. Forced
        // lookups pass the id first; standard lookups pass it second.
        if (forceEntityId) {
            daoContact.getMetadata(entityId, -1L)
        } else {
            daoContact.getMetadata(-1L, entityId).apply {
                if (!contactPhone.isNullOrBlank()) {
                    // Drop phone entries already covered by the contact's own phone number
                    removeIf { metadata ->
                        metadata.type == MetadataType.Phone.ordinal && contactPhone.startsWith(metadata.value)
                    }
                }
            }
        }
    }

    suspend fun getInternationalPhone(phone: String, memberId: Long): String = withContext(Dispatchers.IO) {
        // The input is returned unchanged when it cannot be parsed. The region may be null if the
        // member has none configured.
        parsePhoneNumberSplitExtension(phone, getMemberRegion(memberId))?.internationalNumber ?: phone
    }

    suspend fun getInternationalPhoneIncludingExtensionAndPound(phone: String, memberId: Long): String =
        withContext(Dispatchers.IO) {
            parsePhoneNumberSplitExtension(phone, getMemberRegion(memberId))
                ?.internationalNumberWithExtensionAndPound() ?: phone
        }

    private fun getMemberRegion(memberId: Long, fallbackRegion: String? = null): String? =
        secureSl2Configuration.getRegionCode(memberId) ?: fallbackRegion

    suspend fun createGroupConversation(
        scope: CoroutineScope,
        checkWhatsappSession: Boolean,
        standardContactIds: List<Long>,
        channel: ConversationChannel,
        conversationExtras: ConversationExtras?,
        memberId: Long,
        conversationType: ConversationType,
        subject: String?,
        sl2MemberIds: List<Long>,
        language: String?,
        callback: (Long, String, Boolean) -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            // The request is skipped only when every check fails together: session check on,
            // standard contacts present, channel is WhatsApp, no extras, and SL2 disabled for the
            // member. That case reports failure on the main dispatcher.
            if (!checkWhatsappSession || standardContactIds.isEmpty() || channel != ConversationChannel.Whatsapp ||
                conversationExtras != null || secureSl2Configuration.isEnabled(memberId)
            ) {
                val createConversationRequest = CreateConversationRequest(memberId).apply {
                    this.conversationType = conversationType
                    this.subject = subject
                    if (sl2MemberIds.isNotEmpty()) {
                        // Duplicate ids are dropped. An empty list leaves the request field at its
                        // default.
                        registeredMemberIds = ArrayList(sl2MemberIds.distinct())
                    }

                    if (standardContactIds.isNotEmpty()) {
                        if (conversationType == ConversationType.Dispatch) {
                            // The channel is sent only for Dispatch conversations.
                            this.channel = channel
                        }
                        this.standardContactIds = ArrayList(standardContactIds.distinct())
                    }

                    // This reads this.channel after the Dispatch assignment above, so keep this
                    // block after it. Language is set only when shouldReactivateWhatsappSession
                    // holds and language is non-blank.
                    if (!language.isNullOrBlank() && shouldReactivateWhatsappSession(
                            standardContactIds.isEmpty(),
                            secureSl2Configuration.isEnabled(memberId),
                            sl2MemberIds.size + standardContactIds.size,
                            conversationType == ConversationType.Dispatch,
                            this.channel
                        )
                    ) {
                        this.language = language
                    }
                }

                // The result is delivered through scope.launch. A null payload reports id 0 and an
                // empty hash.
                ptShimTxConversation.createConversation(createConversationRequest) { action, data ->
                    scope.launch {
                        if (data != null) {
                            callback(data.conversationId, data.conversationHash, true)
                        } else {
                            callback(0L, "", false)
                        }
                    }
                }
            } else {
                // WhatsApp group without extras for a member lacking SL2: report back without a request
                withContext(mainDispatcher) {
                    callback(0L, "", false)
                }
            }
        }
    }

    /**
     * Arguments are matched by position. The caller passes: standard list empty, SL2 enabled,
     * total recipient count, Dispatch type, and request channel. The result is true only when all
     * hold and the count is exactly 1.
     */
    private fun shouldReactivateWhatsappSession(
        phone: Boolean,
        email: Boolean,
        email1: Int,
        bean_standard_contact: Boolean,
        combinedRecipients: ConversationChannel?,
    ) = phone && email && email1 == 1 && bean_standard_contact && combinedRecipients == ConversationChannel.Whatsapp

    fun updateContactFavoriteStatus(sl2Id: Long, favorite: Boolean, callback: (Boolean, String?) -> Unit) {
        ptShimDataChat.setFavorite(sl2Id, favorite) { result, data ->
            ptShimDataChat.getBackgroundCoroutineScope().launch {
                // Success requires a payload whose data flag is true. No connection maps to
                // noNetworkMessage; other failures pass the server message, which may be null.
                if (data != null && data.data) {
                    callback(true, null)
                } else {
                    if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) callback(false, noNetworkMessage) else callback(
                        false,
                        data?.message
                    )
                }
            }
        }
    }

    fun updateStandardContactHiddenStatus(
        standardContact: ContactBean,
        sl2Id: Long,
        hidden: Boolean,
        callback: (Boolean, String?) -> Unit
    ) {
        val scope = ptShimDataChat.getBackgroundCoroutineScope()
        scope.launch {
            // first is the number and second is its extension.
            standardContact.phoneNumberPair.apply {
                val phone = first
                val phoneExtension = second
                val request = UpdateContactProfileRequest(sl2Id).apply {
                    contactId = standardContact.standardId
                    phoneNumber = phone
                    phoneNumberExt = phoneExtension
                    validEmail = standardContact.email
                    firstName = standardContact.firstName
                    middleName = standardContact.middleName
                    lastName = standardContact.lastName
                    company = standardContact.company
                    isHidden = hidden
                    phoneType = standardContact.phoneType
                    thumbnail = standardContact.thumbnail
                    standardContactProvider = standardContact.contactProvider
                }

                ptShimTxContact.updateContactProfile(request) { action, data ->
                    scope.launch {
                        if (data != null && data.isSuccess()) {
                            callback(true, null)
                        } else {
                            if (action == BulkDeleteResult.NO_INTERNET_CONNECTION) callback(
                                false,
                                noNetworkMessage
                            ) else callback(false, data?.displayMessage)
                        }
                    }
                }
            }
        }
    }
}
