package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
 * the user's part from commands read on standard input: {@code click ID} (or a shown text), {@code press ID} (a long press), {@code type ID TEXT}, {@code back},
 * {@code open ACTIVITY key=value…}, {@code ring USER|NUMBER} (a call comes in), {@code notification TEXT} (the app's notification showing TEXT is tapped), {@code wait SECONDS}, {@code pick PATH} (the file chosen in the
 * system's picker that the app opened), {@code contact NAME NUMBER} (a device contact), {@code quit}. After each step it prints what the screen shows and saves it
 * as target/screen.png. Not a test: the start command runs it through {@link AppHost}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = ShadowDeviceMediaRecorder.class)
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
                        // as a tap: on a view that takes no clicks, the one inside it that does, else the one it sits in
                        View tapped = find(line.trim().split("\\s+", 2)[1]);
                        View inside = clickableIn(tapped);
                        if (inside != null) tapped = inside;
                        if (tapped.getParent() instanceof android.widget.AdapterView) {
                            // a row of a list (a dialog's items): the list takes the tap
                            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) tapped.getParent();
                            int position = list.getPositionForView(tapped);
                            list.performItemClick(tapped, position, list.getItemIdAtPosition(position));
                            break;
                        }
                        while (!tapped.hasOnClickListeners() && !tapped.isClickable() && tapped.getParent() instanceof View) tapped = (View) tapped.getParent();
                        tapped.performClick();
                        break;
                    case "press":
                        // a long press, on the view that takes it or the one it sits in
                        View pressed = find(line.trim().split("\\s+", 2)[1]);
                        while (!pressed.isLongClickable() && pressed.getParent() instanceof View) pressed = (View) pressed.getParent();
                        pressed.performLongClick();
                        break;
                    case "type":
                        type(find(words[1]), words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        top().onBackPressed();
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

    /** A new screen: Android puts it in the app's task, above the open ones (then it is not the task's root). */
    private void open(Intent intent) throws ClassNotFoundException {
        boolean root = screens.stream().allMatch(c -> c.get().isFinishing());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent);
        shadowOf(screen.get()).setIsTaskRoot(root);
        screens.add(screen.setup());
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
            screens.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
            if (next != null && next.getComponent() != null) {
                if (!bringBack(next)) open(next);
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
            open.pause().newIntent(next).resume();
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

    private View find(String idName) {
        Activity activity = top();
        View view = find(activity, activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        // else the platform's own (a dialog's button1 = OK)
        if (view == null) view = find(activity, activity.getResources().getIdentifier(idName, "id", "android"));
        // else a shown text (a list's row has no id of its own)
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) view = shownText(dialog.getWindow().getDecorView(), idName);
        }
        if (view == null) view = shownText(activity.getWindow().getDecorView(), idName);
        if (view == null) throw new IllegalArgumentException("no view with id or text " + idName);
        return view;
    }

    private static View find(Activity activity, int id) {
        if (id == 0) return null;
        View view = shown(activity.getWindow().getDecorView(), id);
        // A dialog on top of the screen (its own window) is searched first.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View inDialog = !dialog.isShowing() ? null : shown(dialog.getWindow().getDecorView(), id);
            if (inDialog != null) view = inDialog;
        }
        // so is a popup window shown over it
        android.widget.PopupWindow popup = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        View inPopup = popup == null || !popup.isShowing() ? null : shown(popup.getContentView(), id);
        if (inPopup != null) view = inPopup;
        return view;
    }

    /** The first view with that id that is shown (a list's rows share ids; some rows hide theirs). */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static View shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View clickableIn(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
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
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, activity);
        // a toast shown since the last step
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) System.out.println("  toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("  -- dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), activity);
        }
        android.widget.PopupWindow popup = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("  -- popup");
            print(popup.getContentView(), activity);
        }
        File png = new File("target/screen.png");
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + png.getPath() + ")");
        System.out.flush();
    }

    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) return;
        // a control without an id (a sheet's built buttons and boxes) is shown by its text, which click takes
        boolean control = view instanceof TextView && (view.hasOnClickListeners() || view instanceof android.widget.CompoundButton);
        if (view.getId() != View.NO_ID || control) {
            String name = "-";
            if (view.getId() != View.NO_ID) try {
                name = activity.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = String.valueOf(view.getId());
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String hint = view instanceof EditText && ((EditText) view).getHint() != null ? " hint=\"" + ((EditText) view).getHint() + "\"" : "";
            // a switch or check box shows whether it is on
            String checked = view instanceof android.widget.CompoundButton || view instanceof android.widget.CheckedTextView
                    ? (((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]") : "";
            // an image button says what it shows (a favourite star: "Favorite contact")
            String says = view instanceof android.widget.ImageButton && view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
            System.out.println("  " + name + " " + view.getClass().getSimpleName() + text + hint + checked + says);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), activity);
        }
    }
}
