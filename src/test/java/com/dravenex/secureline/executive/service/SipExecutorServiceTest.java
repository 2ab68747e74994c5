/*
 * Checks SipExecutorService's post queue. A task posted before onStart does not appear in the
 * results. After onStart, tasks run one at a time in posting order on a thread named
 * SipService.Executor, and a task that throws does not stop the tasks after it.
 */
package com.dravenex.secureline.executive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The voice service's serial executor: voice work runs in order on its own thread, once voice is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SipExecutorServiceTest {
    /**
     * Created per test and destroyed after it, so each test gets its own executor thread.
     */
    private final SipExecutorService service = Robolectric.setupService(SipExecutorService.class);

    @After
    public void stop() {
        service.onDestroy();
    }

    @Test
    public void tasksWaitForVoiceThenRunInOrderOnTheVoiceThread() throws InterruptedException {
        SipExecutorService.voiceReady = false; // a static flag: an earlier test's voice service may have set it
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        service.post(() -> ran.add("before voice is ready"));
        service.onStart();

        CountDownLatch done = new CountDownLatch(1);
        service.post(() -> ran.add("first"));
        // Placed between two recording tasks, so the last task still running proves an exception
        // does not end the executor.
        service.post(() -> {
            throw new IllegalStateException("a failing task");
        });
        service.post(() -> {
            ran.add(Thread.currentThread().getName());
            done.countDown();
        });

        // The latch is counted down by the last task; because tasks run in order, "first" is
        // already recorded by then.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // "before voice is ready" is missing because that task was posted before onStart.
        assertEquals(Arrays.asList("first", "SipService.Executor"), ran);
    }
}
