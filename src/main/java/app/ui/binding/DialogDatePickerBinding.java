/*
 * Wraps the date picker dialog layout in one object of typed references: a LinearLayout root, a
 * DatePicker, and clear, close and today buttons. Both inflate overloads end in bind, which looks
 * up the four children by id in order and throws, naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravenex.sl2.R;

public final class DialogDatePickerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Looked up under the id clear. Field names here differ from the layout ids (clear, close,
     * date_picker, today), so searching the layout for clearButton finds nothing.
     */
    @NonNull
    public final AppCompatButton clearButton;

    @NonNull
    public final AppCompatButton closeButton;

    @NonNull
    public final DatePicker datePicker;

    @NonNull
    public final AppCompatButton todayButton;

    /**
     * Keeps the references as passed in. Only bind checks that each one was found.
     */
    public DialogDatePickerBinding(@NonNull LinearLayout rootLayout,
            @NonNull AppCompatButton clearButton, @NonNull AppCompatButton closeButton,
            @NonNull DatePicker datePicker, @NonNull AppCompatButton todayButton) {
        this.rootLayout = rootLayout;
        this.clearButton = clearButton;
        this.closeButton = closeButton;
        this.datePicker = datePicker;
        this.todayButton = todayButton;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only contributes LayoutParams here. The addView below does the attaching and
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDatePickerBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // Lookup order is clear, close, date_picker, today. A layout missing both close and today
        // reports close, because the block stops at the first miss.
        missingId: {
            id = R.id.clear;
            AppCompatButton clearButton = ViewBindings.findChildViewById(view, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.close;
            AppCompatButton closeButton = ViewBindings.findChildViewById(view, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.date_picker;
            DatePicker datePicker = ViewBindings.findChildViewById(view, id);
            if (datePicker == null) {
                break missingId;
            }

            id = R.id.today;
            AppCompatButton todayButton = ViewBindings.findChildViewById(view, id);
            if (todayButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all four children are found, so a wrong
            // root type shows up as ClassCastException rather than as the missing-view error.
            return new DialogDatePickerBinding((LinearLayout) view, clearButton, closeButton, datePicker, todayButton);
        }
        // Converts the failing int id into its full resource name, so the exception text is
        // readable, for example ending in id/today.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
