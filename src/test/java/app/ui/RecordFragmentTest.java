/*
 * Records a played station through the main activity's record panel against a local
 * RadioStubServer, which each test starts on a free port and stops afterwards. record() builds a
 * station from JSON, registers media info for its resolved stream URL, plays it, opens the panel,
 * types the file name, hands the panel a real RecordService binder and delivers the bind itself.
 * The recording then runs asynchronously, so the tests poll with waitFor before asserting on the
 * panel, toasts, dialogs or the file written to the recordings directory.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allindiaradio.fmradio.newsonair.R;
import com.google.gson.Gson;
import com.telvatro.radiolite.activities.MainActivity;
import com.telvatro.radiolite.activities.RecordsActivity;
import com.telvatro.radiolite.managers.AppSettings;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.RecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.RadioStubServer;

/** The launcher's record panel recording a played station from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioStubServer server;
    private View panel;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, and getPort reports the actual one.
        server = RadioStubServer.start(0);
        // The app config is a shared singleton, so each test points it at its own server before
        // any stream URL is resolved.
        AppSettings.getInstance().getAppConfig().setServerUrl("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void record(String stream, String name) throws Exception {
        // Gson reads this lenient JSON with unquoted names and single quotes; the relative stream
        // path is resolved against the server URL by getStreamUrl.
        Station station = new Gson().fromJson("{name:'AIR Delhi A',code:'dl1',stream:'" + stream + "'}", Station.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow player needs media info registered for the exact resolved URL before
        // playStation sets it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppSettings.getInstance().getAppConfig().getStreamUrl(station)),
                new ShadowMediaPlayer.MediaInfo(1, 0));
        activity.playStation(station);
        shadowOf(activity).clickMenuItem(R.id.menu_record);
        idle();
        panel = activity.findViewById(R.id.main_record_container);
        ((TextView) panel.findViewById(R.id.record_et_name)).setText(name);
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        // Robolectric does not run a real binding, so the service is created directly and its
        // LocalBinder is registered as the answer to bindService for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class), service.new LocalBinder());
        panel.findViewById(R.id.record_button_rec).performClick();
        // The intent the panel started is passed straight to onBind, so the service sees the same
        // intent the system would deliver.
        service.onBind(shadowOf(app).getNextStartedService());
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // Polls for at most 100 rounds of 50 ms, about five seconds, idling the main looper each
        // round so posted UI updates run; on timeout it returns quietly and the caller's assertion
        // fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsTheStreamIntoANamedFileUntilStopped() throws Exception {
        record("/stream/dl1", "morning");
        TextView size = panel.findViewById(R.id.record_tv_mb);
        waitFor(() -> size.getText().toString().equals("0.01 MB"));
        assertEquals("0.01 MB", size.getText().toString());
        // Closing the panel while recording is refused with a toast rather than closing it.
        panel.findViewById(R.id.record_button_close).performClick();
        assertEquals(app.getString(R.string.recording_in_progress), ShadowToast.getTextOfLatestToast());

        View button = panel.findViewById(R.id.record_button_rec);
        // A second click stops the recording, and the button is re-enabled once stopping finishes.
        button.performClick();
        waitFor(button::isEnabled);
        File file = new File(RecordService.getRecordingsDir(app), "morning");
        // The file is named as typed, must exceed 5000 bytes, and must begin with the four-byte
        // RIFF tag.
        assertTrue(file.length() > 5000);
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4));
        panel.findViewById(R.id.record_tv_already_recorded).performClick();
        assertEquals(RecordsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStopBeforeTheServiceConnectsEndsTheRecording() throws Exception {
        record("/stream/dl1", "early");
        View button = panel.findViewById(R.id.record_button_rec);
        // The stop comes right after the start, and the button must still return to enabled with
        // the start label.
        button.performClick();
        waitFor(button::isEnabled);
        assertTrue(button.isEnabled());
        assertEquals(app.getString(R.string.start_rec), ((TextView) button).getText());
    }

    @Test
    public void aDroppedStreamShowsTheInterruptedDialog() throws Exception {
        // A blank name makes the file take the station's name, as the check on the recordings
        // directory below shows.
        record("/stream/dl1?end=1", " ");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.record_interrupted_details, app.getString(R.string.record_stream_dropped)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(new File(RecordService.getRecordingsDir(app), "AIR Delhi A").length() > 0);
        assertTrue(panel.findViewById(R.id.record_button_rec).isEnabled());
    }

    @Test
    public void anUnreachableStreamShowsRecordingFailed() throws Exception {
        // Stopping the server before recording makes the stream unreachable, so the service
        // reports failure and the button reverts to its start label.
        server.stop();
        record("/stream/dl1", "x");
        waitFor(() -> "Recording Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Recording Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.start_rec), ((TextView) panel.findViewById(R.id.record_button_rec)).getText());
    }
}
