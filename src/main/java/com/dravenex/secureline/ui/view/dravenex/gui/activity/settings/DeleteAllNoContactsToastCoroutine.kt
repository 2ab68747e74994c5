/*
 * Shows a short toast saying there are no contacts to delete; Toast needs a Looper thread, such as
 * the main thread.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.widget.Toast
import com.dravenex.sl2.R

class DeleteAllNoContactsToastCoroutine(
    private val activity: ContactsSettingsActivity,
) {
    suspend fun invoke() {
        Toast.makeText(activity, R.string.noContactsToDelete, Toast.LENGTH_SHORT).show()
    }
}
