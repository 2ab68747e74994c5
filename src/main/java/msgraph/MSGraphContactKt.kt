/*
 * Extension helpers on Contact that derive an avatar URI, a best-effort name and a typed phone
 * list. fromAvatarUri reverses the prefixing done by toAvatarUri.
 */
package msgraph

import app.chat.model.MetadataType

val Contact.avatarUri: String?
    get() {
        // Uses avatarUid, and falls back to id when avatarUid is null or blank. For example,
        // avatarUid "" with id "42" gives "msgraphavatarsl2:42".
        return toAvatarUri(if (avatarUid.isNullOrBlank()) id else avatarUid)
    }

fun toAvatarUri(uid: String?): String? {
    // Only a null uid yields null; a blank uid is still prefixed.
    if (uid != null) {
        return "msgraphavatarsl2:$uid"
    }
    return null
}

//  Try to identify user because his displayName is missing
fun Contact.getFallbackName(): String? {
    // The fallback order is first given name, then mobile, then first business phone. Only null
    // moves on to the next choice, so an empty string is returned as is.
    val given = givenNames.firstOrNull()?.second
    return given
        ?: mobile
        ?: businessPhones.firstOrNull()
}

fun Contact.getPreferredDisplayName(): String? {
    return if (displayName.isNullOrBlank()) {
        //  Try to identify user because his displayName is missing
        getFallbackName()
    }
    else displayName
}

fun Contact.getPreferredGivenName(): String? {
    return givenNames.firstOrNull()?.second
}

/**
 * The result lists mobile first, then business phones, then resident phones. Null or blank numbers
 * are skipped, and duplicates are kept.
 */
fun Contact.phoneEntries(): ArrayList<Pair<MetadataType.PhoneType, String>> {
    val list = ArrayList<Pair<MetadataType.PhoneType, String>>()

    
    if (!mobile.isNullOrBlank()) {
        list += Pair(MetadataType.PhoneType.Mobile, mobile!!)
    }

    list += businessPhones.mapNotNull { phoneNumber ->
        if (!phoneNumber.isNullOrBlank()) {
            Pair(MetadataType.PhoneType.Phone, phoneNumber)
        } else null
    }

    list += residentPhones.mapNotNull { phoneNumber ->
        if (!phoneNumber.isNullOrBlank()) {
            Pair(MetadataType.PhoneType.ResidentPhone, phoneNumber)
        } else null
    }

    return list
}

@Deprecated("old adapter")
fun Contact?.isSameContact(other: Contact?): Boolean {
    return this == other
}

@Deprecated("old adapter")
fun Contact?.isSameAvatar(other: Contact?): Boolean {
    // Two null contacts, or two contacts whose ids are both null, count as the same.
    return this?.id  == other?.id
}

// Strips the avatar URI prefix (17 characters); null when the prefix is absent
fun fromAvatarUri(uri: String): String? =
    if (uri.startsWith("msgraphavatarsl2:")) uri.drop(17) else null
