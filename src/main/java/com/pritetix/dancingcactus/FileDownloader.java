package com.pritetix.dancingcactus;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches one URL into a file and reports each block to a DownloadListener. A file cut short by
 * a stop or an error is deleted.
 */
public class FileDownloader {

    public void download(String urlStr, String path, DownloadListener listener) {
        File file = new File(path);
        boolean complete = false;
        listener.onStart();
        try {
            // Encoded as AudioDownloader.computeTotalSize encodes it.
            URL url = new URL(Uri.encode(urlStr, "@#&=*+-_.,:!?()/~'%"));
            URLConnection conn = url.openConnection();
            long fileSize = conn.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener.onBytesRead(read) != 0) break;
                    if (fileSize > 0) listener.onProgress((int) (done * 100 / fileSize));
                }
                complete = read == -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!complete) file.delete();
        listener.onFinish();
    }
}
