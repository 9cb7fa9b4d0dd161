/*
 * Two-stage dialog. A home panel opens either a wake-up alarm screen or a sleep timer panel, and
 * the sleep timer panel shows a countdown to the completion time passed to newInstance above a
 * list of durations. Choices reach the host through TimerListener, which is set only when the
 * attached context implements it and is cleared in onDetach. The countdown ticks each second to
 * update the remaining-time text, is cancelled in onDestroy, and hides the text and stop button
 * when it ends. A completion time of zero or less hides them from the start.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.WakeUpAlarmActivity;
import com.telvatro.radiolite.models.Station;

import java.util.concurrent.TimeUnit;

public class TimerDialog extends DialogFragment {

    /**
     * Each entry must begin with an integer followed by a space, because an item click parses the
     * text before the first space as minutes.
     */
    private static final String[] DURATION_OPTIONS = {
            "15 minutes", "20 minutes", "30 minutes",
            "45 minutes", "60 minutes", "90 minutes", "120 minutes"
    };

    private TextView remainingText;
    private Button stopButton;

    /**
     * Null when the host does not implement TimerListener, so each call site checks it first.
     */
    private TimerListener listener;

    private TextView stationText;

    private CountDownTimer countDownTimer;

    private void bindHomeButtons() {
        getView().findViewById(R.id.timer_button_wake_up_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), WakeUpAlarmActivity.class);
                startActivity(intent);
                TimerDialog.this.dismiss();
            }
        });

        getView().findViewById(R.id.timer_button_sleep_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches panels within this same dialog instead of opening another one.
                showSleepTimer();
            }
        });
    }

    /**
     * completionTime is treated as an epoch-millisecond timestamp, since showSleepTimer subtracts
     * System.currentTimeMillis from it.
     */
    public static TimerDialog newInstance(long completionTime) {
        TimerDialog frag = new TimerDialog();
        Bundle args = new Bundle();
        args.putLong("fragment_arg", completionTime);
        frag.setArguments(args);
        return frag;
    }

    private void startCountDown(long millisInFuture) {
        // The stop listener is attached only when a countdown starts; it notifies the host before
        // dismissing.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSleepTimerCancel();
                }
                TimerDialog.this.dismiss();
            }
        });

        // An interval of 1_000 ms gives one tick per second.
        countDownTimer = new CountDownTimer(millisInFuture, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For 3,725,000 ms: hour is 1, minute is 62 % 60 = 2 and second is 3725 % 60 = 5,
                // shown as 1:02:05; 125,000 ms shows as 02:05, with no hour part.
                long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                String minuteText, secondText;
                // Minutes and seconds are zero-padded by hand to two digits; hours are not padded.
                if (minute < 10) {
                    minuteText = "0" + String.valueOf(minute);
                } else {
                    minuteText = String.valueOf(minute);
                }

                if (second < 10) {
                    secondText = "0" + String.valueOf(second);
                } else {
                    secondText = String.valueOf(second);
                }
                String value;
                if (hour > 0) {
                    value = String.format("%s:%s:%s", hour, minuteText, secondText);
                } else {
                    value = String.format("%s:%s", minuteText, secondText);
                }
                remainingText.setText(getString(R.string.sleep_timer_time, value));
            }

            @Override
            public void onFinish() {
                // Only the views change when the count reaches zero; the listener is not told.
                remainingText.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
            }
        }.start();
    }

    private void showSleepTimer() {
        getView().findViewById(R.id.timer_ll_home).setVisibility(View.GONE);
        getView().findViewById(R.id.timer_rl_sleep_timer).setVisibility(View.VISIBLE);

        // This reads the key newInstance wrote; a missing key yields 0, which takes the hidden
        // branch below.
        long completionTime = getArguments().getLong("fragment_arg");
        remainingText = getView().findViewById(R.id.timer_remaining_tv);
        stopButton = getView().findViewById(R.id.timer_stop_button);

        if (completionTime > 0) {
            // A completion time already in the past gives a negative start, and CountDownTimer
            // then calls onFinish at once, hiding the views.
            startCountDown(completionTime - System.currentTimeMillis());
        } else {
            remainingText.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
        }
        getView().findViewById(R.id.timer_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerDialog.this.dismiss();
            }
        });

        ListView lvTimer = getView().findViewById(R.id.timer_list_lv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, DURATION_OPTIONS);
        lvTimer.setAdapter(adapter);
        lvTimer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long l) {
                String checkedItem = DURATION_OPTIONS[position];
                // "45 minutes" splits to "45", which parses to 45 and is passed to the host.
                int timeInMinutes = Integer.parseInt(checkedItem.split(" ")[0]);
                if (listener != null) {
                    listener.onDurationSelected(timeInMinutes);
                }
                TimerDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 145 with RESULT_OK is handled here: the Station extra becomes both the tag
        // and the shown name of stationText, and every other result goes to the superclass.
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            Station stationConfig = (Station) data.getSerializableExtra("station_config");
            stationText.setTag(stationConfig);
            stationText.setText(stationConfig.getName());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof TimerListener) {
            listener = (TimerListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeAlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_timer, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, which would otherwise keep updating this dialog's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so the host is not called once the fragment has detached.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the home buttons are bound here; the sleep timer views are looked up when that
        // panel is shown.
        bindHomeButtons();
    }

    /**
     * Host callbacks: one for cancelling a running sleep timer, one for a newly chosen duration in
     * minutes.
     */
    public interface TimerListener {
        void onSleepTimerCancel();

        void onDurationSelected(int durationMinutes);
    }
}
