package app.phone

import android.telephony.PhoneNumberUtils
import app.contacts.ContactDataFacade
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * This will strip dashes, dots, carets, colons, commas, parentheses and whitespace
 */
fun String?.stripSeparators() = this?.trim()?.replace("[\\-\\.\\^:,()\\s]".toRegex(), "")

/**
 * see [this.stripSeparators()] -- this version will leave comma separators intact
 */
fun String?.stripSeparatorsKeepComma() = this?.trim()?.replace("[\\-.^:()\\s]".toRegex(), "")

/**
 * Normalizes ensures a number either with or without a + sign
 *
 *
 *
 * A better name for this would be `plusCollatesWith` -- I would recommend replacing this
 * @param other String : this string will be compared to a number (@other)
 * @return True: if [other] either matches [this]
 * @return True: if [other] == [this] without plus sign
 * @return true: if [other] == [this] with added plus sign
 */
fun String.matchesNumber(other: String) =
    this == other ||
            (this == other.removePlusPrefix()) ||
            (this == other.ensurePlusPrefix())


/**
 * This checks if the number contains letters.
 */

// Function to check if the string contains a letter
fun String?.containsLetter(): Boolean {
    val trimmedString = this?.trim() // Trim leading and trailing whitespace
    trimmedString?.let { nonNullTrimmedString ->
        for (char in nonNullTrimmedString) {
            if (char.isLetter()) {
                return true // Found a letter, return true
            }
        }
    }
    // Null, blank and letter-free input all return false.
    return false // No letters found, return false
}



/**
 * Wraps [PhoneNumberUtils.formatNumber] using the default locale's country.
 * This will return the input [String] on any exception, and an empty string for null or blank input.
 */
fun String?.formatForDisplay(): String {
    return if (this.isNullOrBlank()) {
        ("")
    }
    else {
        return try {
            // Attempt to format the number
            val formattedNumber = PhoneNumberUtils.formatNumber(this, Locale.getDefault().country)
            // formatNumber can return null when no format applies, and then the raw input is
            // returned.
            formattedNumber ?: this

        } catch (e: Exception) {
            // Return the original number in case of any exception
            this
        }

    }
}

/**
 * Does this phone number contain a [pause]
 */
fun String.hasDtmfPause() = matches(".+[,;]+[,;#*\\d]+#?$".toRegex())

/**
 * Does this phone number (without separators) start with a plus? `notStartsWithPlus()` would make sense for any use caseso far
 */
fun String.startsWithPlus() = startsWith('+')

/**
 * Checks whether two numbers are the same once separators and plus signs are removed.
 * Only all-digit numbers of 8 to 14 digits can match.
 * It is limited because it will not take in DTMF tones
 * and this will currently match spurious non e164 numbers.
 *
 * @param otherNumber the other number we make to validate against.
 * @return boolean the result.
 */
fun String?.matchesPhoneNumber(otherNumber: String?): Boolean {
    if (this.isNullOrBlank() || otherNumber.isNullOrBlank()) {
        return false
    }
    // Only this side loses separators; otherNumber loses only plus signs. So "+1 555 123
    // 4567".matchesPhoneNumber("15551234567") is true, but swapping the two gives false.
    val phoneNumberStrippedClean: String = stripSeparators()?.replace("+", "") ?: return false
    return if (phoneNumberStrippedClean.isAllDigits()
        && phoneNumberStrippedClean.length in 8..14
    ) phoneNumberStrippedClean == otherNumber.replace("+", "")
    else {
        false
    }
}

/**
 * @see E164
 */
fun String?.isShortCode() = this?.length in 5..6 && this?.isAllDigits() == true

@Deprecated("This function doesn't support complex extensions",replaceWith = ReplaceWith("validatePhoneNumber()", imports = ["com.example.phone.util.ext"]))
fun String?.validatePhoneNumber2(locationCode: String = "US"): PhoneNumberVal? {
    // parse number
    val strippedPhoneNumberAndComma = this.stripSeparatorsKeepComma()?.replace(";", ",") ?: return null
    val phoneUtility = PhoneNumberUtil.getInstance()

    // A failed parse is retried once with a leading plus, which reads the leading digits as a
    // country code. Any second failure returns null.
    val parsedNumber = try {
        phoneUtility.parse(strippedPhoneNumberAndComma, locationCode)
    } catch (e: Exception) {
        if(!strippedPhoneNumberAndComma.startsWith("+")) {
            try {
                phoneUtility.parse("+$strippedPhoneNumberAndComma", locationCode)
            } catch (retryError: Exception) {
                null
            }
        } else {
            null
        }
    } ?: return null

    val formattedPhoneNumber: String
    var isShortCodeNumber = false

    // this could be either phone number or short code number. Short code doesnt matter country code and hence special handling.
    // If this phone number always formats to E164, then this should never return true. Only small number of shortcodes qualify the condition
    if (parsedNumber.nationalNumber.toString().isShortCode()) {
        formattedPhoneNumber = parsedNumber.nationalNumber.toString()
        isShortCodeNumber = true
    } else if (!phoneUtility.isValidNumber(parsedNumber)) {
        return null
    } else
        formattedPhoneNumber = (phoneUtility.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164))


    val phoneNumberExtension = if (parsedNumber.hasExtension()) {
            // Every comma in the input is counted, including commas before the extension. For
            // example, 3 commas and extension "22" give ",,,22".
            val separatorCount = strippedPhoneNumberAndComma.count { it == ',' }
            val extensionComma = ",".repeat(separatorCount)
            extensionComma + parsedNumber.extension
        } else ""

    return PhoneNumberVal(
        clearedFullNumber = strippedPhoneNumberAndComma,
        phoneNumberInternational = formattedPhoneNumber,
        phoneNumberExtension = phoneNumberExtension,
        isShortCodeNumber = isShortCodeNumber
    )

}

/**
 * Validates this number with the ISO code stored for [currentMemberId],
 * falling back to the default location when there is none.
 */
@Deprecated("This function doesn't support complex extensions",replaceWith = ReplaceWith(expression = "validatePhoneNumberWithMemberLocation()", imports = ["com.example.phone.util.ext"]))
fun String?.validatePhoneNumberWithMemberLocation2(currentMemberId: Long? = null): PhoneNumberVal? {
    // A null id skips the lookup. A blank label falls back to the "US" default.
    val memberIsoCode = if (currentMemberId != null) {
        ContactDataFacade.getInstance().getLabel(currentMemberId)
    } else null
    return if (!memberIsoCode.isNullOrBlank()) {
        this.validatePhoneNumber2(locationCode = memberIsoCode)
    } else {
        this.validatePhoneNumber2()
    }
}

fun String.ensurePlusPrefix(): String {
    return if (startsWithPlus()) this
    else "+$this"
}


/**
 * Limit the maximum consecutive pauses in phone number. A count of zero or less removes all pauses.
 */
@Deprecated("This is deprecated function, because we don't need limit pauses. BO doesn't require this.")
fun String?.limitPauses(maxPausesCount: Int): String? {
    if (this == null) {
        return null
    }
    // With a count of 2, "123,,,,5" becomes "123,,5". Runs of up to the limit are left alone.
    if (maxPausesCount <=0) {
        // Remove all
        return this.replace(",", "")
    }
    val regex = ",{" + (maxPausesCount + 1) + ",}"
    // The pattern is ",{n+1,}", so only runs longer than the limit are shortened.
    return this.replace(regex.toRegex(), ",".repeat(maxPausesCount))
}

fun String.removePlusPrefix(): String {
    // Only one leading plus is removed.
    return if(startsWithPlus()) this.substring(1) else this
}


/**
 * Return a Pair containing just the phone number as String and the extension number String
 * Does not support nested pauses like '123,66,5'. ONly support pause(s) i.e. '123,,,,,,,5'.
 */
fun String.splitNumberAndExtension(): Pair<String, String> {
    // "123,,,5" gives ("123", ",,,5"), and "123,66,5" gives ("123", ",66,5"). Input without a
    // comma gives an empty extension.
    val mainNumber = substringBefore(",")

    // substringAfter drops the first comma, so one is added back. Any character other than digits,
    // commas, # and * is then removed from the extension.
    val extension = if(mainNumber == this) ""  else
                                substringAfter(",")
                                    .takeIf { it.isNotBlank() && it != this }
                                    .orEmpty()
                                    .let { pauseStr ->
                                        if(pauseStr.isBlank()) "" else return@let ",$pauseStr"
                                    }.replace("[^0-9,#*]".toRegex(), "")
    return Pair (mainNumber,extension)
}

/**
 * This is primarily used to resolve the condition if pause is added.
 * Doesn't support nested pauses like '123,66,5'. It will create only valid phone number portion with complete extension portion, so, in this case, final string would be "123,66,5".
 * Applies same formatting logic as [validatePhoneNumber2].
 */
fun String?.parsePhoneNumberSplitExtension(locationCode: String = "US"): PhoneNumberVal? {
    val strippedPhoneNumberAndComma = this.stripSeparatorsKeepComma()?.replace(";", ",")?: return null
    // Only the part before the first comma reaches libphonenumber, so pauses never affect parsing
    // or validation.
    val (mainNumberStr,extensionNumberStd) = strippedPhoneNumberAndComma.splitNumberAndExtension()

    // parse number
    val phoneUtility = PhoneNumberUtil.getInstance()
    val parsedNumber = try {
        phoneUtility.parse(mainNumberStr, locationCode)
    } catch (e: Exception) {
        if(!mainNumberStr.startsWith("+")) {
            try {
                phoneUtility.parse("+$mainNumberStr", locationCode)
            } catch (retryError: Exception) {
                null
            }
        } else {
            null
        }
    } ?: return null

    val formattedPhoneNumber: String?
    var isShortCodeNumber = false

    // this could be either phone number or short code number. Short code doesnt matter country code and hence special handling.
    // If this phone number always formats to E164, then this should never return true. Only small number of shortcodes qualify the condition
    if (parsedNumber.nationalNumber.toString().isShortCode()) {
        formattedPhoneNumber = parsedNumber.nationalNumber.toString()
        isShortCodeNumber = true
    } else if (!phoneUtility.isValidNumber(parsedNumber)) {
        return null
    } else
        formattedPhoneNumber = (phoneUtility.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164))


    if(formattedPhoneNumber.isNullOrBlank()) return null

    // We need extension part with entire string i.e. with pause
    return if(extensionNumberStd.isNotBlank()) {
        PhoneNumberVal(
            clearedFullNumber = strippedPhoneNumberAndComma,
            phoneNumberInternational = formattedPhoneNumber,
            phoneNumberExtension = extensionNumberStd,
            isShortCodeNumber = isShortCodeNumber
        )
    }
    else
        PhoneNumberVal(
            clearedFullNumber = strippedPhoneNumberAndComma,
            phoneNumberInternational = formattedPhoneNumber,
            isShortCodeNumber = isShortCodeNumber
        )
}


/**
 * Same as [validatePhoneNumberWithDao] using the [ContactDataFacade] singleton.
 */
fun String?.validatePhoneNumberForMember(currentMemberId: Long? = null): PhoneNumberVal? {
    val contactDataFacade = ContactDataFacade.getInstance()
    return validatePhoneNumberWithDao(currentMemberId, contactDataFacade)
}
/**
 * Provides a [ContactDataFacade] instead of using the singleton ref.
 */
fun String?.validatePhoneNumberWithDao(
    currentMemberId: Long? = null,
    daoMemberAccount: ContactDataFacade
): PhoneNumberVal? {
    // A null id skips the lookup. A null or blank label uses the "US" default.
    val memberIsoCode = currentMemberId?.let { daoMemberAccount.getLabel(it) }
    return if (!memberIsoCode.isNullOrBlank()) {
        this.parsePhoneNumberSplitExtension(memberIsoCode)
    } else {
        this.parsePhoneNumberSplitExtension()
    }
}
