/*
 * Drives MainActivity through its whole life under Robolectric and checks what the user would see
 * and hear: gauge readings, the limiter warning, started MediaPlayer sounds, SoundPool playbacks,
 * vibration, camera flash, preferences, the rate dialog and interstitial toasts. Each test
 * launches the activity through launch(), then feeds it pedal touches, orientation events,
 * radio-button clicks or preference commits. Helpers turn degrees into touch heights and read the
 * state back, some through private fields by reflection. Shared state lives in the players list,
 * the default SharedPreferences, the sensor shadow and the static MainActivity.cam.
 */
package calvovia.com.gaspedal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.codeandmagic.android.gauge.GaugeView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs MainActivity as Android does, under Robolectric. The revs task runs its background part on
 * the test thread; its result reaches the gauge when the main looper is idled past the next frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gets every MediaPlayer shadow created during a test, including those from earlier launches
     * in the same test, so started() counts across all of them.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The default SharedPreferences, the same store OpcionesActivity edits, so a commit here
     * reaches MainActivity's preference listener without a relaunch.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final ShadowSensorManager sensors =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    /**
     * Kept from the latest launch() so lifecycle tests can pause, stop, restart and destroy that
     * same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The host's part: media that MediaPlayer can open, an orientation sensor, and the revs
        // task's background work run in step with the test.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered before any launch so MainActivity finds an orientation sensor when it looks
        // one up.
        sensors.addSensor(orientation);
    }

    private MainActivity launch() {
        // setup() runs create, start, resume and makes the window visible; each call replaces
        // controller, and earlier activities are left running.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void withFlashCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** Touches the pedal at the height that the code maps to these degrees. */
    private static void touch(MainActivity activity, int action, float degrees) {
        View pedal = activity.findViewById(R.id.imageView);
        // degrees = (100 * y / height + 20) * 0.32 - 60, solved for y
        float y = ((degrees + 60) / 0.32f - 20) / 100 * pedal.getHeight();
        // Arguments are down time, event time, action, x, y and meta state; x is 0 because only
        // the height matters.
        pedal.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Holds the pedal at its bottom and collects each reading the gauge and the warning show. */
    private static Set<String> limiterReadings(MainActivity activity) {
        touch(activity, MotionEvent.ACTION_DOWN, -22f);
        Set<String> readings = new HashSet<>();
        // Twenty single tasks give the limiter room to flip between its two states several times.
        for (int task = 0; task < 20; task++) {
            // Runs one queued task at a time so each step of the alternation is seen, rather than
            // idling through them all at once.
            shadowOf(Looper.getMainLooper()).runOneTask();
            readings.add(gauge(activity) + (warningShown(activity) ? " warning" : ""));
        }
        return readings;
    }

    private static float gauge(MainActivity activity) {
        return ((GaugeView) activity.findViewById(R.id.gauge_view1)).getTargetValue();
    }

    private static boolean warningShown(MainActivity activity) {
        return activity.findViewById(R.id.imageView4).getVisibility() == View.VISIBLE;
    }

    private static ShadowSoundPool soundPool(MainActivity activity) {
        // Reads the private snd field, then its sndPool, since the activity exposes neither.
        SoundManager snd = ReflectionHelpers.getField(activity, "snd");
        return shadowOf((SoundPool) ReflectionHelpers.getField(snd, "sndPool"));
    }

    private int started(int... resIds) {
        int count = 0;
        for (ShadowMediaPlayer player : players) {
            for (int resId : resIds) {
                // A player matches at most one id because it has one source, so the count is the
                // number of started players among those ids.
                if (player.getSourceResId() == resId && player.getState() == ShadowMediaPlayer.State.STARTED) {
                    count++;
                }
            }
        }
        return count;
    }

    private void sendPitch(float pitch, int accuracy) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] { 0, pitch, 0 }).setAccuracy(accuracy).setTimestamp(1).build());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    @Test
    public void launchShowsTheIdleGaugeAndStartsTheEngine() {
        MainActivity activity = launch();

        for (int control : new int[] { R.id.imageView3, R.id.rg_tipos, R.id.radioButton1, R.id.radioButton2,
                R.id.radioButton3, R.id.gauge_view1, R.id.imageView, R.id.adView }) {
            assertTrue(activity.findViewById(control).isShown());
        }
        // 5 is the idle reading that releasing the pedal returns to as well.
        assertEquals(5f, gauge(activity), 0f);
        assertFalse(warningShown(activity));
        assertEquals(1, started(R.raw.arranque));
        ShadowSoundPool pool = soundPool(activity);
        pool.notifyResourceLoaded(R.raw.engine1, true);
        assertTrue(pool.wasResourcePlayed(R.raw.engine1));
    }

    @Test
    public void soundManagerLoopsTheLoadedEngineAndClampsTheRate() {
        MainActivity activity = launch();
        SoundManager snd = ReflectionHelpers.getField(activity, "snd");
        ShadowSoundPool pool = soundPool(activity);
        // Zeroing both ids means the asserts of 1 below only pass if the load callbacks store the
        // stream ids again.
        MainActivity.sIDEngine = 0;
        MainActivity.sIDTurbo = 0;

        pool.notifyResourceLoaded(R.raw.engine1, true);
        pool.notifyResourceLoaded(R.raw.turbo, true);
        ShadowSoundPool.Playback engine = pool.getResourcePlaybacks(R.raw.engine1).get(0);
        ShadowSoundPool.Playback turbo = pool.getResourcePlaybacks(R.raw.turbo).get(0);
        assertEquals(1, MainActivity.sIDEngine);
        assertEquals(1, MainActivity.sIDTurbo);
        // A loop of -1 plays the sound forever; the turbo starts silent at volume 0 while the
        // engine plays at full volume.
        assertEquals(-1, engine.loop);
        assertEquals(1f, engine.leftVolume, 0f);
        assertEquals(-1, turbo.loop);
        assertEquals(0f, turbo.leftVolume, 0f);

        snd.setSpeed(MainActivity.sIDEngine, 3f);
        // Each setSpeed is followed by a load notice so a new engine playback is recorded, at
        // index 1 and then 2.
        pool.notifyResourceLoaded(R.raw.engine1, true);
        snd.setSpeed(MainActivity.sIDEngine, 0f);
        pool.notifyResourceLoaded(R.raw.engine1, true);
        List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.engine1);
        // The rate is expected to be held between 0.01 and 2: a request of 3 gives 2, and 0 gives
        // 0.01.
        assertEquals(2f, plays.get(1).rate, 0f);
        assertEquals(0.01f, plays.get(2).rate, 0f);
    }

    @Test
    public void pedalRevsTheGaugeAndReleaseReturnsToIdle() {
        MainActivity activity = launch();

        touch(activity, MotionEvent.ACTION_DOWN, -50.5f);
        // A 10 degree move, from -50.5 to -40.5, raises the gauge by 20, from 24 to 44.
        assertEquals(24f, gauge(activity), 0f);
        touch(activity, MotionEvent.ACTION_MOVE, -40.5f);
        assertEquals(44f, gauge(activity), 0f);
        touch(activity, MotionEvent.ACTION_UP, -40.5f);
        assertEquals(5f, gauge(activity), 0f);
    }

    @Test
    public void limiterAlternatesAndVibratesOnlyWhenAllowed() {
        MainActivity activity = launch();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // Exactly two distinct readings: 72 with the warning shown, and 68 without it.
        assertEquals(Set.of("72.0 warning", "68.0"), limiterReadings(activity));
        // With the vibration preference unset, the limiter must not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        touch(activity, MotionEvent.ACTION_UP, -22f);

        prefs.edit().putBoolean("vibration", true).commit();
        limiterReadings(activity);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern waits 0 ms, then vibrates for 50 ms.
        assertArrayEquals(new long[] { 0, 50 }, shadowOf(vibrator).getPattern());
    }

    @Test
    public void passingTheLimiterArmsABackfireAndTheValve() {
        MainActivity activity = launch();
        int[] pops = { R.raw.pet1, R.raw.pet2, R.raw.pet3, R.raw.pet4, R.raw.pet5, R.raw.pet6 };

        touch(activity, MotionEvent.ACTION_DOWN, -22f);
        int popsAtLimiter = started(pops);
        // Easing off from the limiter at -22 to -28.5 starts exactly one backfire, and holding
        // that spot starts no more.
        touch(activity, MotionEvent.ACTION_MOVE, -28.5f);
        assertEquals(popsAtLimiter + 1, started(pops));
        touch(activity, MotionEvent.ACTION_MOVE, -28.5f);
        assertEquals(popsAtLimiter + 1, started(pops));

        assertEquals(0, started(R.raw.t1, R.raw.t2));
        // The valve sound starts once on dropping to -37.5, stays at one when going lower, and
        // only plays again after the pedal has gone back up to the limiter.
        touch(activity, MotionEvent.ACTION_MOVE, -37.5f);
        assertEquals(1, started(R.raw.t1, R.raw.t2));
        touch(activity, MotionEvent.ACTION_MOVE, -38.5f);
        assertEquals(1, started(R.raw.t1, R.raw.t2));
        touch(activity, MotionEvent.ACTION_MOVE, -22f);
        touch(activity, MotionEvent.ACTION_MOVE, -38.5f);
        assertEquals(2, started(R.raw.t1, R.raw.t2));
    }

    @Test
    public void profileThreeArmsABackfireBelowTheLimiterThatAlwaysPops() {
        MainActivity activity = launch();
        // Profile three lets backfires arm below the limiter: each drop from -30.5 to -34.5 must
        // start one more pet1 or pet2 sound, ten times over.
        activity.findViewById(R.id.radioButton3).performClick();

        touch(activity, MotionEvent.ACTION_DOWN, -30.5f);
        for (int pops = 1; pops <= 10; pops++) {
            touch(activity, MotionEvent.ACTION_MOVE, -34.5f);
            assertEquals(pops, started(R.raw.pet1, R.raw.pet2));
            touch(activity, MotionEvent.ACTION_MOVE, -30.5f);
        }
    }

    @Test
    public void tiltDrivesTheGaugeWhenMovementIsOn() {
        prefs.edit().putBoolean("movement", true).commit();
        MainActivity activity = launch();

        sendPitch(-40.5f, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(44f, gauge(activity), 0f);
        // Accuracy 0 is SENSOR_STATUS_UNRELIABLE, and the gauge is expected to ignore that event
        // and stay at 44.
        sendPitch(-50.5f, 0);
        assertEquals(44f, gauge(activity), 0f);

        prefs.edit().putBoolean("movement", false).commit();
        // With movement turned off, even a reliable event leaves the gauge where it was.
        sendPitch(-50.5f, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(44f, gauge(activity), 0f);
    }

    @Test
    public void profilesSwapTheEngineAndTheBandTable() {
        MainActivity activity = launch();

        activity.findViewById(R.id.radioButton2).performClick();
        soundPool(activity).notifyResourceLoaded(R.raw.engine2, true);
        assertTrue(soundPool(activity).wasResourcePlayed(R.raw.engine2));

        activity.findViewById(R.id.radioButton3).performClick();
        soundPool(activity).notifyResourceLoaded(R.raw.engine3, true);
        assertTrue(soundPool(activity).wasResourcePlayed(R.raw.engine3));
        // The third profile swaps which reading carries the warning: 68 with it, 72 without.
        assertEquals(Set.of("68.0 warning", "72.0"), limiterReadings(activity));
    }

    @Test
    public void pauseStopsTheSensorAndResumeRestartsIt() {
        MainActivity activity = launch();
        assertTrue(sensors.hasListener(activity, orientation));

        controller.pause();
        // The single-argument hasListener checks for any registration, so pause must drop every
        // sensor listener of the activity.
        assertFalse(sensors.hasListener(activity));
        controller.resume();
        assertTrue(sensors.hasListener(activity, orientation));
    }

    @Test
    public void optionsButtonOpensTheFourOptions() {
        MainActivity activity = launch();

        activity.findViewById(R.id.imageView3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpcionesActivity.class.getName(), intent.getComponent().getClassName());
        OpcionesActivity options = Robolectric.buildActivity(OpcionesActivity.class, intent).setup().get();
        PreferenceScreen screen = options.getPreferenceScreen();
        // The screen must hold exactly these four keys and no others.
        assertEquals(4, screen.getPreferenceCount());
        for (String key : new String[] { "transparent", "movement", "vibration", "flash" }) {
            assertEquals(key, screen.findPreference(key).getKey());
        }
    }

    @Test
    public void transparentPutsTheCameraBehindTheControls() {
        // The flash feature is declared before launch so the activity starts with it present.
        withFlashCamera();
        prefs.edit().putBoolean("transparent", true).commit();
        MainActivity activity = launch();
        ViewGroup preview = activity.findViewById(R.id.camera_preview);
        View controls = activity.findViewById(R.id.layout_principal);

        assertSame(preview, MainActivity.cam.getParent());
        // The controls must be the last child so they are drawn above the preview.
        assertSame(controls, preview.getChildAt(preview.getChildCount() - 1));
        prefs.edit().putBoolean("transparent", false).commit();
        // Turning transparent off must detach the preview at once, and turning it on again must
        // restore the same order.
        assertNull(MainActivity.cam.getParent());
        prefs.edit().putBoolean("transparent", true).commit();
        assertSame(preview, MainActivity.cam.getParent());
        assertSame(controls, preview.getChildAt(preview.getChildCount() - 1));
    }

    @Test
    public void backfireFlashesOnlyWhenFlashIsOn() {
        withFlashCamera();
        for (boolean flash : new boolean[] { false, true }) {
            prefs.edit().putBoolean("flash", flash).commit();
            MainActivity activity = launch();
            // Each pass launches a fresh activity, so the flash mode is read from the camera of
            // that launch.
            String before = MainActivity.cam.getParameters().getFlashMode();
            touch(activity, MotionEvent.ACTION_DOWN, -22f);
            touch(activity, MotionEvent.ACTION_MOVE, -28.5f);
            String after = MainActivity.cam.getParameters().getFlashMode();
            // With flash on, the mode is OFF once the backfire touch has been handled; with flash
            // off, the mode is left as it was.
            assertEquals(flash ? Camera.Parameters.FLASH_MODE_OFF : before, after);
        }
    }

    @Test
    public void stopAndDestroyReleaseTheCameraAndRestartOpensItAgain() {
        withFlashCamera();
        launch();
        // The camera is read by reflection because CameraPreview keeps it private; the restart
        // opens a new one, so it is read again after restart.
        Camera camera = ReflectionHelpers.getField(MainActivity.cam, "mCamera");

        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().start().resume();
        camera = ReflectionHelpers.getField(MainActivity.cam, "mCamera");
        assertFalse(shadowOf(camera).isReleased());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        // Destroy must release the camera and also clear the static cam.
        assertNull(MainActivity.cam);
    }

    @Test
    @Config(instrumentedPackages = "com.kobakei.ratethisapp")
    public void rateDialogShowsOnTheTenthLaunchAfterAWeek() {
        launch();
        // The first launch records its time; moving the clock 7 days ahead meets the day rule, so
        // only the launch count still holds the dialog back.
        ShadowSystemClock.advanceBy(Duration.ofDays(7));
        for (int launches = 2; launches < 10; launches++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // This is the tenth launch, so the count reaches 10 and the dialog shows.
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void everyFourthProfileChangeShowsAnInterstitial() {
        MainActivity activity = launch();
        int[] buttons = { R.id.radioButton2, R.id.radioButton3, R.id.radioButton1 };

        for (int change = 1; change <= 8; change++) {
            // buttons[change % 3] picks a different button each time: change 1 picks radioButton3,
            // 2 radioButton1, 3 radioButton2, and the cycle repeats, so every click is a change.
            activity.findViewById(buttons[change % 3]).performClick();
            // InterstitialAd.show() raises a toast, so the count follows change / 4: 0 for changes
            // 1 to 3, 1 for 4 to 7, and 2 at 8.
            assertEquals(change / 4, ShadowToast.shownToastCount());
        }
    }
}
