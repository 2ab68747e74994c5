package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import app.sync.SignedInBackend;

/**
 * Runs the app as Android would: the Application from the manifest, then the launcher activity; then does
 * the user's part, as a person would on what the screen shows (see {@link Shown}), from commands read on standard
 * input: {@code click ID} (or a shown text; a tap), {@code press ID} (a long press), {@code type ID TEXT}, {@code back},
 * {@code open ACTIVITY key=value…}, {@code ring USER|NUMBER} (a call comes in), {@code notification TEXT} (the app's notification showing TEXT is tapped), {@code wait SECONDS}, {@code pick PATH} (the file chosen in the
 * system's picker that the app opened), {@code contact NAME NUMBER} (a device contact), {@code quit}. After each step it prints what the screen shows and saves it
 * as target/screen.png. Not a test: the start command runs it through {@link AppHost}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {ShadowDeviceMediaRecorder.class, ShadowSizedWebView.class})
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
public class AppHostSession {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        // A device keeps the app's data (preferences, databases, files) when its process ends: with -Dapp.data=DIR the
        // data directory is taken from DIR before the app is created and put back at quit, so the next start is a restart
        String kept = System.getProperty("app.data");
        java.nio.file.Path dataDir = org.robolectric.RuntimeEnvironment.getTempDirectory().createIfNotExists(com.dravenex.sl2.R.class.getPackage().getName() + "-dataDir");
        if (kept != null && new File(kept).isDirectory()) copyTree(new File(kept).toPath(), dataDir);
        try {
            session();
        } finally {
            if (kept != null) {
                Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null); // preferences written with apply()
                copyTree(dataDir, new File(kept).toPath());
            }
        }
    }

    /** Copies the files of one folder into another, replacing what stood there. */
    private static void copyTree(java.nio.file.Path from, java.nio.file.Path to) throws java.io.IOException {
        if (java.nio.file.Files.exists(to)) try (java.util.stream.Stream<java.nio.file.Path> old = java.nio.file.Files.walk(to)) {
            old.sorted(java.util.Comparator.reverseOrder()).filter(f -> !f.equals(to)).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(f).toString());
                if (java.nio.file.Files.isDirectory(f)) java.nio.file.Files.createDirectories(target);
                else java.nio.file.Files.copy(f, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void session() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Android grants this install-time permission from the manifest; Robolectric grants none by itself
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
        // the user answers "Allow" to each permission the app asks for (the host can't tap the system's prompt)
        shadowOf((android.app.Application) context).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Android runs the manifest's startup provider, which initializes WorkManager; Robolectric does not
        androidx.work.WorkManager.initialize(context, new androidx.work.Configuration.Builder().build());
        // A device's default network has the internet capability; Robolectric's has none, so the app would think it is offline
        SignedInBackend.online(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        start(launch);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) continue;
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "click":
                        tap(find(line.trim().split("\\s+", 2)[1]), false);
                        break;
                    case "press":
                        tap(find(line.trim().split("\\s+", 2)[1]), true);
                        break;
                    case "type":
                        type(find(words[1]), words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        back();
                        break;
                    case "open":
                        start(openIntent(context, line.trim().split("\\s+")));
                        break;
                    case "ring":
                        ring(words[1]);
                        break;
                    case "notification":
                        tapNotification(line.trim().split("\\s+", 2)[1]);
                        break;
                    case "wait":
                        // the user waits: the app's clock moves on (its delayed work runs)
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                        break;
                    case "pick":
                        pick(new File(line.trim().split("\\s+", 2)[1]));
                        break;
                    case "contact":
                        contact(line.trim().substring(7).trim());
                        break;
                    default:
                        System.out.println("? commands: click ID|TEXT | press ID|TEXT | type ID TEXT | back | open ACTIVITY key=value… | ring USER|NUMBER | notification TEXT | wait SECONDS | pick PATH | contact NAME NUMBER | quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            show();
        }
    }

    private static Intent openIntent(Context context, String[] words) throws ClassNotFoundException {
        Intent intent = new Intent(context, Class.forName(words[1]));
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            // data=URI is the intent's data (a link, as another app hands it over); a number ending in L is a long extra (ids)
            if (pair[0].equals("data")) intent.setData(android.net.Uri.parse(value));
            else if (value.matches("-?\\d+L")) intent.putExtra(pair[0], Long.parseLong(value.substring(0, value.length() - 1)));
            else intent.putExtra(pair[0], value);
        }
        return intent;
    }

    /**
     * A call comes in to the signed-in line: the caller's own device (a second voice engine, registered as a stand-in
     * user, by its global id as the backend stand-in derives it in the signed-in domain, or as a phone number) calls it.
     * The device's screen is off, so Android opens the ringing call notification's full-screen intent.
     */
    private void ring(String caller) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        app.voip.SipAccount line = app.voip.SipAccount.getFirstAccount();
        if (line == null) throw new IllegalStateException("no line on the voice engine (sign in first)");
        String user = caller.matches("\\+?\\d+") ? caller : backend.BackendStandIn.globalId(util.AppPreferences.getLegacyString(context), caller);
        org.linphone.core.Core callerDevice = org.linphone.core.Factory.instance().createCore(null, null, context);
        org.linphone.core.Address from = org.linphone.core.Factory.instance().createAddress("sip:" + user + "@" + line.serverUrl);
        org.linphone.core.AccountParams params = callerDevice.createAccountParams();
        params.setIdentityAddress(from);
        params.setServerAddress(from);
        params.setRegisterEnabled(true);
        org.linphone.core.Account account = callerDevice.createAccount(params);
        callerDevice.addAccount(account);
        callerDevice.setDefaultAccount(account);
        callerDevice.start();
        callerDevice.inviteAddressWithParams(org.linphone.core.Factory.instance().createAddress("sip:" + line.globalId + "@" + line.serverUrl),
                callerDevice.createCallParams(null));
        android.app.NotificationManager notifications = context.getSystemService(android.app.NotificationManager.class);
        for (int i = 0; i < 10; i++) {
            settle();
            for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
                if (n.fullScreenIntent != null) {
                    start(shadowOf(n.fullScreenIntent).getSavedIntent());
                    // the user looks at the ringing screen a moment (its buttons ignore taps in their first 2 s)
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
                    return;
                }
            }
        }
        throw new IllegalStateException("no ringing call was shown");
    }

    /**
     * A contact is added to the device's address book (outside the app, as the user would in the phone's contacts app):
     * "contact Dave Device +1 202 456 1001". Robolectric serves no address book, so the first one registers the stand-in.
     */
    private boolean addressBook;

    private void contact(String nameAndNumber) {
        // the number is the end that holds only digits, spaces, +, - and brackets
        java.util.regex.Matcher parts = java.util.regex.Pattern.compile("(.*?)\\s+(\\+?[\\d\\s()-]+)").matcher(nameAndNumber);
        if (!parts.matches()) throw new IllegalArgumentException("contact NAME NUMBER");
        if (!addressBook) org.robolectric.Robolectric.setupContentProvider(devicecontacts.AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        addressBook = true;
        devicecontacts.AddressBook.add(ApplicationProvider.getApplicationContext(), parts.group(1), parts.group(2).trim());
    }

    /** The notification shade: the user taps the app's notification whose title or text shows these words. */
    private void tapNotification(String text) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<String> all = new ArrayList<>();
        for (android.app.Notification n : shadowOf(context.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            String shown = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (n.contentIntent != null && shown.contains(text)) {
                n.contentIntent.send();
                return;
            }
            all.add(shown);
        }
        throw new IllegalStateException("no notification shows " + text + "; shown: " + all);
    }

    /**
     * The system's file picker, gallery or camera app that the app opened (another app, not run here): the user picks
     * the file at this path; a camera app writes it as its photo where the app asked.
     */
    private void pick(File file) {
        Activity screen = top();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened;
        java.util.List<String> pickers = java.util.Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT,
                Intent.ACTION_PICK, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        do {
            opened = shadowOf(screen).getNextStartedActivityForResult();
            if (opened == null) throw new IllegalStateException("no file picker is open");
        } while (!pickers.contains(opened.intent.getAction()));
        android.net.Uri output = opened.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
            return;
        }
        try (java.io.OutputStream photo = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : screen.getContentResolver().openOutputStream(output)) {
            java.nio.file.Files.copy(file.toPath(), photo);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
    }

    private void start(Intent intent) throws ClassNotFoundException {
        open(intent);
        settle();
    }

    /**
     * A new screen: Android puts it in the app's task, above the open ones (then it is not the task's root). The one
     * it covers pauses, then stops (one that shows as a dialog leaves it paused, still seen under it).
     */
    private void open(Intent intent) throws ClassNotFoundException {
        boolean root = screens.stream().allMatch(c -> c.get().isFinishing());
        ActivityController<? extends Activity> below = current();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent);
        shadowOf(screen.get()).setIsTaskRoot(root);
        if (below != null) pause(below);
        screens.add(screen.setup());
        android.content.res.TypedArray window = screen.get().getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        if (below != null && !window.getBoolean(0, false) && !window.getBoolean(1, false)) stop(below);
        window.recycle();
    }

    /** The screens that are paused, and of them those that are stopped (covered), as Android keeps them. */
    private final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    private ActivityController<? extends Activity> current() {
        for (int i = screens.size() - 1; i >= 0; i--) if (!screens.get(i).get().isFinishing()) return screens.get(i);
        return null;
    }

    private void pause(ActivityController<? extends Activity> screen) {
        if (paused.add(screen)) screen.pause();
    }

    private void stop(ActivityController<? extends Activity> screen) {
        pause(screen);
        if (stopped.add(screen)) screen.stop();
    }

    /** A screen started for a result: the one that asked for it, and with which intent. */
    private record Request(ActivityController<? extends Activity> from, Intent intent) {}

    private final java.util.Map<ActivityController<? extends Activity>, Request> askedBy = new java.util.HashMap<>();

    /** The request code the app started this intent's screen with (-1: no result asked), as Robolectric recorded it. */
    private static int requestCode(Intent started) {
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object recorded = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, started));
        return org.robolectric.util.ReflectionHelpers.<Integer>getField(recorded, "requestCode");
    }

    /**
     * Finished screens close: each pauses, the one below comes back (restarted when it was stopped), takes the result of
     * one that it started for a result, and resumes; then they end.
     */
    private void close(List<ActivityController<? extends Activity>> closing) {
        closing.forEach(this::pause);
        screens.removeAll(closing);
        ActivityController<? extends Activity> back = current();
        if (back != null && stopped.remove(back)) back.restart();
        for (ActivityController<? extends Activity> done : closing) {
            Request request = askedBy.remove(done);
            if (request != null && screens.contains(request.from())) shadowOf(request.from().get()).receiveResult(request.intent(),
                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        }
        if (back != null && paused.remove(back)) back.resume();
        end(closing);
    }

    private void end(List<ActivityController<? extends Activity>> closing) {
        for (ActivityController<? extends Activity> screen : closing) {
            stop(screen);
            screen.destroy();
            paused.remove(screen);
            stopped.remove(screen);
        }
    }

    /** Lets the main looper and the app's own threads run until nothing changes, following started activities. */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            for (ActivityController<? extends Activity> c : screens) {
                Intent started = shadowOf(c.get()).getNextStartedActivity();
                if (started != null) next = started;
            }
            Intent fromApp = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
            if (fromApp != null) next = fromApp;
            if (next != null && next.getComponent() == null) {
                // another app's screen (a share sheet, the dialer) is not run here: what the app hands it is shown
                Intent handed = next.hasExtra(Intent.EXTRA_INTENT) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                if (handed.getExtras() != null) handed.getExtras().keySet();
                System.out.println("  >> to another app: " + handed.getAction() + " " + handed.getType() + " " + handed.getExtras() + " " + handed.getData());
            }
            // Android runs the services the app starts (the voice service after sign-in); Robolectric only records them
            Intent service = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), service).create());
                }
                services.get(name).withIntent(service).startCommand(0, services.size());
                round = 0; // and an activity started in the same round (the launcher's next screen) is still opened below
            }
            close(screens.stream().filter(c -> c.get().isFinishing()).collect(java.util.stream.Collectors.toList()));
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> from = current();
                if (!bringBack(next)) {
                    open(next);
                    // started for a result (a request code of 0 or more): its result goes back to the screen that asked
                    if (from != null && requestCode(next) >= 0) askedBy.put(screens.get(screens.size() - 1), new Request(from, next));
                }
                round = 0;
                continue;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Android's CLEAR_TOP: the screens above an open one of the started class close; with SINGLE_TOP the open one takes
     * the intent (onNewIntent) and comes back, else it closes too and a new one starts.
     */
    private boolean bringBack(Intent next) {
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> open = screens.get(i);
            if (open.get().isFinishing() || !open.get().getClass().getName().equals(next.getComponent().getClassName())) continue;
            for (ActivityController<? extends Activity> above : screens.subList(i + 1, screens.size())) above.get().finish();
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                open.get().finish();
                return false;
            }
            // the screens above close, and the open one takes the intent on its way back
            List<ActivityController<? extends Activity>> closing = new ArrayList<>(screens.subList(i + 1, screens.size()));
            closing.forEach(this::pause);
            screens.removeAll(closing);
            pause(open);
            if (stopped.remove(open)) open.restart();
            paused.remove(open);
            open.newIntent(next).resume();
            end(closing);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private Activity top() {
        if (screens.isEmpty()) throw new IllegalStateException("no screen is open");
        return screens.get(screens.size() - 1).get();
    }

    /**
     * The windows a person sees over the top screen, bottom first: the screen's own, then its dialogs, sheets and
     * popups (a popup that is gone has left the window manager, so it is no longer listed).
     */
    private List<View> windows() {
        Activity activity = top();
        List<View> roots = new ArrayList<>();
        for (android.view.ViewRootImpl window : android.view.WindowManagerGlobal.getInstance().getRootViews(activity.getWindow().getAttributes().token)) {
            if (window.getView() != null && window.getView().getVisibility() == View.VISIBLE) roots.add(window.getView());
        }
        // the screen's own window lies under its dialogs, also under one it showed before its window was added
        roots.remove(activity.getWindow().getDecorView());
        roots.add(0, activity.getWindow().getDecorView());
        return roots;
    }

    private static String label(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == window) {
                return (dialog instanceof com.google.android.material.bottomsheet.BottomSheetDialog ? "sheet " : "dialog ") + dialog.getClass().getSimpleName();
            }
        }
        return "popup";
    }

    /** What closes the window: back, unless it is a dialog that back leaves open. */
    private static String closedBy(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().getDecorView() == window && !shadowOf(dialog).isCancelable()) return " (back leaves it open: its buttons close it)";
        }
        return " (back closes it)";
    }

    /** A window that takes every touch while it is up (a dialog, a focused popup): what lies under it can't be tapped. */
    private static boolean modal(View window) {
        int flags = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags;
        return (flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0;
    }

    /**
     * The view a person would tap: the one with that id name (the app's, else the platform's, as a dialog's button1),
     * else the one showing that text (a list's row), in the topmost window that has it shown. A view that is not shown,
     * or lies under a dialog or popup, is refused with the reason.
     */
    private View find(String name) {
        Activity activity = top();
        // the app's id, or the platform's of that name (an alert dialog's button1, though the app has a button1 too)
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        int platformId = activity.getResources().getIdentifier(name, "id", "android");
        List<View> windows = windows();
        String why = null;
        String under = null;
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> candidates = new ArrayList<>();
            collect(windows.get(w), id, platformId, name, candidates);
            for (View view : candidates) {
                String not = Shown.bringIn(view);
                if (not == null && under != null) not = "it is under the " + under;
                if (not == null) return view;
                if (why == null) why = not;
            }
            if (under == null && w > 0 && modal(windows.get(w))) under = label(windows.get(w)) + closedBy(windows.get(w));
        }
        if (why != null) throw new IllegalArgumentException(name + " can't be used: " + why);
        // a list's row further down (a popup menu's item) has no view until the list is scrolled to it, as a person would
        for (int w = windows.size() - 1; w >= 0; w--) {
            if (scrollListTo(windows.get(w), name)) return find(name);
            if (modal(windows.get(w))) break;
        }
        throw new IllegalArgumentException("no view with id or text " + name);
    }

    /** Scrolls a shown list in this window to the row whose item reads this text; false when no list has one. */
    private static boolean scrollListTo(View view, String text) {
        if (view instanceof android.widget.AbsListView && Shown.why(view) == null && ((android.widget.AbsListView) view).getAdapter() != null) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (!text.equals(String.valueOf(list.getAdapter().getItem(i)))) continue;
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (scrollListTo(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The views with one of those ids, then those showing that text. */
    private static void collect(View root, int id, int platformId, String text, List<View> found) {
        List<View> byText = new ArrayList<>();
        java.util.ArrayDeque<View> next = new java.util.ArrayDeque<>(java.util.List.of(root));
        while (!next.isEmpty()) {
            View view = next.poll();
            if (id != 0 && view.getId() == id || platformId != 0 && view.getId() == platformId) found.add(view);
            else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) byText.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) next.add(((ViewGroup) view).getChildAt(i));
        }
        found.addAll(byText);
    }

    /** A shown view inside this one that takes taps (a row's button), for a tap on a view that takes none. */
    private static View clickableIn(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (Shown.why(child) != null) continue;
            if (child.isClickable()) return child;
            View found = clickableIn(child);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A finger on the view: touch down at the middle of its shown part, then up (at once for a tap, after the
     * long-press time for a long press), through the window's touch handling, as Android delivers it. A view that
     * takes no taps passes the tap to the one it sits in; a tap on one that holds a control of its own goes to that
     * control.
     */
    private static void tap(View view, boolean longPress) {
        if (!longPress && !view.isClickable() && !view.isLongClickable()) {
            View inside = clickableIn(view);
            if (inside != null) view = inside;
        }
        if (!view.isEnabled()) System.out.println("  (" + Shown.name(view) + " is disabled)");
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        View window = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(touch(down, android.view.MotionEvent.ACTION_DOWN, shown));
        // a tap lifts at once: the app's clock moves on while its other work runs (840 ms in a 50 ms wait seen on
        // the dialpad), and a finger held that long turns a tap into a long press (0 typing "+")
        if (longPress) idle(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        window.dispatchTouchEvent(touch(down, android.view.MotionEvent.ACTION_UP, shown));
        idle(300); // the click runs after the pressed state shows
    }

    private static android.view.MotionEvent touch(long down, int action, android.graphics.Rect at) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, at.exactCenterX(), at.exactCenterY(), 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Back goes to the topmost window that takes keys: a dialog or popup closes, else the screen goes back. */
    private void back() {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w > 0; w--) {
            View window = windows.get(w);
            if ((((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            return;
        }
        top().onBackPressed();
    }

    /** Text into a field; a time picker takes HH:MM, a date picker YYYY-MM-DD. */
    private static void type(View view, String text) {
        String[] parts = text.split("[:-]");
        if (view instanceof android.widget.TimePicker) {
            ((android.widget.TimePicker) view).setHour(Integer.parseInt(parts[0]));
            ((android.widget.TimePicker) view).setMinute(Integer.parseInt(parts[1]));
        } else if (view instanceof android.widget.DatePicker) {
            ((android.widget.DatePicker) view).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } else {
            ((EditText) view).setText(text);
        }
    }

    private void show() throws Exception {
        settle();
        if (screens.isEmpty()) {
            System.out.println("== no screen open");
            return;
        }
        Activity activity = top();
        List<View> windows = windows();
        System.out.println("== " + activity.getClass().getName());
        // a toast shown since the last step
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) System.out.println("  toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        View screen = windows.get(0);
        int width = screen.getWidth() > 0 ? screen.getWidth() : 1080;
        int height = screen.getHeight() > 0 ? screen.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window != screen) System.out.println("  -- " + label(window));
            print(window);
            // each window over the one below, where the window manager placed it (a dialog dims what is under it)
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if (window != screen && (params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            // placed by its gravity (a dialog's is centred) and offset, as the window manager lays it out
            android.graphics.Rect at = new android.graphics.Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new android.graphics.Rect(0, 0, width, height), params.x, params.y, at, View.LAYOUT_DIRECTION_LTR);
            canvas.save();
            canvas.translate(window == screen ? 0 : at.left, window == screen ? 0 : at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + png.getPath() + ")");
        System.out.flush();
    }

    /** The views a person sees in this window: shown, with a size, inside the window. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || Shown.why(view) != null) return;
        // a control without an id (a sheet's built buttons and boxes) is shown by its text, which click takes
        boolean control = view instanceof TextView && (view.isClickable() || view instanceof android.widget.CompoundButton);
        // a list or page that scrolls on says so: what lies below is reached by scrolling (click scrolls to it)
        String more = view.canScrollVertically(1) ? " (more below)" : "";
        // and so is the word of a row or button that has no id of its own (its label)
        boolean word = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.getId() != View.NO_ID || control || word || !more.isEmpty()) {
            String name = view.getId() != View.NO_ID ? Shown.name(view) : "-";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String hint = view instanceof EditText && ((EditText) view).getHint() != null ? " hint=\"" + ((EditText) view).getHint() + "\"" : "";
            // a switch or check box shows whether it is on
            String checked = view instanceof android.widget.CompoundButton || view instanceof android.widget.CheckedTextView
                    ? (((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]") : "";
            // an image button says what it shows (a favourite star: "Favorite contact"), so does a tapped image (Send)
            String says = view instanceof android.widget.ImageView && (view instanceof android.widget.ImageButton || view.isClickable())
                    && view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
            // a web page is not drawn here: the page it loaded is named
            String page = view instanceof android.webkit.WebView ? " page=" + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() : "";
            System.out.println("  " + name + " " + view.getClass().getSimpleName() + text + hint + checked + says + page + more);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
