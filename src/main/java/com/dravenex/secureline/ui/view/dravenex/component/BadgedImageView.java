/*
 * Shows an icon with a small text badge. It inflates one of two layouts and then configures both
 * children from the BadgedImageView XML attributes. The badge holds either a number or a single
 * character. setBadgeValue decides its visibility, with zero hidden by default. Every badge change
 * refreshes the content description, which joins an accessibility label with a plural notification
 * count. The other methods resize, recolor, re-margin or replace the icon after inflation, and the
 * view presents itself to accessibility services as a Button.
 */
package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ui.widget.BaseImageView;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;

import app.log.Logger3;

public class BadgedImageView extends BaseImageView {

    /**
     * Set from the inflated layout in init and used by the other methods, so init must finish
     * before any setter runs.
     */
    public ImageView iconView;
    public SecureTextView badgeText;

    /**
     * Replaced in init by badgeLabel or by the "button" string. It stays empty when the view is
     * built without attributes.
     */
    public String accessibilityLabel = "";
    public boolean hideBadgeOnZero = true;

    public BadgedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public BadgedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BadgedImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Called from all three constructors. The attributes are obtained twice: once to choose the
     * layout, and again after the children exist to configure them. Without attributes the plain
     * layout is inflated and nothing is configured; only a warning is logged.
     */
    public final void init(Context context, AttributeSet attributeSet) {

        if (attributeSet != null) {
            TypedArray attr = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.BadgedImageView, 0, 0);
            final boolean isTintable = attr.getBoolean(R.styleable.BadgedImageView_badgeTintable, false);

            // badgeTintable selects badged_tintable_image_view_root. Otherwise
            // badged_image_view_root is used, as it is when there are no attributes.
            if (isTintable) {
                LayoutInflater.from(getContext()).inflate(R.layout.badged_tintable_image_view_root, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.badged_image_view_root, this);
            }
            attr.recycle();
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.badged_image_view_root, this);
        }

        iconView = findViewById(R.id.icon);
        badgeText = findViewById(R.id.badgeText);

        if (attributeSet != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.BadgedImageView, 0, 0);

            // getLayoutParams is typed as ViewGroup.LayoutParams, so this copy keeps only width
            // and height; margins and gravity start from their defaults.
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconView.getLayoutParams());
            // badgeSourceSize sets both height and width, so the icon is square; a missing value gives
            // size 0.
            iconLayoutParams.height = (int) typedArray.getDimension(R.styleable.BadgedImageView_badgeSourceSize, 0);
            iconLayoutParams.width = (int) typedArray.getDimension(R.styleable.BadgedImageView_badgeSourceSize, 0);
            // Only the top and right margins are taken; left and bottom stay
            // 0.
            iconLayoutParams.setMargins(0, (int) typedArray.getDimension(R.styleable.BadgedImageView_badgeIconMarginTop, 0), (int) typedArray.getDimension(R.styleable.BadgedImageView_badgeIconMarginRight, 0), 0);
            iconView.setLayoutParams(iconLayoutParams);
            requestLayout();

            Drawable imgSrcDrawable = typedArray.getDrawable(R.styleable.BadgedImageView_badgeSource);
            if (imgSrcDrawable != null) {
                iconView.setImageDrawable(imgSrcDrawable);
            }

            Drawable bgDrawable = typedArray.getDrawable(R.styleable.BadgedImageView_badgeSourceBackground);
            if (bgDrawable != null) {
                iconView.setBackground(bgDrawable);
            } else {
                // When badgeSourceBackground holds no drawable it is read as a color, defaulting to transparent.
                int bgColor = typedArray.getColor(R.styleable.BadgedImageView_badgeSourceBackground, getContext().getColor(R.color.transparent));
                iconView.setBackgroundColor(bgColor);
            }

            // -1 is used as the marker for an unset tint; any other value puts a color filter on
            // the icon.
            int colorFilter = typedArray.getColor(R.styleable.BadgedImageView_badgeSourceTint, -1);
            if (colorFilter != -1) {
                iconView.setColorFilter(colorFilter);
            }

            // Read before setBadgeValue below, so the initial badge already follows this setting.
            hideBadgeOnZero = typedArray.getBoolean(R.styleable.BadgedImageView_badgeHiddenOnZero, true);

            // The default initial value 0 hides the badge unless badgeHiddenOnZero is false.
            setBadgeValue(typedArray.getInteger(R.styleable.BadgedImageView_badgeInitialValue, 0));
            accessibilityLabel = typedArray.getString(R.styleable.BadgedImageView_badgeLabel);
            if (accessibilityLabel == null || accessibilityLabel.isBlank()) {
                accessibilityLabel = context.getString(R.string.button);
            }
            // setBadgeValue above already built the description with the old label, so it is
            // rebuilt here with the final one.
            updateContentDescription();
            typedArray.recycle();
        } else {
            Logger3.w("BadgedImageView", null, "Attr are null. View displayed incorrect!");
        }
    }

    public ImageView getImageView() {
        return iconView;
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public Drawable getIconDrawable() {
        return iconView.getDrawable();
    }

    public void setIconColorFilter(@ColorRes int color, PorterDuff.Mode mode) {
        iconView.setColorFilter(getContext().getColor(color), mode);
    }

    public void clearIconColorFilter() {
        iconView.clearColorFilter();
    }

    /**
     * Requires the icon to have a drawable, because getDrawable returns null otherwise.
     */
    public void clearDrawableColorFilter() {
        iconView.getDrawable().clearColorFilter();
    }

    /**
     * The argument is a dimension resource id, not a dp number. getDimension converts it to
     * pixels, and the cast truncates the result to an int.
     */
    public void setIconSize(@Dimension int sizeInDp) {
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconView.getLayoutParams());
        iconLayoutParams.height = (int) getResources().getDimension(sizeInDp);
        iconLayoutParams.width = (int) getResources().getDimension(sizeInDp);
        iconView.setLayoutParams(iconLayoutParams);
        requestLayout();
    }

    public void setIconBackground(Drawable drawable) {
        iconView.setBackground(drawable);
    }

    public void setIconBackground(@ColorRes int color) {
        int iconBackgroundColor = getContext().getColor(color);
        iconView.setBackgroundColor(iconBackgroundColor);
    }

    public void setBadgeVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE, so the badge keeps its layout space.
        badgeText.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        updateContentDescription();
    }

    /**
     * Both arguments are dimension resource ids converted to pixels; the left and bottom margins
     * are set to 0.
     */
    public void setIconMarginsRes(@Dimension int topMargin, @Dimension int rightMargin) {
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconView.getLayoutParams());
        iconLayoutParams.setMargins(0, (int) getResources().getDimension(topMargin), (int) getResources().getDimension(rightMargin), 0);
        iconView.setLayoutParams(iconLayoutParams);
        requestLayout();
    }

    /**
     * Pixel values are truncated, so 3.7f becomes 3. The left and bottom margins are set to 0.
     */
    public void setIconMargins(float topMargin, float rightMargin) {
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconView.getLayoutParams());
        iconLayoutParams.setMargins(0, (int) topMargin, (int) rightMargin, 0);
        iconView.setLayoutParams(iconLayoutParams);
        requestLayout();
    }

    /**
     * The parameter shadows the field, so the ImageView is reached through this. A null array
     * clears the icon.
     */
    public void setIconBytes(byte[] iconView) {
        if (iconView != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconView, 0, iconView.length);
            Drawable drawable = new BitmapDrawable(CTAppExtension.getAppContext().getResources(), bitmap);
            this.iconView.setImageDrawable(drawable);
        } else {
            this.iconView.setImageDrawable(null);
        }
    }

    public void setBadgeValue(int value) {
        // With value 0 and hideBadgeOnZero true, the badge is hidden but its text is still set to
        // "0". Negative values such as -1 are always shown.
        if (hideBadgeOnZero && value == 0) {
            badgeText.setVisibility(INVISIBLE);
        } else {
            badgeText.setVisibility(VISIBLE);
        }
        badgeText.setText(String.valueOf(value));
        updateContentDescription();
    }

    /**
     * A char badge is always made visible, whatever hideBadgeOnZero says, so '0' is shown.
     */
    public void setBadgeValue(char value) {
        badgeText.setVisibility(VISIBLE);
        badgeText.setText(String.valueOf(value));
        updateContentDescription();
    }

    public void showUnknownBadge() {
        setBadgeValue('*');
        updateContentDescription();
    }

    /**
     * Changing the flag does not re-check the current badge; it takes effect on the next
     * setBadgeValue(int).
     */
    public void setHideBadgeOnZero(boolean hideBadgeOnZero) {
        this.hideBadgeOnZero = hideBadgeOnZero;
    }

    /**
     * For example, a visible badge "3" gives the label, ". ", and the plural text for 3. A visible
     * "*" fails to parse and gives the generic new-notifications text. A hidden or empty badge, or
     * "0", gives the bare label.
     */
    public final void updateContentDescription() {
        if (badgeText.getVisibility() != VISIBLE) {
            setContentDescription(accessibilityLabel);
            return;
        }
        CharSequence text = badgeText.getText();
        if (text == null || text.length() <= 0) {
            setContentDescription(accessibilityLabel);
            return;
        }
        // Any parse failure leaves this null, which selects the generic hasNewNotifications text
        // below.
        Integer newNotificationsCount = null;
        try {
            newNotificationsCount = Integer.parseInt(text.toString());
        } catch (Exception e) {
            // nothing to do
        }

        if (newNotificationsCount != null) {
            if (newNotificationsCount <= 0) {
                setContentDescription(accessibilityLabel);
            } else {
                setContentDescription(accessibilityLabel + ". " + getContext().getResources().getQuantityString(
                        R.plurals.hasNewNotificationsParam, newNotificationsCount, newNotificationsCount));
            }
        } else {
            setContentDescription(accessibilityLabel + ". " + getContext().getString(R.string.hasNewNotifications));
        }
    }

    /**
     * Matches the "button" string that init uses as the default label.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    public void setColorFilter(@ColorRes int resourceId) {
        iconView.setColorFilter(getContext().getColor(resourceId));
    }

    /**
     * Clears the filters on both the drawable and the ImageView, then applies the same MULTIPLY
     * tint to both. The icon must have a drawable.
     */
    public void setNotSelectedColor(Context context) {
        iconView.getDrawable().clearColorFilter();
        iconView.clearColorFilter();
        iconView.getDrawable().setColorFilter(context.getColor(R.color.iconsColorAvailableScreen), PorterDuff.Mode.MULTIPLY);
        iconView.setColorFilter(context.getColor(R.color.iconsColorAvailableScreen), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Only the drawable is tinted; the view-level filter stays cleared. The icon must have a
     * drawable.
     */
    public void setSelectedColor(Context context) {
        iconView.getDrawable().clearColorFilter();
        iconView.clearColorFilter();
        iconView.getDrawable().setColorFilter(context.getColor(R.color.dialpadSecureColor), PorterDuff.Mode.MULTIPLY);
    }
}
