package app.util

import app.chat.model.MetadataType
import app.contacts.ContactStore
import app.request.AddContactsRequest2
import app.tasks.ContactsService
import com.dravenex.sl2.CTAppExtension
import devicecontacts.DeviceContactsManager
import executor.BackgroundExecutor

object ContactUtils {

    /**
     * A standard contact whose name is only its number takes the name of the device contact with
     * that number: the contact is sent again through AddStandardContact with that name and its
     * stored number, type, code type and hidden flag, as ContactUseCase.updateContactHidden does.
     * Nothing happens when no named device contact or no stored contact has the number.
     */
    @JvmStatic
    fun handleUnnamedContact(phoneNumber: String?, memberId: Long) {
        if (phoneNumber.isNullOrBlank()) return
        BackgroundExecutor.getInstance().execute {
            val context = CTAppExtension.getAppContext()
            val deviceContact = DeviceContactsManager.findContactsByPhoneNumber(context, phoneNumber)
                .firstOrNull { it.firstName.isNotBlank() || !it.lastName.isNullOrBlank() } ?: return@execute
            val stored = ContactStore.getInstance().getSummaryByKey(memberId, phoneNumber) ?: return@execute
            val request = AddContactsRequest2(memberId)
            request.addContact(
                deviceContact.firstName.ifBlank { deviceContact.lastName.orEmpty() },
                deviceContact.middleName,
                if (deviceContact.firstName.isBlank()) "" else deviceContact.lastName,
                deviceContact.company,
                null,
                null,
                phoneNumber,
                (stored.getPhoneType() ?: MetadataType.PhoneType.Phone).ordinal,
                stored.getEmail(),
                stored.isHidden()
            ).codeType = stored.getPhoneCodeType()
            ContactsService.getInstance().addStandardContact(request)
        }
    }
}
