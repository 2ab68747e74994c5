/*
 * Binds the dialog_rich_content_insertion_alert layout: two buttons, an image preview and a title,
 * held as final public fields under a LinearLayout root. The inflate overloads create the layout
 * and pass it to bind, which finds each child by id and throws a NullPointerException naming the
 * first one that is absent. The root is kept as both rootLayout and rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for dialog_rich_content_insertion_alert.xml.
 */
public final class RichContentAlertBinding implements ViewBinding {
    /**
     * Root view. bind supplies the same object for rootContainer, so both fields point at one
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonOk;

    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final ImageView filePreview;

    @NonNull
    public final SecureTextView title;

    public RichContentAlertBinding(@NonNull LinearLayout rootLayout,
            @NonNull Button buttonCancel,
            @NonNull Button buttonOk,
            @NonNull LinearLayout rootContainer,
            @NonNull ImageView filePreview,
            @NonNull SecureTextView title) {
        this.rootLayout = rootLayout;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.rootContainer = rootContainer;
        this.filePreview = filePreview;
        this.title = title;
    }

    @NonNull
    public static RichContentAlertBinding bind(@NonNull View rootView) {
        int id;
        // A break from any failed lookup skips the return and reaches the error path. Because id
        // is set before each lookup, the message names the first view that was not found.
        missingId: {
            id = R.id.buttonCancel;
            Button buttonCancel = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.buttonOk;
            Button buttonOk = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            // The root is cast rather than searched for, so a root of another type fails with
            // ClassCastException instead of the missing-view message.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = R.id.filePreview;
            ImageView filePreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (filePreview == null) {
                break missingId;
            }

            id = R.id.title;
            SecureTextView title = (SecureTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // rootContainer fills both the rootLayout and rootContainer parameters.
            return new RichContentAlertBinding(rootContainer, buttonCancel, buttonOk, rootContainer, filePreview, title);
        }
        // Converts the saved id into its resource name, of the form package:type/entry, for the
        // error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RichContentAlertBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static RichContentAlertBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout parameters without attaching. addView below attaches only when
        // asked, and a null parent with attachToParent true would fail there.
        View root = layoutInflater.inflate(R.layout.dialog_rich_content_insertion_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Satisfies ViewBinding and returns the same view as getRootLayout.
        return rootLayout;
    }
}
