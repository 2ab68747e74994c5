/*
 * Writes the stored auth token and the account-status action onto contact-sync and MBN requests,
 * then forwards them to MbnService and returns its record types. Both methods change the caller's
 * request in place. The class holds only its lazily created instance and a tag equal to the simple
 * class name.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.mbn.MbnRecord;
import app.model.mbn.MbnsRecord;
import app.store.AccountInfoStore;

import mbn.MbnService;

import util.AppPreferences;

import request.ContactSyncRequest;
import request.MbnRequest;

public class MessageSender {

    public static MessageSender INSTANCE;

    public final String tag = MessageSender.class.getSimpleName();

    public static MessageSender getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new MessageSender();
        }

        return INSTANCE;
    }

    public @NonNull
    MbnRecord fetchToken(final Context context, final ContactSyncRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return MbnService.getInstance().requestMbn(request);
    }

    /**
     * Returns sendMbn's records (null when no reply came).
     */
    public MbnsRecord notifyToken(final Context context, final MbnRequest request) {

        String authToken = AppPreferences.getLegacyText(context);
        String action = AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context));

        request.setAuthToken(authToken);
        request.setAction(action);

        return MbnService.getInstance().sendMbn(request);
    }
}
