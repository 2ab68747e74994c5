package com.dravenex.secureline.ui.view.dravenex.gui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.function.Consumer;

import app.sync.BulkDeleteResult;
import backgrounds.ConversationRecord;
import backgrounds.KeyUtils;
import backgrounds.Wallpaper;
import util.AppPreferences;
import executor.BackgroundExecutor;

/**
 * Base of the app's screens: thread hand-offs, toolbar, insets, orientation and the screen's
 * session requirements.
 */
public class BaseActivity extends AppCompatActivity {
    /** False when the screen sets up its own window and toolbar (set before super.onCreate). */
    public boolean useDefaultSetup = true;
    /** False when the screen applies the window insets to its own views. */
    public boolean applyWindowInsets = true;
    /** True for a call screen (set before super.onCreate). */
    public boolean isCallActivity;
    /** Whether this screen needs a signed-in user. */
    public boolean loginRequired = true;
    /** Whether the session is checked when this screen resumes. */
    public boolean sessionCheckEnabled = true;

    public void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    public void setSessionCheckEnabled(boolean enabled) {
        sessionCheckEnabled = enabled;
    }

    public void setRequiresSession(boolean required) {
        sessionCheckEnabled = required;
    }

    public void setRequiresUnlock(boolean required) {
        loginRequired = required;
    }

    /** Whether this screen's actions are logged. */
    public boolean loggingEnabled = true;

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /** A screen shown without a session (before sign-in) needs neither login nor session check. */
    public void setupStandaloneMode() {
        loginRequired = false;
        sessionCheckEnabled = false;
    }

    // --- session ---

    /** The main screens need a signed-in user; without one the app starts over from its launcher. */
    public boolean isSessionValid() {
        if (AppPreferences.isUserLoggedIn(this)) {
            return true;
        }
        restartApp();
        return false;
    }

    /** Starts the app over from its launcher screen (the manifest's), which routes by the session's state. */
    public void restartApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        finish();
    }

    /** Set (before super.onCreate) by a screen that lays out a toolbar of its own. */
    public boolean hasToolbar;

    public boolean isToolbarDisabled() {
        return false;
    }

    // --- threads ---

    public void runOnUi(Runnable action) {
        runOnUiThread(action);
    }

    public <T> void runOnUi(Consumer<T> action, T value) {
        runOnUiThread(() -> action.accept(value));
    }

    public <T> void postToUi(Consumer<T> action, T value) {
        runOnUiThread(() -> action.accept(value));
    }

    public <T> void postToUiThread(Consumer<T> action, T value) {
        runOnUiThread(() -> action.accept(value));
    }

    public void executeOnUiThread(Runnable action) {
        runOnUiThread(action);
    }

    public <T> void deliverOnMainThread(Consumer<T> action, T value) {
        runOnUiThread(() -> action.accept(value));
    }

    public <T> void handleOnUiThread(Consumer<T> action, T value) {
        runOnUiThread(() -> action.accept(value));
    }

    public <T> void dispatchOnUi(Consumer<T> action, T value) {
        runOnUiThread(() -> action.accept(value));
    }

    public void runInBackground(Runnable action) {
        BackgroundExecutor.getInstance().execute(action);
    }

    // --- chat background ---

    /** A wallpaper the app offers (backgrounds.Wallpaper id) as this screen's background; the theme's own for the default. */
    public void applyWallpaper(int wallpaperId) {
        Wallpaper wallpaper = Wallpaper.byId(wallpaperId);
        if (wallpaper.color != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getColor(wallpaper.color)));
        } else {
            TypedArray theme = obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            getWindow().setBackgroundDrawable(theme.getDrawable(0));
            theme.recycle();
        }
    }

    /** An imported image as this screen's background; nothing changes without one. */
    public void applyWallpaperDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    /** The chat background the signed-in account chose (SetSelectBackgroundActivity). */
    public void applySavedBackground() {
        ConversationRecord background = KeyUtils.getInstance().getBackground(AppPreferences.getLegacyLong(this));
        if (background.isColor()) {
            applyWallpaper(background.getWallpaper().id);
        } else {
            runInBackground(() -> {
                Drawable image = ConversationRecord.loadDrawable(background.getFileName());
                runOnUi(() -> applyWallpaperDrawable(image));
            });
        }
    }

    // --- layout ---

    /** The layout's toolbar (R.id.toolbar) as the action bar, with an up arrow; nothing without one. */
    public void initToolbar() {
        Toolbar toolbar = findViewById(com.dravenex.sl2.R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar, true);
        }
    }

    /** Uses the toolbar as the action bar, with an up arrow when showUp is set. */
    public void setupToolbar(Toolbar toolbar, boolean showUp) {
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
        }
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    /** The toolbar of a screen about a member: with an up arrow. */
    public void setupToolbar(long memberId, Toolbar toolbar) {
        setupToolbar(toolbar, true);
    }

    /**
     * The screen's list fixes (util.FeatureFlags2.recyclerFixEnabled): a hardware-drawn list and,
     * with optimizeDataChanges, no change animation.
     */
    public void configureRecyclerView(androidx.recyclerview.widget.RecyclerView view, boolean optimizeDataChanges) {
        if (view != null && util.FeatureFlags2.recyclerFixEnabled) {
            ui.recycler.RecyclerViewExtKt.configureRecyclerView(view, true, optimizeDataChanges);
        }
    }

    /** The screen can still show content: it is neither finishing nor destroyed. */
    public boolean isVisible() {
        return !isFinishing() && !isDestroyed();
    }

    /** A plain message with an OK button, over the given activity. */
    public static void showMessageDialog(String message, android.app.Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The member toolbar inside an app bar: its Toolbar child (one is added when it has none). */
    public void initMemberToolbar(long memberId, com.google.android.material.appbar.AppBarLayout appBar) {
        Toolbar toolbar = null;
        for (int i = 0; i < appBar.getChildCount(); i++) {
            if (appBar.getChildAt(i) instanceof Toolbar) toolbar = (Toolbar) appBar.getChildAt(i);
        }
        if (toolbar == null) {
            toolbar = new Toolbar(this);
            appBar.addView(toolbar);
        }
        setupToolbar(memberId, toolbar);
    }

    /** Pads the view by the system bars, so content drawn edge to edge stays visible. */
    public void setupEdgeToEdge(View view, boolean top) {
        if (view == null) return;
        final int left = view.getPaddingLeft();
        final int topPad = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + bars.left, topPad + (top ? bars.top : 0), right + bars.right, bottom + bars.bottom);
            return insets;
        });
    }

    /** Keeps the whole content view (just set) clear of the system bars. */
    public void initContentView() {
        setupEdgeToEdge(findViewById(android.R.id.content), true);
    }

    public void setupScrollView(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    public void configureScrollView(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    public void attachScrollView(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    public void setupScrollingView(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    public void applySystemInsets(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    public void setInsetsPadding(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    /** Keeps the window's content out of screenshots and the recent apps (FLAG_SECURE), or lets it in. */
    public void setSecureScreen(boolean secure) {
        if (secure) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Enables or disables a view and shows it dimmed while disabled. */
    public void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setupAppBar(View view, boolean top) {
        setupEdgeToEdge(view, top);
    }

    /** Pads the view by the system bars and by the keyboard while it shows. */
    public void adjustLayoutByIMEAppearance(View view, boolean top) {
        if (view == null) return;
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars.bottom);
            return insets;
        });
    }

    /** Draws the screen behind the system bars (edge to edge) or inside them. */
    public void setEdgeToEdge(boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !enabled);
    }

    public void configureWindow(boolean edgeToEdge) {
        setEdgeToEdge(edgeToEdge);
    }

    public void setupStatusBar() {
        setEdgeToEdge(false);
    }

    // --- orientation ---

    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Phones keep portrait; tablets may rotate. */
    public boolean isRotationAllowed() {
        return isTablet();
    }

    public void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void lockPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // --- visibility and sign-in screens ---

    /** True between onResume and onPause. */
    public boolean inForeground;
    public boolean isActivityVisible;

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        inForeground = false;
        isActivityVisible = false;
        super.onPause();
    }

    /** Whether a spoken-feedback service (a screen reader) reads the screen. */
    public boolean isScreenReaderEnabled() {
        android.view.accessibility.AccessibilityManager manager =
                (android.view.accessibility.AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Hides this screen's content from accessibility services, for screens with secrets. */
    public void applyAccessibilityRestrictions() {
        getWindow().getDecorView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /** True while the screen is neither finishing nor destroyed. */
    public boolean isScreenActive() {
        return !isFinishing() && !isDestroyed();
    }

    /** Only a wrapped app waits for a managed configuration, which it requests. */
    public boolean isConfigured() {
        return util.DeviceManagement.isNotWrapped();
    }

    /** Asks the device management (AppConnect) for the app's configuration. */
    public void requestConfiguration() {
        sendBroadcast(new android.content.Intent("com.mobileiron.appconnect.action.REQUEST_APP_CONFIG"));
    }

    // --- store version check ---

    private boolean versionCheckRunning;

    /**
     * Asks whether the store has a newer version of the app; the answer comes to
     * onVersionCheckResult on the UI thread. No store update service is part of this build, so
     * the answer is always that there is none.
     */
    public void startVersionCheck() {
        versionCheckRunning = true;
        runOnUiThread(() -> {
            if (versionCheckRunning) {
                onVersionCheckResult(false);
            }
        });
    }

    public void stopVersionCheck() {
        versionCheckRunning = false;
    }

    /** Starts the store's update of the app (immediate or flexible), which finds none either. */
    public void requestUpdate(boolean immediate) {
        onVersionCheckResult(false);
    }

    /** Whether the store offers a newer version of the app. */
    public void onVersionCheckResult(boolean hasUpdate) {
    }

    // --- messages ---

    public void showToast(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** True when a background request was queued; otherwise tells the user why not. */
    public boolean handleResult(BulkDeleteResult result) {
        return BulkDeleteResult.isValid(this, result);
    }

    public boolean handleRequestResult(BulkDeleteResult result) {
        return handleResult(result);
    }
}
