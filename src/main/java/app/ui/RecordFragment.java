/*
 * Drives a recording screen. The record button toggles between start and stop. Starting binds to
 * RecordService with extras for the timer minutes, the file name and the user agent. The service
 * then reports size, elapsed time, failure, interruption or finish through the Callback methods.
 * The button's "recording" tag is the one shared flag for a recording in progress, and the close
 * button, isRecording and onServiceConnected all read it. Size, failure, finish and interruption
 * callbacks are posted to the main looper before they touch views, and stopping keeps the button
 * disabled until unbindRecordService runs.
 */
package app.ui;

import utils.AppUtils;
import utils.UserAgentHelper;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allindiaradio.fmradio.newsonair.R;
import com.telvatro.radiolite.activities.RecordsActivity;
import com.telvatro.radiolite.managers.ConfigManager;
import com.telvatro.radiolite.models.Station;
import com.telvatro.radiolite.service.RecordService;

/**
 * If the hosting activity implements RecordListener, it gets close requests and the opening of the
 * recordings list; otherwise those events are skipped.
 */
public class RecordFragment extends Fragment implements RecordService.Callback {
    private TextView alreadyRecordedView;
    private Button recordButton;
    private RecordListener listener;
    private TextView titleView;
    private TextView timeView;
    private TextView sizeView;
    /**
     * Created on the first recording and reused for later ones, so it is null only until a
     * recording has started.
     */
    private ValueAnimator colorAnimator;
    private Spinner timerSpinner;
    private EditText nameEdit;
    private Station station;
    private RecordService recordService;
    /**
     * The service reference exists only between connect and unbind. Registering this fragment as
     * listener on connect is what routes service callbacks to this UI; a stop tapped before the
     * connection arrived is passed on to the service here.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            RecordService.LocalBinder binder = (RecordService.LocalBinder) service;
            recordService = binder.getService();
            recordService.setListener(RecordFragment.this);
            // The tag is read here on the main thread, where ServiceConnection callbacks are
            // delivered.
            if (!isRecording()) {
                recordService.stopRecording();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            recordService = null;
        }
    };

    /**
     * Pulses the title colour between the two theme colours. ArgbEvaluator blends each ARGB
     * channel, and REVERSE with INFINITE repeat runs dark to light in 1200 ms, back to dark in
     * another 1200 ms, and so on until ended.
     */
    private void startRecordingAnimation() {
        if (colorAnimator == null) {
            colorAnimator = ValueAnimator.ofObject(
                    new ArgbEvaluator(),
                    ContextCompat.getColor(getContext(), R.color.colorPrimaryDark),
                    ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));

            colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
            colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
            colorAnimator.setDuration(1200);
        } else {
            // Stops a run still going before start() begins it again from the dark colour.
            colorAnimator.cancel();
        }

        titleView.setText(R.string.recording);

        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                titleView.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimator.start();
    }

    private void stopRecordingAnimation() {
        // Before any recording has started there is no animator and nothing to reset.
        if (colorAnimator == null) {
            return;
        }
        colorAnimator.end();
        // Black replaces whatever shade the animation stopped on.
        titleView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        titleView.setText(R.string.radio_recorder);
    }

    /**
     * Falls back to the station name when the field is empty after trimming. For example, "  "
     * trims to "", so the trimmed station name is used instead.
     */
    private String getRecordingName() {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            name = station.getName().trim();
        }
        return name;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    private void openRecordings() {
        // The listener is told first, but RecordsActivity starts even without a listener.
        if (listener != null) {
            listener.onRecordsOpened();
        }

        Intent intent = new Intent(getContext(), RecordsActivity.class);
        startActivity(intent);
    }

    private void setupTimerSpinner() {
        timerSpinner = getView().findViewById(R.id.recode_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.record_timer_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timerSpinner.setAdapter(adapter);
        // Index 1 makes the second entry of record_timer_array the default timer.
        timerSpinner.setSelection(1);
    }

    private void setupViews() {
        // The station must be loaded here because the name prefill below and getRecordingName both
        // read it.
        station = ConfigManager.getInstance().getSelectedStation(getContext());

        getView().findViewById(R.id.record_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // While the tag marks a recording, closing is refused and a toast is shown
                // instead.
                if ("recording".equals(recordButton.getTag())) {
                    Toast.makeText(v.getContext(), R.string.recording_in_progress, Toast.LENGTH_LONG).show();
                    return;
                }

                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });

        alreadyRecordedView = getView().findViewById(R.id.record_tv_already_recorded);
        alreadyRecordedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logViewRecordedClick(getContext());
                openRecordings();
            }
        });

        recordButton = getView().findViewById(R.id.record_button_rec);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag marks a recording in progress
                if ("recording".equals(v.getTag())) {
                    stopRecording();
                } else {
                    startRecording();
                    AppUtils.logStartRecording(getContext());
                }
            }
        });

        titleView = getView().findViewById(R.id.record_tv_title);
        timeView = getView().findViewById(R.id.record_tv_time);
        sizeView = getView().findViewById(R.id.record_tv_mb);
        nameEdit = getView().findViewById(R.id.record_et_name);
        // Prefills the station name, so a recording is named after the station unless the user
        // edits the field.
        nameEdit.setText(station.getName());

        setupTimerSpinner();
    }

    private void showInterruptedDialog(String message) {
        new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(R.string.heads_up)
                .setMessage(getString(R.string.record_interrupted_details, message))
                .setPositiveButton(R.string.view_recorded, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.logRecordingInterruptedView(getContext());
                        openRecordings();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.got_it_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void startRecording() {
        hideKeyboard();

        // The tag is set before bindService, so onServiceConnected sees isRecording() as true and
        // does not stop the service straight away.
        recordButton.setTag("recording");
        recordButton.setText(R.string.stop_rec);
        alreadyRecordedView.setVisibility(View.INVISIBLE);
        nameEdit.setEnabled(false);
        startRecordingAnimation();

        Intent intent = new Intent(getActivity(), RecordService.class);
        // Spinner entries are strings ending in " Min". Removing that suffix turns, say, "30 Min"
        // into "30", which is passed as a string extra.
        intent.putExtra("service_extra_timer_time",
                ((String) timerSpinner.getSelectedItem()).replace(" Min", ""));
        intent.putExtra("service_extra_name", getRecordingName());
        intent.putExtra("service_extra_user_agent", UserAgentHelper.getUserAgent(getContext(), station));
        // BIND_AUTO_CREATE creates the service when it is not running; recordService is set only
        // later, in onServiceConnected.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Before the service is connected, onServiceConnected passes the stop on. The button stays
     * disabled until unbindRecordService enables it again.
     */
    private void stopRecording() {
        // Clearing the tag makes isRecording() false, which onServiceConnected relies on when the
        // connection arrives late.
        recordButton.setTag("");
        recordButton.setText(R.string.start_rec);
        alreadyRecordedView.setVisibility(View.VISIBLE);
        nameEdit.setEnabled(true);
        stopRecordingAnimation();
        if (recordService != null) {
            recordService.stopRecording();
        }
        recordButton.setEnabled(false);
    }

    private void unbindRecordService() {
        recordButton.setEnabled(true);
        // The listener is removed before the reference is dropped and the service unbound, so no
        // further callbacks reach this fragment.
        recordService.setListener(null);
        recordService = null;
        getActivity().unbindService(serviceConnection);
    }

    /**
     * True from startRecording until stopRecording clears the tag.
     */
    public boolean isRecording() {
        return "recording".equals(recordButton.getTag());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener stays null when the activity does not implement RecordListener, and every use
        // checks for null.
        if (context instanceof RecordListener) {
            listener = (RecordListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_record, container, false);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        // While paused, the service has no listener, so size and time updates are not delivered;
        // onResume registers the fragment again.
        if (recordService != null) {
            recordService.setListener(null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordService != null) {
            recordService.setListener(this);
        }
    }

    @Override
    public void onSizeUpdated(final String size) {
        // The service may call from another thread, so setText is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sizeView.setText(size);
            }
        });
    }

    @Override
    public void onRecordingFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "Recording Failed", Toast.LENGTH_LONG).show();
                // The listener is cleared first so that no more callbacks arrive while the UI
                // resets and the service is unbound.
                recordService.setListener(null);
                stopRecording();
                unbindRecordService();
            }
        });
    }

    @Override
    public void onTimeUpdated(String elapsedTime) {
        timeView.setText(elapsedTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onRecordingFinished() {
        // unbindRecordService touches the button, so it must run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                unbindRecordService();
            }
        });
    }

    @Override
    public void onRecordingInterrupted(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The service is unbound, so the button works again; the user is told why the
                // recording ended.
                recordService.setListener(null);
                stopRecording();
                unbindRecordService();
                // The service's message is formatted into record_interrupted_details, and the
                // dialog offers a way to open the recordings list.
                showInterruptedDialog(msg);
            }
        });
    }

    /**
     * Implemented by the hosting activity and picked up in onAttach.
     */
    public interface RecordListener {
        void onCloseRequested();

        void onRecordsOpened();
    }
}
