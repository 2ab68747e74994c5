/*
 * Holds a contact's fields and turns them into vCard 3.0 text and back. toText writes N, FN, ORG,
 * TITLE, TEL, EMAIL, ADR, URL, PHOTO and optionally REV, escaping backslashes, semicolons, commas
 * and line breaks. fromVcfString unfolds continuation lines, reads the first card line by line and
 * unescapes the values. The type in each phone, e-mail and address pair is written by typeParam as
 * a TYPE parameter and read back by types and firstOf. Equality compares the avatar bytes by
 * content, while the hash comes from the text without REV.
 */
package vcard

import android.util.Base64
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A contact as a vCard (3.0): what toVcfContact builds from a contact, what the QR code, the share
 * sheet and the in-app forward carry. The first member of each pair is its type: a
 * VCardProperty.PhoneType or a list of them for phones, a VCardProperty.EmailKind for e-mails, a
 * VCardProperty.AddressType for addresses.
 */
data class VcfContact(
    val firstName: String = "",
    val lastName: String? = null,
    val middleName: String? = null,
    val fullName: String = "",
    val jobTitle: String? = null,
    val jobCompany: String? = null,
    val phones: List<Pair<Any?, String?>> = emptyList(),
    val relationshipPhoneNumbers: List<Pair<Any?, String?>> = emptyList(),
    val emails: List<Pair<Any?, String?>> = emptyList(),
    val addresses: List<Pair<Any?, String?>> = emptyList(),
    val webPages: List<String> = emptyList(),
    val avatar: ByteArray? = null
) : Serializable {

    val displayName: String get() = fullName

    /** The line shown under the name (QR screen): job title, then company. */
    val primaryName: String? get() = jobTitle
    val secondaryName: String? get() = jobCompany

    /**
     * The vCard text. REV (the time of writing) is left out when includeRevision is false, so the
     * same contact always gives the same text (QR code).
     */
    fun toText(includeRevision: Boolean = true): String {
        val sb = StringBuilder("BEGIN:VCARD\n")
        sb.append("VERSION:").append(VCardVersion.vCard30.value).append('\n')
        // N has five parts in vCard order: family, given, additional, then an empty prefix and
        // suffix; escape writes null as empty. Example: lastName "Doe", firstName "Jane",
        // middleName null gives N:Doe;Jane;;;
        sb.append("N:").append(listOf(lastName, firstName, middleName, "", "").joinToString(";") { escape(it) }).append('\n')
        sb.append("FN:").append(escape(fullName)).append('\n')
        // ORG and TITLE are left out when null or blank, unlike FN, which is always written, even
        // when fullName is empty.
        if (!jobCompany.isNullOrBlank()) sb.append("ORG:").append(escape(jobCompany)).append('\n')
        if (!jobTitle.isNullOrBlank()) sb.append("TITLE:").append(escape(jobTitle)).append('\n')
        (phones + relationshipPhoneNumbers).forEach { (type, number) ->
            if (!number.isNullOrBlank()) sb.append("TEL").append(typeParam(type)).append(':').append(escape(number)).append('\n')
        }
        // Phones and relationship numbers go out above as TEL lines, one list after the other;
        // here, as there, blank values are skipped, so they are lost on a round trip.
        emails.forEach { (type, email) ->
            if (!email.isNullOrBlank()) sb.append("EMAIL").append(typeParam(type)).append(':').append(escape(email)).append('\n')
        }
        // The whole address goes into the street part (the third of seven), with the other parts
        // empty. Reading joins the non-blank parts with ", ", so such an address comes back
        // unchanged.
        addresses.forEach { (type, address) ->
            if (!address.isNullOrBlank()) sb.append("ADR").append(typeParam(type)).append(":;;").append(escape(address)).append(";;;;\n")
        }
        // URLs are written even when blank, unlike the entries of the other lists.
        webPages.forEach { sb.append("URL:").append(escape(it)).append('\n') }
        // An empty array is treated like no photo. NO_WRAP keeps the Base64 on one line, and
        // reading decodes it with DEFAULT, which accepts that form.
        avatar?.takeIf { it.isNotEmpty() }?.let {
            sb.append("PHOTO;ENCODING=b;TYPE=JPEG:").append(Base64.encodeToString(it, Base64.NO_WRAP)).append('\n')
        }
        if (includeRevision) {
            // A new formatter on each call because SimpleDateFormat is not thread-safe; Locale.US
            // keeps the digits ASCII, and the UTC zone matches the literal Z.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            sb.append("REV:").append(format.format(Date())).append('\n')
        }
        sb.append("END:VCARD\n")
        return sb.toString()
    }

    /**
     * Written by hand because generated data-class equality compares a ByteArray by reference;
     * here avatar is compared by content, and null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VcfContact) return false
        return firstName == other.firstName && lastName == other.lastName && middleName == other.middleName &&
                fullName == other.fullName && jobTitle == other.jobTitle && jobCompany == other.jobCompany &&
                phones == other.phones && relationshipPhoneNumbers == other.relationshipPhoneNumbers &&
                emails == other.emails && addresses == other.addresses && webPages == other.webPages &&
                (avatar?.contentEquals(other.avatar) ?: (other.avatar == null))
    }

    /**
     * Uses the text without REV, so equal contacts always get equal hashes. Each call rebuilds the
     * whole card, Base64 photo included.
     */
    override fun hashCode(): Int = toText(false).hashCode()

    companion object {
        private const val serialVersionUID = 1L

        // Each regex is built by its provide function on first use and then reused.
        private val unfoldPattern by lazy(::provideA)
        private val paramSplit by lazy(::provideB)
        private val valueSplit by lazy(::provideC)
        private val escapedChar by lazy(::provideD)
        private val specialChar by lazy(::provideE)

        /** Folded lines (a line break followed by a space or tab) are joined back. */
        @JvmStatic fun provideA(): Regex = Regex("\r?\n[ \t]")
        /** The ";" that separate a property's name and parameters. */
        @JvmStatic fun provideB(): Regex = Regex(";")
        /** The unescaped ";" between the parts of a structured value (N, ADR). */
        @JvmStatic fun provideC(): Regex = Regex("(?<!\\\\);")
        // Matches a backslash followed by a backslash, semicolon, comma, n or N; the captured
        // character is what unescape puts back.
        @JvmStatic fun provideD(): Regex = Regex("\\\\([\\\\;,nN])")
        // Matches a single backslash, semicolon or comma; escape puts a backslash before each one.
        @JvmStatic fun provideE(): Regex = Regex("([\\\\;,])")

        // A single pass escapes backslashes, so the backslashes it adds are not doubled. Line
        // breaks are handled afterwards, and CRLF comes before LF so no stray CR is left. Example:
        // a,b, a line break, then c gives a\,b\nc.
        private fun escape(value: String?): String =
            (value ?: "").replace(specialChar, "\\\\$1").replace("\r\n", "\\n").replace("\n", "\\n")

        // \n and \N become a line break, and any other escaped character is kept without its
        // backslash. Escapes outside that set, such as \t, stay as they are.
        private fun unescape(value: String): String =
            value.replace(escapedChar) { if (it.groupValues[1].equals("n", true)) "\n" else it.groupValues[1] }

        // A single enum gives ;TYPE=NAME, and a collection gives its enum names joined by commas:
        // [WORK, CELL] gives ;TYPE=WORK,CELL. Non-enum entries and other values give no parameter.
        private fun typeParam(type: Any?): String {
            val names = when (type) {
                is Enum<*> -> listOf(type.name)
                is Collection<*> -> type.filterIsInstance<Enum<*>>().map { it.name }
                else -> emptyList()
            }
            return if (names.isEmpty()) "" else ";TYPE=" + names.joinToString(",")
        }

        // Accepts both TYPE=a,b parameters and bare names such as CELL, while other named
        // parameters give nothing. Names are trimmed and uppercased, so type=cell reads as CELL.
        private fun types(params: List<String>): List<String> = params.flatMap { param ->
            val value = if (param.contains('=')) {
                if (!param.substringBefore('=').equals("TYPE", true)) return@flatMap emptyList()
                param.substringAfter('=')
            } else param
            value.split(',').map { it.trim().uppercase(Locale.US) }
        }

        // Returns the constant for the first name that T has, so unknown names such as PREF are
        // skipped; null when none match.
        private inline fun <reified T : Enum<T>> firstOf(names: List<String>): T? =
            names.firstNotNullOfOrNull { name -> enumValues<T>().firstOrNull { it.name == name } }

        /**
         * Reads the first card of vCard text (2.1, 3.0 or 4.0 as this class writes it). Null when
         * the text holds no card or the card has no name and no phone number.
         */
        @JvmStatic
        fun fromVcfString(text: String): VcfContact? {
            // Unfolding first joins continuation lines, so a folded PHOTO or long value reaches
            // the loop as one line.
            val lines = text.replace(unfoldPattern, "").lines()
            val begin = lines.indexOfFirst { it.trim().equals("BEGIN:VCARD", true) }
            if (begin < 0) return null
            var first = ""; var last: String? = null; var middle: String? = null; var full = ""
            var title: String? = null; var org: String? = null; var photo: ByteArray? = null
            val phones = ArrayList<Pair<Any?, String?>>()
            val relationshipPhones = ArrayList<Pair<Any?, String?>>()
            val emails = ArrayList<Pair<Any?, String?>>()
            val addresses = ArrayList<Pair<Any?, String?>>()
            val pages = ArrayList<String>()
            // Only the first card is read: anything before BEGIN is ignored, and the loop stops at
            // that card's END:VCARD.
            for (line in lines.drop(begin + 1)) {
                if (line.trim().equals("END:VCARD", true)) break
                val colon = line.indexOf(':')
                // A line with no colon, or one that starts with a colon, has no property name and
                // is skipped.
                if (colon <= 0) continue
                // Only the part before the first colon is split into name and parameters, so a
                // value keeps any later colons, as in a URL.
                val head = line.substring(0, colon).split(paramSplit)
                // A group prefix is dropped and the name uppercased, so item1.tel matches TEL.
                val name = head[0].substringAfter('.').uppercase(Locale.US)
                val params = head.drop(1)
                val value = line.substring(colon + 1)
                when (name) {
                    "N" -> {
                        val parts = value.split(valueSplit).map { unescape(it) }
                        // An empty family or additional name becomes null, while an empty given
                        // name stays "", matching the constructor defaults.
                        last = parts.getOrNull(0)?.takeIf { it.isNotEmpty() }
                        first = parts.getOrNull(1) ?: ""
                        middle = parts.getOrNull(2)?.takeIf { it.isNotEmpty() }
                    }
                    "FN" -> full = unescape(value)
                    "ORG" -> org = unescape(value.split(valueSplit)[0])
                    "TITLE" -> title = unescape(value)
                    "TEL" -> {
                        // Type names that are not PhoneType constants are dropped. With more than
                        // one left, the number goes to relationshipPhones with all of them;
                        // otherwise it goes to phones with that type, or WORK. Example:
                        // TEL;TYPE=CELL,VOICE:123 goes to relationshipPhones with [CELL, VOICE].
                        val phoneTypes = types(params).mapNotNull { t -> VCardProperty.PhoneType.values().firstOrNull { it.name == t } }
                        if (phoneTypes.size > 1) relationshipPhones.add(Pair(ArrayList(phoneTypes), unescape(value)))
                        else phones.add(Pair(phoneTypes.firstOrNull() ?: VCardProperty.PhoneType.WORK, unescape(value)))
                    }
                    "EMAIL" -> emails.add(Pair(firstOf<VCardProperty.EmailKind>(types(params)) ?: VCardProperty.EmailKind.WORK, unescape(value)))
                    "ADR" -> {
                        // Split on unescaped semicolons, with blank parts dropped: ADR:;;Main St
                        // 1;Town;;12345; reads as "Main St 1, Town, 12345".
                        val address = value.split(valueSplit).map { unescape(it) }.filter { it.isNotBlank() }.joinToString(", ")
                        addresses.add(Pair(firstOf<VCardProperty.AddressType>(types(params)) ?: VCardProperty.AddressType.WORK, address))
                    }
                    "URL" -> pages.add(unescape(value))
                    "PHOTO" -> photo = try { Base64.decode(value, Base64.DEFAULT) } catch (e: IllegalArgumentException) { null }
                }
            }
            // A card is kept only when it has some name part or some phone; e-mails, addresses or
            // a photo alone give null.
            if (first.isBlank() && last.isNullOrBlank() && middle.isNullOrBlank() && full.isBlank() && phones.isEmpty() && relationshipPhones.isEmpty()) return null
            return VcfContact(first, last, middle, full, title, org, phones, relationshipPhones, emails, addresses, pages, photo)
        }
    }
}
