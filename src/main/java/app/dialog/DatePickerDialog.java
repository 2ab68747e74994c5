/*
 * Lets the user pick a date no earlier than a given minimum and delivers it either to a
 * DatePickerListener or to a target fragment. newInstance stores the minimum, an optional earlier
 * selection and a target number in the arguments. onAttach reads them and tries to use the host
 * context as the listener. onCreateView binds the picker and three buttons, seeding the picker
 * while the initializing flag mutes onDateChanged. A picked day, Today or Clear each sends one
 * result and closes the dialog; Close sends nothing.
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
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import intents.IntentFactory;
import app.log.Logger3;

import model.DateValue;

public class DatePickerDialog extends DialogFragment implements DatePicker.OnDateChangedListener, View.OnClickListener{
    public static final String SELECTED_DATE_RESULT_ARG = "SELECTED_DATE_VALUE_RESULT";

    /**
     * Integer passed back unchanged with every listener callback, so one listener can tell several
     * pickers apart; it is 0 when not supplied.
     */
    public static final String SELECTED_FROM_OR_TO_ARG = "SELECTED_FROM_OR_TO_ARG";
    public static final String PREV_SELECTED_DATE_ARG = "PREV_SELECTED_DATE_BUNDLE_ARG";
    public static final String MIN_DATE_ARG = "MIN_DATE_BUNDLE_ARG";

    public static final String LOG_TAG = "l0";

    public interface DatePickerListener{
        void onDateSelected(DateValue selectedDate, int target);
        void onDateCleared(int target);
    }

    public DateValue minDate;
    /**
     * Copied from the arguments; when set, the picker opens on this date instead of on minDate.
     */
    @Nullable public DateValue prevSelectedDate;
    /**
     * A clone of prevSelectedDate or minDate, so changing its year leaves both of them untouched.
     */
    public DateValue selectedDate;
    /**
     * True only while onCreateView seeds the picker, so the init and updateDate calls are not
     * taken as a user choice.
     */
    public boolean initializing;
    public DatePicker datePicker;
    public AppCompatButton todayButton;
    public AppCompatButton clearButton;
    public AppCompatButton closeButton;
    public int selectionTarget;

    @Nullable
    public DatePickerListener listener;

    public DatePickerDialog() {}

    /**
     * Unlike ContactOptionsDialog and ServiceProviderDialog, this dialog cannot be cancelled by
     * back or an outside touch; it closes only through its buttons or a picked date.
     */
    private void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);

        setCancelable(false);
        requireDialog().setCanceledOnTouchOutside(false);
    }

    private void bindClickListeners() {
        todayButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        datePicker = view.findViewById(R.id.date_picker);
        todayButton = view.findViewById(R.id.today);
        clearButton = view.findViewById(R.id.clear);
        closeButton = view.findViewById(R.id.close);
    }

    private void readArguments(@NonNull Bundle bundle) {
        minDate = (DateValue) bundle.getSerializable(MIN_DATE_ARG);

        if (bundle.containsKey(PREV_SELECTED_DATE_ARG)) {
            prevSelectedDate = (DateValue) bundle.getSerializable(PREV_SELECTED_DATE_ARG);
        }else {
            prevSelectedDate = null;
        }

        selectionTarget = bundle.getInt(SELECTED_FROM_OR_TO_ARG, 0);
    }

    /**
     * This overload omits SELECTED_FROM_OR_TO_ARG, so readArguments falls back to target 0; the
     * previous date is stored even when null and reads back as null.
     */
    public DatePickerDialog newInstance(@NonNull DateValue minDate, @Nullable DateValue prevSelectedDate) {
        Bundle result = new Bundle();

        result.putSerializable(MIN_DATE_ARG, minDate);
        result.putSerializable(PREV_SELECTED_DATE_ARG, prevSelectedDate);

        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(result);

        return fragment;
    }

    public DatePickerDialog newInstance(@NonNull DateValue minDate, @Nullable DateValue prevSelectedDate, int selectionTarget) {
        Bundle result = new Bundle();

        result.putSerializable(MIN_DATE_ARG, minDate);
        result.putSerializable(PREV_SELECTED_DATE_ARG, prevSelectedDate);
        result.putInt(SELECTED_FROM_OR_TO_ARG, selectionTarget);

        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(result);

        return fragment;
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Used when there is no listener: the date goes to the target fragment's onActivityResult with
     * RESULT_OK under SELECTED_DATE_RESULT_ARG. Without a target fragment the result is only
     * logged.
     */
    public final void returnResult(@NonNull DateValue value) {
        Intent intent = IntentFactory.newIntent();
        intent.putExtra(SELECTED_DATE_RESULT_ARG, value);

        Fragment target = getTargetFragment();

        if (target == null) {
            Logger3.d(LOG_TAG, null, "TargetFragment is not provided. Nowhere to return result.");
        }else {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    /**
     * Clearing also reports RESULT_OK, but with an intent that lacks SELECTED_DATE_RESULT_ARG, so
     * the receiver recognises a cleared date by the missing extra.
     */
    public final void returnEmptyResult() {
        Fragment target = getTargetFragment();

        if (target == null) {
            Logger3.d(LOG_TAG, null, "TargetFragment is not provided. Nowhere to return result.");
        }else {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, IntentFactory.newIntent());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle arguments = getArguments();

        if (arguments != null) {
            readArguments(arguments);
        }

        // A host context that does not implement DatePickerListener is only logged. listener then
        // stays as it was (null on a fresh instance), and results go to the target fragment.
        try {
            setListener(context);
        }catch (ClassCastException e) {
            Logger3.d(LOG_TAG, null, "ClassCastException on setting dialog listener" +
                    "=" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.today) {
            selectToday();
        }else if (viewId == R.id.clear) {
            clearSelection();
        }else if (viewId == R.id.close) {
            closeDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        configureWindow();

        View result = inflater.inflate(R.layout.dialog_date_picker, null);

        bindViews(result);
        bindClickListeners();

        // minDate must have been supplied, since it is read without a null check; its month is
        // handed directly to DatePicker, which counts months from 0.
        initializing = true;
        datePicker.init(minDate.year, minDate.month, minDate.day, this);
        datePicker.setMinDate(minDate.toMillis());

        if (prevSelectedDate != null) {
            datePicker.updateDate(prevSelectedDate.year, prevSelectedDate.month, prevSelectedDate.day);
            selectedDate = prevSelectedDate.clone();
        }else {
            selectedDate = minDate.clone();
        }

        initializing = false;

        return result;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int month, int day) {
        if (initializing) { return;}

        // Only the year changed: remember it and keep the dialog open
        if (selectedDate.year != year && selectedDate.month == month && selectedDate.day == day) {
            selectedDate.year = year;

            return;
        }

        // Any change of month or day counts as the final choice. For example, moving the selection
        // from day 10 to day 11 of the same month sends the picker's current date and closes the
        // dialog.
        if (listener != null) {
            listener.onDateSelected(DateValue.fromDatePicker(datePicker), selectionTarget);
        }else {
            returnResult(DateValue.fromDatePicker(datePicker));
        }

        closeDialog();
    }

    private void clearListener() {
        listener = null;
    }

    /**
     * listener is cleared on both destroy and detach so the fragment keeps no reference to a host
     * that has gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearListener();
    }

    public final void clearSelection() {
        if (listener != null) {
            listener.onDateCleared(selectionTarget);
        }else {
            returnEmptyResult();
        }

        closeDialog();
    }

    /**
     * Today bypasses both the picker and minDate, sending DateValue.now() directly.
     */
    public final void selectToday() {
        DateValue todayValue = DateValue.now();

        if (listener != null) {
            listener.onDateSelected(todayValue, selectionTarget);
        }else {
            returnResult(todayValue);
        }

        closeDialog();
    }

    /**
     * Throws ClassCastException when the object is not a DatePickerListener, leaving the current
     * listener unchanged.
     */
    public final void setListener(Object listener) throws ClassCastException{
        this.listener = (DatePickerListener) listener;
    }
}
