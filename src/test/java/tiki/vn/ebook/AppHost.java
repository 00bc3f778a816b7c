package tiki.vn.ebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import tiki.vn.ebook.activity.MainTabActivity;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;
import unnamed.BookDatabaseHelper;
import unnamed.BookLibrary;
import unnamed.CroutonHelper;
import unnamed.DaoProvider;
import unnamed.ScreenManager;
import unnamed.TrackingFlag;

/**
 * The part Android plays for the app, played here under Robolectric: it starts the launcher
 * activity (Robolectric has made the Application), follows each activity the app starts and
 * drops each one that finishes, runs the main looper as time passes, hosts the child activities
 * of a tab screen, and shows and touches the screen on top.
 */
public final class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();

    AppHost() {
        // a new app process has shown no banner yet: the last test's banner times, on a clock set back to now, would drop this one's
        ReflectionHelpers.setStaticField(CroutonHelper.class, "errorShownTime", 0L);
        ReflectionHelpers.setStaticField(CroutonHelper.class, "infoShownTime", 0L);
    }

    /** book.db, the library and the reader are process-wide: empty ones, as a new install has. */
    static void newInstall() {
        BookDatabaseHelper.instance = null;
        DaoProvider.instances.clear();
        CustomAndroidApplication.getInstance().session = new BookLibrary((byte) 0);
        ScreenManager.instance = null;
    }

    /** Starts the activity the manifest names as the launcher, and lets the app run. */
    Activity launch() {
        // a device has an id of its own
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a61");
        if (System.getProperty("device.simOperator") != null) { // a SIM card of this operator, e.g. 45204 (Viettel)
            shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSimOperator(System.getProperty("device.simOperator"));
            shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        }
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return current();
    }

    Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The Activity class Android would start for this intent, or null if it has none here. */
    private Class<? extends Activity> resolve(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) return null;
            name = info.activityInfo.name;
        }
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> type = resolve(intent);
        if (type == null) {
            System.out.println("(no activity here for " + intent + ")");
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (controller.get() instanceof ActivityGroup) {
            ReflectionHelpers.setField(ActivityGroup.class, controller.get(), "mLocalActivityManager",
                    new Children(controller.get()));
        }
        // a cleared task's screens close (settle destroys them) under the new one
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.forEach(screen -> screen.get().finish());
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null) previous.pause();
        stack.push(controller);
        controller.setup();
        if (previous != null) previous.stop();
    }

    /**
     * Lets the app run until it is quiet: the main looper's clock advances, started activities
     * are followed and finished ones destroyed, and the app's network threads get real time.
     */
    void settle() {
        // quiet for two seconds of real time with no request to the server replacement unanswered, then the main thread idle;
        // while the window asks for drawing and its picture moves, as an animation does, a frame about every 16 ms of the
        // app's clock and of real time (the threads a frame starts run on, as on a device); a still picture stops them
        boolean moving = true;
        for (int quiet = 0; quiet < 10 || !shadowOf(Looper.getMainLooper()).isIdle(); ) {
            // a frame, then the main looper runs what it made due (its clock stands while a request is answered)
            Bitmap shown = frame();
            // (the step is counted on the app's clock, which Robolectric also moves on a vsync that a frame asks for)
            long end = SystemClock.uptimeMillis() + (StubServer.answering() > 0 ? 0 : 250), slept = 0;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(16, end - SystemClock.uptimeMillis()))));
                if (moving && SystemClock.uptimeMillis() < end && current() != null && current().getWindow().getDecorView().isDirty()) {
                    slept += pause(16);
                    Bitmap next = frame();
                    moving = shown == null || next == null || !next.sameAs(shown);
                    shown = next;
                }
            } while (SystemClock.uptimeMillis() < end);
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                // a tab screen's child that finishes goes to its parent (finishFromChild), which closes the tab screen
                Activity child = controller.get() instanceof ActivityGroup ? ((ActivityGroup) controller.get()).getLocalActivityManager().getCurrentActivity() : null;
                if (child != null && child.isFinishing() && !controller.get().isFinishing()) controller.get().finishFromChild(child);
                if (!controller.get().isFinishing()) continue;
                boolean top = controller == stack.peek();
                if (top) controller.pause().stop();
                controller.destroy();
                it.remove();
                if (top && !stack.isEmpty()) stack.peek().restart().resume();
                changed = true;
            }
            if (changed) {
                quiet = 0;
            } else {
                quiet = StubServer.answering() > 0 ? 0 : quiet + 1;
                pause(200 - slept);
            }
        }
    }

    /** Real time for the app's other threads; answers the ms slept. */
    private static long pause(long ms) {
        try {
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ms;
    }

    /** Draws the window on top, as a device does each frame (the reader's page turns step as it is drawn); answers the picture. */
    private Bitmap frame() {
        View decor = current() == null ? null : current().getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0) return null;
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        return picture;
    }

    /** Signed in, from the launcher to the tab with this tag. */
    MainTabActivity openTab(String tag) {
        new TrackingFlag("user_logged_status", "is_logged_in", false).setEnabled(true);
        MainTabActivity tabs = (MainTabActivity) launch();
        tabs.getTabHost().setCurrentTabByTag(tag);
        settle();
        return tabs;
    }

    /** Lets the app run until the condition holds (network replies need real time). */
    void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) settle();
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper for up to ms of real time until done holds; says whether it does. */
    public static boolean runFor(long ms, BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The list shown in this view, if any. */
    static ListView listIn(View view) {
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The app's web server (StubServer) for each test, or a whole class as a @ClassRule, at the address the app reads. */
    public static final class Server extends ExternalResource {
        public StubServer stub;

        @Override
        protected void before() throws Exception {
            stub = StubServer.start();
            System.setProperty("mikiapp.apiUrl", stub.baseUrl());
            System.setProperty("mikiapp.paymentUrl", stub.baseUrl());
        }

        @Override
        protected void after() {
            stub.stop();
            System.clearProperty("mikiapp.apiUrl");
            System.clearProperty("mikiapp.paymentUrl");
        }
    }

    /** The open dialog of the screen on top (or of its tab's screen), or null: a covered screen's dialogs are under the screen that covers it. */
    private Dialog dialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && (!(owner instanceof Activity) || owner == current() || ((Activity) owner).getParent() == current())) top = dialog;
        }
        return top;
    }

    /** The window over the screen on top that takes every finger and Back: its open dialog, else its options menu's panel; or null. */
    private View modal() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : panel(true);
    }

    /**
     * Whether this view is under the modal window: a finger there lands outside that window, and Android takes
     * it as a touch outside (a dialog set to cancel on a touch outside cancels, a menu closes).
     */
    boolean under(View view) {
        View modal = modal();
        if (modal == null || view.getRootView() == modal) return false;
        touch(modal, -10000, -10000, 0);
        settle();
        return true;
    }

    /**
     * The shown view with this id name on the screen, in an open dialog first, then in the window; or,
     * for views without a name (such as tab titles), the one that shows this text.
     */
    View find(String idName) {
        // (getIdentifier takes a number as the id itself: a row showing "10" is found by its text)
        boolean name = idName.matches("[A-Za-z_]\\w*");
        int id = name ? app.getResources().getIdentifier(idName, "id", app.getPackageName()) : 0;
        if (id == 0 && name) id = app.getResources().getIdentifier(idName, "id", "android");
        View[] roots = {modal(), panel(false), current() == null ? null : current().getWindow().getDecorView()};
        for (View root : roots) {
            View view = root == null ? null : id != 0 ? withId(root, id) : withText(root, idName);
            if (view != null) return view;
        }
        throw new IllegalArgumentException("no view " + idName + " on this screen");
    }

    /** The shown view with this id, also inside the windows of a tab's children (findViewById stops at them). */
    private static View withId(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withId(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** A window the screen on top opened over its own, such as its options menu (with menu, only that), or null. */
    private View panel(boolean menu) {
        View decor = current() == null ? null : current().getWindow().getDecorView(), top = null;
        Dialog dialog = dialog();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (decor != null && view != decor && view.isShown() && view.getApplicationWindowToken() == decor.getApplicationWindowToken()
                    && (dialog == null || view != dialog.getWindow().getDecorView())
                    && (!menu || ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)) top = view;
        }
        return top;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // a title inside a tab or list row is tapped through the row
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    void tap(String idName) {
        View view = find(idName);
        if (under(view)) return;
        // a finger's tap goes to the nearest view that takes it; a list's row takes it through its list
        View row = view;
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.isClickable() && !row.isEnabled()) {
            // a finger on a disabled button (greyed) does nothing; a list's row goes to the list, which doesn't ask
        } else if (row.hasOnClickListeners()) row.performClick();
        else if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (view.getRootView() == panel(false) && !view.isClickable()) {
            // a finger on a popup window (the reader's tips) goes through the window, which may take it first
            int[] at = new int[2];
            view.getLocationInWindow(at);
            touch(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0);
        } else if (!view.performClick()) {
            // a view that reads touches (the reader's page): a finger down and up in its middle
            touch(view, view.getWidth() / 2, view.getHeight() / 2, 0);
        }
        settle();
    }

    /** A finger on the view at (x, y), lifted at once (hold 0) or after hold ms (a long press). */
    void touch(String idName, int x, int y, long hold) {
        View view = find(idName);
        if (under(view)) return;
        touch(view, x, y, hold);
        settle();
    }

    private static void touch(View view, int x, int y, long hold) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
    }

    void type(String idName, String text) {
        View view = find(idName);
        if (under(view)) return;
        ((TextView) view).setText(text);
        settle();
    }

    void back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else if (current() != null) {
            // As the device's Back key: down then up through the window, so fragments see it (an open options menu's panel has it)
            View menu = panel(true), window = menu != null ? menu : current().getWindow().getDecorView();
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Prints the screen's visible texts (and the id names of what can be tapped) and draws it. */
    void show(String png) throws IOException {
        Activity activity = current();
        if (activity == null) {
            System.out.println("(the app has no screen open)");
            return;
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        Dialog dialog = dialog();
        // drawn first, as a frame is: what moves as it is drawn (the drawer sliding open) is then where the texts show it
        Bitmap bitmap = decor.getWidth() == 0 ? null : Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                View top = dialog.getWindow().getDecorView();
                canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
        }
        print(decor);
        if (dialog != null) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        View panel = panel(false);
        if (panel != null) {
            System.out.println("-- panel");
            print(panel);
        }
        if (bitmap == null) return;
        if (panel != null) {
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) panel.getLayoutParams();
            boolean bottom = (at.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(bottom ? (decor.getWidth() - panel.getWidth()) / 2f : at.x, bottom ? decor.getHeight() - panel.getHeight() : at.y);
            panel.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }

    private void print(View view) {
        if (!view.isShown()) return;
        // ids made at run time (setId, generateViewId) have no name
        String id = view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0 ? name(view.getId()) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.length() > 0 || view instanceof EditText) System.out.println((id == null ? "-" : id) + ": " + shown);
        } else if (id != null && view.isClickable()) {
            System.out.println(id + " (tap)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * What Android's activity manager does for a tab screen (an ActivityGroup): it starts the
     * tab's activity as a child whose getParent() is the group, hands back its window, and moves
     * the children through the group's pause, stop, resume and destroy as LocalActivityManager does.
     */
    private final class Children extends LocalActivityManager {
        private static final int STOPPED = 1, STARTED = 2, RESUMED = 3;
        private final Activity parent;
        private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
        private final Map<String, Integer> states = new HashMap<>();
        private String current;
        private boolean resumed;

        Children(Activity parent) {
            super(parent, true);
            this.parent = parent;
        }

        private void moveTo(String id, int state) {
            ActivityController<? extends Activity> child = children.get(id);
            for (int now = states.get(id); now != state; now += now < state ? 1 : -1) {
                if (now == STOPPED) child.restart();
                else if (now == STARTED && state > now) child.resume();
                else if (now == STARTED) child.stop();
                else child.pause();
            }
            states.put(id, state);
        }

        @Override
        public Window startActivity(String id, Intent intent) {
            if (current != null && !current.equals(id)) moveTo(current, Math.min(states.get(current), STARTED));
            ActivityController<? extends Activity> child = children.get(id);
            if (child == null) {
                Class<? extends Activity> type = resolve(intent);
                if (type == null) {
                    System.out.println("(" + intent.getComponent() + " is not in this build)");
                    type = Activity.class;
                }
                child = Robolectric.buildActivity(type, intent);
                shadowOf(child.get()).setParent(parent);
                child.create().start().postCreate(null);
                children.put(id, child);
                states.put(id, STARTED);
            }
            current = id;
            if (resumed) moveTo(id, RESUMED);
            return child.get().getWindow();
        }

        @Override
        public void dispatchResume() {
            resumed = true;
            if (current != null) moveTo(current, RESUMED);
        }

        @Override
        public void dispatchPause(boolean finishing) {
            resumed = false;
            if (current != null) moveTo(current, Math.min(states.get(current), STARTED));
        }

        @Override
        public void dispatchStop() {
            for (String id : children.keySet()) moveTo(id, STOPPED);
        }

        @Override
        public void dispatchDestroy(boolean finishing) {
            for (String id : children.keySet()) {
                moveTo(id, STOPPED);
                children.get(id).destroy();
            }
            children.clear();
            current = null;
        }

        @Override
        public Activity getCurrentActivity() {
            return current == null ? null : children.get(current).get();
        }

        @Override
        public Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            return child == null ? null : child.get();
        }
    }

    /*
     * Robolectric's own TabActivity, TabHost and TabSpec keep only a list of tabs and show none.
     * These take their place (StartApp and StartTest name them in @Config) so Android's code runs.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
