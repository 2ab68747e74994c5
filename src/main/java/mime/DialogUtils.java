package mime;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.session.MemberSwitchedEvent;
import errors.ErrorCode;
import settings.ContactSortOrder;

/**
 * Shows the app's dialogs and keeps the few flags that screens share while they are shown (sync
 * state, a pending sign-in error); also the sorting of contact and number lists and the presence
 * dot.
 */
public final class DialogUtils {

    /** Something with a name to sort by: its display name, and its name the other way round. */
    public interface NamedEntity {
        String getDisplayName();

        String getAlternativeName();

        String getAlternativeNameOrEmpty();

        String getDisplayNameOrEmpty();
    }

    /** A number to sort by: primary first, then by the number. */
    public interface NumberEntity {
        boolean isPrimary();

        String getMbn();
    }

    /** Whether the app is in front of the user; its code goes with each request. */
    public enum AppState {
        FOREGROUND(1),
        BACKGROUND(2);

        public final int code;

        AppState(int code) {
            this.code = code;
        }
    }

    /** Shared flags of the main screens. */
    public static volatile boolean isTablet;
    public static volatile boolean syncBusy;
    public static volatile boolean syncInProgress;
    public static volatile boolean historySyncing;
    public static volatile boolean historySyncInProgress;
    public static volatile boolean suppressRefresh;
    public static volatile boolean syncToastEnabled = true;
    static volatile boolean restartNeeded;
    static volatile ErrorCode pendingError;

    static final List<WeakReference<DialogFragment>> shown = new ArrayList<>();

    private DialogUtils() {
    }

    // --- showing dialogs ---

    private static void show(FragmentManager manager, String tag, DialogFragment dialog) {
        if (manager.isStateSaved() || manager.findFragmentByTag(tag) != null) return;
        dialog.show(manager, tag);
        synchronized (shown) {
            shown.add(new WeakReference<>(dialog));
        }
    }

    public static void showDialog(FragmentActivity activity, String tag, DialogFragment dialog) {
        show(activity.getSupportFragmentManager(), tag, dialog);
    }

    /** In the fragment's own child manager, where the fragments that show dialogs listen for their results. */
    public static void showDialog(Fragment fragment, String tag, DialogFragment dialog) {
        show(fragment.getChildFragmentManager(), tag, dialog);
    }

    public static void show(FragmentActivity activity, String tag, DialogFragment dialog) {
        showDialog(activity, tag, dialog);
    }

    public static void show(Fragment fragment, String tag, DialogFragment dialog) {
        showDialog(fragment, tag, dialog);
    }

    public static void showDialogFragment(FragmentActivity activity, String tag, DialogFragment dialog) {
        showDialog(activity, tag, dialog);
    }

    public static void showDialogFragment(Fragment fragment, String tag, DialogFragment dialog) {
        showDialog(fragment, tag, dialog);
    }

    public static void showFragment(FragmentActivity activity, String tag, DialogFragment dialog) {
        showDialog(activity, tag, dialog);
    }

    public static void showFragment(Fragment fragment, String tag, DialogFragment dialog) {
        showDialog(fragment, tag, dialog);
    }

    public static void showBottomSheet(Fragment fragment, String tag, DialogFragment dialog) {
        showDialog(fragment, tag, dialog);
    }

    /** Shows the dialog as a child of the fragment, so it goes with the fragment. */
    public static void showChildDialog(Fragment fragment, String tag, DialogFragment dialog) {
        show(fragment.getChildFragmentManager(), tag, dialog);
    }

    /** Shows the dialog, which hands its result back to the fragment under the request code. */
    @SuppressWarnings("deprecation")
    public static void showDialogForResult(Fragment fragment, String tag, DialogFragment dialog, int requestCode) {
        dialog.setTargetFragment(fragment, requestCode);
        show(fragment.getParentFragmentManager(), tag, dialog);
    }

    /** Hands a result to the listener registered under the key. */
    public static void setResult(Fragment fragment, String key, Bundle result) {
        fragment.getParentFragmentManager().setFragmentResult(key, result);
    }

    /** Whether a dialog shown through here is still on screen. */
    public static boolean isDialogOpen() {
        synchronized (shown) {
            for (WeakReference<DialogFragment> ref : shown) {
                DialogFragment d = ref.get();
                if (d != null && d.isAdded() && d.getDialog() != null && d.getDialog().isShowing()) return true;
            }
        }
        return false;
    }

    public static void dismissAll() {
        List<WeakReference<DialogFragment>> copy;
        synchronized (shown) {
            copy = new ArrayList<>(shown);
            shown.clear();
        }
        for (WeakReference<DialogFragment> ref : copy) {
            DialogFragment d = ref.get();
            if (d != null && d.isAdded()) d.dismissAllowingStateLoss();
        }
    }

    /** Clears the shared flags, as on a new session. */
    public static void reset() {
        syncBusy = false;
        syncInProgress = false;
        historySyncing = false;
        historySyncInProgress = false;
        suppressRefresh = false;
        restartNeeded = false;
        pendingError = null;
    }

    // --- state ---

    public static AppState getCurrentState() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                ? AppState.FOREGROUND : AppState.BACKGROUND;
    }

    public static boolean isRestartNeeded() {
        return restartNeeded;
    }

    public static void setRestartNeeded(boolean needed) {
        restartNeeded = needed;
    }

    /** An error of the last sign-in, kept for the sign-in screen to show. */
    public static void setPendingError(ErrorCode error) {
        pendingError = error;
    }

    public static boolean hasPendingError() {
        return pendingError != null;
    }

    public static ErrorCode getPendingError() {
        return pendingError;
    }

    public static void clearPendingError() {
        pendingError = null;
    }

    /** The data of EVENT_MEMBER_ID_SWITCHED. */
    public static MemberSwitchedEvent memberExtra(long memberId) {
        return new MemberSwitchedEvent(memberId);
    }

    public static MemberSwitchedEvent createSwitchInfo(long memberId) {
        return memberExtra(memberId);
    }

    // --- device and input ---

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static float dpToPx(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        hideKeyboard(view);
    }

    /** A field typed on the app's own keypad: no soft keyboard, phone characters only. */
    public static void configureInput(EditText field) {
        field.setShowSoftInputOnFocus(false);
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        field.setCursorVisible(true);
    }

    // --- option rows ---

    public static void markSelected(Context context, ImageView icon, TextView label) {
        icon.setAlpha(1f);
        label.setAlpha(1f);
        label.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void markUnselected(Context context, ImageView icon, TextView label) {
        icon.setAlpha(0.4f);
        label.setAlpha(0.6f);
        label.setTypeface(Typeface.DEFAULT);
    }

    // --- presence: offline, available, busy, away, by the status's number ---

    static final int[] PRESENCE_COLORS = {0xFF9E9E9E, 0xFF2E7D32, 0xFFC62828, 0xFFF9A825};

    public static void setStatusIndicator(View view, int status) {
        if (view == null) return;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(PRESENCE_COLORS[status >= 0 && status < PRESENCE_COLORS.length ? status : 0]);
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(dot);
        else view.setBackground(dot);
    }

    public static void setPresenceStatus(View view, Integer status) {
        setStatusIndicator(view, status == null ? 0 : status);
    }

    public static void showPresence(View view, Integer status) {
        setPresenceStatus(view, status);
    }

    // --- sorting ---

    static String nameOf(NamedEntity e) {
        String name = e == null ? null : e.getDisplayName();
        return name == null ? "" : name;
    }

    public static int compareNamesAscending(NamedEntity a, NamedEntity b) {
        return nameOf(a).compareToIgnoreCase(nameOf(b));
    }

    public static int compareNamesDescending(NamedEntity a, NamedEntity b) {
        return nameOf(b).compareToIgnoreCase(nameOf(a));
    }

    public static int compareNamesByLength(NamedEntity a, NamedEntity b) {
        int byLength = Integer.compare(nameOf(a).length(), nameOf(b).length());
        return byLength != 0 ? byLength : compareNamesAscending(a, b);
    }

    /** The primary number first, then by number. */
    public static int comparePhoneNumbers(NumberEntity a, NumberEntity b) {
        if (a.isPrimary() != b.isPrimary()) return a.isPrimary() ? -1 : 1;
        String ma = a.getMbn() == null ? "" : a.getMbn();
        String mb = b.getMbn() == null ? "" : b.getMbn();
        return ma.compareTo(mb);
    }

    public static void sortList(List<? extends NumberEntity> numbers) {
        if (numbers != null) numbers.sort(DialogUtils::comparePhoneNumbers);
    }

    public static void normalizePhoneNumbers(List<? extends NumberEntity> numbers) {
        sortList(numbers);
    }

    public static void sort(List<? extends NamedEntity> contacts) {
        if (contacts != null) contacts.sort(DialogUtils::compareNamesAscending);
    }

    public static void normalizeContacts(List<? extends NamedEntity> contacts) {
        sort(contacts);
    }

    /** By the first name's order, or the last name's (the alternative name). */
    public static void sortContacts(List<? extends NamedEntity> contacts, ContactSortOrder order) {
        if (contacts == null) return;
        if (order == ContactSortOrder.LAST_NAME) {
            contacts.sort((a, b) -> {
                String na = a.getAlternativeName() != null ? a.getAlternativeName() : nameOf(a);
                String nb = b.getAlternativeName() != null ? b.getAlternativeName() : nameOf(b);
                return na.compareToIgnoreCase(nb);
            });
        } else {
            sort(contacts);
        }
    }
}
