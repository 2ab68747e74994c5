/*
 * Layouts are inflated through their generated view bindings under the app theme. The tests check
 * that the bound fields are the inflated views, that included layouts bind as nested bindings, and
 * that attaching to a parent adds the root.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import databinding.ActivityLoginBinding;

/** Inflates representative layouts through their view bindings, as the screens do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflationTest {

    private LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(
                ApplicationProvider.getApplicationContext(), R.style.AppTheme));
    }

    @Test
    public void loginLayoutBindsEveryFieldTheScreenUses() {
        // A null parent with attach set to false leaves the root detached.
        ActivityLoginBinding binding = ActivityLoginBinding.inflate(inflater(), null, false);

        assertSame(binding.rootView, binding.getRoot());
        // The inputs sit inside their TextInputLayouts, so the error set on a layout belongs to
        // the field the user types in.
        assertSame(binding.domainLayout, binding.domainInput.getParent().getParent());
        assertSame(binding.passwordLayout, binding.passwordInput.getParent().getParent());
        binding.usernameInput.setText("alice");
        assertEquals("alice", binding.usernameInput.getText().toString());
        assertNotNull(binding.loginButton.getText());
    }

    @Test
    public void includedLayoutsBindAsNestedBindings() {
        // The one-argument inflate is used here, which takes no parent.
        DashboardPopupBinding binding = DashboardPopupBinding.inflate(inflater());

        // The included layout's root carries the phoneRow id, so it is found by id in the outer
        // root.
        assertSame(binding.phoneRow.getRoot(), binding.getRoot().findViewById(R.id.phoneRow));
        binding.phoneRow.label.setText(R.string.call);
        assertEquals("Call", binding.phoneRow.label.getText().toString());
    }

    @Test
    public void attachToParentAddsTheRoot() {
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        // With attach set to true, the root is added to the parent as its only child.
        InitCallTransferBinding binding = InitCallTransferBinding.inflate(inflater(), parent, true);

        assertEquals(1, parent.getChildCount());
        assertSame(binding.getRoot(), parent.getChildAt(0));
        assertTrue(binding.getRoot() instanceof LinearLayout);
    }
}
