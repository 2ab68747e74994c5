/*
 * Helpers extending String and CharSequence: they add a postfix to file names, capitalize text,
 * validate and clean names, pull digit codes out of text, and supply fallbacks for null or blank
 * values. They also mask, shorten or hash sensitive values, and format locale tags. sanitizeName
 * strips characters with DISALLOWED_CHARS, then checks the result with isValidName.
 * maskIfSensitive calls maskPhone, and truncateIfSensitive calls replaceIfNotEmpty. No state is
 * shared.
 */
@file:JvmName("StringExtKt")

package app.phone

import java.util.Locale
import java.util.regex.Pattern

fun String.appendBeforeExtension(postfix: String): String {
    val index = lastIndexOf('.')
    // "photo.jpg" with "_1" becomes "photo_1.jpg", a leading dot as in ".env" gives "_1.env", and
    // a name with no dot gets the postfix at the end.
    return if (index > 0) {
        substring(0, index) + postfix + substring(index)
    } else if (index == 0) {
        postfix + this
    } else {
        this + postfix
    }
}

fun String.capitalize(): String {
    return if (isNotEmpty()) {
        StringBuilder()
            .append(if (get(0).isLowerCase()) get(0).titlecase() else get(0).toString())
            .append(substring(1))
            .toString()
    } else {
        this
    }
}

/**
 * The lookahead requires at least one letter, and the class allows 1 to 64 characters.
 * DISALLOWED_CHARS is the negated class, used to strip characters.
 */
const val VALID_NAME_PATTERN = "^(?=.*\\p{L})[\\p{L}\\d_\\-.,():;@?! ]{1,64}$"
const val ALLOWED_CHARS = "[\\p{L}\\d_\\-.,():;@?! ]"
const val DISALLOWED_CHARS = "[^\\p{L}\\d_\\-.,():;@?! ]"

fun String?.sanitizeName(): String? {
    val trimmed = this
        ?.replace(Regex(DISALLOWED_CHARS), "")
        ?.trim()
        ?.take(64)

    // A name left with no letter, such as "123", fails the lookahead, so null is returned.
    return if (trimmed.isValidName()) trimmed else null
}

fun String?.isValidName(): Boolean {
    return this?.trim()?.matches(Regex(VALID_NAME_PATTERN)) == true
}

fun String?.isAllowedChars(): Boolean = this?.matches(Regex("[\\p{L}\\d_\\-.,():;@?! ]+")) == true

fun String?.equalsIgnoreCase(other: String?): Boolean = this.equals(other, ignoreCase = true)

fun String?.extractCode(codeLength: Int): String? {
    if (this.isNullOrBlank() || codeLength <= 0) return null
    // This finds the first run of codeLength digits, even inside a longer number: "Code 123456"
    // with 4 gives "1234".
    val matcher = Pattern.compile("\\d{$codeLength}").matcher(this)
    return if (matcher.find()) matcher.group() else null
}

fun CharSequence?.ifNullOrBlank(defaultValue: () -> CharSequence): CharSequence? {
    return if (this.isNullOrBlank()) defaultValue() else this
}

fun String?.ifNullOrBlankElse(defaultValue: () -> String?): String? {
    return if (this.isNullOrBlank()) defaultValue() else this
}

fun String?.ifNullOrBlankOrDefault(defaultValue: () -> String): String {
    return if (this.isNullOrBlank()) defaultValue() else this
}

fun CharSequence?.isAllDigits(): Boolean = !this.isNullOrBlank() && this.all { it.isDigit() }

fun String?.underscoresToHyphens(): String? =
    if (this.isNullOrBlank()) this else this.replace('_', '-')

// Keeps the last four digits of each ',' or ';' separated number and masks the earlier ones with 'X'.
fun String?.maskPhone(): String? {
    // Values of four or fewer trimmed characters are returned unmasked.
    if (this.isNullOrEmpty() || this.trim().length <= 4) return this

    return try {
        val maskedSide = 4
        var digitCount = 0
        val result = StringBuilder()
        // Walking backwards counts digits from the end, and each separator resets the count.
        // "555-1234,99" becomes "XXX-1234,99".
        for (char in this.reversed()) {
            val newChar = when {
                char.isDigit() -> {
                    digitCount++
                    if (digitCount > maskedSide) 'X' else char
                }

                char == ',' || char == ';' -> {
                    digitCount = 0
                    char
                }

                else -> char
            }
            // Inserting at the front restores the original order.
            result.insert(0, newChar)
        }
        result.toString()
    } catch (e: Exception) {
        "ERROR_MASKING_PHONE"
    }
}

fun String?.maskIfSensitive(hideSensitive: Boolean = true): String? {
    return if (hideSensitive && !this.isNullOrEmpty()) {
        this.maskPhone()
    } else {
        this
    }
}

fun String?.truncateIfSensitive(hideSensitive: Boolean = true): String? {
    return if (hideSensitive) {
        // Any non-empty value becomes "...", while null and empty pass through.
        this.replaceIfNotEmpty()
    } else {
        this
    }
}

fun String?.hashIfSensitive(hideSensitive: Boolean = true): String? {
    return if (hideSensitive && !this.isNullOrEmpty()) {
        "{${this.hashCode()}}"
    } else {
        this
    }
}

fun String?.replaceIfNotEmpty(indicator: String = "..."): String? {
    return if (this.isNullOrEmpty()) {
        this
    } else {
        indicator
    }
}

fun String.formatLocale(
    localeFormat: LocaleFormat,
    displayInSelf: Boolean = false,
    displayInUserSystemLanguage: Boolean = false
): String {
    if (isBlank()) return this
    // This lets "en_US" parse as the tag "en-US".
    val normalized = replace("_", "-")
    if (localeFormat == LocaleFormat.ISO_2_LETTER) {
        // The language subtag is upper-cased without building a Locale: "en-US" gives "EN".
        return normalized.split("-").firstOrNull()?.uppercase() ?: this
    }

    val locale = Locale.forLanguageTag(normalized)
    val displayLocale = when {
        // displayInSelf takes priority over the system language, and English is the fallback.
        displayInSelf -> locale
        displayInUserSystemLanguage -> Locale.getDefault()
        else -> Locale.ENGLISH
    }

    return when (localeFormat) {
        LocaleFormat.ISO_2_LETTER -> normalized.split("-").firstOrNull()?.uppercase() ?: this
        // "en-US" gives "ENG".
        LocaleFormat.ISO_3_LETTER -> locale.isO3Language.uppercase(displayLocale)
        // "en-US" shown in English gives "English (United States)", and the first letter is
        // title-cased for locales whose names begin in lowercase.
        LocaleFormat.FULL_NAME -> locale.getDisplayName(displayLocale)
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(displayLocale) else it.toString() }
    }
}
