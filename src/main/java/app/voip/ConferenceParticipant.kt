/*
 * Holds one conference participant's state as a serializable data class whose identity is its
 * extension alone. Because equals and hashCode look only at extension, two entries with the same
 * extension but different name or mute state compare equal. toString prints every field unmasked.
 * toMaskedString gives a log form that can pass the name, extension and display name through
 * PhoneFormatter.
 */
package app.voip

import java.io.Serializable
import mime.PhoneFormatter

data class ConferenceParticipant(
    @JvmField var name: String? = null,
    @JvmField var extension: String,
    @JvmField var muted: Boolean = false,
    @JvmField var talkingStatus: Boolean = false,
    @JvmField var admin: Boolean?= null,
    @JvmField var isSecure: Boolean? = null,
    @JvmField var contactId: Long?= null,
    @JvmField var displayName: String? = null,
    @JvmField var hasContactDetails: Boolean = false,
    @JvmField var inviteInProgress: Boolean = false
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConferenceParticipant) return false


        if (extension != other.extension) return false

        return true
    }

    override fun hashCode(): Int {
        return extension.hashCode()
    }

    override fun toString(): String {
        return "ConferenceParticipant(name=$name, extension=$extension, muted=$muted," +
                " talkingStatus=$talkingStatus, admin=$admin, isSecure=$isSecure, contactId=" +
                "$contactId, displayName=$displayName, hasContactDetails=$hasContactDetails," +
                " inviteInProgress=$inviteInProgress)"
    }

    /**
     * When hideSensitive is true, only name, extension and displayName are altered; contactId is
     * always printed as is. hasContactDetails and inviteInProgress are left out of this form.
     */
    public fun toMaskedString(hideSensitive : Boolean) : String {
        return "ConferenceParticipant{name='${if (hideSensitive) PhoneFormatter.mask(
            name,
            "..."
        ) else name}', extension=${if (hideSensitive) PhoneFormatter.maskSensitive(
            extension
        ) else extension}, muted=$muted, " +
                "talkingStatus=$talkingStatus, admin=$admin, isSecure=$isSecure, contactId=" +
                "${contactId}, displayName=${if (hideSensitive) PhoneFormatter.mask(
            displayName,
            "..."
        ) else displayName}}"
    }

    /**
     * copy() keeps every field value. Equality uses only extension, so the duplicate still equals
     * the original after its other fields change.
     */
    fun duplicate(): ConferenceParticipant = copy()
}
