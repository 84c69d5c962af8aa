/*
 * Plays the bundled cactus video in a view that loops a range of it, and creates the shared
 * AudioRecorderPlayer on that view's indicator. It applies the saved display mode every time the
 * screen resumes. Its menu opens the download screen, the settings screen or the about dialog.
 */
package com.pritetix.dancingcactus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

/**
 * The main screen: the dancing cactus video looping its first range, the recorder's indicator
 * and the menu.
 */
public class MainActivity extends AppCompatActivity {
    private ScalableVideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        video = findViewById(R.id.video);
        // Each creation replaces AppState.recorder with one bound to this screen's indicator.
        AppState.recorder = new AudioRecorderPlayer(findViewById(R.id.indicator));
        video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cactus));
        // Range 0 is {1000, 3000}, so playback loops between 1 s and 3 s.
        video.setRepeatFromTo(AudioRecorderPlayer.repeatRanges[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume, so a mode chosen in SettingsActivity takes effect on return. valueOf
        // throws IllegalArgumentException on a stored string that names no DisplayMode constant.
        String mode = PreferenceManager.getDefaultSharedPreferences(this).getString("display_mode", "ORIGINAL");
        video.setDisplayMode(ScalableVideoView.DisplayMode.valueOf(mode));
        // The view is measured again with the new mode.
        video.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_download) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_about) {
            new AboutDialog(this).show();
        } else {
            // Any item not handled here goes to the superclass, which decides the return value.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
