/*
 * Holds typed references to the what-is-new activity layout: a ConstraintLayout root with next and
 * skip controls, two SecureTextViews, a CirclePageIndicator and a ViewPager. inflate builds the
 * tree and calls bind. bind finds the six children by id in order and throws, naming the first one
 * that is absent. Nothing here connects the indicator to the pager or sets an adapter; that is
 * left to the code using the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dravenex.secureline.ui.view.dravenex.component.CirclePageIndicator;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.R;

public final class WhatIsNewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A RelativeLayout, and buttonSkip below is a LinearLayout, so neither is a Button widget.
     * Click listeners go on these layouts.
     */
    @NonNull
    public final RelativeLayout buttonNext;

    @NonNull
    public final LinearLayout buttonSkip;

    @NonNull
    public final CirclePageIndicator indicator;

    @NonNull
    public final SecureTextView textInButtonSkip;

    @NonNull
    public final SecureTextView textNext;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Assigns the seven references unchecked. Only bind ensures each was found.
     */
    public WhatIsNewBinding(@NonNull ConstraintLayout rootLayout, @NonNull RelativeLayout buttonNext,
            @NonNull LinearLayout buttonSkip, @NonNull CirclePageIndicator indicator,
            @NonNull SecureTextView textInButtonSkip, @NonNull SecureTextView textNext,
            @NonNull ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.buttonNext = buttonNext;
        this.buttonSkip = buttonSkip;
        this.indicator = indicator;
        this.textInButtonSkip = textInButtonSkip;
        this.textNext = textNext;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WhatIsNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WhatIsNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for LayoutParams only. addView below attaches the root and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_what_is_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WhatIsNewBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // Lookup order is buttonNext, buttonSkip, indicator, textInButtonSkip, textNext,
        // viewPager. If only viewPager is absent, the first five lookups succeed and id is
        // R.id.viewPager when the block is left.
        missingId: {
            id = R.id.buttonNext;
            RelativeLayout buttonNext = ViewBindings.findChildViewById(view, id);
            if (buttonNext == null) {
                break missingId;
            }

            id = R.id.buttonSkip;
            LinearLayout buttonSkip = ViewBindings.findChildViewById(view, id);
            if (buttonSkip == null) {
                break missingId;
            }

            id = R.id.indicator;
            // Typed as CirclePageIndicator, so a different widget under this id fails on
            // assignment with ClassCastException rather than being reported as missing.
            CirclePageIndicator indicator = ViewBindings.findChildViewById(view, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.textInButtonSkip;
            SecureTextView textInButtonSkip = ViewBindings.findChildViewById(view, id);
            if (textInButtonSkip == null) {
                break missingId;
            }

            id = R.id.textNext;
            SecureTextView textNext = ViewBindings.findChildViewById(view, id);
            if (textNext == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all six children are found.
            return new WhatIsNewBinding((ConstraintLayout) view, buttonNext, buttonSkip, indicator, textInButtonSkip, textNext, viewPager);
        }
        // Turns the int id left by the break into its resource name for the exception text, for
        // example ending in id/viewPager.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
