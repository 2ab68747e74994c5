/*
 * Stores Exchange contacts, their phone and email rows, contact folders, Outlook categories and
 * contact categories in a local SQLite database, and reads them back for listing, search, phone
 * lookup and avatar refresh. Each public method opens the database through dbManager, does its
 * work and closes it again in a finally block. When the database cannot be opened, the method
 * returns early with false, null or an empty result. Batch writers run inside one transaction and
 * chain private helpers that take the open SQLiteDatabase, so the first helper that fails stops
 * the rest of the batch and the whole batch is rolled back. Errors are logged through Logger3 and
 * turned into those same fallback results rather than thrown.
 */
package app.contacts2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.log.Logger3
import exchange.Category
import msgraph.Contact
import exchange.Folder
import app.phone.ListDiffer
import app.phone.isAllDigits
import app.phone.removePlusPrefix
import app.phone.stripSeparators
import schema.ContactsSchema
import schema.ContactsSchema.CategoryColumns
import schema.ContactsSchema.ContactColumns
import schema.ContactsSchema.EmailColumns
import schema.ContactsSchema.FolderColumns
import schema.ContactsSchema.OutlookCategoryColumns
import schema.ContactsSchema.PhoneColumns
import settings.ContactSortOrder
import app.sql.ConditionPair

/**
 * All public methods reach the database through dbManager, which is used here but not declared, so
 * it comes from BaseDao; each method pairs openDatabase with closeDatabase.
 */
object ExchangeContactStore : BaseDao() {

    /**
     * Tag passed to Logger3 with every logged error and warning from this object.
     */
    private val TAG = ExchangeContactStore::class.java.simpleName

    /**
     * Folder id that getFolders(true) filters out; syncFoldersList reads the stored ids that way,
     * so the folder row with this id is never deleted by a folder sync.
     */
    val SERVICE_FOLDER_ID: String = "-1"

    /**
     * A null folder id addresses the default folder: queries switch to "FOLDER_ID IS NULL" for
     * null, because "= ?" never matches NULL in SQL, and updateDefaultFolderSelected(false)
     * targets exactly those rows.
     */
    val DEFAULT_FOLDER_ID: String? = null

    /**
     * Returns false when the database cannot be opened or the lookup fails, as well as when the
     * uid is absent, so false does not prove the contact is missing.
     */
    fun isContactExist(uid: String): Boolean {
        val db = dbManager.openDatabase() ?: return false
        return try {
            containsContact(db, uid)
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "isContactExist", e)
            false
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Removes the contact and its phone and email rows in one transaction and commits only when
     * deleteContactRows returns true, which it does even for an unknown uid.
     */
    fun deleteContact(uid: String): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()
            val success = deleteContactRows(db, uid)
            if (success) db.setTransactionSuccessful()
            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteContact", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Clears the contact, phone and email tables together. The helper's boolean result is not
     * checked here, so this returns true unless an exception reaches the catch block.
     */
    fun deleteAllContacts(): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()
            deleteAllContactRows(db)
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContacts", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
        return true
    }

    /**
     * Applies a sync batch in one transaction: deleted contacts are removed, known uids are
     * updated and unknown ones inserted. Contacts without a uid are skipped and do not count as
     * failures.
     */
    fun addOrUpdateOrRemoveContacts(contacts: List<Contact>): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()
            var success = true
            for (c in contacts) {
                val uid = c.info.uid ?: continue
                // Once a step fails, success stays false and later contacts get no database work.
                // With three contacts where the second insert fails, the third is not touched and
                // the rollback also undoes the first.
                success = if (!success) false else {
                    if (c.info.deleted) {
                        deleteContactRows(db, uid)
                    } else {
                        // The existence check runs inside the same transaction, so a uid that
                        // appears twice in one batch is inserted the first time and updated the
                        // second time.
                        if (containsContact(db, uid)) updateContact(db, c) else insertContact(db, c)
                    }
                }
            }
            if (success) db.setTransactionSuccessful()
            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "addOrUpdateOrRemoveContacts", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Selects at most one _id for the uid, and any row counts as existing. Query errors are logged
     * and reported as absent.
     */
    private fun containsContact(db: SQLiteDatabase, uid: String): Boolean {
        var cursor: Cursor? = null
        return try {
            val (sql, args) = SqlQueryBuilder()
                .select()
                .names(ContactColumns._id)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT)
                .where()
                .equalsEnumArg(ContactColumns.UID, uid)
                .limitArg(1)
                .build()
            cursor = db.rawQuery(sql, args)
            cursor.count > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "isContactExist(db,uid)", e)
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Inserts the contact row first and its phone and email rows only after it.
     * SQLiteDatabase.insert returns -1 on failure, so a row id above zero marks success. The child
     * inserts' own results are not checked.
     */
    private fun insertContact(db: SQLiteDatabase, contact: Contact): Boolean {
        return try {
            val contactRowId = db.insert("TABLE_EXCHANGE_CONTACT", null, contact.toValues())
            val success = contactRowId > 0
            if (success) {
                for (phone in contact.phoneValues()) {
                    db.insert("TABLE_EXCHANGE_CONTACT_PHONE", null, phone)
                }
                for (email in contact.emailValues()) {
                    db.insert("TABLE_EXCHANGE_CONTACT_EMAIL", null, email)
                }
            }
            success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "insertContact", e)
            false
        }
    }

    /**
     * Updates the contact row by uid. If a row was hit, it replaces the phones and emails by
     * deleting every existing child row and inserting the contact's current ones. A missing uid or
     * zero updated rows returns false, which stops the batch in addOrUpdateOrRemoveContacts.
     */
    private fun updateContact(db: SQLiteDatabase, contact: Contact): Boolean {
        return try {
            val uid = contact.info.uid ?: return false
            val contactRowid = db.update(
                "TABLE_EXCHANGE_CONTACT", contact.toValues(),
                "UID=?", arrayOf(uid)
            )
            val success = contactRowid > 0

            if (success) {
                // New phones are inserted only when clearing the old ones did not fail, so the new
                // rows are never added next to stale ones. The email block below follows the same
                // rule.
                val phonesDeleted = deleteAllContactPhones(db, uid)
                if (phonesDeleted) {
                    for (phone in contact.phoneValues()) {
                        db.insert("TABLE_EXCHANGE_CONTACT_PHONE", null, phone)
                    }
                }
                val emailsDeleted = deleteAllContactEmails(db, uid)
                if (emailsDeleted) {
                    for (email in contact.emailValues()) {
                        db.insert("TABLE_EXCHANGE_CONTACT_EMAIL", null, email)
                    }
                }
            }
            success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateContact", e)
            false
        }
    }

    /**
     * delete returns a row count that is never negative, so the comparison is true whenever no
     * exception occurs, including for a contact with no emails.
     */
    private fun deleteAllContactEmails(db: SQLiteDatabase, uid: String): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_CONTACT_EMAIL", "CONTACT_UID=?", arrayOf(uid)) >= 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContactEmails(db, uid)", e)
            false
        }
    }

    /**
     * Same rule as the email helper: any count, zero included, is success, and only an exception
     * yields false.
     */
    private fun deleteAllContactPhones(db: SQLiteDatabase, uid: String): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_CONTACT_PHONE", "CONTACT_UID=?", arrayOf(uid)) >= 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContactPhones(db, uid)", e)
            false
        }
    }

    /**
     * Returns true even when no rows matched, so deleting an unknown uid counts as success. The
     * child-table helpers return false only on error, but their results are ignored here.
     */
    private fun deleteContactRows(db: SQLiteDatabase, uid: String): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_CONTACT", "UID=?", arrayOf(uid))
            deleteAllContactPhones(db, uid)
            deleteAllContactEmails(db, uid)
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteContact(db, uid)", e)
            false
        }
    }

    /**
     * Null where clauses match every row, so all three tables are emptied. Returns false only if
     * one of the deletes throws; any deletes that ran before it are undone only by the caller's
     * transaction rollback.
     */
    private fun deleteAllContactRows(db: SQLiteDatabase): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_CONTACT", null, null)
            db.delete("TABLE_EXCHANGE_CONTACT_PHONE", null, null)
            db.delete("TABLE_EXCHANGE_CONTACT_EMAIL", null, null)
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContacts(db)", e)
            false
        }
    }

    /**
     * Clears folders, contacts with their children, Outlook categories and contact categories in
     * one transaction. The && chain stops at the first helper that returns false, and the
     * transaction is then rolled back.
     */
    fun deleteAllExchangeData(): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()

            val success = deleteFolderRows(db) && deleteAllContactRows(db) &&
                    deleteOutlookCategoryRows(db) && deleteAllContactCategories(db)
            if (success) db.setTransactionSuccessful()

            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllExchangeData", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * A null folderId asks about the default folder row. Returns false on open failure or query
     * error as well as when the folder is absent.
     */
    fun isFolderExist(folderId: String?): Boolean {
        val db = dbManager.openDatabase() ?: return false
        return try {
            containsFolder(db, folderId)
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "isFolderExist", e)
            false
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Builds "IS NULL" for a null id and a bound equality otherwise, then limits the result to one
     * row; any row means the folder exists.
     */
    private fun containsFolder(db: SQLiteDatabase, folderId: String?): Boolean {
        var cursor: Cursor? = null
        return try {
            val builder = SqlQueryBuilder()
                .select()
                .names(FolderColumns._id)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_FOLDER)
            if (folderId != null) {
                builder.where().equalsEnumArg(FolderColumns.FOLDER_ID, folderId)
            } else {
                builder.where().isNull(FolderColumns.FOLDER_ID)
            }
            builder.limitArg(1)

            val (sql, args) = builder.build()

            cursor = db.rawQuery(sql, args)
            cursor.count > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "isFolderExist(db,folderId)", e)
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Deletes only the folder rows, outside any transaction; unlike deleteFolder, the contacts
     * stored under those folders stay in place.
     */
    fun deleteAllFolders(): Boolean {
        val db = dbManager.openDatabase() ?: return false

        return try {
            deleteFolderRows(db)
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllFolders", e)
            false
        } finally {
            dbManager.closeDatabase()
        }
    }

    private fun deleteFolderRows(db: SQLiteDatabase): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_CONTACT_FOLDER", null, null)
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllFolders(db)", e)
            false
        }
    }

    /**
     * Applies a batch of folder changes in one transaction, with the same stop-on-first-failure
     * chaining as the contact batch. A deleted folder also removes its contacts. A deleted folder
     * that has no stored row returns false, which rolls back the whole batch.
     */
    fun addOrUpdateOrRemoveFolders(folders: List<Folder>): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()
            var success = true
            for (f in folders) {
                success = if (!success) false else {
                    val ref = f.ref
                    if (ref.deleted) {
                        deleteFolderWithContacts(db, ref.id)
                    } else {
                        if (containsFolder(db, ref.id)) {
                            updateFolder(db, f)
                        } else {
                            insertFolder(db, f)
                        }
                    }
                }
            }
            if (success) db.setTransactionSuccessful()
            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "addOrUpdateOrRemoveFolders", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Rewrites the folder row from folder.toValues(). A null id is matched with IS NULL because a
     * bound value can never equal NULL. Zero affected rows counts as failure.
     */
    private fun updateFolder(db: SQLiteDatabase, folder: Folder): Boolean {
        return try {
            val folderId = folder.ref.id
            val (whereClause, whereArgs) = if (folderId == null) {
                "FOLDER_ID IS NULL " to null
            } else {
                "FOLDER_ID=?" to arrayOf(folderId)
            }

            val affected = db.update(
                "TABLE_EXCHANGE_CONTACT_FOLDER", folder.toValues(),
                whereClause, whereArgs
            )

            affected > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateFolder", e)
            false
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as inserted.
     */
    private fun insertFolder(db: SQLiteDatabase, folder: Folder): Boolean {
        return try {
            val rowid = db.insert("TABLE_EXCHANGE_CONTACT_FOLDER", null, folder.toValues())
            rowid > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "insertFolder", e)
            false
        }
    }

    /**
     * Deletes the folder's contacts with their phones and emails first, then the folder row
     * itself. The result needs the contact step to succeed and at least one folder row to be
     * deleted. For an id without a folder row it is false, even though any matching contacts were
     * already deleted inside the open transaction.
     */
    private fun deleteFolderWithContacts(db: SQLiteDatabase, folderId: String?): Boolean {
        return try {
            val foldersDeleted = deleteContactsInFolderRows(db, folderId)

            val (whereClause, whereArgs) = if (folderId == null) {
                "FOLDER_ID IS NULL " to null
            } else {
                "FOLDER_ID=?" to arrayOf(folderId)
            }

            foldersDeleted && db.delete("TABLE_EXCHANGE_CONTACT_FOLDER", whereClause, whereArgs) > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteFolder(db, folderId)", e)
            false
        }
    }

    /**
     * Runs the folder and contact delete in its own transaction and commits only on true, so
     * deleting an unknown folder id changes nothing.
     */
    fun deleteFolder(folderId: String?): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()
            val success = deleteFolderWithContacts(db, folderId)
            if (success) db.setTransactionSuccessful()
            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteFolder", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Stores the delta link for one folder, and a null link writes SQL NULL. Runs without a
     * transaction and returns false when no folder row matches the id.
     */
    fun updateFolderDelta(folderId: String?, deltaLink: String?): Boolean {
        val db = dbManager.openDatabase() ?: return false

        return try {
            val (whereClause, whereArgs) = if (folderId == null) {
                "FOLDER_ID IS NULL " to null
            } else {
                "FOLDER_ID=?" to arrayOf(folderId)
            }

            val values = ContentValues()
            if (deltaLink == null) values.putNull("DELTA_LINK") else values.put(
                "DELTA_LINK",
                deltaLink
            )

            val affected = db.update("TABLE_EXCHANGE_CONTACT_FOLDER", values, whereClause, whereArgs)

            affected > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateFolderDelta", e)
            false
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Reconciles the stored Outlook categories with the given list by category id inside one
     * transaction. Incoming categories whose id is null are left out of the diff.
     */
    fun addOrUpdateOrRemoveOutlookCategory(newOutlookCategories: List<Category>): Boolean {
        val db = dbManager.openDatabase() ?: return false
        try {
            db.beginTransaction()
            // If the stored ids cannot be read, the method returns false before any change. The
            // finally block still ends the transaction and closes the database.
            val actual = queryOutlookCategoryIds(db)
                ?: return false.also { Logger3.warn(TAG, null, "addOrUpdateOrRemoveOutlookCategory: actual categories are NULL") }
            val diff = ListDiffer.diff(actual, newOutlookCategories.mapNotNull { it.ref.id })
            var success = true
            // Order is delete, then insert, then update. With stored ids [a, b] and incoming [b,
            // c], a is deleted, c is inserted, and b is updated from the incoming category with id
            // b.
            diff.removedItems.forEach {
                success = if (!success) false else deleteOutlookCategory(db, it)
            }
            diff.newItems.forEach {
                success = if (!success) false else {
                    // firstOrNull takes the first incoming category with the id, so for a repeated
                    // id only the earliest entry is written.
                    val category = newOutlookCategories.firstOrNull { c -> c.ref.id == it }
                    category != null && insertOutlookCategory(db, category)
                }
            }
            diff.commonItems.forEach {
                success = if (!success) false else {
                    val category = newOutlookCategories.firstOrNull { c -> c.ref.id == it }
                    category != null && updateOutlookCategory(db, category)
                }
            }
            if (success) db.setTransactionSuccessful()
            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "addOrUpdateOrRemoveOutlookCategory", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Reads every stored category id. Returns null on error so that the reconcile can tell a
     * failed read from an empty table.
     */
    private fun queryOutlookCategoryIds(db: SQLiteDatabase): List<String>? {
        return try {
            val builder = SqlQueryBuilder()
                .select()
                .names(OutlookCategoryColumns.CATEGORY_ID)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_OUTLOOK_CATEGORY)
            db.rawQuery(builder.sql.toString(), null)
                .toRows()
                .map { row -> row.getAsString("CATEGORY_ID") }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getOutlookCategoriesIds", e)
            null
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as success.
     */
    private fun insertOutlookCategory(db: SQLiteDatabase, category: Category): Boolean {
        return try {
            val rowid = db.insert("TABLE_EXCHANGE_OUTLOOK_CATEGORY", null, category.toValues())
            rowid > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "insertOutlookCategory", e)
            false
        }
    }

    /**
     * Succeeds whether or not a row matched; only an exception yields false.
     */
    private fun deleteOutlookCategory(db: SQLiteDatabase, id: String): Boolean {
        return try {
            db.delete(
                "TABLE_EXCHANGE_OUTLOOK_CATEGORY",
                "CATEGORY_ID=?", arrayOf(id)
            )
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteOutlookCategory(db, id)", e)
            false
        }
    }

    /**
     * Zero affected rows returns false, which stops the Outlook category reconcile and rolls it
     * back.
     */
    private fun updateOutlookCategory(db: SQLiteDatabase, category: Category): Boolean {
        return try {
            val id = category.ref.id
            val affected = db.update(
                "TABLE_EXCHANGE_OUTLOOK_CATEGORY",
                category.toValues(), "CATEGORY_ID=?",
                arrayOf(id)
            )
            affected > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateOutlookCategory", e)
            false
        }
    }

    /**
     * Reconciles the folder table with the given list by id in one transaction. Stored folders
     * missing from the list are deleted together with their contacts, new folders are inserted and
     * common ones updated.
     */
    fun syncFoldersList(folders: List<Folder>): Boolean {
        val db = dbManager.openDatabase() ?: return false
        try {
            db.beginTransaction()

            // Stored ids come from getFolders(true), so the service folder never shows up as
            // removed. mapNotNull drops the default folder's null id and filterNotNull does the
            // same for incoming folders, so this method never inserts, updates or deletes the
            // default folder.
            val actualFolderIds = getFolders(true).mapNotNull { it.getAsString("FOLDER_ID") }

            // associateBy keeps the last folder for an id that appears more than once in the list.
            val foldersById = folders.associateBy { it.ref.id }

            val diff = ListDiffer.diff(actualFolderIds, foldersById.keys.toList().filterNotNull())

            var success = true

            // With stored ids [x, y] and incoming [y, z], x and its contacts are deleted, z is
            // inserted and y is updated. A failure in any step skips every later step, and the
            // transaction is rolled back.
            diff.removedItems.forEach { success = if (!success) false else deleteFolderWithContacts(db, it) }
            diff.newItems.mapNotNull { foldersById[it] }.forEach { success = if (!success) false else insertFolder(db, it) }
            diff.commonItems.mapNotNull { foldersById[it] }.forEach { success = if (!success) false else updateFolder(db, it) }

            if (success) db.setTransactionSuccessful()

            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "syncFoldersList", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Runs the same four-step delete chain as deleteAllExchangeData in the same order, also
     * rolling back if any step returns false.
     */
    fun deleteAllExchangeContactData(): Boolean {
        val db = dbManager.openDatabase() ?: return false
        return try {
            db.beginTransaction()
            val success = deleteFolderRows(db) && deleteAllContactRows(db) && deleteOutlookCategoryRows(db) &&
                    deleteAllContactCategories(db)
            if (success) db.setTransactionSuccessful()
            success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllExchangeContactData", e)
            false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Empties the Outlook category table; false only if the delete throws.
     */
    private fun deleteOutlookCategoryRows(db: SQLiteDatabase): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_OUTLOOK_CATEGORY", null, null)
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllOutlookCategories(db)", e)
            false
        }
    }

    /**
     * Empties the contact category table, enabled flags included; false only if the delete throws.
     */
    private fun deleteAllContactCategories(db: SQLiteDatabase): Boolean {
        return try {
            db.delete("TABLE_EXCHANGE_CONTACT_CATEGORY", null, null)
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContactCategories(db)", e)
            false
        }
    }

    /**
     * Reconciles contact category display names: names missing from newCategories are deleted and
     * new names inserted. Names present in both are not touched, so their ENABLED_IN_FILTERING
     * flag is kept.
     */
    fun addOrUpdateOrRemoveContactCategory(newCategories: List<String>): Boolean {
        val db = dbManager.openDatabase() ?: return false
        try {
            db.beginTransaction()
            // A failed read returns false before any change is made.
            val oldCategories = queryContactCategoryNames(db)
                ?: return false.also { Logger3.warn(TAG, null, "addOrUpdateOrRemoveContactCategory: actual categories are NULL") }

            val diff = ListDiffer.diff(oldCategories, newCategories)

            var success = true
            diff.removedItems.forEach { success = if (!success) false else deleteContactCategory(db, it) }
            diff.newItems.forEach { success = if (!success) false else insertContactCategory(db, it) }

            if (success) db.setTransactionSuccessful()

            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "addOrUpdateOrRemoveContactCategory", e)
            return false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }

    }

    /**
     * Sets which contact categories are enabled for filtering, in one transaction. Null enables
     * every category. A list first disables all categories and then enables the named ones.
     */
    fun updateSelectedContactCategory(selectedCategories: List<String>?): Boolean {
        val db = dbManager.openDatabase() ?: return false

        try {
            db.beginTransaction()

            val success = when (selectedCategories) {
                null -> {
                    val values = ContentValues()
                    values.put("ENABLED_IN_FILTERING", 1)
                    // True only if the table holds at least one category row.
                    db.update("TABLE_EXCHANGE_CONTACT_CATEGORY", values, null, null) > 0
                }
                else -> {
                    val resetValues = ContentValues()
                    resetValues.put("ENABLED_IN_FILTERING", 0)
                    // The reset has to touch at least one row, so an empty table makes the whole
                    // call fail.
                    val reseted = db.update("TABLE_EXCHANGE_CONTACT_CATEGORY", resetValues, null, null) > 0

                    // One placeholder per name: ["Work", "Home"] gives "DISPLAY_NAME IN (?,?)"
                    // with those two names as its arguments.
                    val whereClause = "DISPLAY_NAME IN " + selectedCategories.joinToString(",", "(", ")") { "?" }

                    val setValues = ContentValues()
                    setValues.put("ENABLED_IN_FILTERING", 1)

                    // If no name matches, the second update affects zero rows and success is
                    // false. The reset is then rolled back, so the previous flags stay in place.
                    reseted && db.update(
                        "TABLE_EXCHANGE_CONTACT_CATEGORY", setValues, whereClause,
                        selectedCategories.toTypedArray()
                    ) > 0
                }
            }

            if (success) db.setTransactionSuccessful()

            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateSelectedContactCategory", e)
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }

        // Reached only after an exception, because both branches return from inside the try block.
        return false
    }

    /**
     * Counts contact rows with COUNT over _id and reads the aliased value from the first row. Null
     * when the database cannot be opened or the query fails.
     */
    fun getNumberOfContacts(): Int? {
        val db = dbManager.openDatabase() ?: return null
        return try {
            val builder = SqlQueryBuilder()
                .select().appendText(" COUNT (${ContactColumns._id}) AS TOTAL_CONTACTS_RECORDS ")
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT)
            val cursor = db.rawQuery(builder.sql.toString(), null)

            cursor.toFirstRow()?.getAsInteger("TOTAL_CONTACTS_RECORDS")

        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getNumberOfContacts", e)
            null
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * The inserted row sets only DISPLAY_NAME; a positive row id means success.
     */
    private fun insertContactCategory(db: SQLiteDatabase, category: String): Boolean {
        try {
            val values = ContentValues()
            values.put("DISPLAY_NAME", category)

            val rowid = db.insert("TABLE_EXCHANGE_CONTACT_CATEGORY", null, values)

            return rowid > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "insertContactCategory", e)
            return false
        }
    }

    /**
     * Deletes every row with this display name and succeeds even when none matched.
     */
    private fun deleteContactCategory(db: SQLiteDatabase, oldName: String): Boolean {
        try {
            db.delete(
                "TABLE_EXCHANGE_CONTACT_CATEGORY",
                "DISPLAY_NAME=?", arrayOf(oldName)
            )
            return true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteContactCategory(db, displayName)", e)
        }
        return false
    }

    /**
     * Removes the contacts of one folder, with null meaning the default folder, together with
     * their phones and emails, and keeps the folder row. The helper's result is not checked, so
     * the transaction commits unless an exception reaches this method.
     */
    fun deleteAllContactsInFolder(folderId: String?): Boolean {
        val db = dbManager.openDatabase() ?: return false
        return try {
            db.beginTransaction()
            deleteContactsInFolderRows(db, folderId)
            db.setTransactionSuccessful()
            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContactsInFolder", e)
            false
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
    }

    /**
     * Children are deleted before parents because the phone and email deletes find their rows
     * through a subquery on TABLE_EXCHANGE_CONTACT, so the contact rows must still exist when
     * those deletes run. All three statements contain the folder condition exactly once, so one
     * set of where args serves each of them.
     */
    private fun deleteContactsInFolderRows(db: SQLiteDatabase, folderId: String?): Boolean {
        return try {
            val (whereClause, whereArgs) = if (folderId == null) {
                " FOLDER_ID IS NULL " to null
            } else {
                " FOLDER_ID=?" to arrayOf(folderId)
            }

            // For folder "f1", the phone delete becomes "CONTACT_UID IN ( SELECT UID FROM
            // TABLE_EXCHANGE_CONTACT WHERE FOLDER_ID=? )" with the argument "f1"; for null there
            // are no arguments.
            val inner = " SELECT UID FROM TABLE_EXCHANGE_CONTACT WHERE $whereClause "

            db.delete(
                "TABLE_EXCHANGE_CONTACT_PHONE",
                " CONTACT_UID IN ($inner) ", whereArgs
            )

            db.delete("TABLE_EXCHANGE_CONTACT_EMAIL", " CONTACT_UID IN ($inner) ",
                whereArgs)
            db.delete("TABLE_EXCHANGE_CONTACT", whereClause, whereArgs)

            true
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "deleteAllContactsInFolder(db,folderId)", e)
            false
        }
    }

    /**
     * Same reset-then-enable pattern as the category selection, applied to folders; null enables
     * every folder, and zero matches rolls back the reset.
     */
    fun updateSelectedContactFolder(selectedFolders: List<Folder>?): Boolean {
        val db = dbManager.openDatabase() ?: return false
        try {
            db.beginTransaction()
            val success = when (selectedFolders) {
                null -> {
                    val values = ContentValues()
                    values.put("ENABLED_IN_FILTERING", 1)
                    db.update("TABLE_EXCHANGE_CONTACT_FOLDER", values, null, null) > 0
                }

                else -> {
                    val resetValues = ContentValues()
                    resetValues.put("ENABLED_IN_FILTERING", 0)
                    val reseted = db.update("TABLE_EXCHANGE_CONTACT_FOLDER", resetValues, null,
                        null) > 0
                    // Folders with a null id are dropped here, so this call cannot enable the
                    // default folder, and after the reset it stays disabled.
                    val selectedIds = selectedFolders.mapNotNull { it.ref.id }
                    val whereClause = "FOLDER_ID IN " + selectedIds.joinToString(",", "(", ")") { "?" }
                    val setValues = ContentValues()
                    setValues.put("ENABLED_IN_FILTERING", 1)

                    reseted && db.update("TABLE_EXCHANGE_CONTACT_FOLDER", setValues, whereClause,
                        selectedIds.toTypedArray()) > 0
                }
            }

            if (success) db.setTransactionSuccessful()

            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateSelectedContactFolder", e)
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
        return false
    }

    /**
     * Same as updateSelectedContactFolder, but takes raw ids and binds them exactly as given.
     */
    fun updateSelectedContactFolderById(selectedFoldersIds: List<String>?): Boolean {
        val db = dbManager.openDatabase() ?: return false
        try {
            db.beginTransaction()
            val success = when (selectedFoldersIds) {
                null -> {
                    val values = ContentValues()
                    values.put("ENABLED_IN_FILTERING", 1)
                    db.update("TABLE_EXCHANGE_CONTACT_FOLDER", values, null, null) > 0
                }

                else -> {
                    val resetValues = ContentValues()
                    resetValues.put("ENABLED_IN_FILTERING", 0)
                    val reseted = db.update("TABLE_EXCHANGE_CONTACT_FOLDER", resetValues, null,
                        null) > 0
                    val whereClause = "FOLDER_ID IN " + selectedFoldersIds.joinToString(",", "(", ")") { "?" }
                    val setValues = ContentValues()
                    setValues.put("ENABLED_IN_FILTERING", 1)

                    reseted && db.update("TABLE_EXCHANGE_CONTACT_FOLDER", setValues, whereClause,
                        selectedFoldersIds.toTypedArray()) > 0
                }
            }

            if (success) db.setTransactionSuccessful()

            return success
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateSelectedContactFolderById", e)
        } finally {
            db.endTransaction()
            dbManager.closeDatabase()
        }
        return false
    }

    /**
     * With true the update has no where clause, so every folder row is enabled. With false only
     * rows with a null FOLDER_ID are disabled. Runs without a transaction and returns false when
     * nothing matched or an error occurred.
     */
    fun updateDefaultFolderSelected(selected: Boolean): Boolean {
        val db = dbManager.openDatabase() ?: return false
        try {
            if (selected) {
                val selectValues = ContentValues()
                selectValues.put("ENABLED_IN_FILTERING", 1)
                return db.update("TABLE_EXCHANGE_CONTACT_FOLDER", selectValues, null, null) > 0
            } else {
                val resetValues = ContentValues()
                resetValues.put("ENABLED_IN_FILTERING", 0)
                return db.update(
                    "TABLE_EXCHANGE_CONTACT_FOLDER", resetValues, "FOLDER_ID IS NULL ", null
                ) > 0
            }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateDefaultFolderSelected", e)
        } finally {
            dbManager.closeDatabase()
        }

        return false
    }

    /**
     * Null display names are dropped, and an empty list comes back on open failure or error.
     */
    fun getOutlookCategoriesNames(): List<String> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            val builder = SqlQueryBuilder()
                .select()
                .names(OutlookCategoryColumns.DISPLAY_NAME)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_OUTLOOK_CATEGORY)
            db.rawQuery(builder.sql.toString(), null).toRows().mapNotNull { it.getAsString("DISPLAY_NAME") }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getOutlookCategoriesNames", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns the names whose ENABLED_IN_FILTERING equals the value "1" bound to the single
     * placeholder. Null on failure, and an empty list when no category is enabled.
     */
    fun getEnabledContactCategoriesNames(): List<String>? {
        val db = dbManager.openDatabase() ?: return null
        return try {
            val builder = SqlQueryBuilder()
                .select()
                .names(CategoryColumns.DISPLAY_NAME)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_CATEGORY)
                .where().equalsPlaceholder(CategoryColumns.ENABLED_IN_FILTERING)
            db.rawQuery(builder.sql.toString(), arrayOf("1")).toRows().map { it.getAsString("DISPLAY_NAME") }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getEnabledContactCategoriesNames", e)
            null
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns the folder rows as ContentValues; with excludeServiceFolder the row with
     * SERVICE_FOLDER_ID is left out.
     */
    fun getFolders(excludeServiceFolder: Boolean): List<ContentValues> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            val builder = SqlQueryBuilder()
                .select().allColumns()
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_FOLDER)
            if (excludeServiceFolder) {
                // The OR IS NULL branch is needed because a not-equals test against NULL yields
                // NULL, not true. Without it the default folder's row, whose id is null, would be
                // filtered out together with the service folder.
                builder.where().notEqualsQuoted(FolderColumns.FOLDER_ID, SERVICE_FOLDER_ID).or()
                builder.sql.append(FolderColumns.FOLDER_ID.name)
                builder.appendText(" IS NULL ")
            }
            db.rawQuery(builder.sql.toString(), null)
                .toRows()
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getFolders", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Reads through the same helper the category reconcile uses, but turns a failed read into an
     * empty list.
     */
    fun getContactCategoriesDisplayNames(): List<String> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            queryContactCategoryNames(db) ?: emptyList()
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactCategoriesDisplayNames", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns the distinct CATEGORIES_LIST values stored on contacts. Each value is the column as
     * stored, not split into single names, and null values are dropped.
     */
    fun getContactCategoriesDisplayNamesDistinct(): List<String> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            val builder = SqlQueryBuilder()
                .selectDistinct()
                .names(ContactColumns.CATEGORIES_LIST)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT)
            db.rawQuery(builder.sql.toString(), emptyArray<String>())
                .toRows()
                .mapNotNull { it.getAsString("CATEGORIES_LIST") }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactCategoriesDisplayNamesDistinct", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns null on failure so that addOrUpdateOrRemoveContactCategory can refuse to diff
     * against an unknown state.
     */
    private fun queryContactCategoryNames(db: SQLiteDatabase): List<String>? {
        return try {
            val (sql, args) = SqlQueryBuilder()
                .select()
                .names(CategoryColumns.DISPLAY_NAME)
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_CATEGORY)
                .build()
            db.rawQuery(sql, args)
                .toRows()
                .map { it.getAsString("DISPLAY_NAME") }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactCategoriesDisplayNames", e)
            null
        }
    }

    /**
     * Builds the contact list query. It can filter by categories, folder ids and search text, then
     * groups, sorts and optionally limits the rows. It returns one row per contact and phone, and
     * an empty list on any failure.
     */
    fun getContactsList(
            searchQuery: String, contactsSortBy: ContactSortOrder, categories: List<String>?,
            foldersIds: List<String>?, limit: Int?
    ): List<ContentValues> {
        val db = dbManager.openDatabase() ?: return emptyList()
        try {
            val C_COLUMNS = arrayOf(
                ContactColumns._id,
                ContactColumns.UID,
                ContactColumns.FIRST_NAME,
                ContactColumns.MIDDLE_NAME,
                ContactColumns.LAST_NAME,
                ContactColumns.DISPLAY_NAME,
                ContactColumns.DISPLAY_NAME_ALTERNATIVE,
                ContactColumns.MOBILE_PHONE,
                ContactColumns.CATEGORIES_LIST,
                ContactColumns.COMPANY_NAME,
                ContactColumns.FOLDER_ID
            )
            val P_COLUMNS = arrayOf(
                PhoneColumns.PHONE_TYPE, PhoneColumns.PHONE_VALUE,
                PhoneColumns.PHONE_VALUE_NORMALIZED
            )
            val CONTACT_ALIAS = "C"
            val FOLDER_ALIAS = "F"
            val F_DISPLAY_NAME_ALIAS = "F_DISPLAY_NAME"
            // The phone table is inner-joined, so contacts without phone rows never appear. Emails
            // and the folder are left-joined, and the folder's display name is aliased to
            // F_DISPLAY_NAME so it does not collide with the contact's DISPLAY_NAME.
            val builder = SqlQueryBuilder()
                .select().qualifiedNames(CONTACT_ALIAS, *C_COLUMNS).comma()
                .qualifiedNames("P", *P_COLUMNS).comma()
                .qualifiedName(FOLDER_ALIAS, FolderColumns.DISPLAY_NAME).asAlias(F_DISPLAY_NAME_ALIAS)
                .from().alias(ContactsSchema.TABLE_EXCHANGE_CONTACT.name, CONTACT_ALIAS)
                .join().alias(ContactsSchema.TABLE_EXCHANGE_CONTACT_PHONE.name, "P")
                .on().equalsQualifiedEnums(CONTACT_ALIAS, ContactColumns.UID, "P", PhoneColumns.CONTACT_UID)
                .leftJoin().alias(ContactsSchema.TABLE_EXCHANGE_CONTACT_EMAIL.name, "E")
                .on().equalsQualifiedEnums(CONTACT_ALIAS, ContactColumns.UID, "E", EmailColumns.CONTACT_UID)
                .leftJoin().alias(ContactsSchema.TABLE_EXCHANGE_CONTACT_FOLDER.name, FOLDER_ALIAS)
                .on().equalsQualifiedEnums(CONTACT_ALIAS, ContactColumns.FOLDER_ID, FOLDER_ALIAS, FolderColumns.FOLDER_ID)

            // Tracks whether WHERE has been written, so each later filter starts with either WHERE
            // or AND.
            var hasSelectionClause = false
            val filteredCategories = categories?.filter { it.isNotBlank() }
            if (!filteredCategories.isNullOrEmpty()) {
                // Each non-blank category becomes a like condition on C.CATEGORIES_LIST, and they
                // are ORed, so a contact matching any one category passes. ["Work", "Home"] gives
                // two conditions with two arguments. A list of only blank names adds no filter.
                val pairs = filteredCategories.map { it.likePair() }
                val combined = pairs
                    .joinToString(" OR ") { it.categoryCondition() }
                builder
                    .where().appendWithArgs(" ($combined) ", pairs.map { it.argument })
                hasSelectionClause = true
            }

            val filteredFolders = foldersIds?.filter { it.isNotBlank() }
            if (!filteredFolders.isNullOrEmpty()) {
                when {
                    // selection clause was built already
                    hasSelectionClause -> builder
                        .appendText(" AND ")
                    else -> builder
                        .where()
                }

                // Filters on F.FOLDER_ID from the left-joined folder. A contact whose FOLDER_ID
                // has no folder row gets NULL there and cannot match.
                builder
                    .qualifiedName(FOLDER_ALIAS, FolderColumns.FOLDER_ID)
                    .inArgs(filteredFolders)

                hasSelectionClause = true
            }

            val query = searchQuery.trim()
            if (query.isNotBlank()) {

                // Picks the search mode. If the query is all digits once separators and a leading
                // plus are stripped, it is searched as a phone number; otherwise it is split into
                // words.
                val (searchWithPhoneNumberWhereClause: String, searchWithPhoneNumberWhereArgs: List<String>) = run {
                    val phoneNumberSeparatorsStripped = query.stripSeparators()
                    val phoneNumberPlusStripped = phoneNumberSeparatorsStripped?.removePlusPrefix()

                    if (phoneNumberPlusStripped != null && phoneNumberPlusStripped.isAllDigits()) {
                        // Searches both the text as typed and the stripped digits, deduplicated by
                        // distinct. If "555-1234" strips to "5551234", there are two clauses and
                        // 26 arguments; a query that is already all digits yields one clause and
                        // 13.
                        val queryArgs = listOf(query, phoneNumberPlusStripped).distinct()
                            .map { word ->
                                val pair = word.likePair()
                                val condition = pair.condition
                                val clause = "C.FIRST_NAME$condition" +
                                        " OR C.LAST_NAME$condition" +
                                        " OR C.MIDDLE_NAME$condition" +
                                        " OR C.DISPLAY_NAME$condition" +
                                        " OR C.DISPLAY_NAME_ALTERNATIVE$condition" +
                                        " OR C.COMPANY_NAME$condition" +
                                        " OR C.TITLE$condition" +
                                        " OR C.JOB_TITLE$condition" +
                                        " OR P.PHONE_VALUE_NORMALIZED$condition" +
                                        " OR P.PHONE_VALUE$condition" +
                                        " OR E.EMAIL_NAME$condition" +
                                        " OR E.EMAIL_VALUE$condition" +
                                        " OR E.EMAIL_VALUE_NORMALIZED$condition"
                                // one argument per column condition above
                                Pair(clause, List(13) { pair.argument })
                            }

                        val whereClause = queryArgs
                            .joinToString(" OR ", "(", ")") { it.first }

                        val whereArgs = queryArgs.map { it.second }.flatten()
                        Pair(whereClause, whereArgs)

                    } else {
                        // Splits on single whitespace characters and drops empty pieces, so "Ann
                        // Lee" gives "Ann" and "Lee". Each word gets 11 conditions without phone
                        // columns, and the words are ORed, so matching any one word is enough;
                        // "Ann Lee" binds 22 arguments.
                        val words = query.split("\\s".toRegex()).filter { it.isNotBlank() }

                        val wholeWordQueryArgs = words.distinct()
                            .map { word ->
                                val pair = word.likePair()
                                val condition = pair.condition
                                val clause = "C.FIRST_NAME$condition" +
                                        " OR C.LAST_NAME$condition" +
                                        " OR C.MIDDLE_NAME$condition" +
                                        " OR C.DISPLAY_NAME$condition" +
                                        " OR C.DISPLAY_NAME_ALTERNATIVE$condition" +
                                        " OR C.COMPANY_NAME$condition" +
                                        " OR C.TITLE$condition" +
                                        " OR C.JOB_TITLE$condition" +
                                        " OR E.EMAIL_NAME$condition" +
                                        " OR E.EMAIL_VALUE$condition" +
                                        " OR E.EMAIL_VALUE_NORMALIZED$condition"
                                // one argument per column condition above
                                Pair(clause, List(11) { pair.argument })
                            }

                        val whereClause = wholeWordQueryArgs
                            .joinToString(" OR ", "(", ")") { it.first }
                        val whereArgs = wholeWordQueryArgs
                            .map { it.second }.flatten()
                        Pair(whereClause, whereArgs)
                    }
                }

                if (searchWithPhoneNumberWhereClause.isNotBlank()) {
                    when {
                        // selection clause was built already
                        hasSelectionClause -> builder.appendText(" AND ")
                        else -> builder.where()
                    }

                    builder.appendWithArgs(searchWithPhoneNumberWhereClause, searchWithPhoneNumberWhereArgs)
                }
            }

            // Grouping by contact id and phone id collapses the duplicates produced by the email
            // join, leaving one row per phone per contact. The sort uses DISPLAY_NAME for
            // FIRST_NAME order and DISPLAY_NAME_ALTERNATIVE otherwise, case-insensitive and
            // ascending.
            val (sql, args) = builder
                .groupBy()
                .qualifiedName(CONTACT_ALIAS, ContactColumns._id)
                .comma()
                .qualifiedName("P", PhoneColumns._id)
                .orderBy()
                .qualifiedName(
                    CONTACT_ALIAS,
                    if (contactsSortBy == ContactSortOrder.FIRST_NAME) ContactColumns.DISPLAY_NAME
                    else ContactColumns.DISPLAY_NAME_ALTERNATIVE
                )
                .appendText(" COLLATE NOCASE ASC ")
                .also {
                    if (limit != null) it.limitArg(limit)
                }
                .build()

            return db.rawQuery(sql, args)
                .toRows()

        } catch (e: Exception) {
            Logger3.error(TAG, null, "getContactsList", e)
        } finally {
            dbManager.closeDatabase()
        }
        return emptyList()
    }

    /**
     * Applies a category's like condition to the contact's CATEGORIES_LIST column under the C
     * alias.
     */
    private fun ConditionPair<*, *>.categoryCondition(): String = "C.CATEGORIES_LIST$condition"

    /**
     * Returns every contact category row, including its filtering flag, or an empty list on
     * failure.
     */
    fun getContactCategories(): List<ContentValues> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            val (sql, args) = SqlQueryBuilder()
                .select().allColumns()
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_CATEGORY)
                .build()

            db.rawQuery(sql, args).toRows()
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactCategories", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }

    /** The condition that matches one phone variant against the raw and the normalized phone value. */
    @JvmStatic
    fun phoneWhereClauseOf(variant: String): String {
        // Each variant adds two placeholders, one per column, which is why
        // findContactByPhoneNumber binds every variant twice.
        val condition = variant.equalsCondition()
        return "P.PHONE_VALUE$condition OR P.PHONE_VALUE_NORMALIZED$condition"
    }

    /**
     * Finds the best contact for any of the phone variants, then loads all of its phones and
     * emails. Ranking sorts MOBILE_PHONE descending, then display name, and takes one row. Returns
     * null with empty lists when nothing matches or an error occurs.
     */
    fun findContactByPhoneNumber(phoneVariants: List<String>): Triple<ContentValues?, List<ContentValues>, List<ContentValues>> {
        val db = dbManager.openDatabase() ?: return Triple(null, emptyList(), emptyList())
        try {
            // ["+15551234", "5551234"] gives four ORed conditions, and the flatMap below binds
            // each variant twice in the same order. An empty list leaves nothing after WHERE; the
            // resulting error is logged and the empty triple returned.
            val whereClause = phoneVariants.joinToString(" OR ") { phoneWhereClauseOf(it) }
            val contact = db.rawQuery(
                "SELECT ${ContactColumns.columnsWithAlias("C")}" +
                        " FROM TABLE_EXCHANGE_CONTACT AS C" +
                        " LEFT OUTER JOIN TABLE_EXCHANGE_CONTACT_PHONE AS P ON (C.UID=P.CONTACT_UID)" +
                        " WHERE $whereClause" +
                        " GROUP BY C._id ORDER BY C.MOBILE_PHONE DESC, C.DISPLAY_NAME ASC  LIMIT 1",
                phoneVariants.flatMap { listOf(it, it) }.toTypedArray()
            ).toFirstRow() ?: return Triple(null, emptyList(), emptyList())

            // Child rows are loaded by the found contact's uid, so they include all of its
            // numbers, not only the one that matched.
            val uid = contact.getAsString("UID")
            val phones = db.rawQuery(
                "SELECT * FROM TABLE_EXCHANGE_CONTACT_PHONE WHERE CONTACT_UID=?", arrayOf(uid)
            ).toRows()
            val emails = db.rawQuery(
                "SELECT * FROM TABLE_EXCHANGE_CONTACT_EMAIL WHERE CONTACT_UID=?", arrayOf(uid)
            ).toRows()

            return Triple(contact, phones, emails)
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "findContactByPhoneNumber", e)
        } finally {
            dbManager.closeDatabase()
        }
        return Triple(null, emptyList(), emptyList())
    }

    /**
     * Loads one contact with its folder's display name, then its phones and emails. Returns null
     * with empty lists when the uid is unknown or a query fails.
     */
    fun getContactByUid(uid: String): Triple<ContentValues?, List<ContentValues>, List<ContentValues>> {
        val db = dbManager.openDatabase() ?: return Triple(null, emptyList(), emptyList())
        try {
            val contact = db.rawQuery(
                "SELECT C.*, F.DISPLAY_NAME AS F_DISPLAY_NAME " +
                        "FROM TABLE_EXCHANGE_CONTACT AS C " +
                        " LEFT JOIN TABLE_EXCHANGE_CONTACT_FOLDER AS F " +
                        " ON C.FOLDER_ID=F.FOLDER_ID " +
                        "WHERE C.UID=? " +
                        "LIMIT 1", arrayOf(uid)
            ).toFirstRow() ?: return Triple(null, emptyList(), emptyList())

            val phones = db.rawQuery(
                "SELECT * FROM TABLE_EXCHANGE_CONTACT_PHONE " +
                        "WHERE CONTACT_UID=?", arrayOf(uid)
            ).toRows()
            val emails = db.rawQuery(
                "SELECT * " +
                        " FROM TABLE_EXCHANGE_CONTACT_EMAIL " +
                        "WHERE CONTACT_UID=?", arrayOf(uid)
            ).toRows()

            return Triple(contact, phones, emails)

        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactByUid", e)
            return Triple(null, emptyList(), emptyList())
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Null when no contact has the uid, its avatar is empty, or the query fails.
     */
    fun getExchangeContactAvatar(uid: String): ByteArray? {
        val db = dbManager.openDatabase() ?: return null
        return try {
            val builder = SqlQueryBuilder()
                .select().names(ContactColumns.AVATAR_DATA)
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT)
                .where().equalsPlaceholder(ContactColumns.UID)
            db.rawQuery(builder.sql.toString(), arrayOf(uid))
                .toFirstRow()?.getAsByteArray("AVATAR_DATA")
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getExchangeContactAvatar", e)
            null
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * A null image clears the avatar, but the update time is still stored, so
     * getContactsUidsWithAvatarsOlderThan treats the contact as refreshed. False when no contact
     * has the uid.
     */
    fun updateExchangeContactAvatar(uid: String, time: Long, imgArr: ByteArray?): Boolean {
        val db = dbManager.openDatabase() ?: return false
        return try {
            val values = ContentValues()
            if (imgArr == null) values.putNull("AVATAR_DATA") else values.put(
                "AVATAR_DATA",
                imgArr
            )

            values.put("AVATAR_LAST_UPDATE_TIME", time)

            val affected = db.update(
                "TABLE_EXCHANGE_CONTACT", values,
                "UID=?", arrayOf(uid)
            )
            affected > 0
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "updateExchangeContactAvatar", e)
            false
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Null when the contact is unknown, its time was never set, or the query fails.
     */
    fun getContactAvatarLastUpdateTime(uid: String): Long? {
        val db = dbManager.openDatabase() ?: return null
        return try {
            val builder = SqlQueryBuilder()
                .select().names(ContactColumns.AVATAR_LAST_UPDATE_TIME)
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT)
                .where().equalsPlaceholder(ContactColumns.UID)
            db.rawQuery(builder.sql.toString(), arrayOf(uid))
                .toFirstRow()?.getAsLong("AVATAR_LAST_UPDATE_TIME")
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactAvatarLastUpdateTime", e)
            null
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * A null id returns the default folder's row; at most one row is read.
     */
    fun getFolderById(folderId: String?): ContentValues? {
        val db = dbManager.openDatabase() ?: return null
        return try {
            val builder = SqlQueryBuilder()
                .select().allColumns()
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_FOLDER)

            if (folderId == null) builder
                .where().isNull(FolderColumns.FOLDER_ID)
            else builder
                .where().equalsEnumArg(FolderColumns.FOLDER_ID, folderId)

            val (sql, args) = builder.limitArg(1).build()

            db.rawQuery(sql, args).toFirstRow()

        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getFolderById", e)
            null
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns a row holding only DELTA_LINK, so callers read that key. Null when no folder matches
     * or the query fails.
     */
    fun getFolderDeltaById(folderId: String?): ContentValues? {
        val db = dbManager.openDatabase() ?: return null
        return try {

            val builder = SqlQueryBuilder()
                .select().names(FolderColumns.DELTA_LINK)
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT_FOLDER)

            if (folderId == null) builder
                .where().isNull(FolderColumns.FOLDER_ID)
            else builder
                .where().equalsEnumArg(FolderColumns.FOLDER_ID, folderId)

            val (sql, args) = builder.limitArg(1).build()

            db.rawQuery(sql, args).toFirstRow()

        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getFolderDeltaById", e)
            null
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns uids whose avatar was never fetched or was last updated before timestamp. With
     * timestamp 1000, times NULL and 999 qualify and 1000 does not. The limit is added with
     * limitInt, and the argument array holds only the timestamp for the single placeholder.
     */
    fun getContactsUidsWithAvatarsOlderThan(timestamp: Long, limit: Int?): List<String> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            val builder = SqlQueryBuilder()
                .select().names(ContactColumns.UID)
                .from().appendColumn(ContactsSchema.TABLE_EXCHANGE_CONTACT)
                .where().appendText("AVATAR_LAST_UPDATE_TIME IS NULL")
                .or().appendText("AVATAR_LAST_UPDATE_TIME < ?")
                .also { if (limit != null) it.limitInt(limit) }

            db.rawQuery(builder.sql.toString(), arrayOf(timestamp.toString()))
                .toRows().mapNotNull { it.getAsString("UID") }
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getContactsUidsWithAvatarsOlderThan", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }

    /**
     * Returns every stored Outlook category row, or an empty list on open failure or error.
     */
    fun getOutlookCategories(): List<ContentValues> {
        val db = dbManager.openDatabase() ?: return emptyList()
        return try {
            val builder = SqlQueryBuilder()
                .select()
                .allColumns()
                .from()
                .appendColumn(ContactsSchema.TABLE_EXCHANGE_OUTLOOK_CATEGORY)

            db.rawQuery(builder.sql.toString(), null).toRows()
        } catch (e: Exception) {
            Logger3.errorException(TAG, null, "getOutlookCategories", e)
            emptyList()
        } finally {
            dbManager.closeDatabase()
        }
    }
}
