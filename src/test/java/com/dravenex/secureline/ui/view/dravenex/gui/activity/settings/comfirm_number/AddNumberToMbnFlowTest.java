/*
 * Walks the add-number navigation graph. The activity is started with an intent built from id 5,
 * which the phone number item repeats, and must open on the add-number page. The test then
 * navigates to call verification with a SIM number item and dispatches two verification events on
 * the EventBus, idling the main looper after each step. The destination may move on to the
 * verified page only when the event's request number equals the item's number.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.settings.confirm_number.SMSVerificationFragment;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.brilemex.EventBus;
import intents.IntentFactory;
import model.PhoneNumberItem;
import phone.NumberType;
import phonerequest.VerifySimCodeRequest;
import phoneresult.VerifySimCodeResult;

/** Adding a SIM number: the flow starts on the number page, and a number verified by call ends on the verified page. */
@RunWith(RobolectricTestRunner.class)
public class AddNumberToMbnFlowTest {

    @Test
    public void callVerifiedNumberReachesTheVerifiedPage() {
        AddNumberToMbnActivity activity = Robolectric.buildActivity(AddNumberToMbnActivity.class,
                IntentFactory.createMbnIntent(CTAppExtension.getAppContext(), 5L, false)).setup().get();
        // The controller is read from the host fragment after setup, once the activity has created
        // its navigation host.
        NavController nav = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        assertEquals(R.id.addNumberToMbn, nav.getCurrentDestination().getId());

        // "+15551234567" is the number the verification page compares incoming events against; the
        // SIM type is given both as ordinal and as enum constant.
        PhoneNumberItem item = new PhoneNumberItem(0, 0, "work", "+15551234567", false, false, false, false,
                5L, 1L, NumberType.SIMNumber.ordinal(), NumberType.SIMNumber);
        nav.navigate(R.id.action_addNumberToMbn_to_callVerification, SMSVerificationFragment.Companion.newArguments(item));
        // Idling the main looper runs the pending fragment work, so the new destination is current
        // before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.callVerification, nav.getCurrentDestination().getId());

        VerifySimCodeResult verified = new VerifySimCodeResult();
        verified.request = new VerifySimCodeRequest();
        verified.request.phoneNumber = "+15559999999";
        // The first result carries a different number, so the destination must stay on call
        // verification.
        EventBus.getInstance().dispatch("EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE", verified);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("another number's verification is ignored", R.id.callVerification, nav.getCurrentDestination().getId());

        // The same result object is reused with the matching number, so the number is the only
        // thing that differs between the two dispatches.
        verified.request.phoneNumber = "+15551234567";
        EventBus.getInstance().dispatch("EVENT_SIM_PHONE_NUMBER_VERIFIED_BY_CODE", verified);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.numberVerifiedSuccessful, nav.getCurrentDestination().getId());
    }
}
