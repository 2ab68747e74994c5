/*
 * Keeps rows that link provisioned channels to phone numbers and members in
 * TABLE_PROVISION_CHANNEL_PHONE_NUMBER. Public methods open the database, hand the open
 * SQLiteDatabase to helpers, and close it in finally. The helpers catch and log their own
 * exceptions and report false or an empty list. syncChannelsForPhoneNumber reconciles the local
 * rows for one phone number and member against a remote MessageRequest list inside one
 * transaction: rows missing remotely are deleted, matching ones are updated, and new ones are
 * inserted.
 */
package app.contacts2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.log.Logger3
import messaging.MessageRequest
import schema.ContactsSchema

object ProvisionChannelPhoneNumberStore : BaseDao() {
    val TAG = ProvisionChannelPhoneNumberStore::class.java.simpleName

    /**
     * Deletes every row for the channel, whatever its phone number or member; returns true only
     * when at least one row was removed.
     */
    private fun deleteChannelRows(db: SQLiteDatabase, provisionedChannelId: Long): Boolean {
        try {
            val rows = db.delete("TABLE_PROVISION_CHANNEL_PHONE_NUMBER", "CHANNEL_ID=?", arrayOf(provisionedChannelId.toString()))
            return rows > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "delete PhoneNumberProvisionedChannel", e)
        }
        return false
    }

    private fun isChannelRowExists(db: SQLiteDatabase, provisionedChannelId: Long): Boolean {
        var c: Cursor? = null
        try {
            val query = SqlQueryBuilder()
            query.select().appendName(ContactsSchema.Columns._id).from().appendColumn(ContactsSchema.TABLE_PROVISION_CHANNEL_PHONE_NUMBER)
            query.where().equalsNumber(ContactsSchema.Columns.CHANNEL_ID, provisionedChannelId)
            val statement = query.sql.toString()
            c = db.rawQuery(statement, null)
            return c!!.count > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "isExist(db,provisionedChannelId)", e)
        } finally {
            c?.close()
        }
        return false
    }

    /**
     * insert returns -1 on failure, so an id above zero means the row was written; every column
     * comes from MessageRequest.toContentValues().
     */
    internal fun insertPhoneNumberChannel(db: SQLiteDatabase, provisionedChannel: MessageRequest): Boolean {
        try {
            val id = db.insert("TABLE_PROVISION_CHANNEL_PHONE_NUMBER", null, provisionedChannel.toContentValues())
            return id > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "add PhoneNumberProvisionedChannel", e)
        }
        return false
    }

    /**
     * Removes the channel across all phone numbers and members; returns false if the database
     * can't be opened or no row matched.
     */
    fun deleteByChannelId(provisionedChannelId: Long): Boolean {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                return deleteChannelRows(db, provisionedChannelId)
            } catch (e: Exception) {
                Logger3.error(TAG, null, "delete", e)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return false
    }

    /**
     * Returns true whenever delete doesn't throw, even when zero rows matched, unlike the
     * channel-id delete.
     */
    fun deleteRowsForPhoneNumber(db: SQLiteDatabase, phoneNumber: String): Boolean {
        try {
            db.delete("TABLE_PROVISION_CHANNEL_PHONE_NUMBER", "PHONE_NUMBER=?", arrayOf(phoneNumber))
            return true
        } catch (e: Exception) {
            Logger3.error(TAG, null, "deleteForPhoneNumber", e)
        }
        return false
    }

    fun deleteForPhoneNumber(phoneNumber: String): Boolean {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                return deleteRowsForPhoneNumber(db, phoneNumber)
            } catch (e: Exception) {
                Logger3.error(TAG, null, "deleteForPhoneNumber", e)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return false
    }

    /**
     * No catch is needed here because the query helper logs its errors and returns an empty list;
     * an empty list also comes back when the database can't be opened.
     */
    fun getChannelsForPhoneNumber(currentMemberId: Long, phoneNumber: String): MutableList<ContentValues> {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                return queryChannelsForPhoneNumber(db, currentMemberId, phoneNumber)
            } finally {
                dbManager.closeDatabase()
            }
        }
        return mutableListOf()
    }

    internal fun queryChannelsForPhoneNumber(db: SQLiteDatabase, currentMemberId: Long, phoneNumber: String): MutableList<ContentValues> {
        try {
            val query = SqlQueryBuilder()
            query.select().allColumns().from().appendColumn(ContactsSchema.TABLE_PROVISION_CHANNEL_PHONE_NUMBER)
            // The member id is passed as a string; build() pairs the SQL text (first) with the
            // bind arguments (second) for rawQuery.
            query.where().equalsEnumArg(ContactsSchema.Columns.PHONE_NUMBER, phoneNumber).and().equalsEnumArg(ContactsSchema.Columns.CURRENT_MEMBER_ID, currentMemberId.toString())

            val result = query.build()
            val cursor = db.rawQuery(result.first, result.second)
            return CursorMapper.toContentValuesList(cursor)
        } catch (e: Exception) {
            Logger3.error(TAG, null, "getChannelsForPhoneNumber", e)
        }
        return mutableListOf()
    }

    /**
     * Returns true only when the transaction commits; an open failure or an exception escaping the
     * loops gives false and rolls everything back.
     */
    fun syncChannelsForPhoneNumber(currentMemberId: Long, phoneNumber: String, channels: List<MessageRequest>): Boolean {
        val db = dbManager.openDatabase()
        if (db != null) {
            try {
                db.beginTransaction()
                val localChannels = queryChannelsForPhoneNumber(db, currentMemberId, phoneNumber)
                // Channel ids of the local rows already scoped to this phone number and member.
                val localChannelIds = localChannels.map { it.getAsLong("CHANNEL_ID") }
                //first remove those non existing
                for (localChannelId in localChannelIds) {
                    val remoteDetail = channels.firstOrNull { it.channelId == localChannelId }
                    if (remoteDetail == null) {
                        // The delete is limited to this phone number and member, so the same
                        // channel linked to another number or member stays.
                        deletePairChannelRows(db, currentMemberId, phoneNumber, localChannelId!!)
                    }
                }
                //then insert or update remote present locally
                for (channel in channels) {
                    // Rows are matched on channel id, phone number and member id.
                    if (localChannelIds.contains(channel.channelId)) {
                        updatePairChannelRow(db, currentMemberId, phoneNumber, channel)
                    } else {
                        // The inserted row's columns, including its phone number and member, come
                        // only from the channel's toContentValues(), not from this method's
                        // arguments.
                        insertPhoneNumberChannel(db, channel)
                    }
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger3.error(TAG, null, "syncChannelsForPhoneNumber", e)
                return false
            } finally {
                db.endTransaction()
                dbManager.closeDatabase()
            }
            return true
        }
        return false
    }

    /**
     * Narrower than deleteChannelRows: the channel id, phone number and member id must all match.
     */
    private fun deletePairChannelRows(db: SQLiteDatabase, currentMemberId: Long, phoneNumber: String, provisionedChannelId: Long): Boolean {
        try {
            val rows = db.delete("TABLE_PROVISION_CHANNEL_PHONE_NUMBER", "CHANNEL_ID=? AND PHONE_NUMBER=? AND CURRENT_MEMBER_ID=?", arrayOf(provisionedChannelId.toString(), phoneNumber, currentMemberId.toString()))
            return rows > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "delete PhoneNumberProvisionedChannel", e)
        }
        return false
    }

    /**
     * Overwrites the matching row with every column from toContentValues(); returns true when at
     * least one row changed.
     */
    private fun updatePairChannelRow(db: SQLiteDatabase, currentMemberId: Long, phoneNumber: String, provisionedChannel: MessageRequest): Boolean {
        try {
            val rows = db.update("TABLE_PROVISION_CHANNEL_PHONE_NUMBER", provisionedChannel.toContentValues(), "CHANNEL_ID=? AND PHONE_NUMBER=? AND CURRENT_MEMBER_ID=?", arrayOf(provisionedChannel.channelId.toString(), phoneNumber, currentMemberId.toString()))
            return rows > 0
        } catch (e: Exception) {
            Logger3.error(TAG, null, "update PhoneNumberProvisionedChannel", e)
        }
        return false
    }

}
