/*
 * Converts a ContactBean into a VcfContact by building labelled lists of phones, relationship
 * numbers, emails, addresses and web pages, each paired with a VCardProperty label. Blank values
 * are dropped from every list, and duplicates are removed with the first entry kept. Raw integer
 * type and subtype fields are matched against enum ordinals, so reordering those enums changes the
 * labels. A contact with no name parts and no phones yields null.
 */
package vcard

import app.log.Logger3 as Logger
import app.account.ServiceType
import app.chat.model.ContactBean
import app.chat.model.MetadataType

/**
 * Because this `when` is an expression over an enum, adding a PhoneType constant stops compilation
 * until it is mapped here.
 */
fun MetadataType.PhoneType.toVcfLabel() =
    when (this) {
        MetadataType.PhoneType.Phone -> VCardProperty.PhoneType.WORK
        MetadataType.PhoneType.Mobile -> VCardProperty.PhoneType.CELL
        MetadataType.PhoneType.ResidentPhone -> VCardProperty.PhoneType.HOME
    }


fun ContactBean.toVcfContact(): VcfContact? {
    // Every relationship number gets WORK, plus labels chosen from its ServiceType ordinal. For
    // example, VoiceAndMessaging gives [WORK, VOICE, TEXT], and an unmatched type gives only
    // [WORK]. Deduplication is by number, so the first relationship with a given number wins.
    val relationshipPhoneNumbers = relationships?.filter { !it.mbn.isNullOrBlank() }?.map { relationship ->
        val phoneTypes = arrayListOf<VCardProperty.PhoneType>(VCardProperty.PhoneType.WORK)

        relationship.type.also {
            if (it == ServiceType.VoiceAndMessaging.ordinal) {
                phoneTypes.addAll(listOf(VCardProperty.PhoneType.VOICE, VCardProperty.PhoneType.TEXT))
            } else if (it == ServiceType.MessagingOnly.ordinal) {
                phoneTypes.add(VCardProperty.PhoneType.TEXT)
            } else if (it == ServiceType.VoiceOnly.ordinal) {
                phoneTypes.add(VCardProperty.PhoneType.VOICE)
            }
        }
        Pair<Any, String?>(phoneTypes, relationship.mbn)
    }?.distinctBy {
        it.second
    } ?: emptyList()

    val phoneNumbers = ArrayList<Pair<Any?, String?>>().apply {
        // The primary number is added before `phones`, so it keeps its WORK label when `phones`
        // repeats the same number.
        if(!phoneNumber.isNullOrBlank()) add(Pair(VCardProperty.PhoneType.WORK, phoneNumber))

        addAll(phones?.filter {
            !it.value.isNullOrBlank()
        }?.map {
            Pair<Any?, String?>(
                MetadataType.PhoneType.fromValue(it.subType).toVcfLabel(),
                it.value
            )
        } ?: emptyList())
    }.distinctBy {
        it.second
    }

    // Only name parts and regular phones are checked here, so a contact with just emails or
    // relationship numbers is still dropped.
    if (firstName.isNullOrBlank() && lastName.isNullOrBlank() && middleName.isNullOrBlank() && phoneNumbers.isEmpty()) {
        Logger.d(
            VcfContact::class.java.simpleName,
            null,
            "Error parsing ContactsBean to VcfContact: firstName, lastName, middleName, phoneNumbers are all Null or empty"
        )
        return null
    }

    val emails = mutableListOf<Pair<Any?, String?>>()
    if (!email.isNullOrBlank()) {
        emails.add(Pair(VCardProperty.EmailKind.WORK, email))
    }

    //Additional Emails
    internets?.let { internetList ->
        val alternateEmails = internetList.filter {
            !it.value.isNullOrBlank()
        }.map {
            // Only Internet-type entries with an email subtype are kept. HomeEmail maps to HOME,
            // while ImAddress, WorkEmail and OtherEmail all map to WORK.
            if (it.type == MetadataType.Internet.ordinal) {
                if (it.subType == MetadataType.InternetType.HomeEmail.ordinal) {
                    Pair(VCardProperty.EmailKind.HOME, it.value)
                } else if (it.subType == MetadataType.InternetType.ImAddress.ordinal) {
                    Pair(VCardProperty.EmailKind.WORK, it.value)
                } else if (it.subType == MetadataType.InternetType.WorkEmail.ordinal) {
                    Pair(VCardProperty.EmailKind.WORK, it.value)
                } else if (it.subType == MetadataType.InternetType.OtherEmail.ordinal) {
                    Pair(VCardProperty.EmailKind.WORK, it.value)
                } else {
                    null
                }
            } else {
                null
            }
        }.filterNotNull()

        if (alternateEmails.isNotEmpty()) {
            emails.addAll(alternateEmails)
        }
    }

    val lowerCasedEmail = emails.map {
        Pair(it.first, (it.second as? String)?.lowercase())
    }.distinctBy { it.second }

    // Resident maps to HOME and every other type maps to WORK. Matching is case-insensitive, but
    // the first spelling is kept.
    val addresses = this.addresses?.filter { !it.value.isNullOrBlank() }?.map {
        Pair<Any, String?>(
            if (it.type == MetadataType.AddressType.Resident.ordinal) VCardProperty.AddressType.HOME else VCardProperty.AddressType.WORK,
            it.value
        )
    }?.distinctBy {
        (it.second as? String)?.lowercase()
    } ?: emptyList()

    // Work and home web pages are merged without labels and deduplicated ignoring case.
    val webPages = this.internets?.filter { !it.value.isNullOrBlank() }?.map {
        if (it.type == MetadataType.Internet.ordinal) {
            if (it.subType == MetadataType.InternetType.WorkWebPage.ordinal || it.subType == MetadataType.InternetType.HomeWebPage.ordinal) {
                it.value
            } else {
                null
            }
        } else {
            null
        }
    }?.filterNotNull()?.distinctBy {
        it.lowercase()
    } ?: emptyList()
    // fullName joins the non-blank name parts, falls back to the first phone number, and then to
    // "Unknown". For example, "Ann", null, "Lee" gives "Ann Lee". With no names and a first phone
    // of "555", it gives "555".
    return VcfContact(
        firstName = firstName ?: "",
        lastName = lastName,
        middleName = middleName,
        fullName = listOf(firstName, middleName, lastName).filter { !it.isNullOrBlank() }
            .joinToString(" ").takeIf { !it.isNullOrBlank() }
            ?: (phoneNumbers.firstOrNull()?.second)?.takeIf { !it.isNullOrBlank() } ?: "Unknown",
        jobTitle = title,
        jobCompany = company,
        phones = phoneNumbers,
        relationshipPhoneNumbers = relationshipPhoneNumbers,
        emails = lowerCasedEmail,
        addresses = addresses,
        webPages = webPages,
        avatar = avatarData
    )
}
