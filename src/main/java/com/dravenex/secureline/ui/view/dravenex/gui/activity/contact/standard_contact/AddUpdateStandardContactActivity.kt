/*
 * Binds a contact form's five fields to a StandardContactViewModel. onCreate reads the member id,
 * contact, draft and phone number from the intent, initialises the view model and fills the form
 * only on a fresh start, and shows edit mode when the view model holds a standard id. The view
 * model's contact, saving and uiEvents streams then refill an empty form, lock the buttons during
 * work, and finish with a result. The companion's static functions find the activity from a view's
 * context and call saveContact or the view model's remove.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.chat.model.ContactBean
import app.contact3.ContactActivityBase
import app.contact3.ContactBase
import app.contact3.ShowContactClickListener
import app.contact3.ShowContactDeleteClickListener
import app.contact3.StandardContactViewModel
import contactinfo.ContactDraft
import com.dravenex.sl2.R
import intents.IntentFactory
import util.AppPreferences

/**
 * Form for a new standard contact (optionally for a given number, or filled from a contact passed
 * in), or for editing (or deleting) a stored one. Returns RESULT_OK with the contact's standard id
 * once saved, and RESULT_OK alone once deleted.
 */
class AddUpdateStandardContactActivity : ContactActivityBase() {

    lateinit var viewModel: StandardContactViewModel
    private lateinit var firstNameInput: EditText
    private lateinit var lastNameInput: EditText
    private lateinit var companyInput: EditText
    private lateinit var phoneNumberInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_update_standard_contact)
        // The non-null assertions make a missing view fail at startup rather than at first use.
        firstNameInput = findViewById(R.id.firstNameInput)!!
        lastNameInput = findViewById(R.id.lastNameInput)!!
        companyInput = findViewById(R.id.companyInput)!!
        phoneNumberInput = findViewById(R.id.phoneNumberInput)!!
        emailInput = findViewById(R.id.emailInput)!!
        saveButton = findViewById(R.id.saveContactButton)!!
        val deleteButton = findViewById<Button>(R.id.deleteContactButton)!!
        val progress = findViewById<ProgressBar>(R.id.savingProgress)!!

        viewModel = ViewModelProvider(this)[StandardContactViewModel::class.java]
        // Without the extra, the current member id from preferences is used.
        val currentMemberId = intent.getLongExtra(IntentFactory.EXTRA_MEMBER_ID, AppPreferences.getCurrentMemberId(this))
        // A stored contact (standard id set) is edited; any other contact only fills the form.
        val contact = intent.getSerializableExtra(IntentFactory.EXTRA_CONTACT) as? ContactBean
        // Only a positive standard id of a non-secure contact counts; a secure contact or an id of
        // 0 leaves standardId null, and the form adds a new contact. Example: a non-secure contact
        // with standardId 12 is edited, while the same contact with isSecure() true is added anew.
        val standardId = contact?.standardId?.takeIf { it > 0 && !contact.isSecure() }
        val draft = intent.getSerializableExtra(IntentFactory.EXTRA_CONTACT_DRAFT) as? ContactDraft
        // Number precedence: the explicit extra, then the draft's number, then the contact's own.
        val phoneNumber = intent.getStringExtra(IntentFactory.EXTRA_PHONE_NUMBER) ?: draft?.number ?: contact?.phoneNumber
        // On recreation the view model keeps its state and the EditTexts restore their own text,
        // so init and the fills run only on a fresh start.
        if (savedInstanceState == null) {
            viewModel.init(currentMemberId, standardId, phoneNumber)
            contact?.let { fill(it) }
            // Set after fill, so the chosen number wins over the contact's own.
            phoneNumber?.let { phoneNumberInput.setText(it) }
        }
        // Read from the view model rather than the local value, so edit mode is restored after
        // recreation.
        if (viewModel.standardId != null) {
            findViewById<TextView>(R.id.standardContactTitle)!!.setText(R.string.editContact)
            deleteButton.visibility = View.VISIBLE
        }

        // The stored contact fills the form only while the first name is empty, so it does not
        // overwrite typed or restored input.
        viewModel.contact.observe(this) { it?.let { stored -> if (firstNameInput.text.isNullOrEmpty()) fill(stored) } }
        // While saving, the progress bar shows and both buttons are disabled, which blocks a
        // second save or delete.
        viewModel.saving.observe(this) { saving ->
            progress.visibility = if (saving) View.VISIBLE else View.GONE
            saveButton.isEnabled = !saving
            deleteButton.isEnabled = !saving
        }
        // An event whose content comes back null falls to the empty branch and does nothing.
        viewModel.uiEvents.observe(this) { event ->
            when (val e = event.getContentIfNotHandled()) {
                is StandardContactViewModel.UiEvent.Saved -> {
                    Toast.makeText(this, R.string.contactAdded, Toast.LENGTH_SHORT).show()
                    // The saved contact's standard id goes back under EXTRA_STANDARD_ID with
                    // RESULT_OK.
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_STANDARD_ID, e.standardId))
                    finish()
                }
                is StandardContactViewModel.UiEvent.Removed -> {
                    Toast.makeText(this, R.string.contactRemoved, Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                }
                is StandardContactViewModel.UiEvent.Error -> Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                null -> {}
            }
        }
        saveButton.setOnClickListener(ShowContactClickListener())
        deleteButton.setOnClickListener(ShowContactDeleteClickListener())
    }

    /**
     * Overwrites all five fields, including the phone number.
     */
    private fun fill(contact: ContactBean) {
        firstNameInput.setText(contact.firstName)
        lastNameInput.setText(contact.lastName)
        companyInput.setText(contact.company)
        phoneNumberInput.setText(contact.phoneNumber)
        emailInput.setText(contact.email)
    }

    /** Sends the form as it stands. */
    fun saveContact() {
        val form = ContactBase()
        form.firstName = firstNameInput.text.toString()
        form.lastName = lastNameInput.text.toString()
        form.phone = phoneNumberInput.text.toString()
        form.email = emailInput.text.toString()
        // the form has no type: the stored contact's number keeps its own
        viewModel.contact.value?.phoneType?.let { form.phoneType = it }
        // A blank company is sent as null; other company text is trimmed, so " Shop " becomes
        // "Shop". The other fields go as typed, untrimmed.
        viewModel.save(form, companyInput.text.toString().trim().takeIf { it.isNotEmpty() })
    }

    companion object {
        /**
         * Key of the standard id in the RESULT_OK intent sent after a save.
         */
        const val EXTRA_STANDARD_ID = "STANDARD_ID_EXTRA"

        /** The save button's click: saves the contact of the activity the view belongs to. */
        @JvmStatic
        fun onShowContactClick(view: View) {
            (view.context as? AddUpdateStandardContactActivity)?.saveContact()
        }

        /** The delete button's click (shown when a stored contact is edited): removes that contact. */
        @JvmStatic
        fun onShowContactDeleteClick(view: View) {
            (view.context as? AddUpdateStandardContactActivity)?.viewModel?.remove()
        }
    }
}
