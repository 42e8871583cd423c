/*
 * A Robolectric run that acts as the phone for the app. run() opens the launcher activity, then
 * reads steps from the file named by app.steps, or from standard input, and carries each one out.
 * Between steps pass() advances the main looper in 50 ms slices. Through follow(), it turns
 * started intents into activities and services, keeps the stack in order and hands results to the
 * screen below a finished one. Views are found by id name or shown text, top window first, and
 * report() prints what the screen shows after each step.
 */
package com.android.moonvideo.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (surefire runs *Test only): the phone that {@link RunApp} runs. It starts the app from
 * the manifest's launcher activity, keeps the activity stack by following startActivity intents
 * and finish(), runs the services that the app starts, answers permission requests, and takes a
 * person's steps, one a line (README lists them). Between steps it lets time pass as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {

    /**
     * Started activities in start order, top last. back, permissions, pick, shot and report all
     * use it to know which screen is in front.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Running services keyed by class name, so a second start of the same service reuses its
     * controller and only sends another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /**
     * How many toasts and log lines have already been printed, so each report shows only what is
     * new.
     */
    private int toastsSeen;
    private int logsSeen;
    /**
     * The permission request intent that start() holds until an allow or deny step answers it; a
     * newer request replaces an unanswered one.
     */
    private Intent pendingPermissions;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        network(app, "wifi");
        // windows are drawn frame by frame as on a phone, and view animations run through them
        // (a pull to refresh ends in its view's animation callback)
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        // the phone's storage is the machine's
        File disk = new File("/");
        // registerStats takes block counts, so the byte counts of the machine's root are divided
        // by ShadowStatFs.BLOCK_SIZE and cast to the int counts it expects.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        // Router logging is turned on so that report() can echo the router's warnings.
        ARouter.openLog();
        // The launcher activity is looked up as a home screen would find it, and the first match
        // is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        try {
            start(main);
        } catch (ClassNotFoundException e) {
            System.out.println("the launcher is not in the build: " + e.getMessage());
        }
        pass(1000);
        report("start");
        // An empty property means the steps come from standard input, one per line, until the
        // input ends.
        String steps = System.getProperty("app.steps", "");
        BufferedReader in = new BufferedReader(steps.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(steps));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without passing time or printing a
            // report.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A failing step is printed with its stack trace, and the run goes on to the next
            // line.
            try {
                step(line);
            } catch (Throwable t) {
                System.out.println("step failed: " + t);
                t.printStackTrace(System.out);
            }
            pass(500);
            report(line);
        }
    }

    // ---------------------------------------------------------------- steps

    private void step(String line) throws Exception {
        // Splits into at most three parts: the step name, a first word and the rest untouched, so
        // typed text can hold spaces. For "type search_box hello world", w[1] is "search_box" and
        // w[2] is "hello world".
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (w[0]) {
            case "tap": tap(arg); break;
            case "type": ((EditText) need(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "ime": {
                EditText e = (EditText) need(w[1]);
                // The input's own IME action is sent; when it has none (IME_NULL), Done is sent
                // instead.
                int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                e.onEditorAction(action == EditorInfo.IME_NULL ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "back": back(); break;
            case "wait": pass(Long.parseLong(arg)); break;
            case "scroll": scroll(need(w[1]), Integer.parseInt(w[2])); break;
            case "allow": permissions(true); break;
            case "deny": permissions(false); break;
            case "pick": pick(arg); break;
            // The five characters "open " are cut off, and the rest splits into the target and its
            // key=value extras.
            case "open": open(line.substring(5).trim().split("\\s+")); break;
            case "shot": System.out.println("screenshot: " + shot(arg).getAbsolutePath()); break;
            case "dump": for (View root : roots()) dump(root, ""); break;
            case "network": network(app, arg); break;
            case "swipe": {
                // The last word is the direction and everything before it names the view, so
                // "recycler_view left" swipes that list.
                View v = need(arg.substring(0, arg.lastIndexOf(' ')));
                String to = arg.substring(arg.lastIndexOf(' ') + 1);
                // Each direction moves 0.6 of the view's size from its centre; on a 720-pixel wide
                // view, "left" moves -432 pixels. Any other word gives no move, which is a plain
                // tap.
                float side = to.equals("left") ? -0.6f : to.equals("right") ? 0.6f : 0, down = to.equals("up") ? -0.6f : to.equals("down") ? 0.6f : 0;
                touch(v, side * v.getWidth(), down * v.getHeight());
                break;
            }
            default: System.out.println("unknown step: " + w[0]);
        }
    }

    private void tap(String what) {
        View v = find(what);
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + what);
        // Inputs get a raw down and up at (1,1) in their own coordinates instead of performClick,
        // so their touch listeners run.
        if (v instanceof EditText) {
            // a finger on an input: its touch listeners see it
            long now = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            return;
        }
        // a row of a ListView/GridView: the adapter view's item click
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView && !(v.isClickable() && v != child)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        if (c.isClickable()) c.performClick();
        else touch(v, 0, 0);
    }

    /** A finger through the window: down at the view's centre, moved by dx and dy, then up. */
    private static void touch(View v, float dx, float dy) {
        // Window coordinates are used because the events are dispatched from the root view, as a
        // real finger's would be.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 10 ms apart, split the drag evenly, each adding a fifth: for dx -432 each
        // adds -86.4. When dx and dy are both 0, no move is sent.
        for (int i = 1; (dx != 0 || dy != 0) && i <= 5; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        // Up comes at 60 ms, after the last move at 50 ms, so event times keep rising.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void back() {
        // A showing dialog takes back first, as on a phone; the top activity gets it only when no
        // dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (!stack.isEmpty()) {
            top().onBackPressed();
        }
    }

    private void scroll(View v, int position) {
        // Lists and pagers take an item position, while scroll views and any other view take a
        // pixel offset on y.
        if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(position);
        else if (v instanceof AbsListView) ((AbsListView) v).setSelection(position);
        else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(position);
        else if (v instanceof ScrollView) ((ScrollView) v).scrollTo(0, position);
        else v.scrollTo(0, position);
    }

    /** Answers the pending permission request as the system's permission screen would. */
    private void permissions(boolean allow) {
        if (pendingPermissions == null || stack.isEmpty()) {
            System.out.println("no permission request is pending");
            return;
        }
        Intent request = pendingPermissions;
        // Cleared before the answer, so a second allow or deny finds nothing pending.
        pendingPermissions = null;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer, and the shadow application is changed
        // too, so later permission checks agree with it.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
    }

    private void pick(String file) {
        // Searches from the top activity down for a pending content, document or pick request and
        // gives the first one the file. getNextStartedActivityForResult takes each intent it
        // returns off the queue, so any passed over here are no longer pending.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            for (ShadowActivity.IntentForResult pending = shadowOf(a).getNextStartedActivityForResult(); pending != null;
                 pending = shadowOf(a).getNextStartedActivityForResult()) {
                String action = String.valueOf(pending.intent.getAction());
                if (action.contains("GET_CONTENT") || action.contains("OPEN_DOCUMENT") || action.contains("PICK")) {
                    // The path is made absolute and sent as a file: uri.
                    Intent data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
                    shadowOf(a).receiveResult(pending.intent, Activity.RESULT_OK, data);
                    return;
                }
            }
        }
        System.out.println("no pick-a-file request is pending");
    }

    @SuppressWarnings("unchecked")
    private void open(String[] args) throws Exception {
        String target = args[0];
        Map<String, Integer> types = new HashMap<>();
        Intent intent;
        // A leading slash marks a router path. completion fills in the destination class and the
        // declared types of its parameters.
        if (target.startsWith("/")) {
            Postcard card = ARouter.getInstance().build(target);
            LogisticsCenter.completion(card);
            if (card.getParamsType() != null) types.putAll(card.getParamsType());
            intent = new Intent(app, card.getDestination());
        } else {
            Class<?> cls;
            try {
                // A full class name is tried first; if that fails, the name is read as relative to
                // the app package, so "mainpage.MainActivity" works.
                cls = Class.forName(target);
            } catch (ClassNotFoundException e) {
                cls = Class.forName(app.getPackageName() + "." + target);
            }
            intent = new Intent(app, cls);
        }
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            String key = kv[0].replace(":int", "");
            Integer type = types.get(key);
            // A key ending in :int, or one whose router parameter type is 3, is put as an int, and
            // every other key as a string. So "videoType:int=1" puts the int 1 under "videoType".
            if (kv[0].endsWith(":int") || (type != null && type == 3)) intent.putExtra(key, Integer.parseInt(kv[1]));
            else intent.putExtra(key, kv[1]);
        }
        start(intent);
    }

    /**
     * Sets the phone's connection (wifi, mobile or off) and tells the app: the connectivity
     * broadcast and the registered network callbacks (ExoPlayer's download requirements use them).
     */
    public static void network(Application app, String kind) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        boolean off = "off".equals(kind);
        boolean wifi = "wifi".equals(kind);
        // Any kind other than off or wifi counts as mobile.
        NetworkInfo info = ShadowNetworkInfo.newInstance(off ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, !off,
                off ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        // With no connection there is no active network info at all.
        shadowOf(cm).setActiveNetworkInfo(off ? null : info);
        shadowOf(cm).setNetworkInfo(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, info);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (!off) {
            shadowOf(caps).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Only wifi gets NOT_METERED and mobile stays metered, which is the difference the
            // download tests rely on.
            if (wifi) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The old broadcast goes out first, then each registered callback is called: off reports
        // the network lost, and otherwise it reports the network available followed by its new
        // capabilities.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (off) {
                callback.onLost(cm.getActiveNetwork());
            } else {
                callback.onAvailable(cm.getActiveNetwork());
                callback.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
            }
        }
    }

    // ---------------------------------------------------------------- the host

    /** Lets time pass: the main looper with the clock advancing, while background threads work. */
    private void pass(long ms) throws Exception {
        // Each 50 ms slice idles the main looper with the clock moved on, sleeps 20 ms of real
        // time so background threads progress, then follows started components. pass(500) runs 10
        // slices, about 200 ms of real time. Any value from 1 to 50 runs one slice, and 0 runs
        // none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            follow();
        }
    }

    /** Follows started activities and services, and finished activities. */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        // Drains every started service intent; one without a component is dropped.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName c = next.getComponent();
            if (c == null) continue;
            ServiceController<? extends Service> sc = services.get(c.getClassName());
            if (sc == null) {
                // A service is created once and kept; each later start only runs onStartCommand
                // again, always with flags 0 and start id 1.
                sc = Robolectric.buildService((Class<? extends Service>) Class.forName(c.getClassName()), next).create();
                services.put(c.getClassName(), sc);
                System.out.println("service started: " + c.getShortClassName());
            }
            sc.withIntent(next).startCommand(0, 1);
        }
        // Loops over a copy because entries are removed inside the loop. A service that stopped
        // itself is destroyed and forgotten, so its next start creates it afresh.
        for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                e.getValue().destroy();
                services.remove(e.getKey());
                System.out.println("service stopped: " + e.getKey());
            }
        }
        // Activities started since the last slice are pushed in the order they were started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(next);
        }
        // Scans from the top down and removes each finishing or destroyed activity. When the
        // removed one was on top, the activity now on top receives its result if one was set, and
        // is restarted and resumed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                ShadowActivity sa = shadowOf(c.get());
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    Activity below = top();
                    // A result counts as set when it carries data or a code other than
                    // RESULT_CANCELED. receiveResult throws when the screen below did not start it
                    // for a result, and that case is ignored.
                    if (sa.getResultIntent() != null || sa.getResultCode() != Activity.RESULT_CANCELED) {
                        Intent forResult = c.getIntent();
                        try {
                            shadowOf(below).receiveResult(forResult, sa.getResultCode(), sa.getResultIntent());
                        } catch (RuntimeException ignored) {
                            // not started for a result
                        }
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        // An implicit intent is resolved through the package manager and kept only when the first
        // match belongs to this app.
        if (c == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty() && app.getPackageName().equals(found.get(0).activityInfo.packageName)) {
                c = new ComponentName(app, found.get(0).activityInfo.name);
            }
        }
        // A permission request is not treated as a screen; it waits for an allow or deny step.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            pendingPermissions = intent;
            System.out.println("permission request: " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return;
        }
        // An intent leaving the app is printed. Unless it picks a file, it is answered at once
        // with RESULT_CANCELED to the top activity, as if the person came straight back.
        if (c == null || !app.getPackageName().equals(c.getPackageName())) {
            System.out.println("leaves the app: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            String action = String.valueOf(intent.getAction());
            boolean picking = action.contains("GET_CONTENT") || action.contains("OPEN_DOCUMENT") || action.contains("PICK");
            if (!stack.isEmpty() && !picking) {
                try {
                    // started for a result: the person comes back from there (a file picker waits for pick)
                    shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
                } catch (RuntimeException notForResult) {
                    // nothing waits for it
                }
            }
            return;
        }
        intent.setComponent(c);
        // The current top is paused and stopped before the new activity is set up, in the order a
        // phone uses.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        // If setup throws, the new controller leaves the stack, the previous top is restarted and
        // resumed, and the exception is passed on.
        try {
            controller.setup();
        } catch (RuntimeException e) {
            stack.remove(controller);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            throw e;
        }
        System.out.println("activity started: " + c.getShortClassName());
    }

    private Activity top() {
        // The stack must not be empty; otherwise get(-1) throws IndexOutOfBoundsException.
        return stack.get(stack.size() - 1).get();
    }

    /** The windows on screen, bottom first: the activity's, then its dialogs and popups. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Windows are walked in the window manager's order. Only those from the top activity's
        // decor onward are kept, which leaves out windows of the activities below, and each kept
        // one must be attached and laid out with a width.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        View topDecor = stack.isEmpty() ? null : top().getWindow().getDecorView();
        boolean above = false;
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root == null || root.getVisibility() != View.VISIBLE) continue;
            if (root == topDecor) above = true;
            if (above && root.isAttachedToWindow() && root.getWidth() > 0) roots.add(root);
        }
        // When nothing qualified, as before the first layout, the top decor is used on its own.
        if (roots.isEmpty() && topDecor != null) roots.add(topDecor);
        // a dialog shown while its screen was being created has its window below the screen's
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !roots.contains(dialog.getWindow().getDecorView())) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String what) {
        // The slash form applies only when the part before the last slash is an id name. For
        // "recycler_view/2" that is the child at index 2, counting from 0; otherwise the whole
        // string, slash included, is searched as text.
        int slash = what.lastIndexOf('/');
        if (slash > 0 && idOf(what.substring(0, slash)) != 0) {
            // "<id-name>/<n>": the n-th child of that view, for views with neither id nor text
            View parent = find(what.substring(0, slash));
            // The parent must be a ViewGroup; an index past its children gives null.
            return parent == null ? null : ((ViewGroup) parent).getChildAt(Integer.parseInt(what.substring(slash + 1)));
        }
        List<View> roots = roots();
        // Counting starts at 1: "OK#2" is the second shown view whose text is OK, gathered from
        // the top window down.
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(what);
        if (nth.matches()) {
            // "<id-name or text>#<n>": the n-th shown view with that id or text
            List<View> all = new ArrayList<>();
            for (int i = roots.size() - 1; i >= 0; i--) findAll(roots.get(i), nth.group(1), idOf(nth.group(1)), all);
            int n = Integer.parseInt(nth.group(2));
            return n >= 1 && n <= all.size() ? all.get(n - 1) : null;
        }
        // Without a count, the first match in the topmost window wins, searched depth first in
        // child order.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), what, idOf(what));
            if (v != null) return v;
        }
        return null;
    }

    private static void findAll(View v, String what, int id, List<View> out) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return;
        // With an id the match is by id alone; text is compared, trimmed, only when the name is
        // not an id.
        if (id != 0 ? v.getId() == id : v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), what, id, out);
        }
    }

    private int idOf(String name) {
        // getIdentifier takes a number for an id itself; a number is a text to look for here
        if (name.matches("\\d+")) return 0;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Names missing from the app's ids are tried among the platform's, so "content" finds the
        // platform's content view.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    private static View find(View v, String what, int id) {
        if (!v.isShown()) return null;
        if (id != 0 && v.getId() == id) return v;
        // Text is matched only when the string resolved to no id, so a text that equals an id name
        // cannot be found by text.
        if (id == 0 && v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View need(String what) {
        View v = find(what);
        // A miss throws, and run() prints that as a failed step.
        if (v == null) throw new IllegalArgumentException("no view " + what);
        return v;
    }

    // ---------------------------------------------------------------- what the person sees

    private File shot(String name) throws Exception {
        // The canvas has the top activity's size, and every window is drawn on it from the bottom
        // up.
        View decor = top().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots()) {
            int x = 0, y = 0;
            if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int g = lp.gravity;
                // A window that dims what lies behind it darkens everything drawn so far before it
                // is drawn itself.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(0x99000000);
                // Placement follows the window's gravity: centred for centre gravity or none, at
                // the bottom for BOTTOM, and otherwise at the layout's x or y. A 300x200 window
                // with gravity 0 on a 720x1280 screen lands at (210, 540).
                x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL || g == 0 ? (w - root.getWidth()) / 2 : lp.x;
                y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight()
                        : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || g == 0 ? (h - root.getHeight()) / 2 : lp.y;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        // Screenshots go to target/app-screenshots unless screenshot.dir names another folder, and
        // a shot with the same name overwrites the previous one.
        File dir = new File(System.getProperty("screenshot.dir", "target/app-screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    private void dump(View v, String indent) {
        String id = "";
        // Only positive ids get a name; an id with no resource entry is printed without one.
        if (v.getId() > 0) {
            try {
                id = app.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text + vis);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private void report(String step) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only log lines added since the last report are read, and of those only the router's
        // warnings and errors are printed.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (item.tag != null && item.tag.startsWith("ARouter") && item.type >= android.util.Log.WARN) {
                System.out.println("  router: " + item.msg);
            }
        }
        if (stack.isEmpty()) {
            System.out.println("[" + step + "] the app has no activity left");
            return;
        }
        System.out.println("[" + step + "] activity: " + top().getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("  dialog: " + dialog.getClass().getSimpleName());
        // Only the latest toast's text is printed, even when several appeared since the last
        // report.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<String> texts = new ArrayList<>();
        for (View root : roots()) texts(root, texts);
        System.out.println("  texts: " + texts);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String t = ((TextView) v).getText().toString().replace('\n', ' ');
            // Line breaks become spaces, and a text over 60 characters is cut to 60 and followed
            // by an ellipsis.
            out.add(t.length() > 60 ? t.substring(0, 60) + "…" : t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

}
