package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.SetAccountBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AppPreferences
import account.AccountUtils
import mime.DialogUtils
import app.contacts.ContactDataFacade
import app.dialog.ConfirmDialog
import app.phone.formatForDisplay
import app.phone.showToast

/**
 * Shows the current member's name and phone number, and lets the user turn Biometric ID off
 * through a confirm dialog. Turning it on is never done here; that path only shows a hint.
 */
class SetAccountScreen : BaseActivity() {
    private lateinit var viewBinding: SetAccountBinding

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Inflate ViewBinding and set content view
        viewBinding = SetAccountBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        init()

        bindListeners()

        registerBiometricResultListener()

    }

    /*View listeners and handlers*/
    private fun bindListeners() {
        viewBinding.btnClose.setOnClickListener { v ->
            closeScreen(v)
        }

        // Returning true consumes every touch, so the switch never flips by itself. Its checked
        // state changes only through updateBiometricUi, after the stored setting is known.
        viewBinding.swBiometricAuth.setOnTouchListener { v, event ->
            onTouchUp(v, event)

            true
        }
    }

    /**
     * Closes the screen
     * @param unusedView Unused view
     */
    private fun closeScreen(unusedView: View) {
        finish()
    }


    /**
     * Register a listener for the result sent by the Disable Biometric Confirm Dialog.
     */
    private fun registerBiometricResultListener() {
        // This key must match the requestKey given to ConfirmDialog in promptBiometricToggle.
        // Passing this activity as owner delivers the result only while the screen is started.
        supportFragmentManager.setFragmentResultListener(
            "BIOMETRIC_DISABLE_REQUEST_KEY",
            this
        ) { requestKey, bundle ->
            // The dialog reports the pressed button through the DIALOG_RESULT flag of the bundle
            onDisableDialogResult(requestKey, bundle)
        }
    }

    /**
     * When user click on Disable button from Disable Biometric Confirm Dialog
     */
    private fun onDisableDialogResult(requestKey: String, bundle: Bundle) {
        // A missing flag counts as "not approved", so any other way of closing the dialog leaves
        // Biometric ID on.
        val isApproveBiometricDisable =
            bundle.getBoolean("DIALOG_RESULT", false)

        if (isApproveBiometricDisable) {
            val accountId = AccountUtils.getAccountInfo(this)?.accountId
            // A null or blank id disables nothing and leaves the switch as it was.
            if (!accountId.isNullOrBlank()) {
                AccountUtils.disableBiometric(this, accountId)
                updateBiometricUi(false)
            } else {
                // Without an account id Biometric ID cannot be changed
                showToast(R.string.accountInvalid)
            }
        } // True end

    }


    /**
     * Loads the account information of the current member and shows it
     */
    private fun init() {
        lifecycleScope.launch {

            val currentMemberId = AppPreferences.getLegacyLong(this@SetAccountScreen)

            // The contact lookup runs on IO. The view updates below run back on the main thread,
            // and only while lifecycleScope is active.
            val account = withContext(Dispatchers.IO) {
                // Only User contact information will be display on this screen
                ContactDataFacade.getInstance().getContactById(currentMemberId)
            }

            viewBinding.apply {
                // Taps reach the switch only through the touch listener, which never toggles it
                // directly.
                swBiometricAuth.isClickable = false

                val displayFname = account?.firstName

                tvFirstNameContent.text = if (displayFname.isNullOrBlank()) "-" else displayFname

                val displayLname = account?.lastName
                tvLastNameContent.text = if (displayLname.isNullOrBlank()) "-" else displayLname

                val displayNum = account?.phoneNumber?.formatForDisplay()

                tvPhoneNbrContent.text = if (displayNum.isNullOrBlank()) "-" else displayNum

                divider1.visibility = View.VISIBLE
                biometricContainer.visibility = View.VISIBLE

                // With no account info, Biometric ID is shown as disabled.
                val biometricState = AccountUtils.getAccountInfo(this@SetAccountScreen)?.isBiometricEnabled ?: false

                updateBiometricUi(biometricState)
            }
        }
    }

    /*Prepares and shows Confirm Dialog to disable Biometric and updates displayed message and ui if disabling is ok*/
    fun onTouchUp(view: View, event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            // Only the finger lift opens the prompt, so one tap opens one dialog; down and move
            // events are swallowed.
            MotionEvent.ACTION_UP -> {
                promptBiometricToggle()
            }
        }

        return true
    }

    /**
     * Decides from the stored setting, not the switch's drawn state. Enabled opens the disable
     * confirmation; disabled only shows a snackbar.
     */
    fun promptBiometricToggle() {

        // Check Biometric state
        val bState = AccountUtils.getAccountInfo(this)?.isBiometricEnabled ?: false

        if (bState) {
            DialogUtils.showDialogFragment(this,
                ConfirmDialog.TAG,
                ConfirmDialog.newInstance(
                    ConfirmDialog.ConfirmDialogBuilder(
                        message = getString(R.string.disableBiometricIdAlertTitle) + "\n\n" + getString(
                            R.string.disableBiometricIdAlert
                        ),
                        positiveButtonText = R.string.disable,
                        requestKey = "BIOMETRIC_DISABLE_REQUEST_KEY"
                    ),
                    null
                )

            )
        } else {
            Snackbar
                .make(viewBinding.root, R.string.enableBiometricIdAlert, Snackbar.LENGTH_LONG)
                .setAction(R.string.ok) {
                    // Just close the snack bar
                }
                .show()
        }
    }


    private fun updateBiometricUi(checked: Boolean) {

        viewBinding.apply {
            // The content description names the action the switch offers: "disable" while checked,
            // "enable" while unchecked.
            swBiometricAuth.isChecked = checked

            swBiometricAuth.contentDescription =
                getString(if (checked) R.string.disableBiometricIdAlertTitle else R.string.enableBiometricIdAlertTitle)

            /**
             * Description for Biometrics. Shown only while Biometric is disabled, else hidden.
             */
            biometricSubText.visibility =
                if (!checked) View.VISIBLE else View.GONE
        }
    }
}
