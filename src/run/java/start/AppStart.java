/*
 * Drives the app under Robolectric as a scripted session. start() boots a CrossPromoServer on a
 * free port and points the crosspromo.root property at it, opens the launcher activity, then
 * alternates taps with settle() runs. The activities live in screens as a stack whose top is the
 * current screen. followIntents() pushes activities the app starts and pops finished ones, passing
 * their result down. show() records the activity and dialog it last printed in shown and
 * shownDialog, so settle() reprints only when those change, and pictures numbers the saved images
 * in order.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appspot.cross_promotions.server.CrossPromoServer;
import com.tellato.android.common.view.AnimatedSquaresView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as a launcher would: resolves the launcher activity
 * from the manifest, starts it, lets the clock run, and for each screen that comes up prints its
 * activity and visible texts and saves a picture to target/screens/. The system property "taps"
 * holds the view id names to tap in turn (a view inside a list item taps that item); "back" presses
 * back. "extras" names extras for the launch intent (testPush, notification). Run:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtaps="..." -Dextras="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Controllers of the open activities, oldest first. The last one is the screen that taps act
     * on, and an empty list ends the run.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The log tags of the analytics, billing and ads stand-ins and libraries, printed as they log. */
    private static final List<String> TAGS = java.util.Arrays.asList(
            "FirebaseAnalytics", "Answers", "Billing", "BillingManager", "AdsManager", "MessagingReceiver");
    /**
     * Count of pictures saved so far. picture() pre-increments it for the file number, and start()
     * compares it before and after a tap to see whether anything was printed.
     */
    private int pictures = 0;
    /**
     * Index into ShadowLog.getLogs() of the first entry not yet examined, so each log line is
     * printed at most once across settle steps.
     */
    private int logsPrinted = 0;
    /**
     * The activity and dialog last printed by show(). settle() compares against them so an
     * unchanged screen is not printed twice.
     */
    private Activity shown;
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port. The real port is read back for
        // crosspromo.root, which is set before the app starts so its requests reach this server.
        CrossPromoServer server = new CrossPromoServer(0, Paths.get("stubs/crosspromo/crosspromo.json"));
        server.start();
        System.setProperty("crosspromo.root", "http://127.0.0.1:" + server.getPort() + "/_ah/api/");
        try {
            // The launcher intent is resolved through the package manager as a home screen would,
            // and the first match is taken. An app with no launcher activity makes get(0) throw
            // IndexOutOfBoundsException.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // Extras are split on spaces or commas. Splitting an empty property yields one empty
            // string, which the isEmpty check skips. Each named extra gets the value "1".
            for (String extra : System.getProperty("extras", "").split("[ ,]+")) {
                if (!extra.isEmpty()) {
                    launch.putExtra(extra, "1");
                }
            }
            // Prints the first screen straight after setup, then runs the clock for four seconds
            // before the first tap.
            open(launch);
            show();
            settle(4);
            String taps = System.getProperty("taps", "").trim();
            // An empty taps property gives no taps at all rather than a tap on an empty id name.
            for (String tap : taps.isEmpty() ? new String[0] : taps.split("[ ,]+")) {
                // Stops once the app has closed its last screen, since current() needs a screen to
                // act on.
                if (screens.isEmpty()) {
                    break;
                }
                System.out.println("\n>>> tap " + tap);
                // The latest dialog and picture count are noted before the tap, so a dialog that
                // the tap opens is printed at once.
                Dialog before = ShadowDialog.getLatestDialog();
                int picturesBefore = pictures;
                tap(tap);
                // Runs the tasks the tap posted before checking for a new dialog.
                ShadowLooper.idleMainLooper();
                if (ShadowDialog.getLatestDialog() != before) {
                    show();
                }
                settle(4);
                // A tap that led to no print while settling (same activity, no new dialog) still
                // gets one print here. For example, if pictures stays at 3 through the settle,
                // show() runs once more and saves picture 4.
                if (!screens.isEmpty() && pictures == picturesBefore) {
                    show();
                }
            }
        } finally {
            // Stops the server even when a tap names an unknown view and throws.
            server.stop();
        }
    }

    /** Starts an activity of the app. */
    private void open(Intent intent) throws Exception {
        System.out.println("--- starts " + intent.getComponent().getShortClassName());
        // The class is loaded from the component name so any of the app's activities can be built.
        // setup() takes it through its lifecycle up to visible.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Lets the clock run in step with real time, so background tasks and timers both progress. */
    private void settle(int seconds) throws Exception {
        // Ten steps of 100 ms per second: each advances the looper clock by 100 ms and sleeps the
        // same real time, so work on background threads keeps pace with the scheduled timers. For
        // example, settle(4) makes 40 steps.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            printLog();
            followIntents();
            // Returns early once no screen is left, because current() would fail on an empty list.
            if (screens.isEmpty()) {
                return;
            }
        }
        // After the wait, reprints only when the top activity differs from the one last shown, or
        // a dialog other than the last printed one is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!screens.isEmpty() && (current() != shown || (dialog != null && dialog.isShowing() && dialog != shownDialog))) {
            show();
        }
    }

    /**
     * Starts the app's activities that were started; prints the intents that leave the app; drops
     * finished screens, handing their result to the screen below.
     */
    private void followIntents() throws Exception {
        // Walks from the top down, so removing an entry leaves the indexes still to visit
        // unchanged. A finished screen's result goes to the one below it, with the finished
        // screen's own launch intent as the request.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (a.isFinishing()) {
                screens.remove(i);
                System.out.println("--- " + a.getClass().getSimpleName() + " finished");
                if (i > 0) {
                    shadowOf(screens.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
        }
        Intent next;
        // Drains every activity start queued on the application. Starts inside the app's package
        // become new screens, and starts for other apps are only printed.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
            } else {
                System.out.println("--- intent leaving the app: " + next + (next.getExtras() != null ? " extras " + next.getExtras() : ""));
            }
        }
        if (screens.isEmpty()) {
            System.out.println("--- the app has no screen left");
        }
    }

    /**
     * Prints only entries whose tag is in TAGS, but advances logsPrinted past every entry it
     * examines, printed or not.
     */
    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsPrinted < logs.size(); logsPrinted++) {
            ShadowLog.LogItem item = logs.get(logsPrinted);
            if (TAGS.contains(item.tag)) {
                System.out.println("    log " + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * The top of the stack. Callers must first make sure that screens is not empty.
     */
    private Activity current() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Resolves idName to a resource id of the app and taps the view with that id, looking first in
     * a showing dialog and then in the current activity. "back" goes to a showing dialog if there
     * is one, otherwise to the activity. Throws IllegalArgumentException if neither holds the
     * view.
     */
    private void tap(String idName) {
        if (idName.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                current().onBackPressed();
            }
            return;
        }
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            view = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            view = current().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName + " on " + current().getClass().getSimpleName());
        }
        // Climbs from the view toward the root until it reaches a child of an AdapterView or the
        // top of the hierarchy. A view inside a list row is then clicked as that row, with its
        // position and id, so the list's item click listener fires.
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof android.widget.AdapterView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Prints the current screen (and a showing dialog) and saves a picture of each. */
    private void show() throws Exception {
        // The activity picture is saved before any dialog picture, so the files of one show() are
        // numbered screen first, dialog second.
        Activity activity = current();
        shown = activity;
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(decor, "  ");
        picture(decor, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("=== dialog " + dialog.getClass().getName());
            print(dialogDecor, "  ");
            picture(dialogDecor, "dialog");
            shownDialog = dialog;
        }
    }

    /**
     * Walks the view tree depth first, skipping invisible views together with all their children,
     * and indents each level by one more space. A TextView with text prints its text, and an
     * AnimatedSquaresView prints its highlighted square. Any other view prints only when it has an
     * id name that doesn't start with "android:".
     */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 && view.getId() != View.NO_ID ? idName(view) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + (name != null ? " #" + name : "") + ": " + ((TextView) view).getText());
        } else if (view instanceof AnimatedSquaresView) {
            System.out.println(indent + "AnimatedSquaresView #" + name + ": highlight on square " + ((AnimatedSquaresView) view).getHighlighted());
        } else if (name != null && !name.startsWith("android:")) {
            System.out.println(indent + view.getClass().getSimpleName() + " #" + name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }

    /**
     * Returns null instead of throwing when the id has no resource entry.
     */
    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void picture(View view, String name) throws Exception {
        // A view not yet laid out has zero size, so 720x1280 is used instead. That is the
        // configured 360x640 dp screen at xhdpi, two pixels per dp.
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first, so transparent areas of the view show as white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names carry a two-digit running number so they sort in the order taken. For
        // example, the third picture, of LauncherActivity, is 03-LauncherActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++pictures, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture " + file.getPath() + ")");
    }
}
