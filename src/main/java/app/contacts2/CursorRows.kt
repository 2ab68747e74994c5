package app.contacts2

import android.content.ContentValues
import android.database.Cursor

/** Every row of the cursor, in order; the cursor is closed. */
fun Cursor.toRows(): ArrayList<ContentValues> = CursorMapper.toContentValuesList(this)

/** The first row, or null when there is none; the cursor is closed. */
fun Cursor.toFirstRow(): ContentValues? = CursorMapper.toContentValues(this)
