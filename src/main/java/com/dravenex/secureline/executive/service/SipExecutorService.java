package com.dravenex.secureline.executive.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.chat.model.LogCategory;
import executor.BackgroundExecutor;
import app.gateway.LifecycleCallbacks;
import app.gateway.TaskService;
import app.log.Logger3;

import androidx.annotation.NonNull;

public class SipExecutorService extends TaskService implements LifecycleCallbacks {

    public static boolean voiceReady;
    public ExecutorHandler handler;
    public String logTag = SipExecutorService.class.getSimpleName();

    /**
     * Each call starts a new HandlerThread, so every ExecutorHandler built through this gets its
     * own serial thread.
     */
    public static Looper getExecutorLooper() {
        return newExecutorLooper();
    }

    /**
     * makes a separate thread for serial execution of Sip Service tasks
     * @return new thread's looper
     */
    public static Looper newExecutorLooper() {
        final HandlerThread thread = new HandlerThread("SipService.Executor");
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void onStart() {
        // The flag is static, so once it is set, post and postDelayed accept tasks for every
        // instance until onDestroy clears it.
        this.voiceReady = true;
    }

    /** Voice start, pause and resume hooks of the voice service; the base service has nothing to do. */
    public void startSip() {
    }

    public void pauseSip() {
    }

    public void resumeSip() {
    }

    public void scheduleBackgroundTask() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Tasks posted before onStart or after onDestroy are dropped with only a log entry. Nothing
     * is kept for later.
     */
    @Override
    public void post(Runnable runnable) {
        if (isBusy()) {
            getHandler().enqueue(runnable);
        } else {
            Logger3.log(logTag, LogCategory.Voice, "execute: Voice not ready");
        }
    }

    @Override
    public void runOnIo(@NonNull Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        if (isBusy()) {
            getHandler().enqueueDelayed(runnable, delay);
        } else {
            Logger3.log(logTag, LogCategory.Voice, "executeDelayed: Voice not ready");
        }
    }

    @Override
    public boolean isBusy() {
        return voiceReady;
    }

    public final ExecutorHandler getHandler() {
        if (handler == null) {
            handler = new ExecutorHandler();
        }
        return handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all of them
        // had unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onCreate() {
        // This keeps any handler that getHandler built lazily, so tasks already queued on it still
        // run there.
        if (handler == null) {
            handler = new ExecutorHandler();
        }
    }

    @Override
    public synchronized void onDestroy() {
        voiceReady = false;
        if (handler != null) {
            handler.getLooper().quitSafely();
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public static class ExecutorHandler extends Handler {
        public ExecutorHandler() {
            super(SipExecutorService.getExecutorLooper());
        }

        /**
         * The runnable travels in msg.obj with what 0, and handleMessage picks it up from that
         * field.
         */
        public void enqueue(Runnable run) {
            Message.obtain(this, 0, run).sendToTarget();
        }

        /**
         * postDelayed stores the runnable as the message callback, so Handler runs it directly. It
         * bypasses handleMessage and runSafely.
         */
        public void enqueueDelayed(Runnable run, long delayMillis) {
            postDelayed(run, delayMillis);
        }

        /**
         * Catches Throwable so a failing task is only logged and the looper thread keeps serving
         * later tasks.
         */
        public final void runSafely(Runnable run) {
            try {
                run.run();
            } catch (Throwable e) {
                Logger3.d(SipExecutorService.class.getSimpleName(), null,"Sip Service: run task failure: " + e.toString());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                runSafely((Runnable) msg.obj);
            } else {
                Logger3.d(SipExecutorService.class.getSimpleName(), null,"Sip Service: Can't handle: " + msg);
            }
        }
    }


}
