/*
 * Wraps the logout activity layout, whose root is a FrameLayout, and looks up no child views. bind
 * only rejects a null root and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravenex.sl2.R;

public final class LogoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    public LogoutBinding(@NonNull FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LogoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LogoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same pattern as the other layouts: inflate without attaching, then addView when
        // requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_logout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LogoutBinding bind(@NonNull View rootView) {
        // Rejects null with the message rootView. The cast below would let null pass, so this
        // check is what keeps rootLayout non-null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a FrameLayout throws ClassCastException here.
        return new LogoutBinding((FrameLayout) rootView);
    }
}
