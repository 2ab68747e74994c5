/*
 * Reacts to SIM calling provisioning callbacks on a SipAccount by changing its registration status
 * and user data, updating the contact store and broadcasting profile events on the EventBus. On
 * delivery, onMediaPaused sets the status to 4, copies the account's random seed into the profile
 * data, publishes it and places a secure call to 810 on a background thread. Later callbacks
 * either open the dialer with the SIM number and seed or record the SIM calling route for the
 * number. The failure and completion callbacks reset the status to 0. The account's user data must
 * be a ProfileEventHandler.AllaRioData, or the casts throw.
 */
package app.call;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import text.StringJoiner;

import app.call2.ThreadRunner;
import app.chat.model.LogCategory;
import app.contacts.ContactStore;
import app.brilemex.EventBus;
import app.events.NoOpEventListener;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.phone.PhoneNumberStringKt;
import app.voip.SipAccount;

import routing.MbnRouteType;

import intents.IntentFactory;

/**
 * Handles SIM calling provisioning data transfer events
 */
public class SimProvisionHandler extends NoOpEventListener
{
    /**
     * Log tag used by every Logger3 call in this class.
     */
    public static final String tag = "z2";

    @Override
    public void onMediaPaused(SipAccount account)           // SIM call delivery succeeded
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProvisionDelivered");

        // UserData is an inner class, so a CallEventHandler instance is needed to create it; the
        // fields mark the call as a secure SIM-provisioning call to 810 that did not come from the
        // contact list.
        CallEventHandler.UserData userData = new CallEventHandler().new UserData();
        userData.createMethod = "onSIMProvisionDelivered";
        userData.placeCallMethod = "onSIMProvisionDelivered";
        userData.phoneNumber = "810";
        userData.isGuid = false;
        userData.isFromContactList = false;
        userData.isSecure = true;
        userData.simProvisioning = true;

        // Set before the user-data check, so the failure path below resets the status to 0.
        account.setRegistrationStatus(4);
        Object accountUserData = account.getUserData();
        if (accountUserData == null)
        {
            Logger3.warn(tag, LogCategory.Voice, "onSIMProvisionDelivered: UserData is null");
            account.setRegistrationStatus(0);
            EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE", null);
            return;
        }
        // The cast throws ClassCastException if the account holds any other user data type.
        ProfileEventHandler.AllaRioData profileData = (ProfileEventHandler.AllaRioData)accountUserData;
        // routeType carries the random seed, so subscribers to the RANDOM_SEED event read the seed
        // from that field.
        profileData.routeType = account.randomSeed;
        EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_RANDOM_SEED", profileData);

        // start new call
        ThreadRunner.execute(() ->
            ComponentRegistry.getInstance().getConfigProvider().placeCall(account.memberId, "810", account.getMbn(), userData)
        );
    }

    @Override
    public void onMediaStopped(SipAccount account)          // SIM call delivery failed
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProfileNotDelivered");

        account.setRegistrationStatus(0);

        // Unlike the other failure callbacks, this one shows a toast and dispatches no EventBus
        // event.
        Toast.makeText(CTAppExtension.getAppContext(), R.string.simCallFailure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMediaBuffering(SipAccount account)
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProvisionNotDelivered");

        account.setRegistrationStatus(0);
        EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE", null);
    }

    @Override
    public void onMediaRate(SipAccount account)
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProvisionCallFailure");

        // With the user data cleared, a later onMediaPaused or onMediaMuted for this account takes
        // its null branch and dispatches the failure event.
        account.setUserData(null);
        account.setRegistrationStatus(0);
        EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE", null);
    }

    @Override
    public void onMediaCompleted(SipAccount account)
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProfileDelivered");

        String simNumber = PhoneNumberStringKt.ensurePlusPrefix(account.getMbn());
        // The two commas are dial-string pauses before the seed digits; for example, if
        // ensurePlusPrefix returns "+15550100" and randomSeed is 42, the dial string is
        // "+15550100,,42".
        String extension = StringJoiner.join(simNumber, ",,", Integer.toString(account.randomSeed));
        Logger3.info(tag, LogCategory.Voice, "onSIMProfileDelivered: SIM Calling extension = " + extension);

        // open the dialer with the SIM number and the extension
        Intent intent = IntentFactory.createDialIntent(extension);
        try
        {
            // If no activity handles the dial intent, the exception is logged and swallowed, and
            // the status is still reset below.
            CTAppExtension.getAppContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Logger3.exception(tag, null, "Activity not found to execute ACTION_DIAL: ", e);
        }

        account.setRegistrationStatus(0);
    }

    @Override
    public void onMediaTimeout(SipAccount account)
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProvisionCallCompleted");

        // Clears the user data and status without dispatching any event.
        account.setUserData(null);
        account.setRegistrationStatus(0);
    }

    @Override
    public void onMediaMuted(SipAccount account)
    {
        Logger3.debug(tag, LogCategory.Voice, "onSIMProvisionCallSuccess");

        // This callback leaves the registration status unchanged on every path.
        Object accountUserData = account.getUserData();
        if (accountUserData == null)
        {
            Logger3.warn(tag, LogCategory.Voice, "onSIMProvisionCallSuccess: UserData is null");
            EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE", null);
            return;
        }

        ProfileEventHandler.AllaRioData data = (ProfileEventHandler.AllaRioData)accountUserData;
        // An already verified number only needs the success event; the database is not touched.
        if (data.verified)
        {
            EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING", null);
            return;
        }

        // update the database
        String simNumber = data.simNumber;
        // Stores SIM_CALLING as the route type for this route with the SIM number; a false result
        // ends in the failure event.
        boolean updated = ContactStore.getInstance().updateAccountType(data.routeId, MbnRouteType.SIM_CALLING, simNumber);
        if (!updated)
        {
            Logger3.error(tag, LogCategory.Voice, "onSIMProvisionCallSuccess: Unable to update database");
            EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING_FAILURE", null);
            return;
        }

        // set verification pending flag for this number
        ContactStore.getInstance().setSimVerified(data.routeId, false);

        // notify listeners
        EventBus.getInstance().dispatch("EVENT_PROFILE_UPDATE_MBN_SIM_CALLING", null);
    }
}
