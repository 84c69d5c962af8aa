/*
 * Checks the main screen under Robolectric. On launch it sets up the ads manager, the recorder and
 * the cactus video at the start of range 0. The menu opens settings (with an ad dialog and an Up
 * arrow), the about dialog and the download screen. The tests also check how each display mode
 * sizes the video, the range looping and the reset at the last range, and that closing the screen
 * cancels the repeat timer.
 */
package com.pritetix.dancingcactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.TimerTask;

public class MainActivityTest extends AppTest {

    @Test
    public void launchPlaysTheCactusLoopingRangeZero() {
        MainActivity main = start(MainActivity.class, null);
        assertNotNull(MyApplication.manager);
        // Any log line under the MobileAds tag shows that the SDK was initialized during startup.
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        assertNotNull(AppState.recorder);
        ScalableVideoView video = main.findViewById(R.id.video);
        ShadowVideoView player = shadowOf(video);
        assertTrue(player.getVideoURIString().endsWith("/" + R.raw.cactus));
        assertTrue(video.isPlaying());
        // Playback starts at the range's first position, 1000 ms.
        assertEquals(AudioRecorderPlayer.repeatRanges[0][0], video.getCurrentPosition());
        assertTrue(main.findViewById(R.id.indicator).isShown());
    }

    @Test
    public void settingsOpenInArabicAttemptAnAdAndLeadBack() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric records the intent instead of starting the activity, so the test starts it
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = start(SettingsActivity.class, intent);
        // The ad loaded on the main screen's start is shown behind the "please wait" dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ListPreference mode = ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings)).findPreference("display_mode");
        // The preference's title and summary resolve from the Arabic resources; the summary names
        // the default ORIGINAL mode.
        assertEquals("وضع العرض", mode.getTitle());
        assertEquals("الأصلي", mode.getSummary());
        // The Up arrow is on when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Robolectric's host does not carry out navigateUpTo: the arrow is handled towards MainActivity.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        // The parent intent points at MainActivity, so Up leads back to the main screen.
        assertEquals(MainActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void aboutShowsLegalLinesAndClickableLinks() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
        String legal = ((TextView) about.findViewById(R.id.legal_text)).getText().toString();
        // The legal text keeps a line break between its sentence ending in "kind." and the one
        // starting "The songs".
        assertTrue(legal, legal.contains("kind.\nThe songs"));
        TextView info = about.findViewById(R.id.info_text);
        assertTrue(info.getText().toString().startsWith("Dancing Cactus"));
        // The info text carries two URL spans, which makes its links clickable.
        assertEquals(2, info.getUrls().length);
    }

    @Test
    public void downloadMenuOpensTheDownloadScreen() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_download);
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void displayModesMeasureTheVideoSize() {
        // commit() stores the mode before the activity starts, so onResume already applies
        // FULL_SCREEN.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("display_mode", "FULL_SCREEN").commit();
        ScalableVideoView video = start(MainActivity.class, null).findViewById(R.id.video);
        // Calls the view's prepared listener with a 1920x1080 video, which gives the view a size
        // to measure against.
        shadowOf(video).getOnPreparedListener().onPrepared(preparedPlayer(1920, 1080));
        // 1000 px exactly on both axes.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        video.measure(exactly, exactly);
        // FULL_SCREEN takes the whole height.
        assertEquals(1000, video.getMeasuredHeight());
        video.setDisplayMode(ScalableVideoView.DisplayMode.ORIGINAL);
        video.measure(exactly, exactly);
        assertEquals(1000, video.getMeasuredWidth());
        // ORIGINAL keeps the aspect ratio inside the width: 1000 * 1080 / 1920 = 562.5, truncated
        // to 562.
        assertEquals(562, video.getMeasuredHeight());
        // ZOOM only grows the height of a video narrower than the space.
        video.setDisplayMode(ScalableVideoView.DisplayMode.ZOOM);
        video.measure(exactly, exactly);
        assertEquals(1000, video.getMeasuredHeight());
        shadowOf(video).getOnPreparedListener().onPrepared(preparedPlayer(500, 400));
        video.measure(exactly, exactly);
        // A 500x400 video scaled to the 1000 px width is 1000 * 400 / 500 = 800 px high.
        assertEquals(800, video.getMeasuredHeight());
    }

    @Test
    public void lastRangeResetsTheRecorderWhereRangeZeroLoops() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        ScalableVideoView video = main.findViewById(R.id.video);
        ProgressBar indicator = main.findViewById(R.id.indicator);
        // Seeking to the range's end, 3000 ms, should send playback back to its start, 1000 ms.
        video.seekTo(AudioRecorderPlayer.repeatRanges[0][1]);
        waitFor(() -> video.getCurrentPosition() == AudioRecorderPlayer.repeatRanges[0][0]);
        assertEquals(AudioRecorderPlayer.repeatRanges[0][0], video.getCurrentPosition());

        // A nonzero indicator, so the reset to 0 can be seen.
        AppState.recorder.updateIndicator(50);
        int[] last = AudioRecorderPlayer.repeatRanges[3];
        // The last range is {7000, 9000}.
        video.setRepeatFromTo(last);
        video.seekTo(last[1]);
        waitFor(() -> indicator.getProgress() == 0);
        assertEquals(0, indicator.getProgress());
        // At the last range, playback stays at its end instead of looping back.
        assertEquals(last[1], video.getCurrentPosition());
    }

    @Test
    public void closingTheScreenStopsTheRepeatTimer() {
        // Built directly rather than with start(), so the base class's teardown does not destroy
        // it a second time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ScalableVideoView video = controller.get().findViewById(R.id.video);
        controller.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this shows that
        // destroy cancelled repeatTimer.
        assertThrows(IllegalStateException.class, () -> video.repeatTimer.schedule(new TimerTask() {
            @Override public void run() { }
        }, 0));
    }
}
