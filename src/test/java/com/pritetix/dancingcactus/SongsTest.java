/*
 * Checks how a song file already on disk shapes the song list: its song is ticked and disabled,
 * and it is the only song listed when just downloaded songs are asked for. On the download screen,
 * a click on a row ticks its song, and a song saved earlier shows as a ticked, disabled row.
 */
package com.pritetix.dancingcactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SongsTest extends AppTest {

    @Test
    public void aSongOnDiskIsCheckedDisabledAndAloneWhenDownloadedOnly() throws IOException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // An empty 2.mp3 is enough to count song 2 as downloaded.
        assertTrue(new File(context.getExternalFilesDir(null), "2.mp3").createNewFile());
        // false lists all three songs whether or not they are on disk.
        List<Song> all = AudioDownloader.loadSongs(context, false);
        assertEquals(3, all.size());
        // Titles are the track number, a dot and the name.
        assertEquals("1. Desert Sun", all.get(0).getTitle());
        assertTrue(all.get(0).getEnabled());
        assertFalse(all.get(0).getChecked());
        assertFalse(all.get(1).getEnabled());
        assertTrue(all.get(1).getChecked());
        // true keeps only the songs found on disk, here song 2 alone.
        List<Song> downloaded = AudioDownloader.loadSongs(context, true);
        assertEquals(1, downloaded.size());
        assertEquals(2, downloaded.get(0).getTrackNumber());
    }

    @Test
    public void tickingARowPicksItsSong() throws IOException {
        // 3.mp3 marks the third song, row index 2, as downloaded before the screen lists the
        // songs.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "3.mp3").createNewFile());
        DownloadActivity screen = start(DownloadActivity.class, null);
        ListView list = screen.findViewById(R.id.songs);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        CheckBox row = (CheckBox) adapter.getView(0, null, list);
        assertEquals("1. Desert Sun", row.getText().toString());
        // The click toggles the box, and the adapter's song follows it.
        row.performClick();
        assertTrue(adapter.getItem(0).getChecked());
        CheckBox downloaded = (CheckBox) adapter.getView(2, null, list);
        assertTrue(downloaded.isChecked());
        assertFalse(downloaded.isEnabled());
    }
}
