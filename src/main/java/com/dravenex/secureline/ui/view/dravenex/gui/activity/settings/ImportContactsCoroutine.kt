/*
 * Handles the result of a contacts import request on the settings activity. It closes the progress
 * dialog, then starts the import, asks for contacts permission or shows a toast saying why it
 * cannot go on.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.Manifest

import com.dravenex.sl2.R

import app.config.DomainConfig

import app.feature.FeatureConfigCache

import app.gateway.PermissionManager

import app.phone.ToastUtils

import app.sync.BulkDeleteResult

class ImportContactsCoroutine(
    private val activity: ContactsSettingsActivity,
    private val config: DomainConfig?,
    private val result: BulkDeleteResult
) {
    fun run() {
        activity.dismissProgressDialog()
        // A successful config wins over result, and result is checked only for the no-internet
        // case.
        if (config?.isSuccess == true) {
            if (FeatureConfigCache.getInstance().isAllowImportAllPhoneContacts(activity.memberId)) {
                if (PermissionManager.hasContactsPermissions(activity)) {
                    // Reached only when the member may import all phone contacts and the contacts
                    // permission is already held.
                    activity.importAllDeviceContacts(false)
                } else {
                    activity.contactsPermissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                }
            } else {
                ToastUtils.showToast(activity, R.string.accessDeniedByAdmin)
            }
        } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            ToastUtils.showToast(activity, R.string.noNetworkConnection)
        } else {
            // A null, empty or blank displayMessage falls back to the generic try-again string.
            ToastUtils.showToastMessage(activity,
                config?.displayMessage?.takeUnless { it.isNullOrBlank() } ?: activity.getString(R.string.errorOccurredTryAgain))
        }
    }
}
