/*
 * Exercises shared helpers under Robolectric: the call EventBus, the app.brilemex UI EventBus,
 * BackgroundExecutor, AppPreferences, DateParser and ErrorCode. Both buses come from
 * getInstance(), so each bus test removes the listeners it added before returning. The executor
 * test drives the main looper by hand so that work handed to the main thread runs.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.call.EventBus;
import app.call.EventListener;
import dates.DateParser;
import errors.ErrorCode;
import executor.BackgroundExecutor;
import util.AppPreferences;

/** The shared pieces that the app's jobs rest on: the call and UI event buses, the executor, settings and dates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreJobsTest {

    @Test
    public void callBusDeliversByNameAndSurvivesAFailingListener() {
        List<String> seen = new ArrayList<>();
        // Registered before the recording listener, so its exception comes first; the expected
        // list shows that delivery still goes on to the next listener.
        EventListener failing = (name, source, data) -> {
            throw new IllegalStateException("listener failed");
        };
        EventListener recording = (name, source, data) -> seen.add(name + ":" + data);
        EventBus bus = EventBus.getInstance();
        bus.addListener("EVENT_CALL_UPDATED", failing);
        bus.addListener("EVENT_CALL_UPDATED", recording);
        bus.addListener("EVENT_CALL_DISCONNECTED", recording);

        EventBus.publish("EVENT_CALL_UPDATED", this, 7);
        // Removed before the dispatch, so value 8 must not be recorded.
        bus.removeListener("EVENT_CALL_DISCONNECTED", recording);
        EventBus.dispatch("EVENT_CALL_DISCONNECTED", this, 8);
        EventBus.dispatch("EVENT_UNKNOWN", this, 9);

        assertEquals(Collections.singletonList("EVENT_CALL_UPDATED:7"), seen);
        bus.removeListener("EVENT_CALL_UPDATED", failing);
        bus.removeListener("EVENT_CALL_UPDATED", recording);
    }

    @Test
    public void uiBusDeliversOnceInRegistrationOrderUntilAListenerLeaves() {
        app.brilemex.EventBus bus = app.brilemex.EventBus.getInstance();
        List<String> seen = new ArrayList<>();
        app.brilemex.UiEventListener second = (name, data) -> seen.add("second:" + data);
        // An anonymous class, not a lambda, because it must pass itself to removeListenerFromAll,
        // and in a lambda this would be the test.
        app.brilemex.UiEventListener first = new app.brilemex.UiEventListener() {
            @Override
            public void onUiEvent(String name, Object data) {
                seen.add("first:" + data);
                bus.removeListenerFromAll(this);
            }
        };
        // Registered for two events at once; its first call removes it from both, so event 3
        // reaches no one.
        bus.addListeners(new String[]{"EVENT_MESSAGE_SENT", "EVENT_MESSAGE_OPENED"}, first);
        bus.addListener("EVENT_MESSAGE_SENT", second);
        // Added twice, yet the expected list holds one entry per dispatch, so a repeated
        // registration does not mean a second delivery.
        bus.addListener("EVENT_MESSAGE_SENT", second);

        bus.dispatch("EVENT_MESSAGE_SENT", 1);
        bus.dispatch("EVENT_MESSAGE_SENT", 2);
        bus.dispatch("EVENT_MESSAGE_OPENED", 3);

        // second:1 shows that a listener leaving during a dispatch does not stop delivery to the
        // one after it.
        assertEquals(java.util.Arrays.asList("first:1", "second:1", "second:2"), seen);
        bus.removeListener("EVENT_MESSAGE_SENT", second);
    }

    @Test
    public void executorKeepsOrderedTasksInOrderAndHandsBackToMainThread() throws Exception {
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            final int n = i;
            // The true flag asks for ordered running; the check below expects the values 0 to 49
            // in submission order.
            executor.execute(() -> {
                order.add(n);
                done.countDown();
            }, true);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) assertEquals(i, (int) order.get(i));

        boolean[] onMain = new boolean[1];
        CountDownLatch posted = new CountDownLatch(1);
        executor.post(() -> executor.runOnMainThread(() -> {
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            posted.countDown();
        }));
        // Up to 100 rounds of 20 ms, about two seconds in all; each round idles the main looper so
        // the runnable handed over from the background thread can run there.
        for (int i = 0; i < 100 && posted.getCount() > 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(onMain[0]);
    }

    @Test
    public void sessionValuesSavedUnderOneNameAreReadUnderTheOther() {
        Context context = ApplicationProvider.getApplicationContext();
        // A fresh Robolectric application starts with no saved preferences, so it reads as signed
        // out and as a first launch.
        assertFalse(AppPreferences.isUserLoggedIn(context));
        assertTrue(AppPreferences.isFirstLaunch(context));

        AppPreferences.setUserLoggedIn(context, true);
        // These calls are made for what they store; their results are ignored. The 42 written here
        // is read back below by both getLegacyLong and whoAmI.
        AppPreferences.hasLegacyTimeElapsed(42L, context);
        AppPreferences.hasLegacyEntry("token-1", context);
        AppPreferences.hasLegacyFlagFor("example", context);
        AppPreferences.isLegacyTimeValid(context, 9001L);
        AppPreferences.setIsLaunchedFirst(context, false);

        assertTrue(AppPreferences.isLoggedIn(context));
        assertEquals(42L, AppPreferences.getLegacyLong(context));
        assertEquals(42L, AppPreferences.whoAmI(context));
        assertEquals("token-1", AppPreferences.getLegacyText(context));
        assertEquals("example", AppPreferences.getLegacyString(context));
        assertEquals(9001L, AppPreferences.getDeviceId(context));
        assertFalse(AppPreferences.isFirstLaunch(context));
    }

    @Test
    public void datesReadBackAsWrittenAndBadTextFails() throws ParseException {
        long time = 1_700_000_123_456L;
        assertEquals(time, DateParser.parse(DateParser.format(time)));
        assertEquals(1_700_000_123_000L, DateParser.parse("2023-11-14T22:15:23Z"));
        // The same instant written with a +02:00 offset gives the same millis; the text has no
        // fraction of a second, so the value ends in 000.
        assertEquals(1_700_000_123_000L, DateParser.parse("2023-11-15T00:15:23+02:00"));
        // toMillis gives 0 for unreadable text, where parse throws.
        assertEquals(0L, DateParser.toMillis("not a date"));
        try {
            // Month 13 and day 45 are refused rather than rolled over into a later date.
            DateParser.parse("2023-13-45");
            throw new AssertionError("an impossible date was read");
        } catch (ParseException expected) {
            // the caller logs it and keeps no time
        }
    }

    @Test
    public void errorCodesGiveTheirMessageAndUnknownOnesTheGenericOne() {
        assertEquals(ErrorCode.SYS_1015, ErrorCode.fromCode("sys_1015"));
        assertNull(ErrorCode.fromCode("SYS_4242"));
        // An unknown code gives null from fromCode, but messageFor falls back to the SYS_UNKNOWN
        // message.
        assertEquals(ErrorCode.SYS_UNKNOWN.getMessage(), ErrorCode.messageFor("SYS_4242"));
        assertEquals(ErrorCode.SYS_1057.getMessage(), ErrorCode.messageFor("SYS_1057"));
    }
}
