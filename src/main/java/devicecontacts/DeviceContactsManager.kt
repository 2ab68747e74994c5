/*
 * Reads the Android contacts provider and turns its rows into DeviceContact objects. It also maps
 * provider phone-type codes to app phone types and localized labels, and reads or caches contact
 * photos. queryContacts runs one filtered, sorted query over phone rows. findContactsByPhoneNumber
 * goes from a number through PhoneLookup contact ids and Data raw contact ids to getContactData,
 * which hands a MIMETYPE-sorted cursor to buildContacts. The shared column getters return null or
 * -1 instead of throwing when a column is missing, and each query method catches, logs and returns
 * whatever list it has built.
 */
package devicecontacts

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.webkit.MimeTypeMap
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import app.chat.model.MetadataType.PhoneType
import settings.ContactSortOrder
import device.DeviceContact
import app.contacts2.CursorMapper
import app.log.Logger3
import app.phone.isAllDigits
import app.phone.removePlusPrefix
import app.phone.stripSeparators
import app.phone.stripSeparatorsKeepComma
import app.util.MimeTypeUtil
import com.dravenex.sl2.R
import java.io.BufferedInputStream
import java.net.URLConnection

/**
 * Keeps no mutable state, so each call depends only on its arguments and the current provider
 * contents.
 */
object DeviceContactsManager {
    /**
     * Tag passed to Logger3 by every log call here except the per-raw-id debug line in
     * findContactsByPhoneNumber.
     */
    val TAG = "DeviceContactsManager"

    /**
     * Collapses provider phone types into three app types: home and home fax become ResidentPhone,
     * the five work or company kinds become Phone, and every other code falls to Mobile. That
     * includes -1 from getIntColumn when the TYPE column is absent. For example TYPE_PAGER is not
     * listed, so it yields Mobile.
     */
    fun toPhoneType(deviceAddressBookType: Int): PhoneType {
        return when (deviceAddressBookType) {
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> PhoneType.Mobile
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> PhoneType.ResidentPhone
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> PhoneType.ResidentPhone

            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,
            ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER -> PhoneType.Phone

            else -> PhoneType.Mobile
        }
    }

    /**
     * Accepts the type code as text; null or anything that is not a whole number, such as "work"
     * or "2.0", yields Mobile without reaching toPhoneType, while a numeric string goes through
     * the same mapping.
     */
    fun parsePhoneType(deviceAddressBookType: String?): PhoneType {
        val intType = deviceAddressBookType?.toIntOrNull()
        return intType?.let { toPhoneType(it) } ?: PhoneType.Mobile
    }

    /**
     * Copies a contact photo into a local file named from the URI path and the contact id, and
     * returns whatever MimeTypeUtil.copyToFile returns. It returns null when the URI string is
     * null or any step throws. The stream is opened twice: the first pass only sniffs the content
     * type and is closed by use, so a fresh stream is needed to copy the image from its first
     * byte.
     */
    fun cacheAvatar(
        context: Context,
        imgUriWithScheme: String?,
        standardContactId: Long,
    ): String? {
        if (imgUriWithScheme == null) return null

        return try {
            val uri = Uri.parse(imgUriWithScheme) ?: return null
            // Slashes are removed so the whole path fits in one file name. For a path "/photos/42"
            // and id 7 the name is "photos42_7"; a URI with no path gives "null_7", because a null
            // in a Kotlin string template prints as null.
            val origTempFileName =
                "${uri.path?.replace("/", "")}_$standardContactId"
            // Default kept whenever the stream, the sniffed MIME type or its mapped extension is
            // missing.
            var fileExtension = "jpg"
            context.contentResolver.openInputStream(uri).use { inputStream ->
                if (inputStream == null) {
                    Logger3.d(TAG, null, "standard contact avatar stream wasn't opened. Adding .jpg")
                } else {
                    // guessContentTypeFromStream peeks at header bytes using mark and reset, which
                    // BufferedInputStream supports even when the raw provider stream does not.
                    BufferedInputStream(inputStream).use { bis ->
                        // Make sure to buffer the InputStream
                        val mimeType = URLConnection.guessContentTypeFromStream(bis)
                        Logger3.d(TAG, null, "standard contact avatar Mime Type=$mimeType")
                        if (mimeType != null) {
                            // Maps the sniffed type through the platform table, e.g. image/png
                            // gives png, so the file becomes photos42_7.png; a blank or unknown
                            // mapping keeps jpg.
                            val ext = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(mimeType)
                            if (!ext.isNullOrBlank()) {
                                Logger3.d(TAG, null, "standard contact avatar ext=$ext")
                                fileExtension = ext
                            } else {
                                Logger3.d(
                                    TAG,
                                    null,
                                    "standard contact avatar ext not recognized. Adding .jpg"
                                )
                            }
                        } else {
                            Logger3.d(TAG, null, "standard contact avatar MIME not recognized. Adding .jpg")
                        }
                    }
                }
            }
            // Built only after the first stream is closed, since fileExtension may change inside
            // it.
            val origTempFileNameWithExt = "$origTempFileName.$fileExtension"

            // This second stream may also be null; it is passed to copyToFile as it is.
            context.contentResolver.openInputStream(uri).use { inputStream ->
                MimeTypeUtil.copyToFile(context, inputStream, origTempFileNameWithExt)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing file or a denied read, ends here in null rather than
            // a thrown exception.
            Logger3.error(TAG, null, "Device Contact avatar IOException reading: " + e.message)
            null
        }
    }

    /**
     * Returns one DeviceContact per phone data row of contacts that have a number, optionally
     * narrowed by filterQuery, sorted by either name, and capped at limit rows when limit is
     * positive. The selection text and selectionArgs are built together and must stay in step,
     * because each ? in order consumes the next argument. The limit argument is added last, after
     * all filter arguments, to match the LIMIT ? placed at the end of sortOrder.
     */
    @RequiresPermission(allOf = [android.Manifest.permission.READ_CONTACTS])
    fun queryContacts(
        appContext: Context,
        filterQuery: String?,
        sortBy: ContactSortOrder,
        limit: Int?,
    ): List<DeviceContact> {
        val results = mutableListOf<DeviceContact>()
        // Each column read in the loop below must be listed here; the getters return null or -1
        // for any column left out.
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE,  // 'alt' field
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,         // Normalized 'e.164'
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.RawContacts.ACCOUNT_TYPE
        )
        // Use placeholders to build the query string
        // filter where there's any number
        var selection = "${ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER}=?"// use placeholders, no string interpolation
        // Starts with "1" for HAS_PHONE_NUMBER=?, so filter arguments always begin at the second
        // position.
        val selectionArgs = mutableListOf<String>().apply {// use placeholders, no string interpolation
            add("1")
        }
        // Null, empty or whitespace-only filters skip this block, leaving every contact that has a
        // number.
        if (!filterQuery.isNullOrBlank()) {
            // search each ContactsContract.CommonDataKinds.Phone field
            val strippedQuery = filterQuery.stripSeparators()?.removePlusPrefix()
            // A query counts as a number when its form after stripSeparators and removePlusPrefix
            // is all digits. That branch ORs both forms across the two name and two number
            // columns; the other branch ANDs words against the names only.
            selection = if (strippedQuery != null && strippedQuery.isAllDigits()) {
                // search the name and number fields for the query and its digits-only form
                val queriesList =
                    listOf(filterQuery.trim(), strippedQuery).distinct()
                        .map {
                            // buildLikeClause gives the clause text placed after each column name
                            // and the single value bound to it, so the value is repeated once per
                            // column, four times here.
                            val likeClause = CursorMapper.buildLikeClause(it)
                            Pair(
                                "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ${likeClause.first} " +
                                        "OR ${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE} ${likeClause.first} " +
                                        "OR ${ContactsContract.CommonDataKinds.Phone.NUMBER} ${likeClause.first} " +
                                        "OR ${ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER} ${likeClause.first} ",
                                List(4) { likeClause.second }
                            )
                        }
                // Arguments are added in group order, the same order joinToString uses, producing
                // HAS_PHONE_NUMBER=? AND (group1 OR group2) with 1 + 8 arguments for two groups.
                queriesList.let {
                    selectionArgs.addAll(it.map { query -> query.second }.flatten().toList())
                }
                "$selection${queriesList.joinToString(" OR ", " AND (", ")") { it.first }}"
            } else {
                // every word must match the display name or the alternative display name
                val queriesList = filterQuery.trim().split("\\s".toRegex())
                    .filter { it.isNotBlank() }
                    .distinctBy { it.lowercase() } // remove duplicates
                    .map {
                        // Every word must match either display name. For "Ann  Lee ann", splitting
                        // on single whitespace yields an empty piece from the double space, which
                        // the blank filter drops. distinctBy on lowercase then drops the second
                        // ann, leaving two groups and four arguments after the leading 1.
                        val likeClause = CursorMapper.buildLikeClause(it)
                        Pair(
                            " AND (${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ${likeClause.first} " +
                                    "OR ${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE} ${likeClause.first} " +
                                    ")",
                            List(2) { likeClause.second }
                        )
                    }

                // Each group starts with " AND (", so joining them with spaces chains them as
                // extra conditions after HAS_PHONE_NUMBER=?.
                queriesList.let {
                    selectionArgs.addAll(it.map { query -> query.second }.flatten().toList())
                }
                "$selection${queriesList.joinToString(" ") { it.first }}"
            }
        }

        // Sort by DISPLAY_NAME or DISPLAY_NAME_ALTERNATIVE
        val sortField = when (sortBy) {
            // Only FIRST_NAME sorts on DISPLAY_NAME; every other ContactSortOrder value sorts on
            // DISPLAY_NAME_ALTERNATIVE.
            ContactSortOrder.FIRST_NAME -> ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            else -> ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE
        }

        var queryLimitStr = ""
        // A null, zero or negative limit adds neither clause nor argument, so all matching rows
        // come back.
        if (limit != null && limit > 0) {
            selectionArgs.add(limit.toString())
            queryLimitStr = " LIMIT ?"
        }

        // COLLATE LOCALIZED orders names by the device locale rather than by raw character codes.
        val sortOrder = "$sortField COLLATE LOCALIZED ASC $queryLimitStr"

        try {
            // The provider may return null; that case, like an empty cursor, leaves results empty.
            val cursor: Cursor? = appContext.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                selectionArgs.toTypedArray(),
                sortOrder
            )

            cursor?.use {
                // The count check keeps the do-while body from running on an empty cursor, and
                // moveToFirst makes its first pass read the first row.
                if (it.count > 0) {
                    it.moveToFirst()
                    do {
                        val normalizedColumn =
                            getStringColumn(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, it)
                        val phoneNormalized =
                            if (!normalizedColumn.isNullOrBlank()) normalizedColumn.stripSeparatorsKeepComma() else null
                        val numberColumn =
                            getStringColumn(ContactsContract.CommonDataKinds.Phone.NUMBER, it)
                        val phoneNormal =
                            if (!numberColumn.isNullOrBlank()) numberColumn.stripSeparatorsKeepComma() else null
                        // Picks the longer of the two stripped forms, with ties going to the
                        // normalized one. A 12-character normalized value beats an 11-character
                        // number, and equal lengths also pick normalized.
                        val displayPhone = when {
                            (phoneNormal != null && phoneNormalized != null) -> if (phoneNormal.length > phoneNormalized.length) phoneNormal else phoneNormalized
                            (phoneNormal == null) -> phoneNormalized
                            else -> phoneNormal
                        }
                        // A continue inside Kotlin's do-while still evaluates moveToNext, so the
                        // loop goes on to the next row rather than stopping.
                        if (displayPhone == null) {
                            // if after normalization we don't have a valid phone, do not include this device
                            // contact in the list
                            continue
                        }

                        // id is the phone data row id and deviceContactId the raw contact id.
                        // Missing name columns become empty strings, and phoneType keeps the raw
                        // provider code, -1 if absent.
                        results.add(
                            DeviceContact(
                                id = getLongColumn(ContactsContract.CommonDataKinds.Phone._ID, it),
                                deviceContactId = getLongColumn(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, it),
                                displayName = getStringColumnOrEmpty(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, it),
                                displayNameAlternative = getStringColumnOrEmpty(
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE, it
                                ),
                                phone = displayPhone, // Phone number
                                phoneType = getIntColumn(ContactsContract.CommonDataKinds.Phone.TYPE, it),
                                contactPhotoUri = getStringColumn(ContactsContract.CommonDataKinds.Phone.PHOTO_URI, it),
                                accountType = getStringColumn(ContactsContract.RawContacts.ACCOUNT_TYPE, it),
                            )
                        )
                    } while (it.moveToNext())
                }
            }

        } catch (e: Exception) {
            // Rows added before the failure stay in results and are still returned.
            Logger3.error(TAG, null, "Error reading/parsing device contacts= ${e.message}")
        }

        return results
    }

    /**
     * Resolves a number to full contact data in three provider passes. PhoneLookup gives contact
     * ids, the Data table maps each one to the raw contact ids of its rows, and getContactData
     * expands each raw id into one DeviceContact per phone. Every phone of each matched raw
     * contact is returned, so the list may include numbers other than phoneNumber.
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(allOf = [android.Manifest.permission.READ_CONTACTS])
    @WorkerThread
    fun findContactsByPhoneNumber(context: Context, phoneNumber: String): List<DeviceContact> {
        val results = mutableListOf<DeviceContact>()

        try {
            // This creates a URI that looks the number up.
            val uri: Uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber)
            )

            // We only need the ContactsContract.PhoneLookup._ID column. We are looking up the contacts and linking the ids.
            val projection = arrayOf(ContactsContract.PhoneLookup._ID)

            // Perform the query
            val contactIds = mutableListOf<Long>()

            // must use this, otherwise calling methods must have a permission
            // inspection and prompt the user for permissions, which would be the contacts permission
            context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                null
            )
                ?.use { cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        do {
                            // Collected ids may repeat; they are made distinct before the next
                            // pass.
                            contactIds.add(getLongColumn(ContactsContract.PhoneLookup._ID, cursor))
                        } while (cursor.moveToNext())
                    }
                }

            Logger3.d(TAG, null, "findDeviceContactsByPhoneNumber.phoneLookupIds=${contactIds.distinct()}")

            val rawContactUri: Uri = ContactsContract.Data.CONTENT_URI
            // We only need the ContactsContract.Data.RAW_CONTACT_ID column. We are looking up the contacts and linking the ids.
            val rawContactProjection = arrayOf(ContactsContract.Data.RAW_CONTACT_ID)

            // get any/all raw contact ids from any contact that matches within PhoneLookup
            val rawContactIds = contactIds.distinct().map {
                // One Data query per distinct contact id. Every Data row of that contact yields
                // its raw contact id, so a raw contact with a name, a phone and an email row
                // appears three times.
                val selectionI = "${ContactsContract.Data.CONTACT_ID} = ? "
                val selectionArgsI = arrayOf(it.toString())
                val resultsI = mutableListOf<Long>()

                context.contentResolver.query(
                    rawContactUri,
                    rawContactProjection,
                    selectionI,
                    selectionArgsI,
                    null
                )
                    ?.use { cursor ->
                        if (cursor.count > 0) {
                            cursor.moveToFirst()
                            do {
                                resultsI.add(getLongColumn(ContactsContract.Data.RAW_CONTACT_ID, cursor))
                            } while (cursor.moveToNext())
                        }
                    }

                // Each id's list is returned here and flatten concatenates them in contact-id
                // order.
                resultsI
            }.flatten() // join the contents of the list of lists

            Logger3.d(TAG, null, "findDeviceContactsByPhoneNumber.allRawIds=${rawContactIds.distinct()}")

            // now get the ContactsContract.CommonDataKinds.Phone with the actual data
            if (rawContactIds.isNotEmpty()) {
                // distinct keeps each raw contact from being fetched and added once per data row.
                // Each getContactData call catches its own errors and contributes an empty list on
                // failure.
                results.addAll(rawContactIds.distinct().map { id ->

                    val contacts = getContactData(context, id)
                    Logger3.d("THIS_FILE", null, "rawId[$id] found count =${contacts.size}")

                    contacts

                }.flatten())
            }

        } catch (e: Exception) {
            // results is filled in one addAll at the end, so an exception in any earlier pass
            // returns an empty list.
            Logger3.error(TAG, null, "Error getting device contact IDs by phone number= ${e.message}")
        }
        return results
    }

    /**
     * Reads the whole photo into one in-memory array. It returns null for a null URI string, a
     * null stream or any exception, and unlike cacheAvatar it neither sniffs the type nor writes a
     * file.
     */
    fun readAvatarBytes(context: Context, imgUriWithScheme: String?): ByteArray? {
        if (imgUriWithScheme == null) return null

        return try {
            val uri = Uri.parse(imgUriWithScheme)
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                inputStream.readBytes()
            }
        } catch (e: Exception) {
            Logger3.error(TAG, null, "Device Contact avatar exc reading: " + e.message)
            null
        }
    }

    /**
     * Fetches every Data row of one raw contact with all columns, ordered by MIMETYPE, and
     * converts them through buildContacts. use closes the cursor once the list is built; a null
     * cursor or any exception yields an empty list.
     */
    @RequiresPermission(allOf = [android.Manifest.permission.READ_CONTACTS])
    fun getContactData(
        appContext: Context,
        deviceContactId: Long,
    ): List<DeviceContact> {
        // Filters on RAW_CONTACT_ID, so deviceContactId is a raw contact id, the same kind of
        // value queryContacts stores in deviceContactId.
        val selection = ContactsContract.Data.RAW_CONTACT_ID + "=?"
        val selectionArgs = arrayOf(deviceContactId.toString())

        try {
            val cursor = appContext.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "${ContactsContract.Data.MIMETYPE} ASC"
            )

            return cursor?.use {
                buildContacts(deviceContactId, it)
            } ?: mutableListOf()
        } catch (e: Exception) {
            Logger3.error(TAG, null, "Error getting device contact data: ${e.message}")
            return mutableListOf()
        }
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, so each getter checks for a negative
     * index and falls back instead of throwing; strings fall back to null.
     */
    fun getStringColumn(columnName: String, cursor: Cursor): String? {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex >= 0) cursor.getString(columnIndex) else null
    }

    fun getIntColumn(columnName: String, cursor: Cursor): Int {
        val columnIndex = cursor.getColumnIndex(columnName)
        // -1 marks a missing column; toPhoneType maps it to Mobile and getPhoneTypeLabel to the
        // unknown label.
        return if (columnIndex >= 0) cursor.getInt(columnIndex) else -1
    }

    fun getLongColumn(columnName: String, cursor: Cursor): Long {
        val columnIndex = cursor.getColumnIndex(columnName)
        // -1L marks a missing column, so ids read without it become -1.
        return if (columnIndex >= 0) cursor.getLong(columnIndex) else -1L
    }

    /**
     * Used where DeviceContact takes non-null name text.
     */
    fun getStringColumnOrEmpty(columnName: String, cursor: Cursor) = getStringColumn(columnName, cursor) ?: ""

    /**
     * Folds all Data rows of one raw contact into one DeviceContact per phone number.
     * Single-valued fields are overwritten by each later row of their kind, so the last such row
     * wins, while each phone row with a usable number adds an entry. A contact with names but no
     * phone rows yields an empty list.
     */
    fun buildContacts(
        deviceContactId: Long,
        cursor: Cursor,
    ): List<DeviceContact> {
        val listPhones: MutableList<Pair<Int, String>> = mutableListOf()

        var contactName: String? = null
        var contactNameAlt: String? = null
        var firstName: String? = null
        var middleName: String? = null
        var lastName: String? = null
        var phone: String?

        var organization: String? = null
        var jobTitle: String? = null
        var nickname: String? = null
        var email: String? = null
        var note: String? = null
        var photoUri: String? = null
        var phoneType: Int

        // Advances from the cursor's current position. A freshly queried cursor starts before the
        // first row, so every row is visited, but a cursor already moved forward would skip rows.
        while (cursor.moveToNext()) {
            // A row with no MIMETYPE becomes "" and matches no branch; kinds not listed here are
            // ignored the same way.
            when (getStringColumn(ContactsContract.Data.MIMETYPE, cursor) ?: "") {

                // All name fields are assigned even when null, so a later name row clears values
                // an earlier one set; the other kinds only overwrite with non-null values.
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                    firstName =
                        getStringColumn(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, cursor)
                    lastName =
                        getStringColumn(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, cursor)
                    middleName =
                        getStringColumn(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, cursor)
                    contactName =
                        getStringColumn(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, cursor)
                    contactNameAlt =
                        getStringColumn(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME_ALTERNATIVE, cursor)
                }

                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                    getStringColumn(ContactsContract.CommonDataKinds.Organization.COMPANY, cursor)
                        ?.let { organization = it }
                    getStringColumn(ContactsContract.CommonDataKinds.Organization.TITLE, cursor)
                        ?.let { jobTitle = it }
                }

                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE -> {
                    getStringColumn(ContactsContract.CommonDataKinds.Nickname.NAME, cursor)
                        ?.let { nickname = it }
                }

                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                    getStringColumn(ContactsContract.CommonDataKinds.Email.ADDRESS, cursor)
                        ?.let { email = it }
                }

                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE -> {
                    getStringColumn(ContactsContract.CommonDataKinds.Note.NOTE, cursor)
                        ?.let { note = it }
                }

                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                    // The photo URI is taken from phone rows, and the last non-null one is shared
                    // by every entry returned.
                    getStringColumn(
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI, cursor
                    )?.let { photoUri = it }
                    val normalizedColumn = getStringColumn(
                        ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, cursor
                    )
                    val normalizedPhone =
                        if (!normalizedColumn.isNullOrBlank()) normalizedColumn.stripSeparatorsKeepComma() else null
                    val numberColumn = getStringColumn(
                        ContactsContract.CommonDataKinds.Phone.NUMBER, cursor
                    )
                    val plainPhone =
                        if (!numberColumn.isNullOrBlank()) numberColumn.stripSeparatorsKeepComma() else null

                    // Same rule as in queryContacts: the longer stripped form wins, with ties
                    // going to normalized.
                    phone = when {
                        (normalizedPhone != null && plainPhone != null) -> if (plainPhone.length > normalizedPhone.length) plainPhone else normalizedPhone
                        normalizedPhone == null -> plainPhone
                        else -> normalizedPhone
                    }

                    // Type is read as text; a missing or non-numeric value defaults to TYPE_WORK,
                    // unlike getIntColumn's -1.
                    phoneType = getStringColumn(
                        ContactsContract.CommonDataKinds.Phone.TYPE, cursor
                    )?.toIntOrNull() ?: ContactsContract.CommonDataKinds.Phone.TYPE_WORK

                    // A null or blank number adds nothing, so a phone row without a usable number
                    // produces no entry.
                    if (!phone.isNullOrBlank()) {
                        listPhones.add(phoneType to phone)
                    }
                }
            }
        }
        // Each pair becomes a contact carrying the shared fields. firstName and nickname default
        // to empty strings, while middleName, lastName and the rest stay nullable.
        return listPhones.map {
            DeviceContact(
                deviceContactId = deviceContactId,
                displayName = contactName ?: "",
                displayNameAlternative = contactNameAlt ?: "",
                firstName = firstName ?: "",
                middleName = middleName,
                lastName = lastName,
                organization = organization,
                note = note,
                email = email,
                phone = it.second,
                phoneType = it.first,
                contactPhotoUri = photoUri,
                nickname = nickname ?: "",
                jobTitle = jobTitle,
            )
        }
    }

    /**
     * Maps a provider type code to a localized label from the app's string resources, and any code
     * not listed, such as -1, gets R.string.unknown. Unlike toPhoneType, each listed type keeps
     * its own distinct label.
     */
    fun getPhoneTypeLabel(context: Context, deviceAddressBookType: Int): String {
        val name = when (deviceAddressBookType) {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> R.string.dataKindsPhoneHome
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> R.string.dataKindsPhoneMobile
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> R.string.dataKindsPhoneWork
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> R.string.dataKindsPhoneFaxWork
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> R.string.dataKindsPhoneFaxHome
            ContactsContract.CommonDataKinds.Phone.TYPE_PAGER -> R.string.dataKindsPhonePager
            ContactsContract.CommonDataKinds.Phone.TYPE_OTHER -> R.string.dataKindsPhoneOther
            ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK -> R.string.dataKindsPhoneCallback
            ContactsContract.CommonDataKinds.Phone.TYPE_CAR -> R.string.dataKindsPhoneCar
            ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN -> R.string.dataKindsPhoneCompanyMain
            ContactsContract.CommonDataKinds.Phone.TYPE_ISDN -> R.string.dataKindsPhoneIsdn
            ContactsContract.CommonDataKinds.Phone.TYPE_MAIN -> R.string.dataKindsPhoneMain
            ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX -> R.string.dataKindsPhoneOtherFax
            ContactsContract.CommonDataKinds.Phone.TYPE_RADIO -> R.string.dataKindsPhoneRadio
            ContactsContract.CommonDataKinds.Phone.TYPE_TELEX -> R.string.dataKindsPhoneTelex
            ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD -> R.string.dataKindsPhoneTtyTdd
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE -> R.string.dataKindsPhoneWorkMobile
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER -> R.string.dataKindsPhoneWorkPager
            ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT -> R.string.dataKindsPhoneAssistant
            ContactsContract.CommonDataKinds.Phone.TYPE_MMS -> R.string.dataKindsPhoneMms
            else -> R.string.unknown
        }
        return context.getString(name)
    }

    /**
     * Null or non-numeric input gives an empty string, whereas an unrecognized numeric code gets
     * the unknown label from getPhoneTypeLabel.
     */
    fun getPhoneTypeLabelFromString(context: Context, deviceAddressBookType: String?): String {
        val intType = deviceAddressBookType?.toIntOrNull()
        return if (intType != null) {
            getPhoneTypeLabel(context, intType)
        } else {
            ""
        }
    }

}
