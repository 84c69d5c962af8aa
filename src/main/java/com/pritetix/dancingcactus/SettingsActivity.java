/*
 * Shows the preference screen from root_preferences in an Arabic locale with an up button, and
 * asks the shared ad manager to show an ad each time the screen is created.
 */
package com.pritetix.dancingcactus;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Force the Arabic locale
        Locale locale = new Locale("ar");
        // This also changes the process-wide default locale, not just this screen's resources.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        // Runs before setContentView so that the inflated layout takes its strings from the Arabic
        // resources.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.settings_activity);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment on its own.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        MyApplication.manager.showAd();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {


        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
