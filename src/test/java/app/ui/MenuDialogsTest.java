/*
 * Drives MainActivity's options menu under Robolectric: each helper clicks a menu item or button
 * and then runs the paused main looper, so dialogs, timers and started intents can be checked
 * right after. Started activities are read from the shadow, and the last MediaPlayer created is
 * captured to check the playback state.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.*;
import android.os.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.*;
import com.telvatro.radiolite.managers.*;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The launcher's menu dialogs; app classes instrumented so their clock follows idleFor. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = {"app.ui", "com.telvatro.radiolite.activities"})
public class MenuDialogsTest {
    private MainActivity a;
    private ShadowMediaPlayer player;

    @Before
    public void launch() {
        // Every media source reports a duration of 99,999,999 ms, about 27.8 hours, and no
        // preparation delay, so playback cannot end on its own within the hours the tests idle.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(99_999_999, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> player = s);
        launch(new Intent());
        // Saved after launch, so later screens and the wake-up alarm use the fourth configured
        // station.
        ConfigManager.getInstance().setSelectedStation(a, AppSettings.getInstance().getAppConfig().getStations().get(3));
    }

    private void launch(Intent i) {
        a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle(0);
    }

    private View dialog(String tag) {
        // requireView throws when the dialog with that tag is not showing.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private View menu(int item, String tag) {
        shadowOf(a).clickMenuItem(item);
        idle(0);
        return dialog(tag);
    }

    private void tap(View v, int id) {
        v.findViewById(id).performClick();
        idle(0);
    }

    private View sleepTimer() {
        View t = menu(R.id.menu_sleep_timer, "TimerDialog");
        tap(t, R.id.timer_button_sleep_timer);
        return t;
    }

    private static String countdown(View t) {
        TextView r = t.findViewById(R.id.timer_remaining_tv);
        return r.getVisibility() == View.VISIBLE ? r.getText().toString() : null;
    }

    private void pick(View t, int position) {
        ListView list = t.findViewById(R.id.timer_list_lv);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    private String rate(int button) {
        tap(menu(R.id.menu_rate_us, "RateUsDialog"), button);
        return ConfigManager.getInstance().getRateUsStatus(a);
    }

    private Intent next() {
        // Each call removes the intent it returns, so consecutive calls see successive activities.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void rateUsRemembersTheAnswer() {
        assertEquals("LATER", rate(R.id.rate_us_primary_rate_later));
        // After a first "later", the dialog's second showing offers the secondary buttons.
        assertEquals("RESET_LATER", rate(R.id.rate_us_secondary_rate_later));
        assertEquals("NO", rate(R.id.rate_us_primary_rate_no));
        View feedback = dialog("FeedbackDialog");
        ((EditText) feedback.findViewById(R.id.feedback_edit_text)).setText("Fine");
        tap(feedback, R.id.feedback_submit);
        // The started intent is the chooser; the mail intent carrying the subject is wrapped
        // inside it.
        assertEquals("Radio - Ratings Feedback", next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("DONE", rate(R.id.rate_us_primary_rate_now));
        assertEquals("market://details?id=" + a.getPackageName(), next().getDataString());
    }

    @Test
    public void playbackIssueOffersAppSettingsAndBatteryPage() {
        tap(menu(R.id.menu_playback_issue, "RadioIssueDialog"), R.id.radio_issue_go_to_app_settings);
        Intent settings = next();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        tap(menu(R.id.menu_playback_issue, "RadioIssueDialog"), R.id.radio_issue_go_to_battery_optimize);
        Intent battery = next();
        // The same intent is used for both exemption states; the button shows only while the app
        // is not exempt.
        for (boolean exempt : new boolean[] {false, true}) {
            shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(a.getPackageName(), exempt);
            BatteryOptimizationActivity page = Robolectric.buildActivity(BatteryOptimizationActivity.class, battery).setup().get();
            assertTrue(shadowOf((WebView) page.findViewById(R.id.battery_web_view)).getLastLoadDataWithBaseURL().data.contains(" so Radio keeps "));
            assertEquals(exempt ? View.GONE : View.VISIBLE, page.findViewById(R.id.battery_button).getVisibility());
        }
    }

    @Test
    public void wakeUpAlarmPlaysTheSelectedStation() {
        tap(menu(R.id.menu_sleep_timer, "TimerDialog"), R.id.timer_button_wake_up_alarm);
        WakeUpAlarmActivity alarm = Robolectric.buildActivity(WakeUpAlarmActivity.class, next()).setup().get();
        tap(alarm.getWindow().getDecorView(), R.id.alarm_set_button);
        ScheduledAlarm at = shadowOf((AlarmManager) alarm.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The pending intent's saved intent shows what the alarm will launch.
        Intent wake = shadowOf(at.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), wake.getComponent().getClassName());
        // Relaunching with that intent stands for the alarm firing.
        launch(wake);
        assertEquals(State.STARTED, player.getState());
        assertEquals("Playing AIR Kochi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() {
        launch(new Intent().putExtra(MainActivity.EXTRA_WAKE_UP, true));
        View t = sleepTimer();
        // The countdown is visible only while a timer is set, so it reads null before a pick.
        assertNull(countdown(t));
        pick(t, 3);
        idle(2609);
        t = sleepTimer();
        assertEquals("Radio stops in 01:30", countdown(t));
        tap(t, R.id.timer_stop_button);
        // After the stop button, 90 minutes pass with playback still started, which shows the
        // timer was cancelled.
        idle(5400);
        assertEquals(State.STARTED, player.getState());
        t = sleepTimer();
        assertNull(countdown(t));
        pick(t, 5);
        // From an hour upward the countdown adds an hours field: just under 90 minutes reads
        // 1:29:59.
        assertEquals("Radio stops in 1:29:59", countdown(sleepTimer()));
        // 5400 s covers the 1:29:59 that remains, so the timer has fired and the player has ended.
        idle(5400);
        assertEquals(State.END, player.getState());
    }
}
