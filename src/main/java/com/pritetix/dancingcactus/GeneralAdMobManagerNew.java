/*
 * Loads and shows full-screen interstitial ads for the whole app. It follows every activity's
 * lifecycle to remember the latest started or resumed activity, and it observes the process
 * lifecycle so that each foreground start calls showAd. showAd either shows a cached ad after a
 * half-second loading dialog or, when none is ready, requests one. Once an ad has been shown,
 * dismissed or has failed to show, its content callback loads the next one. The ad reference and
 * the adLoaded flag are shared by the ad callbacks, a worker thread and the UI thread.
 */
package com.pritetix.dancingcactus;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GeneralAdMobManagerNew implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    // Selects Google's test ad unit instead of the app's own one.
    private static boolean useTestAds = false;
    /**
     * Used as the context for ad loads, and the constructor registers this manager with it for
     * activity callbacks.
     */
    private final MyApplication application;
    /**
     * The last activity seen started or resumed. It is never cleared, so it can point at a stopped
     * or destroyed activity, which showAd checks for.
     */
    private Activity currentActivity;

    /**
     * Never changed here, and loadNewAd returns early when it is false.
     */
    private boolean adsEnabled = true;
    private static String adUnitId;
    /**
     * True from a successful load until the ad is shown, and loadNewAd clears it before each
     * request.
     */
    private boolean adLoaded;
    private InterstitialAd mInterstitialAd;

    public GeneralAdMobManagerNew(MyApplication application) {
        // Static, so every instance shares the unit chosen by the last constructor to run.
        adUnitId = useTestAds ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-0000000000000000/0000000000";
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(application.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    private boolean isNetworkAvailable() {
        // When no activity is known or the connectivity service is missing, the network is assumed
        // to be available and the load is attempted.
        if (currentActivity == null) return true;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return true;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    public void loadNewAd() {
        Log.d(GeneralAdMobManagerNew.class.getName(), "void loadNewAd");
        // Cleared first, so a request that fails or is skipped leaves adLoaded false, and the next
        // showAd asks again.
        adLoaded = false;

        if(!adsEnabled) return;
        if(!isNetworkAvailable()) return;
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(application, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d(GeneralAdMobManagerNew.class.getName(), "onAdLoaded");
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        adLoaded = true;
                        mInterstitialAd = interstitialAd;
                        // Each of the three outcomes below starts loading a replacement, which
                        // overwrites mInterstitialAd when it arrives.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                loadNewAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                loadNewAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                loadNewAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // There is no retry here; the next showAd finds no ready ad and requests
                        // another.
                        Log.i(GeneralAdMobManagerNew.class.getName(), "onAdFailedToLoad Error="+ loadAdError.toString());
                    }
                }
        );
    }

    public void showAd() {
        if (currentActivity == null) return;
        if (currentActivity.isDestroyed()) return;
        // Both checks are needed because mInterstitialAd keeps the last ad after it is shown,
        // while adLoaded is reset.
        if (mInterstitialAd != null && adLoaded)  {
            final ProgressDialog progress = ProgressDialog.show(currentActivity,

                    currentActivity.getString(R.string.loading), currentActivity.getString(R.string.please_wait), true);
            // Neither the back key nor an outside touch can close it, so only the code below
            // dismisses it.
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            new Thread(new Runnable() {


                @Override
                public void run() {

                    try {
                        // Waits half a second off the UI thread while the loading dialog stays up.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The activity may have changed, finished or been hidden during the wait.
                    // Each way out first dismisses the dialog, which may be done from this thread.
                    if(currentActivity == null) { progress.dismiss(); return; }
                    if (currentActivity.isFinishing()) { progress.dismiss(); return; }
                    if(!currentActivity.getWindow().getDecorView().getRootView().isShown()) { progress.dismiss(); return; }

                    currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checks again on the UI thread because the state can change between
                            // posting and running, and nothing is shown if the dialog is already
                            // gone.
                            if(progress == null) return;
                            if(!progress.isShowing()) return;
                            if (currentActivity.isFinishing()) { progress.dismiss(); return; }
                            if(!currentActivity.getWindow().getDecorView().getRootView().isShown()) { progress.dismiss(); return; }
                            try {
                                progress.dismiss();
                                Log.d(GeneralAdMobManagerNew.class.getName(), "showAd");
                                Log.d(GeneralAdMobManagerNew.class.getName(), "mInterstitialAd.show");
                                // Shows on whichever activity is current at this moment, which may
                                // not be the one the dialog was built on.
                                mInterstitialAd.show(currentActivity);
                                adLoaded = false;
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    });
                }
            }).start();
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // No ad is ready, so a load starts now and this call shows nothing.
            loadNewAd();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both record the activity, so currentActivity follows the newest one
        // on screen.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Runs when the process as a whole comes to the foreground, not on every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAd();
        Log.d("AppOpenManager","onStart");
    }

}
