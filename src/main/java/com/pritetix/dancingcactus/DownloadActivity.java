/*
 * Shows every song with a check box, and downloads the ticked songs that are not yet on disk. The
 * download runs on a new thread through AudioDownloader.downloadSongs, with this activity as its
 * ProgressListener. The listener calls route text updates to the UI thread with runOnUiThread. The
 * download stops itself once onBytesRead sees the activity finishing. When the download ends, the
 * list is rebuilt from disk, so saved songs come back ticked and disabled.
 */
package com.pritetix.dancingcactus;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Vector;

/**
 * Lists the songs, downloads the ticked ones on a worker thread and shows the progress. Leaving
 * the screen stops the download.
 */
public class DownloadActivity extends AppCompatActivity implements ProgressListener {
    /**
     * Views looked up once in onCreate; the listener callbacks below write to them.
     */
    private ListView list;
    private ProgressBar progress;
    private TextView total;
    private TextView percent;
    private TextView track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_audios);
        list = findViewById(R.id.songs);
        progress = findViewById(R.id.progress);
        total = findViewById(R.id.total);
        percent = findViewById(R.id.percent);
        track = findViewById(R.id.track);
        // Loads every song (the false flag), not only the downloaded ones.
        listSongs();
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    private void listSongs() {
        // A new adapter each time, so a rebuild picks up files saved since the last listing.
        list.setAdapter(new SongAdapter(this, AudioDownloader.loadSongs(this, false)));
    }

    private void download() {
        final Vector<Song> picked = new Vector<Song>();
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        // A song already on disk is checked but disabled, so the enabled test keeps it out of the
        // new download.
        for (int i = 0; i < adapter.getCount(); i++) {
            Song song = adapter.getItem(i);
            if (song.getChecked() && song.getEnabled()) picked.add(song);
        }
        progress.setProgress(0);
        // Read on the UI thread before the worker starts, and captured as a final local like
        // picked.
        final String audioPath = getExternalFilesDir(null).getPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A result of -1 means the songs server could not be reached; the toast must be
                // shown on the UI thread.
                if (new AudioDownloader(DownloadActivity.this).downloadSongs(picked, audioPath, DownloadActivity.this) == -1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DownloadActivity.this, R.string.no_server, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Formats the string resource with one int argument. For example, total_bytes with 5000 gives
     * "Total: 5000 bytes".
     */
    private void show(final TextView view, final int text, final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(getString(text, value));
            }
        });
    }

    @Override
    public void setIndicator(int totalSize) {
        progress.setMax(totalSize);
        show(total, R.string.total_bytes, totalSize);
    }

    @Override
    public int onBytesRead(long bytes) {
        // Each block advances the bar by its byte count, out of the total set in setIndicator.
        progress.incrementProgressBy((int) bytes);
        // After finish(), isFinishing() turns true, and the nonzero reply stops the running file
        // and the rest of the list.
        return isFinishing() ? 1 : 0;
    }

    @Override
    public void setPercent(int value) {
        show(percent, R.string.file_percent, value);
    }

    @Override
    public void setTrack(int value) {
        show(track, R.string.track_share, value);
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                percent.setText(R.string.finished);
                // Relisting shows the newly saved songs as ticked and disabled.
                listSongs();
            }
        });
    }
}
