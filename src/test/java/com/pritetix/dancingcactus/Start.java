/*
 * Boots the app the way the device would: the startup provider first, then whatever activity the
 * manifest marks as launcher. It then feeds the video view a prepared player and draws the whole
 * window into a bitmap saved as a PNG. Unlike the AppTest subclasses, it attaches nothing itself
 * and tears nothing down.
 */
package com.pritetix.dancingcactus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here (mvn -B test -Dtest=Start): MyApplication, the
 * manifest's startup provider, then the launcher activity, whose screen goes to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The androidx-startup provider runs the manifest's initializers before any activity
        // exists.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up from the launch intent, not named in the test.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The host's player prepares the cactus video (180x320).
        shadowOf((ScalableVideoView) activity.findViewById(R.id.video)).getOnPreparedListener()
                .onPrepared(AppTest.preparedPlayer(180, 320));
        // Runs the layout and the posts that preparing the video caused, before the frame is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi, two pixels per dp. The bitmap takes
        // the decor view's laid-out pixel size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
