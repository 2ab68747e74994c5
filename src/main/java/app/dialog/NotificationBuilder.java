/*
 * Holds display settings for a notification dialog, filled in fluently through the inner Builder.
 * newBuilder creates a fresh NotificationBuilder and a Builder bound to it. Every Builder setter
 * writes straight into that outer instance, and build() returns the same instance after a check.
 * The static read and set helpers access the same fields on a given instance.
 */
package app.dialog;

import android.text.TextUtils;

import com.dravenex.sl2.R;

import androidx.annotation.StringRes;

import app.log.Logger3;

public class NotificationBuilder {

    public static final String TAG = NotificationDialog.class.getSimpleName();

    public int type;

    public String message;

    /**
     * Title and subtitle stay null unless set; the button text defaults to R.string.ok and
     * dismissible defaults to false.
     */
    public Integer titleRes;

    public Integer subtitleRes;

    public Integer buttonTextRes = R.string.ok;

    public boolean dismissible = false;

    /**
     * A non-static inner class with no fields of its own. It shares state with the enclosing
     * NotificationBuilder, so calls made after build() still change the returned object.
     */
    public class Builder {

        public Builder dismissible(boolean dismissible) {
            NotificationBuilder.this.dismissible = dismissible;
            return this;
        }


        public Builder type(@StringRes int type) {
            NotificationBuilder.this.type = type;
            return this;
        }

        public Builder message(String msg) {
            NotificationBuilder.this.message = msg;
            return this;
        }

        public Builder titleRes(@StringRes int titleRes) {
            NotificationBuilder.this.titleRes = titleRes;
            return this;
        }

        public Builder subtitleRes(@StringRes int subtitleRes) {
            NotificationBuilder.this.subtitleRes = subtitleRes;
            return this;
        }

        public Builder buttonTextRes(@StringRes int buttonTextRes) {
            NotificationBuilder.this.buttonTextRes = buttonTextRes;
            return this;
        }

        /**
         * Only type 0 requires a message. Example: type 0 with a null or empty message throws
         * inside the try, is logged, and null is returned. Type 0 with a non-empty message, or any
         * other type, returns the instance unchecked.
         */
        public NotificationBuilder build() {
            try {
                if (readType(NotificationBuilder.this) == 0) {
                    if (TextUtils.isEmpty(NotificationBuilder.this.message)) {
                        throw new Exception("Message is required");
                    }
                }
                return NotificationBuilder.this;
            } catch (Exception e) {
                Logger3.p(TAG, null, "Fields required", e);
                return null;
            }
        }

    }

    /**
     * Pairs a new, empty NotificationBuilder with its Builder.
     */
    public static Builder newBuilder() {
        return new NotificationBuilder().new Builder();
    }

    public NotificationBuilder() { }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Integer getTitleRes() {
        return titleRes;
    }

    public Integer getSubtitleRes() {
        return subtitleRes;
    }

    public Integer getButtonTextRes() {
        return buttonTextRes;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Static access to the type field, which build() uses for its check.
     */
    public static int readType(NotificationBuilder builder) {
        return builder.type;
    }

    public static String readMessage(NotificationBuilder builder) {
        return builder.message;
    }

    public static void setDismissible(NotificationBuilder builder, boolean dismissible) {
        builder.dismissible = dismissible;
    }

    public static void setType(NotificationBuilder builder, int type) {
        builder.type = type;
    }

    public static void setMessage(NotificationBuilder builder, String message) {
        builder.message = message;
    }

    public static void setTitleRes(NotificationBuilder builder, Integer titleRes) {
        builder.titleRes = titleRes;
    }

    public static void setSubtitleRes(NotificationBuilder builder, Integer subtitleRes) {
        builder.subtitleRes = subtitleRes;
    }

    public static void setButtonTextRes(NotificationBuilder builder, Integer buttonTextRes) {
        builder.buttonTextRes = buttonTextRes;
    }
}
