/*
 * Loads the song catalogue from a bundled JSON resource and downloads chosen songs to per-track
 * mp3 files while reporting progress. downloadSongs first opens one connection per song to size it
 * and passes the total to the ProgressListener. It then downloads the songs one at a time through
 * FileDownloader, with this object acting as the DownloadListener. The status field links those
 * steps: onBytesRead stores the listener's reply in it, and both the sizing loop and the download
 * loop stop once it is nonzero.
 */
package com.pritetix.dancingcactus;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioDownloader implements DownloadListener{
    /**
     * Zero means keep going, and any other value is a stop request from the listener.
     */
    private int status = 0;
    private ProgressListener listener;
    private final Context context;
    public AudioDownloader(Context context) {
        this.context= context;
    }

    /**
     * Sums Content-Length over the songs and skips sizes that are unknown or zero. Any connection
     * error returns -1. The int total overflows past about 2 GB.
     */
    private int computeTotalSize(Vector<Song> songs) {
        int totalSize = 0;
        for (int i = 0; i< songs.size(); i++) {
            if (status != 0) break;
            try {
                String urlStr = songs.get(i).getUrl();
                // Percent-encodes every character except letters, digits and the listed ones, so a
                // space becomes %20 while slashes, query separators and existing escapes are kept.
                urlStr = Uri.encode(urlStr, "@#&=*+-_.,:!?()/~'%");
                URL url = new URL(urlStr);
                URLConnection conn = url.openConnection();
                conn.connect();
                int fileSize = conn.getContentLength();
                // Only the Content-Length header is needed, so an HTTP connection is closed
                // straight away.
                if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                if (fileSize <=0) continue;
                totalSize += fileSize;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return totalSize;
    }

    /**
     * Builds Song objects from the songs JSON array, where each entry needs a title and an mp3
     * URL; when downloaded is true, only songs whose file already exists are kept. An entry
     * missing either key is dropped by the JSONException catch.
     */
    public static List<Song> loadSongs(Context context, boolean downloaded) {
        List<Song> songs = new Vector<Song>();
        InputStream inputStream = context.getResources().openRawResource(R.raw.songs); //R.raw.songs is name of JSON file
        String jsonString = null;
        try {
            // available() is taken as the whole resource length, and a single read fills the
            // buffer.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            jsonString = new String(buffer, "UTF-8"); // this is the whole file
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        JSONArray inputObjects = null;
        try {
            inputObjects = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i<inputObjects.length(); i++) {
            JSONObject obj = null;
            try {
                obj = (JSONObject) inputObjects.get(i);
                Boolean checked = false;
                Boolean enabled = true;
                Song song = new Song(obj.getString("title"), obj.getString("mp3"), checked, enabled);

                // The file name comes from the number before '. ' in the title, so '3. Song' maps
                // to 3.mp3 in the app's external files directory.
                File file = new File(context.getExternalFilesDir(null), song.getTrackNumber()+".mp3");
                // A song already on disk is shown checked and locked, while a missing one starts
                // unchecked and selectable.
                if (file.exists()) {
                    enabled = false;
                    checked = true;
                } else {
                    enabled = true;
                    checked = false;
                }
                song.setChecked(checked);
                song.setEnabled(enabled);
                if (downloaded) {
                    if (file.exists()) {

                        songs.add(song);
                    }
                }  else {
                    songs.add(song);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return songs;

    }

    /**
     * Returns -1 if sizing failed, otherwise 0 once every song is processed or the listener has
     * stopped the download. setTrack gets the share of songs done: the 2nd of 4 gives 50.
     */
    public int downloadSongs(Vector<Song> songs, String audioPath, ProgressListener progressListener) {
        this.listener = progressListener;
        status = 0;
        // Sizing runs before any download, so a URL or connection failure there returns -1 with
        // nothing downloaded.
        int totalSize = computeTotalSize(songs);
        if (totalSize == -1) return -1;
        progressListener.setIndicator(totalSize);
        for (int i=0; i< songs.size(); i++) {
            FileDownloader downloader = new FileDownloader();
            downloader.download(songs.get(i).getUrl(),
                    audioPath + File.separator + songs.get(i).getTrackNumber() + ".mp3",
                    this);
            // Checked after each song, so a stop request ends the loop only once the current
            // file's download has returned, and that song gets no setTrack call.
            if (status != 0) break;
            progressListener.setTrack((int) ((i+1.0)/songs.size()*100));
        }

        // Reached both when a stop is requested and when every song is done, and the return value
        // is 0 in either case.
        progressListener.onFinished();
        return 0;
    }

    @Override
    public void onStart() {

    }

    @Override
    public long onBytesRead(long bytes) {
        // A nonzero reply stops the download after this song.
        return this.status = listener.onBytesRead(bytes);
    }

    @Override
    public void onProgress(int percent) {
        // Passes FileDownloader's per-file percentage straight through.
        listener.setPercent(percent);
    }

    @Override
    public void onFinish() {

    }
}
