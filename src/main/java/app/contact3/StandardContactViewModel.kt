/*
 * Backs the add-or-edit form for a standard contact. init sets the member and, when given a
 * positive id, switches to edit mode and loads that contact. save validates the fields, turns the
 * number into E.164 and calls add or update, and remove deletes the contact being edited. Each
 * server call goes through ContactsService, and its outcome reaches the screen as a UiEvent, with
 * saving true between the send and the handled reply.
 */
package app.contact3

import adapters.ExchangeDataSourceProvider
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.StringProvider
import app.brilemex.EventBus
import app.chat.model.ContactBean
import app.contact.ContactMergeHolder
import app.contacts.ContactDataFacade
import app.contacts.ContactStore
import app.contacts.ConversationGateway
import app.contacts.ExchangeContactDao
import app.gateway.ApiGateway
import app.log.Logger2
import app.request.AddContactsRequest2
import app.request.UpdateContactProfileRequest
import app.sync.BulkDeleteResult
import app.tasks.ContactsService
import app.tasks.MemberService2
import com.dravenex.sl2.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import executor.BackgroundExecutor
import mime.Event
import model.ContactKinds
import request.ContactsBatchRequest
import response.BaseResponse
import response.ContactProfileEvent
import response.StandardContactsResponse

/**
 * Adds a standard contact, or updates one (standardId set), for the signed-in member: the form is
 * checked, the number put in international form, the change sent to the server and, once it is
 * accepted, stored in the contacts table.
 */
class StandardContactViewModel(
    private val context: Context,
    private val exchangeContactDao: ExchangeContactDao,
    private val contactDataFacade: ContactDataFacade,
    private val conversationGateway: ConversationGateway,
    private val contactStore: ContactStore,
    private val contactsService: ContactsService,
    private val memberService2: MemberService2,
    private val stringProvider: StringProvider,
    private val exchangeDataSourceProvider: ExchangeDataSourceProvider,
    private val phoneNumberUtil: PhoneNumberUtil,
    private val logger: Logger2,
    private val backgroundExecutor: BackgroundExecutor,
    private val eventBus: EventBus,
) : ViewModel() {

    /**
     * Outcomes of save and remove: Error carries a message already resolved from resources or the
     * server, and Saved carries the id of the stored contact.
     */
    sealed class UiEvent {
        data class Saved(val standardId: Long) : UiEvent()
        data class Error(val message: String) : UiEvent()
        object Removed : UiEvent()
    }

    /**
     * Stays -1 until init runs; each request and store lookup below is made for this member.
     */
    var currentMemberId: Long = -1L
        private set
    /**
     * Null means add mode and a positive id means edit mode; save branches on it, and remove does
     * nothing without it.
     */
    var standardId: Long? = null
        private set

    private val _contact = MutableLiveData<ContactBean?>()
    val contact: LiveData<ContactBean?> get() = _contact

    /**
     * True from a validated save or a remove until its reply has been handled, on success or
     * failure.
     */
    private val _saving = MutableLiveData(false)
    val saving: LiveData<Boolean> get() = _saving

    private val _uiEvents = MutableLiveData<Event<UiEvent>>()
    val uiEvents: LiveData<Event<UiEvent>> get() = _uiEvents

    /** The number the form starts with when a contact is added for a known number. */
    var initialPhoneNumber: String? = null
        private set

    fun init(currentMemberId: Long, standardId: Long?, phoneNumber: String?) {
        this.currentMemberId = currentMemberId
        // Ids of 0 or below count as absent, so init(7, 0, null) opens the form in add mode for
        // member 7.
        this.standardId = standardId?.takeIf { it > 0 }
        this.initialPhoneNumber = phoneNumber
        // Forced so that a second init with another id replaces the contact already shown; in add
        // mode the reload returns at once.
        reloadContacts(true)
    }

    /** Reads the contact being edited again; force also reloads one already shown. */
    fun reloadContacts(force: Boolean) {
        val id = standardId ?: return
        // A non-forced call with nothing loaded yet still reads, so a contact not found earlier is
        // looked up again.
        if (!force && _contact.value != null) return
        // The store is read on a new thread and the result is posted; null is posted when no
        // contact has that id for the member.
        Thread { _contact.postValue(contactStore.getStandardSummary(id, currentMemberId)) }.start()
    }

    /** The number in international (E.164) form for the member's country, or null when it is not a valid number. */
    fun toInternational(phone: String): String? {
        // A null or blank stored label falls back to US, so a number typed without a country code
        // is read as a US number.
        val region = contactDataFacade.getLabel(currentMemberId)?.takeIf { it.isNotBlank() } ?: "US"
        return try {
            // parse throws on text it cannot read, which the catch turns into null; region codes
            // are upper-case two-letter codes, hence uppercase().
            val parsed = phoneNumberUtil.parse(phone, region.uppercase())
            // A parsed but invalid number also gives null; a valid 10-digit US number comes back
            // as +1 followed by its ten digits.
            if (phoneNumberUtil.isValidNumber(parsed)) phoneNumberUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164) else null
        } catch (e: Exception) {
            null
        }
    }

    /** Checks the form and sends it; the result arrives as a UiEvent. */
    fun save(form: ContactBase, company: String?) {
        val firstName = form.firstName?.trim().orEmpty()
        val lastName = form.lastName?.trim().orEmpty()
        // A blank email becomes null, so it skips the email check and is sent as absent.
        val email = form.email?.trim()?.takeIf { it.isNotEmpty() }
        // Checks run in order and only the first failure is shown: with both names blank, the
        // name-required message wins even if the email is also bad. One name alone is enough.
        val error = when {
            firstName.isEmpty() && lastName.isEmpty() -> R.string.firstNameIsRequired
            firstName.isNotEmpty() && !AddContactsRequest2.isValidName(firstName) -> R.string.firstNameNotValid
            lastName.isNotEmpty() && !AddContactsRequest2.isValidName(lastName) -> R.string.lastNameNotValid
            // Company is checked only when it has text; a blank company is still passed on as
            // given.
            !company.isNullOrBlank() && !AddContactsRequest2.isWithinLength(company) -> R.string.companyNameNotValid
            email != null && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.emailInvalid
            else -> null
        }
        if (error != null) {
            _uiEvents.value = Event(UiEvent.Error(context.getString(error)))
            return
        }
        // A missing phone and an unparseable one both lead to the invalid-number error, so a
        // number is required for add and update alike.
        val phone = form.phone?.let { toInternational(it) }
        if (phone == null) {
            _uiEvents.value = Event(UiEvent.Error(context.getString(R.string.invalidNumber)))
            return
        }
        _saving.value = true
        val id = standardId
        if (id == null) add(firstName, lastName, company, phone, form, email) else update(id, firstName, lastName, company, phone, form, email)
    }

    private fun add(firstName: String, lastName: String, company: String?, phone: String, form: ContactBase, email: String?) {
        // The phone type is sent as its enum ordinal here, while update sends the enum itself.
        val request = AddContactsRequest2(firstName, null, lastName, company, null, null, phone, form.phoneType.ordinal, email, false)
        request.setMemberId(currentMemberId)
        // Any non-success result, unsuccessful reply or reply with no contacts goes to onFailed,
        // which also guarantees that added[0] exists below.
        contactsService.addStandardContactAsync(request) { result, response: StandardContactsResponse? ->
            if (result != BulkDeleteResult.SUCCESS || response == null || !response.isSuccess || response.standardContacts.isEmpty()) {
                onFailed(result, response)
                return@addStandardContactAsync
            }
            // The store work runs on a new thread, hence postValue for both the saving state and
            // the event.
            Thread {
                val added = response.standardContacts
                added.forEach {
                    // Stamped with the member, so the lookup and the save below are made for this
                    // member.
                    it.setCurrentMemberId(currentMemberId)
                    // the reply's handler (ContactSyncHandler.onStandardContactsAdded) has usually stored it already
                    if (contactStore.getStandardSummary(it.getStandardId(), currentMemberId) == null) contactStore.saveAccount(it)
                }
                _saving.postValue(false)
                // When the reply holds several contacts, all of them are stored but only the first
                // id is reported.
                _uiEvents.postValue(Event(UiEvent.Saved(added[0].getStandardId())))
            }.start()
        }
    }

    private fun update(id: Long, firstName: String, lastName: String, company: String?, phone: String, form: ContactBase, email: String?) {
        // Every field is sent, not only the changed ones, and hidden is always sent as false.
        val request = UpdateContactProfileRequest(currentMemberId)
        request.contactId = id
        request.firstName = firstName
        request.lastName = lastName
        request.company = company
        request.phoneNumber = phone
        request.phoneType = form.phoneType
        request.email = email
        request.hidden = false
        contactsService.updateStandardContactProfileAsync(request) { result, response: BaseResponse? ->
            if (result != BulkDeleteResult.SUCCESS || response == null || !response.isSuccess) {
                onFailed(result, response)
                return@updateStandardContactProfileAsync
            }
            Thread {
                // The local record is built from the values just sent rather than from the reply,
                // with the kind set to the Standard ordinal.
                val kinds = ContactKinds()
                kinds.contactId = id
                kinds.currentMemberId = currentMemberId
                kinds.contactKind = ContactKinds.ContactKind.Standard.ordinal
                kinds.firstName = firstName
                kinds.lastName = lastName
                kinds.displayName = ContactKinds.formatDisplayName(firstName, lastName)
                kinds.displayNameAlternative = ContactKinds.formatAlternativeName(firstName, lastName, true)
                kinds.company = company
                kinds.email = email
                kinds.phoneNumber = phone
                kinds.phoneType = form.phoneType.ordinal
                // the reply's handler (ContactSyncHandler.onStandardContactProfileUpdated) stores it and tells the profile and lists
                ApiGateway.getInstance().results.onStandardContactProfileUpdated(ContactProfileEvent(request, null, kinds).apply { success = true })
                // The event above has success forced to true because the server already accepted
                // the change; saving ends and Saved is posted only after that call returns.
                _saving.postValue(false)
                _uiEvents.postValue(Event(UiEvent.Saved(id)))
            }.start()
        }
    }

    /**
     * Removes the contact being edited from the member's contacts. The reply's handler
     * (ContactSyncHandler.onRemoveStandardContacts) deletes it from the contacts table, or hides it while a
     * conversation still has it.
     */
    fun remove() {
        // Does nothing in add mode; standardId is not cleared after a removal.
        val id = standardId ?: return
        _saving.value = true
        val request = ContactsBatchRequest(currentMemberId)
        // Sent as a one-item batch of standard ids.
        request.standardIds = listOf(id)
        contactsService.removeStandardContactsAsync(request) { result, response: ContactMergeHolder? ->
            if (result != BulkDeleteResult.SUCCESS || response == null || !response.isSuccess) {
                onFailed(result, response)
                return@removeStandardContactsAsync
            }
            // Unlike add and update, the state and event are set directly in the callback, not
            // from a new thread.
            _saving.value = false
            _uiEvents.value = Event(UiEvent.Removed)
        }
    }

    /**
     * Shared failure path: it ends saving and picks the message in order, so a SUCCESS result with
     * a null reply gives the not-valid-fields text.
     */
    private fun onFailed(result: BulkDeleteResult, response: BaseResponse?) {
        _saving.value = false
        val message = when {
            // Any non-SUCCESS result is shown as no network connection, whatever the response
            // says.
            result != BulkDeleteResult.SUCCESS -> context.getString(R.string.noNetworkConnection)
            response != null && !response.errorMessage.isNullOrBlank() -> response.errorMessage
            else -> context.getString(R.string.notValidFields)
        }
        _uiEvents.value = Event(UiEvent.Error(message))
    }

    /**
     * Int ids are widened to Long with their sign kept: 42 gives 42L and -1 gives -1L.
     */
    companion object {
        /** A contact id given as an Int, as the contacts keep their ids (Long). */
        @JvmStatic
        fun mapContactId(id: Int): Long = id.toLong()
    }
}
