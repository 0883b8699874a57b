/*
 * Robolectric tests that drive the two screens, Remote3 (the scan) and Remote4 (the remote
 * button), by clicks, touches and back presses. Each test then checks the view state, the ad calls
 * and the sound. Ad calls are seen only as "UnityAds" log lines that the stub SDK writes, and they
 * are read back through calls(). Sound is seen through every MediaPlayer the activities create,
 * which the create listener registered in setUp collects. The scan advances in real time, so
 * idleUntil sleeps between drains of the main looper instead of only advancing the shadow clock.
 */
package us.Zalnelin.ACRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ACRemoteTest {
    /**
     * Every MediaPlayer created during the test, in creation order, so index 0 is the first player
     * an activity made and index 1 the next.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Must run before any activity builds a player, so that every data source has a known 300
        // ms length and playback can start and finish.
        StartApp.knowSounds();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void launcherStartsScanScreenFullScreenWithFiveUncheckedRows() {
        Context app = RuntimeEnvironment.getApplication();
        // The package's launcher entry must resolve to Remote3 with no extra, which the screen
        // reads as mode AUTOMATIC.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Remote3.class.getName(), launch.getComponent().getClassName());
        Remote3 activity = Robolectric.buildActivity(Remote3.class, launch).setup().get();
        assertEquals("CONNECTING TO AUTOMATIC", text(activity, R.id.bbtbb));
        String[] texts = {"Checking connection", "Scanning for AC", "Connecting", "Checking connection stability", "Finish!"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], rows(activity).get(i).getText().toString());
        }
        assertEquals(texts.length, rows(activity).size());
        // Each character is one row, 1 for checked, so five zeros means the scan has not begun.
        assertEquals("00000", checks(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qqq).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // A "mode" extra replaces AUTOMATIC in the header text.
        Remote3 cool = Robolectric.buildActivity(Remote3.class, new Intent(app, Remote3.class).putExtra("mode", "COOL"))
                .setup().get();
        assertEquals("CONNECTING TO COOL", text(cool, R.id.bbtbb));
    }

    @Test
    public void scanChecksRowsInOrderFourSecondsApartAndOffersAnAdAtTheSecond() throws Exception {
        Remote3 activity = Robolectric.buildActivity(Remote3.class).setup().get();
        TextView scan = activity.findViewById(R.id.qqq);
        long start = System.currentTimeMillis();
        scan.performClick();
        assertEquals(View.INVISIBLE, scan.getVisibility());
        List<String> steps = new ArrayList<>();
        // Records a state only when it differs from the last one, so many polls of the same state
        // add one entry.
        idleUntil(() -> {
            String step = checks(activity) + " ads " + calls("show ").size();
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(step)) {
                steps.add(step);
            }
            return scan.getVisibility() == View.VISIBLE;
        });
        // One row is checked per step, and the single ad is offered just as the second row checks.
        assertEquals(Arrays.asList("00000 ads 0", "10000 ads 0", "11000 ads 1", "11100 ads 1", "11110 ads 1",
                "11111 ads 1"), steps);
        // Four gaps of four seconds between the five checks make 16 s, and 15.5 s leaves half a
        // second of slack.
        assertTrue(System.currentTimeMillis() - start >= 15500);
        assertEquals(Collections.singletonList("show Interstitial_Android"), calls("show "));
        assertEquals("OPEN REMOTE", scan.getText().toString());
    }

    @Test
    public void openRemoteStartsRemote4() throws Exception {
        Remote3 activity = Robolectric.buildActivity(Remote3.class).setup().get();
        TextView scan = activity.findViewById(R.id.qqq);
        scan.performClick();
        // Waiting for the button to reappear is needed because the same view becomes OPEN REMOTE
        // only after the scan ends.
        idleUntil(() -> scan.getVisibility() == View.VISIBLE);
        scan.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Remote4.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void remoteButtonPlaysSoundWhilePressedDarkAndOffersAnAdOnRelease() {
        Remote4 activity = Robolectric.buildActivity(Remote4.class).setup().get();
        ImageView button = activity.findViewById(R.id.brsvb);
        assertNotNull(button.getDrawable());
        // Pressing darkens the image with a gray multiply filter and starts the first player.
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY), button.getColorFilter());
        assertTrue(players.get(0).isPlaying());
        touch(button, MotionEvent.ACTION_UP);
        assertNull(button.getColorFilter());
        assertEquals(Collections.singletonList("show Interstitial_Android"), calls("show "));

        // Pressed again while it plays: a fresh player starts from the beginning.
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(2, players.size());
        // A press while sound plays releases the old player and makes a new one that starts at
        // position 0.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        assertEquals(0, players.get(1).getCurrentPosition());

        // Once the sound has finished, the same player replays it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(players.get(1).isPlaying());
        touch(button, MotionEvent.ACTION_DOWN);
        // After completion no new player is created, so the count stays at 2.
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void backShowsTheLoadedAdThenClosesEitherScreen() {
        for (Class<? extends Activity> screen : Arrays.asList(Remote3.class, Remote4.class)) {
            // Clearing the log makes each screen's ad count its own.
            ShadowLog.clear();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertEquals(Collections.singletonList("show Interstitial_Android"), calls("show "));
            assertTrue(activity.isFinishing());
        }

        // With no placement loaded, back is the normal back.
        Remote3 scan = Robolectric.buildActivity(Remote3.class).setup().get();
        Remote4 remote = Robolectric.buildActivity(Remote4.class).setup().get();
        // These flags are set when the stub reports the two placements loaded, and clearing them
        // makes back behave as if nothing had loaded.
        scan.unityReady = scan.unityReady2 = remote.unityReady = remote.unityReady2 = false;
        ShadowLog.clear();
        scan.onBackPressed();
        remote.onBackPressed();
        assertEquals(Collections.emptyList(), calls("show "));
        assertTrue(scan.isFinishing() && remote.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "us.Zalnelin.ACRemote")
    public void backBeforeTheCutoffIsPlainBack() {
        for (Class<? extends Activity> screen : Arrays.asList(Remote3.class, Remote4.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertEquals(Collections.emptyList(), calls("show "));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void createInitializesAdsThenLoadsBothPlacements() {
        Remote3 scan = Robolectric.buildActivity(Remote3.class).setup().get();
        Remote4 remote = Robolectric.buildActivity(Remote4.class).setup().get();
        // Each screen's create runs initialize and then loads two placements in this order, so two
        // screens give the sequence twice.
        String once = "initialize YOUR_UNITY_GAME_ID, load Interstitial_Android, load Android_Interstitial";
        assertEquals("[" + once + ", " + once + "]", calls("").toString());
        // The stub reports success at once, so all four ready flags are already true after setup.
        assertTrue(scan.unityReady && scan.unityReady2 && remote.unityReady && remote.unityReady2);
    }

    @Test
    public void leavingEndsTheScanAndStopsTheSound() throws Exception {
        ActivityController<Remote3> scanScreen = Robolectric.buildActivity(Remote3.class).setup();
        Remote3 scan = scanScreen.get();
        scan.findViewById(R.id.qqq).performClick();
        idleUntil(() -> checks(scan).equals("10000"));
        scanScreen.destroy();
        // 4.5 s is longer than the 4 s step interval, so a step that survived destroy would have
        // checked a second row.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10000", checks(scan));

        ActivityController<Remote4> remote = Robolectric.buildActivity(Remote4.class).setup();
        touch(remote.get().findViewById(R.id.brsvb), MotionEvent.ACTION_DOWN);
        remote.destroy();
        // Destroying the remote screen releases the playing sound's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    private static void touch(View view, int action) {
        // Zero times, zero coordinates and no meta state, dispatched straight to the view so its
        // touch handling runs as for a real finger.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 polls of 50 ms, about 25 s, and a timeout returns quietly, leaving the
        // caller's assertions to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Sleeping first lets real-time delays elapse before the looper runs whatever they
            // posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in's log lines that start with the given call name. */
    private static List<String> calls(String name) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAds")) {
            if (item.msg.startsWith(name)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<RadioButton> rows(Activity activity) {
        // Rows are the children of this layout in layout order, and any child that is not a
        // RadioButton would throw on the cast.
        ViewGroup stepLayout = activity.findViewById(R.id.aaa);
        List<RadioButton> rows = new ArrayList<>();
        for (int i = 0; i < stepLayout.getChildCount(); i++) {
            rows.add((RadioButton) stepLayout.getChildAt(i));
        }
        return rows;
    }

    private static String checks(Activity activity) {
        StringBuilder checks = new StringBuilder();
        for (RadioButton row : rows(activity)) {
            // For example, with the first two rows checked this builds "11000".
            checks.append(row.isChecked() ? '1' : '0');
        }
        return checks.toString();
    }
}
