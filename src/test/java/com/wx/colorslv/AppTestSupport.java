package com.wx.colorslv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.colorslv.activity.LoginActivity;
import com.wx.colorslv.view.EditableSpinner;

import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.model.MeshAdds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric: the main looper, the app's background work, the activities that
 * the app starts and the commands that the simulated lights receive.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Clears what the app keeps in static singletons, which outlive one test's Application. */
    public static void reset() {
        Lights.getInstance().clear();
        MeshAdds.getInstance().clear();
        TelinkLightApplication.version = 0;
        TelinkLightApplication.bGetScene = false;
        ShadowLog.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** Stores a mesh row as an earlier login would have left it. */
    public static void storeMesh(String name, String password, long loginTime) {
        Mesh mesh = new Mesh();
        mesh.name = name;
        mesh.password = password;
        mesh.loginTime = loginTime;
        mesh.save();
    }

    /** Lets the app's clock run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the app's clock run, 10 ms a step, and waits for its background work until the condition
     * holds (at most 5 s).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Starts the activity that the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Logs in from the login screen with the given name and password, as a user would, and returns
     * the main screen that opens once the lights report in, after the login screen has set their
     * clocks.
     */
    public static <T extends Activity> T logIn(String name, String password, Class<T> main) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditableSpinner) login.findViewById(R.id.login_mesh)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        idle(500);
        T screen = startNext(main);
        idle(1000);
        return screen;
    }

    /** Opens the login screen's list of meshes and waits until it holds that many entries. */
    public static ListView meshList(LoginActivity login, int entries) {
        login.findViewById(R.id.spinner).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.history_mesh_list);
        waitFor(() -> list.getAdapter().getCount() == entries);
        return list;
    }

    /** The view with that id in the newest dialog that is showing and holds one, else null. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return (V) view;
            }
        }
        return null;
    }

    /** The commands that the simulated lights received, as "op=E2 dst=FFFF params=0A ..." lines. */
    public static List<String> commands() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TelinkSim")) {
            if (item.msg.startsWith("cmd ")) {
                list.add(item.msg.substring(4));
            }
        }
        return list;
    }

    /** The texts of the visible TextViews of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> list = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), list);
        return list;
    }

    private static void collect(View view, List<String> list) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }
}
