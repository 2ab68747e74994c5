package com.dravenex.secureline.ui.view.dravenex.component;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that reports the text only once typing has paused for the delay; each change
 * within the delay restarts it.
 */
public abstract class Debouncer implements TextWatcher {
    private final long delayMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public Debouncer(long delayMs) {
        this.delayMs = delayMs;
    }

    /** The text, once it has stayed unchanged for the delay. */
    public abstract void onDebounced(String value);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String value = s == null ? "" : s.toString();
        if (pending != null) handler.removeCallbacks(pending);
        pending = () -> onDebounced(value);
        handler.postDelayed(pending, delayMs);
    }
}
