/*
 * Holds one contact for a refresh request and converts it two ways: into a profile JSON object
 * nested under "Profile" in the base response JSON, and into a ContactKinds record. Both
 * conversions read the same mutable fields, so every field must be set before either is called.
 * getFullPhoneNumber joins the number and extension.
 */
package app.contact

import app.chat.model.IntegerWidth
import app.chat.model.MetadataType
import model.AddressInfo
import app.consent.ConsentState
import model.ContactKinds
import model.InternetInfo
import model.PhoneInfo
import org.json.JSONObject
import provider.ProviderKind
import request.RefreshContactRequest
import response.BaseResponse

class Contact : BaseResponse() {
    /**
     * Reading param before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var param: RefreshContactRequest
    /**
     * If contactId and revision are never set, toContactRecord copies these -1 defaults unchanged.
     */
    var contactId: Long = -1
    var revision: Long = -1
    var phoneNumber: String = ""
    var phoneNumberExt: String = ""
    var firstName: String = ""
    var middleName: String? = null
    var lastName: String? = null
    var displayName: String? = null
    var company: String? = null
    var thumbnail: String? = null
    var zipCode: String? = null
    var email: String? = null
    /**
     * A new contact starts hidden and favorite unless these are cleared.
     */
    var hidden = true
    var favorite = true
    var blocked = false
    /**
     * These hold enum positions, so reordering those enums changes the numbers written to JSON and
     * records.
     */
    var phoneType = MetadataType.PhoneType.Phone.ordinal
    var codeType = IntegerWidth.Long.ordinal
    var status = ConsentState.Pending
    var standardProvider = ProviderKind.Native.ordinal
    var addresses: List<AddressInfo> = ArrayList()
    var phones: List<PhoneInfo> = ArrayList()
    var internets: List<InternetInfo> = ArrayList()
    var memo = ""

    /**
     * For example, "5551234" with extension "12" gives "5551234,12", and with ";12" gives
     * "5551234;12". An empty extension returns the number alone.
     */
    fun getFullPhoneNumber(): String {
        if (phoneNumberExt.isEmpty())
            return phoneNumber

        // Prepend a separator unless the extension already has one
        var extension = phoneNumberExt
        if (!extension.contains(",") && !extension.contains(";"))
            extension = ",$extension"

        return phoneNumber + extension
    }

    /**
     * Fields are written in order, and any exception is passed to handleException and gives null.
     * Callers therefore get either the whole object or nothing, never part of one.
     */
    fun getProfileJson(): JSONObject? {
        val json = JSONObject()
        try {
            json.put("Id", contactId)
            putString("FirstName", firstName, json, true)
            putString("MiddleName", middleName, json, true)
            putString("LastName", lastName, json, true)
            putString("DisplayName", displayName, json, true)
            putString("Company", company, json, true)
            putString("Thumbnail", thumbnail, json, true)
            putString("ZipCode", zipCode, json, true)
            putPhone("PhoneNumber", phoneNumber, json, true)
            putPhone("PhoneNumberExt", phoneNumberExt, json, true)
            json.put("PhoneType", phoneType)
            json.put("CodeType", codeType)
            // Status is put as the ConsentState value itself, not as an ordinal like the fields
            // around it.
            json.put("Status", status)
            json.put("StandardContactProvider", standardProvider)
            putString("Email", email, json, true)
            json.put("IsHidden", hidden)
            json.put("IsFavorite", favorite)
            json.put("IsBlocked", blocked)

            putList("ContactAddress", addresses, json)
            putList("ContactPhone", phones, json)
            putList("ContactInternet", internets, json)
        } catch (ex: Exception) {
            handleException(ex)
            return null
        }
        return json
    }

    /**
     * The record is always marked active, not deleted, Standard kind, with localId and syncStatus
     * -1. Each list is copied into a new ArrayList, so the record never shares a list instance
     * with this contact.
     */
    fun toContactRecord(): ContactKinds {
        val entry = ContactKinds()
        entry.revision = revision
        entry.contactId = contactId
        entry.firstName = firstName
        entry.lastName = lastName
        entry.middleName = middleName
        entry.company = company
        entry.phoneNumber = phoneNumber
        // The alternate number is set to the same value as the main number.
        entry.phoneNumberAlt = entry.phoneNumber
        entry.phoneNumberExt = phoneNumberExt
        entry.email = email
        entry.thumbnail = thumbnail
        entry.phoneType = phoneType
        entry.codeType = codeType
        entry.status = status
        entry.hidden = hidden
        entry.favorite = favorite
        entry.active = true
        entry.deleted = false
        entry.blocked = blocked
        entry.localId = -1
        entry.syncStatus = -1
        entry.kind = ContactKinds.ContactKind.Standard.ordinal
        entry.standardProvider = standardProvider

        entry.addresses = ArrayList(addresses)
        entry.phones = ArrayList(phones)
        entry.internets = ArrayList(internets)

        return entry
    }

    override fun toJson(): JSONObject? {
            try {
                val json = super.toJson()
                // this@Contact is needed because inside run the receiver is the JSONObject. If
                // getProfileJson returns null, put removes "Profile" instead of storing null.
                json?.run { put("Profile", this@Contact.getProfileJson()) }
                return json
            } catch (ex: Exception) {
                handleException(ex)
                return null
            }
        }
}
