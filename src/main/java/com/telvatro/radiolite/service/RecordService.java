/*
 * Runs one recording per bind: onBind resolves the stream URL from the saved station and the app
 * config, then starts a one-second ticker on the main looper and a thread that copies the stream
 * into a file. Both end through the volatile running flag, which the ticker clears when the timer
 * runs out and stopRecording clears on a stop. The reading thread then picks the outcome, and
 * reportEnd delivers it or holds it until a listener is set.
 */
package com.telvatro.radiolite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.managers.AppSettings;
import com.telvatro.radiolite.managers.ConfigManager;
import com.telvatro.radiolite.models.Station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Records the selected station's stream into the recordings folder while a client is bound. The
 * bind intent carries the timer minutes, the file name and the User-Agent; the elapsed time is
 * reported each second on the main thread, the size from the reading thread.
 */
public class RecordService extends Service {
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read into a local before each call, so a listener cleared in between is never called through
     * a null reference.
     */
    private volatile Callback listener;
    private volatile boolean running;
    /**
     * Why the recording was ended from here: null for the user's stop, else the interruption.
     */
    private volatile String stopReason;
    /**
     * The end report waiting for a listener; guarded by the object's lock, which setListener and
     * reportEnd share.
     */
    private Runnable pendingEnd;
    private long startTime;
    private long timerMillis;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            Callback callback = listener;
            if (callback != null) {
                // Minutes are not capped at 59: 125 s reads 02:05, and 61 minutes read 61:00.
                callback.onTimeUpdated(String.format(Locale.US, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(elapsed), TimeUnit.MILLISECONDS.toSeconds(elapsed) % 60));
            }
            // When the timer runs out this tick is the last; a zero-minute timer ends at the first
            // tick, one second in.
            if (elapsed >= timerMillis) {
                // The reason is written before running is cleared, so the reading thread that sees
                // running false also sees this reason.
                stopReason = getString(R.string.record_timer_ended);
                running = false;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static File getRecordingsDir(Context context) {
        File dir = new File(context.getFilesDir(), "recordings");
        // Creates the folder when absent, so callers can list it or write into it right away.
        dir.mkdirs();
        return dir;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Station station = ConfigManager.getInstance().getSelectedStation(this);
        String url = AppSettings.getInstance().getAppConfig().getStreamUrl(station);
        String userAgent = intent.getStringExtra("service_extra_user_agent");
        File file = new File(getRecordingsDir(this), intent.getStringExtra("service_extra_name"));
        // The extra must hold a decimal whole number of minutes; Long.parseLong throws for
        // anything else.
        timerMillis = TimeUnit.MINUTES.toMillis(Long.parseLong(intent.getStringExtra("service_extra_timer_time")));
        running = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(ticker, 1000);
        // The thread starts after running and startTime are set, so its first loop check already
        // sees running true.
        new Thread(() -> record(url, userAgent, file)).start();
        return binder;
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    /**
     * A new listener also gets the end of a recording that ended while there was none: before the
     * client's connection arrived or while it was paused.
     */
    public synchronized void setListener(Callback listener) {
        this.listener = listener;
        if (listener != null && pendingEnd != null) {
            Runnable end = pendingEnd;
            pendingEnd = null;
            end.run();
        }
    }

    public void stopRecording() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    private void record(String url, String userAgent, File file) {
        boolean connected = false;
        String reason;
        long size = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Set only once both the response stream and the output file are open; a failure
                // before that is reported as onRecordingFailed.
                connected = true;
                byte[] buffer = new byte[8192];
                int read;
                // running is checked before each read, so a stop takes effect when the current
                // read returns, not while it blocks.
                while (running && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    size += read;
                    Callback callback = listener;
                    if (callback != null) {
                        // Example: 5,242,880 bytes shows as 5.00 MB.
                        callback.onSizeUpdated(String.format(Locale.US, "%.2f MB", size / 1048576f));
                    }
                }
            }
            // Still running after the loop means the stream ended by itself; otherwise the loop
            // was stopped and the stored reason applies.
            reason = running ? getString(R.string.record_stream_dropped) : stopReason;
        } catch (IOException e) {
            // An exception after a stop also takes the stored reason rather than the exception's
            // message.
            reason = running ? e.getMessage() : stopReason;
        }
        // Also cancels the ticker, so no time update follows the end report.
        stopRecording();
        reportEnd(connected, reason);
    }

    private synchronized void reportEnd(boolean connected, String reason) {
        Callback callback = listener;
        if (callback == null) {
            // Only the latest end is kept; setListener runs it on its own thread when a listener
            // arrives.
            pendingEnd = () -> reportEnd(connected, reason);
            return;
        }
        if (!connected) {
            callback.onRecordingFailed();
        } else if (reason == null) {
            callback.onRecordingFinished();
        } else {
            callback.onRecordingInterrupted(reason);
        }
    }

    public class LocalBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    public interface Callback {
        void onSizeUpdated(String size);

        void onRecordingFailed();

        void onTimeUpdated(String elapsedTime);

        void onRecordingFinished();

        void onRecordingInterrupted(String msg);
    }
}
