/*
 * Drives the app's launch activity under Robolectric from a calls file named by the `calls` system
 * property. Each non-blank line has the form `name|arg|arg` and calls the activity's public method
 * with that name and argument count, with the text arguments converted by reflection. After each
 * line it answers any activity that was opened for a result, then prints whether the Unity player
 * or the video is on screen. Log output goes to stdout so it appears between the printed calls.
 * Errors are printed and the run goes on to the next line.
 */
package com.pridavex.app.WQAIPinYin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The start: plays Android's part and the Unity scripts' (see the README). */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /** Starts the activity that the package's launch intent names. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // `setup()` takes the launch activity through create, start, post-create and resume, so
        // callers get a resumed activity.
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
    }

    /**
     * `Class.forName` loads the class that the intent's component names, and `asSubclass` rejects
     * a class that is not an Activity; no lifecycle step runs yet.
     */
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the activity that the last call opened for a result, and hands its answer back. */
    static void handBackResult(Activity activity) throws ClassNotFoundException {
        // Taking the entry removes it, so each opened activity is answered once; it is null when
        // nothing was opened.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        if (opened != null) {
            // Only `onCreate` runs, and that is enough for an activity that sets its result and
            // finishes there.
            ShadowActivity answer = shadowOf(start(opened.intent).create().get());
            shadowOf(activity).receiveResult(opened.intent, answer.getResultCode(), answer.getResultIntent());
        }
    }

    /** ShowView leaves a shown view at the left edge and moves a hidden one off-screen. */
    static boolean onScreen(View view) {
        // The cast requires `FrameLayout.LayoutParams`; only a zero left margin counts as shown.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin == 0;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<? extends Activity> controller = launch();
        UnityPlayerActivity activity = (UnityPlayerActivity) controller.get();
        String calls = Objects.requireNonNull(System.getProperty("calls"), "name a calls file: -Dcalls=FILE");
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of -1 keeps trailing empty fields, so `SendErroData|` passes one empty
            // argument instead of none.
            String[] parts = line.split("\\|", -1);
            try {
                call(activity, parts[0].trim(), Arrays.copyOfRange(parts, 1, parts.length));
            } catch (Exception e) {
                // A reflective call wraps the method's own exception, so the cause is printed;
                // parse and lookup errors print as they are.
                System.out.println(e instanceof InvocationTargetException ? e.getCause() : e);
            }
            // This runs after every line, including failed ones.
            handBackResult(activity);
            System.out.println("on screen: " + (onScreen(activity.mUnityPlayer) ? "Unity player" : "video"));
        }
        controller.pause().stop().destroy();
    }

    /**
     * The first public method, inherited ones included, with a matching name and argument count is
     * called. Only int, long and double parameters are parsed, after trimming; other parameters
     * get the raw text. For example, `Buy|hint| 3 |1.5` calls `Buy("hint", 3, 1.5)`.
     */
    private static void call(Object target, String name, String[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String text = args[i];
                    values[i] = types[i] == int.class ? Integer.valueOf(text.trim())
                            : types[i] == long.class ? Long.valueOf(text.trim())
                            : types[i] == double.class ? (Object) Double.valueOf(text.trim()) : text;
                }
                method.invoke(target, values);
                return;
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }
}
