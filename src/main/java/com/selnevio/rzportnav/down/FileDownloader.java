/*
 * The constructor fixes the target file; getRunnable wraps download for a thread of the caller's
 * choosing, and stop sets a volatile flag that the copy loop checks after each buffer. download
 * asks for the rest of an existing file with a Range header, then streams the body into the file.
 * It reports STARTED and UPDATE_PROGRESS to the listener, and then PAUSE, FINISHED or INIT_FAILED,
 * all on the downloading thread.
 */
package com.selnevio.rzportnav.down;

import android.content.Context;

import com.selnevio.rzportnav.down.streamprogress.StreamProcess;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessListener;
import com.selnevio.rzportnav.down.streamprogress.StreamProcessStatus;
import com.selnevio.rzportnav.down.streamprogress.StreamProgressMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Downloads the URL into the save directory under the URL's file name, resuming a partial file
 * with a Range request.
 */
public class FileDownloader implements StreamProcess {

    /**
     * Progress is reported once at least 64 KiB have arrived since the last report, or on the last
     * byte; with full 8 KiB reads, that is every eighth read.
     */
    private static final long BYTES_UPDATE_PROGRESS = 64 * 1024;

    private final DownloadParameter mDownloadParameter;
    private final StreamProcessListener mListener;
    private final File mFile;
    private volatile boolean mIsStopped;

    public FileDownloader(Context context, DownloadParameter downloadParameter, StreamProcessListener listener) {
        mDownloadParameter = downloadParameter;
        mListener = listener;
        String url = downloadParameter.getDownloadUrl();
        // The name is the text after the last '/', then percent-decoded: 'a%20b.apk' becomes 'a
        // b.apk'.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        try {
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFile = new File(downloadParameter.getSaveDirectory(), fileName);
    }

    public String getAbsoluteFilepath() {
        return mFile.getAbsolutePath();
    }

    /**
     * Asks a running download to stop; it reports PAUSE when it has.
     */
    public void stop() {
        mIsStopped = true;
    }

    /**
     * Each call gives a new Runnable over the same file and flag; the flag is never reset, so
     * resuming after stop takes a new FileDownloader.
     */
    public Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                download();
            }
        };
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            long downloaded = mFile.exists() ? mFile.length() : 0;
            connection = (HttpURLConnection) new URL(mDownloadParameter.getDownloadUrl()).openConnection();
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int responseCode = connection.getResponseCode();
            // 200 means the whole body is coming, so the offset drops to 0 and the file is
            // overwritten; 206 keeps the offset; any other status ends as INIT_FAILED.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                downloaded = 0;
            } else if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + responseCode);
            }
            // A 206 body's length is only the remainder, so the offset is added: 1000 bytes on
            // disk plus 4000 sent gives 5000.
            long total = downloaded + connection.getContentLengthLong();
            report(StreamProcessStatus.STARTED, new StreamProgressMessage(total, downloaded, 0));
            mFile.getParentFile().mkdirs();
            long timeLastUpdate = System.currentTimeMillis();
            long bytesSinceUpdate = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(mFile, downloaded > 0)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    downloaded += count;
                    bytesSinceUpdate += count;
                    if (bytesSinceUpdate >= BYTES_UPDATE_PROGRESS || downloaded == total) {
                        long now = System.currentTimeMillis();
                        // KB per second since the last report: 65536 bytes in 500 ms gives 64 /
                        // 500 × 1000 = 128; the max with 1 avoids dividing by zero within one
                        // millisecond.
                        double speed = bytesSinceUpdate / 1024d / Math.max(now - timeLastUpdate, 1) * 1000;
                        report(StreamProcessStatus.UPDATE_PROGRESS, new StreamProgressMessage(total, downloaded, speed));
                        timeLastUpdate = now;
                        bytesSinceUpdate = 0;
                    }
                    // Checked after each write, so every byte read is on disk and a later run
                    // resumes from the file's length.
                    if (mIsStopped) {
                        report(StreamProcessStatus.PAUSE, new StreamProgressMessage(total, downloaded, 0));
                        return;
                    }
                }
            }
            report(StreamProcessStatus.FINISHED, new StreamProgressMessage(total, downloaded, 0));
        } catch (IOException e) {
            // Any IOException, from connecting, the status check, reading or writing, reports
            // INIT_FAILED with no message and leaves the partial file in place.
            e.printStackTrace();
            report(StreamProcessStatus.INIT_FAILED, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(StreamProcessStatus status, StreamProgressMessage message) {
        if (mListener != null) {
            mListener.onStatus(this, status, message);
        }
    }
}
