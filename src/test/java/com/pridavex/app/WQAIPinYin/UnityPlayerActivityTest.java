/*
 * Robolectric tests of UnityPlayerActivity. Each test starts from a freshly launched, resumed
 * activity. The tests observe the activity through the lines logged under the `Umeng` and `Unity`
 * tags, through stdout, and through shadows of the activity and its video view. They cover the
 * launch layout, pay orders and their results, analytics and JSON events, video play, pause,
 * continue, hide and error, lifecycle and memory forwarding, and input injection.
 */
package com.pridavex.app.WQAIPinYin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The video shadow only records this URI; no file is read.
     */
    private static final String VIDEO = "file:///sdcard/lesson1.mp4";
    private ActivityController<? extends Activity> controller;
    private UnityPlayerActivity a;
    private ShadowVideoView video;

    @Before
    public void launch() throws Exception {
        controller = UnityHost.launch();
        a = (UnityPlayerActivity) controller.get();
        video = shadowOf(a.videoView);
    }

    /**
     * Joining the messages with newlines lets a test check order by matching several lines at
     * once, such as `pause\nstop\nquit\n`.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }

    @Test
    public void launchShowsThePlayerWithFocusAndHidesTheVideoOffScreen() {
        android.util.DisplayMetrics screen = a.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams hidden = (FrameLayout.LayoutParams) a.videoView.getLayoutParams();
        assertEquals(View.INVISIBLE, a.videoView.getVisibility());
        // The hidden video overlaps the screen by one pixel: on a screen 480 pixels wide, the left
        // margin is -479.
        assertEquals(1 - screen.widthPixels, hidden.leftMargin);
        assertEquals(1 - screen.heightPixels, hidden.topMargin);
        assertTrue(UnityHost.onScreen(a.mUnityPlayer));
        assertEquals(screen.widthPixels, a.mUnityPlayer.getLayoutParams().width);
        assertTrue(a.mUnityPlayer.isFocused());
        assertTrue(logs("Umeng").contains("init com.pridavex.app.WQAIPinYin deviceType=2"));
    }

    @Test
    public void orderOpensThePayActivityWithItsExtras() {
        // The price is given as an int and is expected as `19.99`, that is, 1999 divided by 100.
        // The description `all tones` and the extra `spare` are not expected in the intent; fixed
        // Chinese texts are expected in their place.
        a.CreateOrderDB("order-7", "Pinyin pack", 1999, "all tones", "spare", "app-3");
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DangBeiPayActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(0, opened.requestCode);
        String[] extras = {"PID", "app-3", "Pname", "Pinyin pack", "Pprice", "19.99", "Pdesc", "儿童产品",
                "Pchannel", "DangBei", "order", "order-7", "extra", "备用字段", "isContract", "0"};
        // The array holds pairs: each even index is an extra's key and the next entry is its
        // value.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], opened.intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void payResultIsReadFromBackOnlyWhenOk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Stdout is captured because the activity reports pay results by printing them; the
        // finally block restores it for the other tests.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            a.CreateOrderDB("order-7", "", 1, "", "", "");
            // The pay activity answers `RESULT_OK` with `back=0`, and the expected output is the
            // failure text.
            UnityHost.handBackResult(a);
            assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("----------失败--------------\n"));
            a.CreateOrderDB("order-8", "", 1, "", "", "");
            // `a.intent` is the pay intent that the activity opened; `back=1` with `RESULT_OK` is
            // expected to print the success text.
            shadowOf(a).receiveResult(a.intent, Activity.RESULT_OK, new Intent().putExtra("back", 1));
            assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("----------成功--------------\n"));
            a.CreateOrderDB("order-9", "", 1, "", "", "");
            // Reset before the cancel so that only what the canceled result prints is counted, and
            // it must print nothing.
            out.reset();
            shadowOf(a).receiveResult(a.intent, Activity.RESULT_CANCELED, null);
            assertEquals(0, out.size());
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void gameAnalyticsReachUmengWithTheirValues() {
        a.StartLevel("tones-1");
        a.FinishLevel("tones-1");
        a.FailLevel("tones-2");
        // The count and price are expected unchanged in the log, with the double printed as `1.5`.
        a.Buy("hint", 3, 1.5);
        a.Login("dangbei", "user-9");
        a.Logout();
        String umeng = logs("Umeng");
        for (String call : new String[] {"startLevel tones-1", "finishLevel tones-1", "failLevel tones-2",
                "buy hint 3 1.5", "onProfileSignIn dangbei user-9", "onProfileSignOff"}) {
            assertTrue(call, umeng.contains(call));
        }
    }

    @Test
    public void customEventsSendTheJsonObjectsPairs() throws JSONException {
        String json = "{\"word\":\"ma\",\"stars\":3}";
        a.OnEventValue("learn", json, 40);
        a.OnEventTwoParameter("open", "menu");
        a.OnEventOneParameterAndJson("learn", json);
        a.OnEventTwoParameterAndJson("learn", 40, json);
        String umeng = logs("Umeng");
        // The object's pairs are expected as a map printed in `{key=value}` form, followed by the
        // duration.
        String sent = "onEventValue learn {stars=3, word=ma} 40";
        // The same line must appear twice. `OnEventValue` and `OnEventTwoParameterAndJson` both
        // send it, the latter with 40 as the duration.
        assertTrue(umeng.indexOf(sent) < umeng.lastIndexOf(sent));
        assertTrue(umeng.contains("onEvent open menu"));
        assertTrue(umeng.contains("onEvent learn {stars=3, word=ma}"));
    }

    @Test
    public void textThatIsNotAJsonObjectThrowsAndSendsNothing() {
        // An array, plain text and an empty string each fail to parse as a JSON object.
        assertThrows(JSONException.class, () -> a.OnEventValue("learn", "[1,2]", 40));
        assertThrows(JSONException.class, () -> a.OnEventOneParameterAndJson("learn", "word=ma"));
        assertThrows(JSONException.class, () -> a.OnEventTwoParameterAndJson("learn", 40, ""));
        // Matching `onEvent` also excludes `onEventValue`, so none of the three calls may send
        // anything.
        assertFalse(logs("Umeng").contains("onEvent"));
    }

    @Test
    public void playShowsTheVideoWithTheSpinnerUntilItEnds() {
        a.PlayVideo(VIDEO);
        assertTrue(UnityHost.onScreen(a.videoView));
        assertFalse(UnityHost.onScreen(a.mUnityPlayer));
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        assertEquals(VIDEO, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // This calls the listener the activity registered, as though the video were ready; the
        // spinner must then hide.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, a.loadingView.getVisibility());
        video.getOnCompletionListener().onCompletion(null);
        // Completion is expected to send two messages in this order and to put the player back on
        // screen.
        assertTrue(logs("Unity").contains(
                "UnitySendMessage Canvas.ErrorInfo(complete)\nUnitySendMessage main.VideoComplete()\n"));
        assertTrue(UnityHost.onScreen(a.mUnityPlayer));
        assertFalse(UnityHost.onScreen(a.videoView));
    }

    @Test
    public void continueSeeksToWherePauseLeftOffAndHideForgetsIt() {
        a.PlayVideo(VIDEO);
        a.videoView.seekTo(4200);
        // The pause is expected to stay in effect across an activity pause and resume, with the
        // player shown.
        a.PauseVideo(VIDEO);
        controller.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertTrue(UnityHost.onScreen(a.mUnityPlayer));
        // Moving to 0 proves that `ContinueVideo` seeks to the saved 4200, not to wherever the
        // view is.
        a.videoView.seekTo(0);
        a.ContinueVideo(VIDEO);
        assertEquals(4200, a.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(UnityHost.onScreen(a.videoView));
        // `HideView` is expected to stop and hide the video and to forget the saved position, so
        // the next continue stays at 0.
        a.HideView();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, a.videoView.getVisibility());
        assertTrue(UnityHost.onScreen(a.mUnityPlayer));
        a.ContinueVideo(VIDEO);
        assertEquals(0, a.videoView.getCurrentPosition());
    }

    @Test
    public void videoErrorSendsOnlyVideoComplete() {
        a.PlayVideo(VIDEO);
        // Returning true marks the error as handled. Unlike completion, an error sends no
        // ErrorInfo message.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        String unity = logs("Unity");
        assertTrue(unity.contains("UnitySendMessage main.VideoComplete()"));
        assertFalse(unity.contains("ErrorInfo"));
    }

    @Test
    public void sendErroDataSendsErrorInfoToCanvas() {
        a.SendErroData("no network");
        assertTrue(logs("Unity").contains("UnitySendMessage Canvas.ErrorInfo(no network)"));
    }

    @Test
    public void lifecycleReachesThePlayerAndUmeng() {
        a.PlayVideo(VIDEO);
        a.videoView.seekTo(3000);
        // A pause while the video plays pauses it, and the resume restarts it at 3000.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(3000, a.videoView.getCurrentPosition());
        // From position 0, the same pause and resume leave the video paused.
        a.videoView.seekTo(0);
        controller.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        // Only the critical trim level is expected to reach the player's `lowMemory`.
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(logs("Unity").contains("lowMemory"));
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(logs("Unity").contains("lowMemory"));

        Configuration turned = new Configuration(a.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The same instance after the change shows that the activity was not recreated; the change
        // is expected to reach the player instead.
        assertSame(a, controller.get());
        Intent next = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(next);
        assertSame(next, a.getIntent());
        controller.pause().stop().destroy();

        assertTrue(logs("Unity").contains("configurationChanged"));
        // Pause, stop and destroy must reach the player as pause, stop and quit, in that order and
        // last.
        assertTrue(logs("Unity").endsWith("pause\nstop\nquit\n"));
        // The Umeng pause and resume lines must be adjacent, as logged by the pause and resume
        // above.
        assertTrue(logs("Umeng").contains("onPause UnityPlayerActivity\nonResume UnityPlayerActivity"));
    }

    @Test
    public void inputEventsReachThePlayer() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // This constructor makes a key event with the action `ACTION_MULTIPLE`, carrying the
        // characters.
        a.dispatchKeyEvent(new KeyEvent(0, "ni", 0, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 10, 10, 0));
        String unity = logs("Unity");
        for (String event : new String[] {"KeyEvent { action=ACTION_DOWN", "KeyEvent { action=ACTION_UP",
                "KeyEvent { action=ACTION_MULTIPLE", "MotionEvent { action=ACTION_DOWN",
                "MotionEvent { action=ACTION_SCROLL"}) {
            // Each event is matched by the start of its `toString`, as the player logs it on
            // injection.
            assertTrue(event, unity.contains("injectEvent " + event));
        }
    }
}
