/*
 * Drives AudioDownloader.downloadSongs against the local songs server with a recording listener.
 * The tests check the sequence of reports, the saved bytes and the stop behavior. The last test
 * goes through DownloadActivity: first without a server, which shows a toast, then with one, where
 * it saves the ticked song and updates its texts and rows.
 */
package com.pritetix.dancingcactus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownloadTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The directory the app lists songs from and saves them to.
     */
    private final File dir = context.getExternalFilesDir(null);

    /** Records what downloadSongs reports; replies stop to every block. */
    private static class Recorder implements ProgressListener {
        /**
         * Ordered log of the reports that matter, compared as a whole list.
         */
        final List<String> told = new ArrayList<>();
        /**
         * The reply to every onBytesRead: 0 keeps going, and any other value asks for a stop.
         */
        final int stop;
        /**
         * Sum of all block sizes, to compare against the announced total.
         */
        long bytes;

        Recorder(int stop) {
            this.stop = stop;
        }

        public void setIndicator(int totalSize) { told.add("total " + totalSize); }
        public int onBytesRead(long read) { bytes += read; return stop; }
        /**
         * Only 100% is kept, so the log does not depend on how the blocks split each file.
         */
        public void setPercent(int percent) { if (percent == 100) told.add("100%"); }
        public void setTrack(int track) { told.add("track " + track); }
        public void onFinished() { told.add("finished"); }
    }

    @Test
    public void downloadSavesEverySongAndReportsProgress() throws IOException {
        startSongsServer();
        Recorder recorder = new Recorder(0);
        Vector<Song> songs = new Vector<>(AudioDownloader.loadSongs(context, false));
        // 0 is the success result, as opposed to the -1 for an unreachable server.
        assertEquals(0, new AudioDownloader(context).downloadSongs(songs, dir.getPath(), recorder));
        long size = new File("stubs/songs/1.mp3").length();
        // The total is three times one file's size, so the three served songs share that size.
        // Track shares are integer percents of songs done: 100/3 = 33, 200/3 = 66, then 100.
        assertEquals(List.of("total " + 3 * size, "100%", "track 33", "100%", "track 66", "100%", "track 100", "finished"), recorder.told);
        // Every block is reported once, so the sum equals the announced total.
        assertEquals(3 * size, recorder.bytes);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/songs/3.mp3")), Files.readAllBytes(new File(dir, "3.mp3").toPath()));
    }

    @Test
    public void aStopLeavesNoPartialFile() throws IOException {
        startSongsServer();
        Vector<Song> songs = new Vector<>(AudioDownloader.loadSongs(context, false));
        AudioDownloader downloader = new AudioDownloader(context);
        // Replying 1 stops the very first block of the first file.
        Recorder stopped = new Recorder(1);
        // A stop is not a failure: the result is still 0.
        assertEquals(0, downloader.downloadSongs(songs, dir.getPath(), stopped));
        // The cut-short file is deleted, so no files remain.
        assertEquals(0, dir.list().length);
        // The stop ends the whole list, and the next download starts afresh.
        long size = new File("stubs/songs/1.mp3").length();
        assertEquals(List.of("total " + 3 * size, "finished"), stopped.told);
        // The same downloader with a fresh listener then saves all three songs.
        assertEquals(0, downloader.downloadSongs(songs, dir.getPath(), new Recorder(0)));
        assertEquals(3, dir.list().length);
    }

    @Test
    public void theScreenDownloadsATickedSongAndStopsWhenClosed() throws InterruptedException, IOException {
        DownloadActivity screen = start(DownloadActivity.class, null);
        ListView list = screen.findViewById(R.id.songs);
        TextView percent = screen.findViewById(R.id.percent);
        ((CheckBox) list.getAdapter().getView(0, null, list)).setChecked(true);
        screen.findViewById(R.id.download).performClick();
        // No server is running yet, so the download fails and the screen shows a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The songs server cannot be reached", ShadowToast.getTextOfLatestToast());

        startSongsServer();
        screen.findViewById(R.id.download).performClick();
        // "Download finished" is set in onFinished, after the list has been rebuilt.
        waitFor(() -> percent.getText().toString().equals("Download finished"));
        assertTrue(new File(dir, "1.mp3").exists());
        long size = new File("stubs/songs/1.mp3").length();
        // Only one song was picked, so the total is the size of one file and the song share
        // reaches 100%.
        assertEquals("Total: " + size + " bytes", ((TextView) screen.findViewById(R.id.total)).getText().toString());
        assertEquals("Songs: 100%", ((TextView) screen.findViewById(R.id.track)).getText().toString());
        CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
        assertTrue(row.isChecked());
        // The rebuilt list now finds 1.mp3 on disk, so its row is ticked but disabled.
        assertFalse(row.isEnabled());

        // While the screen is open, each block is let through.
        assertEquals(0, screen.onBytesRead(1));
        screen.finish();
        // After finish(), the reply is nonzero, which stops a running download.
        assertNotEquals(0, screen.onBytesRead(1));
    }
}
