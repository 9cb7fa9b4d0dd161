/*
 * Checks the videos tab, which is the third tab. When the server is down, the tab shows its retry
 * panel. A retry then loads the sources, and tapping one starts YouTubePlayerActivity with its
 * display name. waitUntil polls a view's visibility while idling the main looper and then asserts
 * it. serve starts a RadioStubServer on a free port and points the shared app config at it, so
 * requests made after the call go to that server.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allindiaradio.fmradio.newsonair.R;
import com.google.android.material.tabs.TabLayout;
import com.telvatro.radiolite.activities.MainActivity;
import com.telvatro.radiolite.activities.YouTubePlayerActivity;
import com.telvatro.radiolite.managers.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.RadioStubServer;

/** The launcher's videos tab loading the sources from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    private static void waitUntil(View view, int visibility) throws Exception {
        // Polls for at most 100 rounds of 50 ms, letting the background load post its result to
        // the main looper between checks.
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, view.getVisibility());
    }

    private static RadioStubServer serve() throws Exception {
        RadioStubServer server = RadioStubServer.start(0);
        AppSettings.getInstance().getAppConfig().setServerUrl("http://127.0.0.1:" + server.getPort());
        return server;
    }

    @Test
    public void showsTheErrorWhileTheServerIsDownAndTheSourcesOnRetry() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting and at once stopping a server leaves the config pointing at a port nothing
        // listens on, so the tab's first load fails.
        serve().stop();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View retry = activity.findViewById(R.id.videos_refresh_button);
        waitUntil(retry, View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videos_refresh_tv).getVisibility());

        RadioStubServer server = serve();
        // The retry click swaps the button for the loading image at once, before the load
        // finishes.
        retry.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videos_refresh_image).getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        waitUntil(activity.findViewById(R.id.videos_refresh_ll_main), View.GONE);
        // The sources are already loaded, so the server is no longer needed.
        server.stop();
        RecyclerView list = activity.findViewById(R.id.videos_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Layout is needed before view holders exist; 480x800 is enough for the three items.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 is the second source, and its display name travels as the extra.
        assertEquals("City Evening Report", intent.getStringExtra("extra_display_name"));
    }
}
