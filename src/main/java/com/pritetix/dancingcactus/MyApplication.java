/*
 * Starts the ads SDK when the process starts and creates the ad manager that other screens reach
 * through the static manager field.
 */
package com.pritetix.dancingcactus;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
  public static GeneralAdMobManagerNew manager = null;
  private static Context appContext;

  @Override
  public void onCreate() {
    super.onCreate();
    // Initialize the Google Mobile Ads SDK.
    appContext = this.getApplicationContext();

    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {

      }
    });

    // Created after the SDK init call; the manager registers its own activity and process
    // lifecycle observers in its constructor.
    manager = new GeneralAdMobManagerNew(this);
  }
}
