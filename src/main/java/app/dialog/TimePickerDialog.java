/*
 * Full-screen, non-cancelable 24-hour time picker that starts at a previous TimeValue or the
 * current time and reports a choice for a given position (fromOrTo). onAttach reads the arguments
 * and tries to use the host context as a TimeSelectionListener. When that works, submit and clear
 * go to the callback; otherwise they go to the target fragment as onActivityResult intents. Close
 * only dismisses, and the callback is dropped in both onDestroy and onDetach.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import intents.IntentFactory;
import app.log.Logger3;

import model.TimeValue;

public class TimePickerDialog extends DialogFragment implements TimePicker.OnTimeChangedListener, View.OnClickListener {

    public interface TimeSelectionListener {
        void onTimeSubmitted(TimeValue result, int position);
        void onTimeCleared(int position);
    }

    public static final String TAG = "u0";

    public static final String PREV_TIME_KEY = "PREV_SELECTED_TIME_BUNDLE_ARG";
    public static final String FROM_OR_TO_KEY = "SELECTED_FROM_OR_TO_ARG";
    public static final String SELECTED_TIME_KEY = "SELECTED_TIME_VALUE_RESULT";

    public TimePicker timePicker;

    public AppCompatButton submitButton;
    public AppCompatButton clearButton;
    public AppCompatButton closeButton;

    /**
     * Initial picker value; null means start from the current time.
     */
    public @Nullable TimeValue selectedTime;

    /**
     * Position echoed back to the receiver unchanged; it is 0 when the arguments lack
     * FROM_OR_TO_KEY.
     */
    public int fromOrTo;

    /**
     * Set in onAttach only when the host context implements TimeSelectionListener; while it is
     * null, results go through the target fragment.
     */
    public @Nullable TimeSelectionListener callback;

    private void bindViews(View view) {
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        submitButton = (AppCompatButton) view.findViewById(R.id.submit);
        clearButton = (AppCompatButton) view.findViewById(R.id.clear);
        closeButton = (AppCompatButton) view.findViewById(R.id.close);
    }

    private void readArguments(@NonNull Bundle args) {
        // Both factories put PREV_TIME_KEY even when its value is null, so a null here means there
        // is no previous time.
        if (args.containsKey(PREV_TIME_KEY)) {
            selectedTime = (TimeValue) args.getSerializable(PREV_TIME_KEY);
        } else {
            selectedTime = null;
        }
        fromOrTo = args.getInt(FROM_OR_TO_KEY, 0);
    }

    private void clearCallback() {
        callback = null;
    }

    /**
     * A failed cast leaves callback unchanged; onAttach catches and logs the exception.
     */
    private void attachCallback(Object parent) throws ClassCastException {
        callback = (TimeSelectionListener) parent;
    }

    private void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        // Together with the next line, this stops back presses and outside touches from closing
        // the dialog, leaving the three buttons as the way out.
        setCancelable(false);
        requireDialog().setCanceledOnTouchOutside(false);
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * An instance method that returns a new dialog rather than configuring this one; fromOrTo then
     * reads as 0.
     */
    public TimePickerDialog newInstance(@Nullable TimeValue previousTimeVal) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putSerializable(PREV_TIME_KEY, previousTimeVal);
        dialog.setArguments(args);
        return dialog;
    }

    public TimePickerDialog newInstanceWithPosition(@Nullable TimeValue previousTimeVal, int fromOrTo) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putSerializable(PREV_TIME_KEY, previousTimeVal);
        args.putInt(FROM_OR_TO_KEY, fromOrTo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Delivers RESULT_OK with the target request code and the time under SELECTED_TIME_KEY.
     * Without a target fragment the result is dropped with a debug log.
     */
    public final void returnSelectedTime(@NonNull TimeValue selectedTime) {

        Intent intent = IntentFactory.intent();

        intent.putExtra(SELECTED_TIME_KEY, selectedTime);

        Fragment targetFragment = getTargetFragment();

        if (targetFragment!=null) {
            targetFragment.onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK,
                    intent);
        } else {
            Logger3.d(TAG, null, "TargetFragment is not provided. Nowhere to return result.");
        }

    }

    /**
     * Also reports RESULT_OK, but with an intent that lacks SELECTED_TIME_KEY, so the receiver
     * tells a clear from a submit by that missing extra.
     */
    public final void returnCancelled() {

        Fragment targetFragment = getTargetFragment();

        if (targetFragment!=null) {
            targetFragment.onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK,
                    IntentFactory.intent());
        } else {
            Logger3.d(TAG, null, "TargetFragment is not provided. Nowhere to return result.");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle extras = getArguments();

        if (extras!=null) {
            readArguments(extras);
        }

        try {
            // The host context is tried as the listener; if it does not implement the interface,
            // results fall back to the target fragment.
            attachCallback(context);
        } catch (ClassCastException e) {
            Logger3.d(TAG, null, "ClassCastException on setting dialog listener=" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Submit and clear report first and then call dismiss(). Close reports nothing to either
        // receiver.
        int id = v.getId();
        // The time is read from the picker at the moment of the tap, not from selectedTime.
        // Example: preset to 09:30 and moved to 10:15, submit reports 10:15.
        if (id == R.id.submit) {
            if (callback !=null) {
                callback.onTimeSubmitted(TimeValue.fromTimePicker(timePicker), fromOrTo);
            } else {
                returnSelectedTime(TimeValue.fromTimePicker(timePicker));
            }
            dismiss();
        } else if (id == R.id.clear) {
            if (callback !=null) {
                callback.onTimeCleared(fromOrTo);
            } else {
                returnCancelled();
            }
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        configureWindow();

        View view = inflater.inflate(R.layout.dialog_time_picker, null);

        bindViews(view);

        bindClickListeners();

        // setHour takes 0 to 23 whether or not the 24-hour view is on.
        timePicker.setIs24HourView(true);

        if (selectedTime!=null) {
            timePicker.setHour(selectedTime.hour);
            timePicker.setMinute(selectedTime.minute);
        } else {
            TimeValue now = TimeValue.now();
            timePicker.setHour(now.hour);
            timePicker.setMinute(now.minute);
        }

        timePicker.setOnTimeChangedListener(this);

        return view;
    }

    /**
     * Nothing happens on each change; the value is read once in onClick.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCallback();
    }

    /**
     * Cleared here as well as in onDestroy, so a detached dialog does not keep the old host as its
     * callback.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        clearCallback();
    }
}
