/*
 * Shows the signedOutFromExchange string as a long toast on the contacts settings activity.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.widget.Toast

import com.dravenex.sl2.R

class SignOutToastCoroutine(private val activity: ContactsSettingsActivity) {
    fun run() {
        Toast.makeText(activity, R.string.signedOutFromExchange, Toast.LENGTH_LONG)
            .show()
    }
}
