/*
 * Checks the ads flow by counting log lines under Robolectric. On start, a first ad load is
 * logged. showAd then puts up a "Loading" dialog, shows the ad once the dialog closes, and loads
 * the next ad. Leaving during the wait shows no ad, and without a network no ad arrives.
 */
package com.pritetix.dancingcactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTest {
    private static final String MANAGER = GeneralAdMobManagerNew.class.getName();

    /**
     * Counts the log entries under the tag whose message matches exactly, so a repeated line
     * counts each time.
     */
    private static int logged(String tag, String message) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void comingToTheForegroundLoadsAnAdThenShowsItAndLoadsTheNext() throws InterruptedException {
        start(MainActivity.class, null);
        // Nothing is loaded yet when the app first comes to the foreground, so one "Can not show
        // ad." is expected.
        assertEquals(1, logged("AppOpenManager", "Can not show ad."));
        assertEquals(1, logged("AppOpenManager", "onStart"));
        assertEquals(1, logged(MANAGER, "onAdLoaded"));

        MyApplication.manager.showAd();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf(dialog).getTitle().toString());
        assertEquals("Please wait…", shadowOf(dialog).getMessage().toString());
        // The dialog closes on its own after a delay; waitFor keeps idling the main looper until
        // then.
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("InterstitialAd", "show"));
        // A second onAdLoaded shows that showing the ad started the next load.
        assertEquals(2, logged(MANAGER, "onAdLoaded"));
    }

    @Test
    public void leavingDuringTheWaitDismissesTheDialogWithoutAnAd() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        MyApplication.manager.showAd();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Finishing the screen while the dialog is up must close the dialog and skip the ad.
        main.finish();
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals(0, logged("InterstitialAd", "show"));
    }

    @Test
    public void noAdIsLoadedOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(MainActivity.class, null);
        assertEquals(1, logged("AppOpenManager", "onStart"));
        // The load is still attempted once, but it never reports a loaded ad.
        assertEquals(1, logged(MANAGER, "void loadNewAd"));
        assertEquals(0, logged(MANAGER, "onAdLoaded"));
    }
}
