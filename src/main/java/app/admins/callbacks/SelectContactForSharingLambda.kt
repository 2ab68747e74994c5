/*
 * Converts a device contact to a vCard through the view model's contact actions, passing true; the
 * result may be null.
 */
package app.admins.callbacks

import device.DeviceContact
import vcard.VcfContact
import contactactions.ActionsSharedViewModel as ContactsMainActionsSharedViewModel

internal class SelectContactForSharingLambda(private val viewModel: ContactsMainActionsSharedViewModel, private val deviceContact: DeviceContact) {
    suspend operator fun invoke(): VcfContact? =
        viewModel.contactActions.deviceContactToVCard(deviceContact, true)
}
