/*
 * Contact screen with a back button and a send button; send opens the system chooser for an email
 * to the support address and then closes the screen. The message body carries the app version and
 * the current user's name, email and organization, read from contact data by the legacy long
 * preference id. Views are found by id in onCreate, and this activity is the click listener for
 * both.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import account.AccountData;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import mime.AppInfo;

import app.log.Logger3;

import app.contacts.ContactDataFacade;

import util.AppPreferences;

public class SetContactUsScreen extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SetContactUsScreen";

    public View backButton;
    public View sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_contact_us_screen);

        findViews();
        setClickListeners();
    }

    private void findViews() {
        backButton = findViewById(R.id.backButton);
        sendButton = findViewById(R.id.send_btn);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; send runs sendEmail before finish, so the screen closes whether
        // or not the chooser opened.
        final int id = v.getId();
        if (id == R.id.backButton) {
            finish();
        }
        else if (id == R.id.send_btn) {
            sendEmail();
            finish();
        }
    }

    public final void sendEmail() {
        try {
            String[] recipients = new String[] { getString(R.string.supportEmailAddress) };
            String subject = getString(R.string.contactUsSubject);
            String body = buildEmailBody();
            Intent intent = new Intent(Intent.ACTION_SEND);
            // This MIME type narrows the chooser to apps that handle email messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            Intent mailer = Intent.createChooser(intent, getString(R.string.sendEmailChooser));
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK,
            // so the chooser does not depend on this activity staying open.
            mailer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CTAppExtension.getAppContext().startActivity(mailer);
        }
        catch (ActivityNotFoundException e) {
            // No app can handle the send; the failure is only logged and the screen still closes.
            Logger3.error(TAG, null, "Email Not Configured Error: ", e);
        }
        catch (Exception e) {
            Logger3.error(TAG, null, "Error Emailing Logs: ", e);
        }
    }

    public final String buildEmailBody() {
        String applicationVersion = AppInfo.getVersionName();
        long memberId = AppPreferences.getLegacyLong(this);
        AccountData contact = ContactDataFacade.getInstance().getContactById(memberId);
        String firstName = null;
        String lastName = null;
        String email = null;
        String organization = null;
        // A missing contact leaves the fields null, and string concatenation prints them as
        // "null"; e.g. no contact gives "User: null null".
        if (contact != null) {
            firstName = contact.firstName;
            lastName = contact.lastName;
            email = contact.email;
            organization = contact.organization;
        }
        return "Application version: " + applicationVersion + "\n" +
                "User: " + firstName + " " + lastName + "\n" +
                "User Email: " + email + "\n" +
                "Organization: " + organization + "\n\n";
    }
}
