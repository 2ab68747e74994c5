/*
 * Shows a centered, content-sized confirm dialog with a checkbox and two buttons, inflated through
 * CheckboxConfirmBinding. Confirm reads the checkbox, passes its state to the host activity when
 * that activity implements ConfirmListener, and then dismisses. Cancel only dismisses. The binding
 * exists only between onCreateView and onDestroyView.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.Nullable;

import app.ui.binding.CheckboxConfirmBinding;

/**
 * Confirmation with a checkbox. The answer reaches the activity only if it implements
 * ConfirmListener; otherwise confirming just calls dismiss().
 */
public class CheckboxConfirmDialog extends DialogFragment {

    /**
     * Receives the checkbox state as it was at the moment Confirm was tapped.
     */
    public interface ConfirmListener {
        void onConfirmed(boolean isCheckboxChecked);
    }

    public static final String TAG = "w2";

    public @Nullable  CheckboxConfirmBinding binding;

    public static CheckboxConfirmDialog newInstance() {
        return new CheckboxConfirmDialog();
    }

    /**
     * Ignores taps that arrive once the fragment is no longer added to an activity.
     */
    private void onCancelClick(@Nullable View v) {
        if (!isAdded()) {
            return;
        }
        dismiss();
    }

    private void onConfirmClick(@Nullable View v) {
        if (!isAdded()) {
            return;
        }

        // Falls back to false when the view, and so the binding, is already gone.
        boolean checked = binding!=null && binding.checkBox.isChecked();

        if (requireActivity() instanceof ConfirmListener) {
            ((ConfirmListener) requireActivity()).onConfirmed(checked);
        }

        dismiss();

    }

    /**
     * Runs from onCreateView, where the DialogFragment's dialog already exists. It sizes the
     * window to its content, hides the title, makes the window background transparent so only the
     * layout's own background shows, and lets back presses cancel.
     */
    private void configureWindow() {
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        requireDialog().getWindow().setAttributes(params);
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        requireDialog().setCancelable(true);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        configureWindow();

        // attachToParent is false because the DialogFragment places the returned root, not this
        // call.
        binding = CheckboxConfirmBinding.inflate(inflater, container, false);

        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.cancelButton.setOnClickListener(this::onCancelClick);

        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so this fragment does not keep the destroyed view hierarchy alive.
        binding = null;
    }


}
