/*
 * Both tests sign in through a SignedInBackend session and build CallViaSimActivity with a
 * controller, which @After tears down before the session stops. The first test taps the toggle,
 * picks the first device number in the sheet, and waits until that number is stored for the
 * member's voice connection and the account's route is SIM_CALLING. The second holds
 * HistoryRepository's background thread while the OK click and an activity recreate happen, then
 * releases it. It checks that the recreated activity still shows the dialog with OK enabled.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.chat.model.PhoneNumber;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.HistoryRepository;
import app.dialog.SelectSimNumberDialog;
import device.AppIdentifierFactory;
import mime.DialogUtils;
import app.sync.SignedInBackend;
import routing.MbnRouteType;
import util.AppPreferences;

/**
 * Calling through the SIM: turning it on binds the business number to a SIM number of the device first; a SIM
 * number typed in its dialog whose check is answered after the screen turned leaves the turned screen with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CallViaSimBindingTest {
    private SignedInBackend session;
    private ActivityController<CallViaSimActivity> controller;

    @Before
    public void signIn() throws Exception {
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy(); // its view model leaves the event bus
        if (session != null) session.stop();
    }

    @Test
    public void theSimNumberPickedInTheSheetIsBoundAndCallingViaSimTurnsOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        long member = AppPreferences.getCurrentMemberId(app);
        controller = Robolectric.buildActivity(CallViaSimActivity.class).setup();
        CallViaSimActivity screen = controller.get();
        SignedInBackend.await(() -> screen.findViewById(R.id.callViaSimToggle) != null);
        // The voice connection is read before any tap, so its mbnId names the account whose stored
        // number and route are checked below.
        PhoneNumber mbn = ContactStore.getInstance().getVoiceConnection(member, false);

        Shown.tap(screen.findViewById(R.id.callViaSimToggle));
        // The sheet is found by its tag and its rows sit in numbersContainer inside the dialog, so
        // the wait lasts until that dialog exists and holds at least one row.
        SignedInBackend.await(() -> sheetRows(screen) != null && sheetRows(screen).getChildCount() > 0);
        View row = sheetRows(screen).getChildAt(0);
        Shown.tap(row);

        // Waits until a non-blank text is stored for the mbnId. The first row's number must then
        // be +15550300001.
        SignedInBackend.await(() -> ContactDataFacade.getInstance().getNonBlankText(mbn.mbnId) != null);
        assertEquals("+15550300001", ContactDataFacade.getInstance().getNonBlankText(mbn.mbnId));
        SignedInBackend.await(() -> ((SwitchCompat) screen.findViewById(R.id.callViaSimToggle)).isChecked());
        assertEquals(MbnRouteType.SIM_CALLING, ContactStore.getInstance().getAccount(mbn.mbnId).routeType);
        assertTrue(((SwitchCompat) screen.findViewById(R.id.callViaSimToggle)).isChecked());
    }

    @Test
    public void aSimNumberCheckedWhileTheScreenTurnsLeavesTheTurnedScreenWithItsDialog() throws Exception {
        controller = Robolectric.buildActivity(CallViaSimActivity.class).setup();
        CallViaSimActivity screen = controller.get();
        SelectSimNumberDialog dialog = SelectSimNumberDialog.newInstance(AppPreferences.getCurrentMemberId(screen),
                new AppIdentifierFactory(screen), "+1 202 456 1001", new Bundle());
        DialogUtils.showDialog(screen, SelectSimNumberDialog.TAG, dialog);
        // Idling the main looper runs the fragment transaction, so the dialog and its okButton
        // exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // the number's check is answered only once the screen has turned
        ExecutorService background = HistoryRepository.getInstance().executor;
        CountDownLatch turned = new CountDownLatch(1);
        // A single-thread executor runs tasks strictly in order. The first task waits on the
        // latch, so anything the OK click hands to executeInBackground queues behind it.
        HistoryRepository.getInstance().executor = Executors.newSingleThreadExecutor();
        try {
            HistoryRepository.getInstance().executeInBackground(() -> {
                try {
                    turned.await();
                } catch (InterruptedException ignored) {
                }
            });
            dialog.okButton.performClick();
            // The activity is destroyed and rebuilt while the background thread is still held, so
            // queued work finishes only after the new instance exists.
            controller.recreate();
            turned.countDown();
            // shutdown lets queued tasks finish. awaitTermination returns false if they have not
            // finished within ten seconds, which fails the assertion. Idling the main looper then
            // delivers anything posted back.
            HistoryRepository.getInstance().executor.shutdown();
            assertTrue(HistoryRepository.getInstance().executor.awaitTermination(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the original executor even if a step throws, so later users of the shared
            // repository get it back.
            HistoryRepository.getInstance().executor = background;
        }

        SelectSimNumberDialog turnedDialog = (SelectSimNumberDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(SelectSimNumberDialog.TAG);
        // Looks the dialog up in the recreated activity's fragment manager. A missing dialog, a
        // hidden one or a disabled OK button each fails this one assertion.
        assertTrue(turnedDialog != null && turnedDialog.getDialog().isShowing() && turnedDialog.okButton.isEnabled());
    }

    private static ViewGroup sheetRows(CallViaSimActivity screen) {
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SelectSimNumberOfDeviceBottomDialog");
        return sheet == null || sheet.getDialog() == null ? null
                : sheet.getDialog().findViewById(R.id.numbersContainer);
    }
}
