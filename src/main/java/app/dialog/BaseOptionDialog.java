/*
 * Builds a message dialog's layout in code and hands its buttons to a subclass, tying the
 * subclass's hooks to the fragment lifecycle. Arguments are read in onCreate, and the listener is
 * attached on attach and cleared on detach. onCreateView builds the message and the four buttons,
 * then calls setupButtons last so the subclass can override the defaults.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dravenex.sl2.R;

/**
 * A dialog of a message over up to four option buttons. A subclass gives the message, reads its
 * arguments, wires the buttons and keeps the host activity as its listener while attached. The
 * buttons start as Yes, No, a third without text, and a hidden Cancel.
 */
public abstract class BaseOptionDialog extends DialogFragment {

    /**
     * Read only in onCreateDialog, so a subclass must set it before the dialog is created for it
     * to take effect.
     */
    public boolean cancelOnTouchOutside = false;

    public abstract void readArguments(@NonNull Bundle args);

    public abstract String getMessageText();

    public abstract void clearListener();

    /**
     * May throw ClassCastException when the host activity does not implement the expected
     * listener, and onAttach lets that propagate.
     */
    public abstract void attachListener(Activity activity) throws ClassCastException;

    public abstract void setupButtons(Button button1, Button button2, Button button3, Button button4);

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the subclass stops holding the activity as the
        // fragment leaves it.
        clearListener();
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; at a density of 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(inflater.getContext());
        message.setText(getMessageText());
        root.addView(message);
        Button button1 = new Button(inflater.getContext());
        Button button2 = new Button(inflater.getContext());
        Button button3 = new Button(inflater.getContext());
        Button button4 = new Button(inflater.getContext());
        button1.setText(R.string.yes);
        button2.setText(R.string.no);
        button4.setText(R.string.cancel);
        button4.setVisibility(View.GONE);
        for (Button button : new Button[]{button1, button2, button3, button4}) root.addView(button);
        // Called after the defaults are set and the buttons added, so any text, visibility or
        // click handlers set here replace them.
        setupButtons(button1, button2, button3, button4);
        return root;
    }
}
