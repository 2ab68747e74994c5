/*
 * Base for full-screen, transparent, non-cancelable dialogs with a message and up to three
 * buttons. A subclass passes its inflated layout to setupView, which configures the window, binds
 * the views by id and hides the second and third buttons. Only after that may setMessage and the
 * show or hide methods run, since they use the bound fields. Each showXButton sets text, routes
 * clicks to onClick and makes the button visible, and onClick calls the matching callback by view
 * id and then dismisses. attachedContext holds the context from onAttach until onDetach or
 * onDestroy.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

public abstract class BaseButtonDialog extends DialogFragment implements View.OnClickListener {

    public static final String messageDialogExtra = "MESSAGE_DIALOG_EXTRA";

    public View dialogContainer;
    public SecureTextView messageView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;

    /**
     * Non-null only between onAttach and onDetach or onDestroy.
     */
    @Deprecated
    public Context attachedContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        attachedContext = null;
    }

    /**
     * Needs the dialog to exist, since requireDialog throws otherwise. The first button keeps its
     * layout visibility and has no click listener until showFirstButton runs.
     */
    public void setupView(View rootView) {
        configureWindow();
        bindViews(rootView);

        secondButton.setVisibility(View.GONE);
        thirdButton.setVisibility(View.GONE);
    }

    private void configureWindow() {
        WindowManager.LayoutParams layoutParams = requireDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(layoutParams);

        // requestFeature must run before the window's content is set.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setGravity(Gravity.CENTER);
        // Back press and touches outside are ignored; this class itself closes the dialog only
        // from onClick.
        setCancelable(false);
        requireDialog().setCanceledOnTouchOutside(false);
    }

    private void bindViews(View v) {
        dialogContainer = v.findViewById(R.id.dialogViewContainer);
        messageView = v.findViewById(R.id.message);
        firstButton = v.findViewById(R.id.buttonFirst);
        secondButton = v.findViewById(R.id.buttonSecond);
        thirdButton = v.findViewById(R.id.buttonThird);
    }

    /**
     * Required handler for the first button; the other two default to doing nothing.
     */
    public abstract void onFirstButtonClick();

    public void onSecondButtonClick() {
    }

    public void onThirdButtonClick() {
    }

    public final void setMessage(String message) {
        messageView.setText(message);
    }

    public final void setFirstButtonTextColor(@ColorInt int color) {
        firstButton.setTextColor(color);
    }

    public void hideFirstButton() {
        firstButton.setVisibility(View.GONE);
    }

    /**
     * Registering this as listener is what routes the click to onClick, and so to the callback and
     * dismiss.
     */
    public final void showFirstButton(@StringRes int textRes) {
        firstButton.setText(textRes);
        firstButton.setOnClickListener(this);
        firstButton.setVisibility(View.VISIBLE);
    }

    public final void showSecondButton(@StringRes int textRes) {
        secondButton.setText(textRes);
        secondButton.setOnClickListener(this);
        secondButton.setVisibility(View.VISIBLE);
    }

    public final void showThirdButton(@StringRes int textRes) {
        thirdButton.setText(textRes);
        thirdButton.setOnClickListener(this);
        thirdButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with other ids do nothing and do not dismiss.
        int viewId = view.getId();
        // Each subclass callback runs before dismiss(), so it still sees the dialog in place.
        if (viewId == R.id.buttonFirst) {
            onFirstButtonClick();
            dismiss();
        } else if (viewId == R.id.buttonSecond) {
            onSecondButtonClick();
            dismiss();
        } else if (viewId == R.id.buttonThird) {
            onThirdButtonClick();
            dismiss();
        }
    }

    @Deprecated
    public Context getAttachedContext() {
        return attachedContext;
    }
}
