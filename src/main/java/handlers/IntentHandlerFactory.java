/*
 * Picks one IntentHandler per incoming Intent by checking, in order, the action, then the data
 * uri's scheme, then its host. The first match wins and nothing is kept between calls.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.secureline.shim.android.system.linkify.intent_processor.CallIntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.ConversationIntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.IntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.PhoneIntentProcessor;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.SendMessageIntentHandler;
import com.dravenex.secureline.shim.android.system.linkify.intent_processor.SharedTextIntentProcessor;

/**
 * The handler of an incoming request: the open-conversation action, a "tel:" or "myphone_gen2:"
 * number, or a link whose host names the request (call, sendmessage, send). Null for anything else.
 */
public final class IntentHandlerFactory {
    private IntentHandlerFactory() {
    }

    @Nullable
    public static IntentHandler create(@NonNull Intent intent) {
        // The action is checked before the data, so an open-conversation intent is handled from
        // its extras even when it also carries a uri.
        if (ConversationIntentHandler.ACTION_OPEN_CONVERSATION.equals(intent.getAction())) {
            return new ConversationIntentHandler(intent.getExtras());
        }
        Uri uri = intent.getData();
        // With no uri there is no scheme or host to match.
        if (uri == null) {
            return null;
        }
        // The scheme is compared ignoring case, so "TEL:" matches as well as "tel:".
        if (PhoneIntentProcessor.SCHEME_TEL.equalsIgnoreCase(uri.getScheme())
                || PhoneIntentProcessor.ACTION_MYPHONE.equalsIgnoreCase(uri.getScheme())) {
            return new PhoneIntentProcessor(uri);
        }
        // A uri with no host becomes the empty string, which matches no case and gives null. The
        // host is lowered with Locale.ROOT so the match doesn't depend on the device's language.
        String host = uri.getHost() != null ? uri.getHost() : "";
        switch (host.toLowerCase(java.util.Locale.ROOT)) {
            case CallIntentHandler.ACTION_CALL:
                return new CallIntentHandler(uri);
            case SendMessageIntentHandler.ACTION_SEND_MESSAGE:
                return new SendMessageIntentHandler(uri);
            case SharedTextIntentProcessor.ACTION_SEND:
                return new SharedTextIntentProcessor(uri);
            default:
                return null;
        }
    }
}
