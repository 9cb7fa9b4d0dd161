/*
 * Exercises the settings tab of the main activity together with the dialogs and intents its
 * preferences launch. The @Before method builds the activity, selects the fourth tab and keeps the
 * controller, activity and fragment; calling it again mid-test replaces all three with a new
 * instance. click performs a preference click and, when given a tag, returns the view of the child
 * dialog fragment it opened, while press answers the latest alert dialog. next consumes one
 * started-activity intent from Robolectric's queue per call and returns null when none is queued,
 * and mail unwraps the target of a chooser intent.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.AudioManager;
import android.os.*;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import com.allindiaradio.fmradio.newsonair.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.telvatro.radiolite.activities.*;
import com.telvatro.radiolite.managers.PreferenceHelper;
import com.telvatro.radiolite.service.RecordService;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The settings tab and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The controller is kept so tests can pause, resume or recreate the same activity.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;
    private SettingsFragment f;

    @Before
    public void open() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        ((TabLayout) a.findViewById(R.id.main_tabs)).getTabAt(3).select();
        idle();
        f = (SettingsFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private View click(String key, String tag) {
        f.findPreference(key).performClick();
        idle();
        // A null tag means the preference shows no DialogFragment; requireView throws if the
        // tagged dialog has no view.
        return tag == null ? null : ((DialogFragment) f.getChildFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private void press(String key, boolean ok) {
        click(key, null);
        // The latest alert dialog is the confirmation the preference just showed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent mail() {
        // A chooser intent carries the real mail intent in EXTRA_INTENT.
        return next().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactAndShareGoThroughAChooser() {
        // Registering a chooser activity with an ACTION_CHOOSER filter in the default category
        // lets chooser intents resolve in the shadow package manager.
        ComponentName chooser = new ComponentName("android", "Chooser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        click("key_contact_us", null);
        Intent mail = mail();
        assertEquals("mailto:support@mail.example?subject=Radio", mail.getDataString());
        assertNull("mail apps' mailto filters take no type", mail.getType());
        click("key_share_selection_preference", null);
        assertTrue(mail().getStringExtra(Intent.EXTRA_TEXT).contains("https://radio.example/get"));
    }

    @Test
    public void clearAppDataAsksThenStartsOver() {
        PreferenceHelper.putString(a, "LANGUAGE_SELECTED", "{}");
        // Declining starts nothing and leaves the stored language in place.
        press("key_clear_cache", false);
        assertNull(next());
        assertNotNull(PreferenceHelper.getString(a, "LANGUAGE_SELECTED"));
        // Confirming empties every preference, starts MainActivity again and finishes the current
        // one.
        press("key_clear_cache", true);
        assertTrue(PreferenceHelper.getPreferences(a).getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateAndPagesOpen() {
        click("key_rate", null);
        assertEquals("market://details?id=" + a.getPackageName(), next().getDataString());
        String[] pages = {"legal", "Legal", "privacy_policy", "Privacy policy", "disclaimer", "Disclaimer", "copy_right_content", "Copyright"};
        for (int i = 0; i < 8; i += 2) {
            click("key_" + pages[i], null);
            Intent page = next();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i].replace("_content", "") + ".html", page.getStringExtra("extra_content"));
            assertEquals(pages[i + 1], page.getStringExtra("extra_display_name"));
        }
    }

    @Test
    public void clearCacheAndRecordings() throws Exception {
        // One file goes under the podcast cache folder and one into the recordings directory; each
        // clear is confirmed, and the toast checked is the one from the second clear.
        File podcast = new File(a.getCacheDir(), "podcasts/p.mp3");
        podcast.getParentFile().mkdirs();
        podcast.createNewFile();
        File record = new File(RecordService.getRecordingsDir(a), "r.mp3");
        record.createNewFile();
        press("key_podcast_cache", true);
        assertFalse(podcast.exists());
        press("key_clear_recorded", true);
        assertFalse(record.exists());
        assertEquals("All cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryRequestHidesTheItemOnceExempt() {
        assertEquals("v. 2.3", f.findPreference("key_app_version").getSummary());
        assertEquals("support@mail.example", f.findPreference("key_contact_us").getSummary());
        // The click sends the system request to ignore battery optimizations.
        click("key_battery_optimization", null);
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next().getAction());
        // Once the app is marked exempt, pause and resume let the fragment re-check the exemption
        // and hide the item, and a freshly built activity hides it too.
        shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        c.pause().resume();
        assertFalse(f.findPreference("key_battery_optimization").isVisible());
        open();
        assertFalse(f.findPreference("key_battery_optimization").isVisible());
    }

    @Test
    public void batteryFallsBackToItsPageWhenTheRequestFails() {
        // checkActivities(true) makes startActivity throw for intents no activity resolves, so the
        // system request fails and the fragment falls back to BatteryOptimizationActivity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click("key_battery_optimization", null);
        assertEquals(BatteryOptimizationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void autoStartPlaysTheLastStationWhenTheAppOpens() {
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // A very long duration keeps playback from completing during the test, and the create
        // listener collects every shadow player in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(99_999_999, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        click("key_auto_start_player", null);
        open();
        // With auto start on but no station played yet, reopening creates no player.
        assertTrue("no station played yet", players.isEmpty());
        // Playing creates player 0; after playback stops, the reopened activity auto-starts the
        // last station as player 1.
        shadowOf(a).clickMenuItem(R.id.menu_next_station);
        BaseActivity.Companion.stopPlayback();
        open();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // Re-creating the same activity must not auto-start again, so the count stays at two.
        c.recreate();
        assertEquals("not again when only re-created", 2, players.size());
    }

    @Test
    public void pauseSwitchPausesForAnAppThatLetsOthersDuck() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(99_999_999, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = s);
        ShadowAudioManager audio = shadowOf((AudioManager) a.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        shadowOf(a).clickMenuItem(R.id.menu_next_station);
        // Before the switch is turned on, the focus request does not pause when ducked.
        assertFalse(audio.getLastAudioFocusRequest().audioFocusRequest.willPauseWhenDucked());
        click("ket_pause_instead_of_ducking", null);
        shadowOf(a).clickMenuItem(R.id.menu_next_station);
        idle();
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint);
        assertTrue(focus.audioFocusRequest.willPauseWhenDucked());
        // A transient duckable loss pauses the player, and regaining focus resumes it.
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // Stopping abandons the very same focus request and releases the player, so a late focus
        // gain leaves it in END instead of restarting it.
        BaseActivity.Companion.stopPlayback();
        assertSame(focus.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void feedbackSendsOnlyText() {
        View v = click("key_feedback", "FeedbackDialog");
        EditText text = v.findViewById(R.id.feedback_edit_text);
        // Whitespace-only feedback is rejected with a toast and starts no intent.
        text.setText(" ");
        v.findViewById(R.id.feedback_submit).performClick();
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        text.setText("No sound");
        // Real text sends a mail through the chooser and relabels the no-thanks button as Done.
        v.findViewById(R.id.feedback_submit).performClick();
        assertEquals("Radio - Experiencing Problem", mail().getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Done", ((Button) v.findViewById(R.id.feedback_no_thanks)).getText().toString());
    }

    @Test
    public void suggestionNeedsNameAndWebsite() {
        View v = click("key_suggest_new_radio_podcast", "SuggestionDialog");
        EditText name = v.findViewById(R.id.suggestion_et_name);
        EditText site = v.findViewById(R.id.suggestion_et_website);
        // These padded, short values fail validation on both fields, and nothing is sent.
        name.setText(" a ");
        site.setText(" a.co ");
        v.findViewById(R.id.suggestion_button_submit).performClick();
        assertEquals("Name is required", ((TextInputLayout) v.findViewById(R.id.suggestion_til_name)).getError());
        assertEquals("Website is required", ((TextInputLayout) v.findViewById(R.id.suggestion_til_website)).getError());
        assertNull(next());
        name.setText("FM A");
        site.setText("a.com");
        v.findViewById(R.id.suggestion_button_submit).performClick();
        assertEquals("Radio - New Suggestion", mail().getStringExtra(Intent.EXTRA_SUBJECT));
        // Exactly one intent was started, so the queue is empty after the mail.
        assertNull(next());
        assertEquals(View.VISIBLE, v.findViewById(R.id.suggestion_button_done).getVisibility());
    }
}
