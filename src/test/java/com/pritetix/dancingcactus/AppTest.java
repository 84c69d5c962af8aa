/*
 * Base class for the Robolectric tests. Before each test it attaches the process lifecycle the way
 * app startup would. It starts activities and keeps their controllers, so each test's teardown can
 * pause, stop and destroy them all. Its helpers serve song files over HTTP from the stubs/songs
 * directory, build a media player that reports a given video size, and wait up to about five
 * seconds for a condition while running main-thread work.
 */
package com.pritetix.dancingcactus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would under Robolectric: the manifest's startup provider, activities
 * and the songs server of the README on localhost:8000.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every activity started through start(), kept so stop() can tear each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private HttpServer server;

    @Before
    public void attachProcessLifecycleOwner() {
        Application app = RuntimeEnvironment.getApplication();
        // If ProcessLifecycleInitializer is not eagerly initialized, this sets up the
        // androidx-startup provider under the app's authority so the manifest's initializers run.
        // Otherwise it creates that initializer directly.
        if (!AppInitializer.getInstance(app).isEagerlyInitialized(ProcessLifecycleInitializer.class)) {
            Robolectric.setupContentProvider(InitializationProvider.class, "com.pritetix.dancingcactus.androidx-startup");
        } else {
            new ProcessLifecycleInitializer().create(app);
        }
    }

    @After
    public void stop() {
        // Teardown follows the lifecycle order pause, stop, destroy.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // One second of simulated main-looper time lets delayed posts from the teardown run before
        // the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lifecycle owner is process wide, so the manager is removed to keep it from hearing
        // the next test's lifecycle events.
        if (MyApplication.manager != null) ProcessLifecycleOwner.get().getLifecycle().removeObserver(MyApplication.manager);
        // Zero means stop without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        // Runs the work those steps posted, such as the ad load the app posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    void startSongsServer() throws IOException {
        // Port 8000 on localhost; the second argument 0 leaves the backlog to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/songs, so "/2.mp3" reads stubs/songs/2.mp3.
            byte[] body = Files.readAllBytes(Paths.get("stubs/songs", exchange.getRequestURI().getPath()));
            // One request a connection, as python's http.server, so none outlives the server.
            exchange.getResponseHeaders().set("Connection", "close");
            // A fixed Content-Length of body.length, sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The host's media player, prepared with a video of the given size. */
    static MediaPlayer preparedPlayer(int width, int height) {
        MediaPlayer player = new MediaPlayer();
        // Sets the width and height fields on the player's Robolectric shadow, the values the test
        // player reports as the video size.
        ReflectionHelpers.setField(Shadow.extract(player), "videoWidth", width);
        ReflectionHelpers.setField(Shadow.extract(player), "videoHeight", height);
        return player;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s in total. It returns quietly on timeout, so each
        // caller asserts the condition afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Work that other threads post to the main thread only runs when the main looper is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
