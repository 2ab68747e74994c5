/*
 * Translates SIP account registration callbacks, which arrive through the overridden
 * NoOpEventListener hooks, into debug log lines tagged x2 and into string-keyed EventBus events
 * that carry this listener as source. Registration success, progress, clearing and failure each
 * publish an event, while the none state only logs. On failure the account display name travels
 * with the failure event, which is published before the unregistered event.
 */
package app.call;

import app.chat.model.LogCategory;

import app.voip.SipAccount;

import app.events.NoOpEventListener;

import app.log.Logger3;

public class AccountRegistrationListener extends NoOpEventListener {
    public static final String TAG = "x2";

    @Override
    public void onMediaVolume(SipAccount account) {
        Logger3.debug(TAG, LogCategory.Voice, "onAccountRegistrationNone");
    }

    @Override
    public void onMediaLoaded(SipAccount account) {
        Logger3.debug(TAG, LogCategory.Voice, "onAccountRegistrationCleared");
        EventBus.publish("EVENT_ACCOUNT_UNREGISTERED", this, null);
    }

    @Override
    public void onMediaStarted(SipAccount account) {
        Logger3.debug(TAG, LogCategory.Voice, "onAccountRegistrationFailed");
        EventBus.publish("EVENT_ACCOUNT_FAILURE", this, account.getDisplayName());
        EventBus.publish("EVENT_ACCOUNT_UNREGISTERED", this, null);
    }

    @Override
    public void onMediaSeek(SipAccount account) {
        Logger3.debug(TAG, LogCategory.Voice, "onAccountRegistrationOk");
        EventBus.publish("EVENT_ACCOUNT_REGISTERED", this, null);
    }

    @Override
    public void onMediaUnmuted(SipAccount account) {
        Logger3.debug(TAG, LogCategory.Voice, "onAccountRegistrationProgress");
        EventBus.publish("EVENT_ACCOUNT_INPROGRESS", this, null);
    }
}
