/*
 * Tests which SecurePolicyState the factory hands out, depending on the com.mobileiron.wrapped
 * system property. When the property is set, the state is an AppConnectPolicy that takes its flags
 * from a Bundle of app-config strings. When it is unset, the state allows each feature checked
 * here.
 */
package policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.policy.AppConnectPolicy;

/** The policy the app reads comes from the container's app-config when wrapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyStateTest {

    @After
    public void unwrap() {
        // Both the property and the static instance2 are shared by the whole process, so both are
        // cleared after each test; otherwise the wrapped policy would carry over into the
        // unwrapped test.
        System.clearProperty("com.mobileiron.wrapped");
        AppConnectPolicy.instance2 = null;
    }

    @Test
    public void wrappedAppFollowsTheAppConfigFlags() {
        System.setProperty("com.mobileiron.wrapped", "true");
        Bundle config = new Bundle();
        config.putString(AppConnectPolicy.ALLOW_EMOJIS_KEY, "false");
        config.putString(AppConnectPolicy.ALLOW_DEVICE_CONTACTS_KEY, "false");

        // The flags are parsed into the state the factory returns, and then the factory is asked
        // again, so the assertions below pass only if it returns that same parsed state.
        assertTrue(((AppConnectPolicy) SecurePolicyStateFactory.getInstance().getPolicyState()).parseBundle(config));

        SecurePolicyState state = SecurePolicyStateFactory.getInstance().getPolicyState();
        assertFalse(state.allowsEmojis());
        assertFalse(state.isAllowed());
    }

    @Test
    public void unwrappedAppAllowsEverything() {
        SecurePolicyState state = SecurePolicyStateFactory.getInstance().getPolicyState();
        assertFalse(state instanceof AppConnectPolicy);
        assertTrue(state.allowsEmojis());
        assertTrue(state.isAllowed());
        assertTrue(state.isImageImportAllowed());
    }
}
