/*
 * Edits one schedule (a name, seven day check boxes, an enable flag and a list of time/event
 * entries) and hands it back to the caller as JSON. The intent extras "event" and "oldevent" carry
 * the schedule to edit and a baseline copy; every field, day box and row is compared with that
 * baseline and drawn in a "changed" colour when it differs. The working list of entries is shared
 * by reference between the activity and EventAdapter, so row edits go straight into what Save
 * sends. Save drops entries whose time is still empty, encodes the days and the enable flag, and
 * returns the schedule under "data" with the caller's "position". The working and baseline lists
 * are written to the saved instance state as JSON so they survive recreation.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class CreateScheduleActivity extends AppCompatActivity {
    /**
     * Used as the fragment tag when the time picker is shown.
     */
    private final String Tag = getClass().getName();

    private TextView noItem;
    private RecyclerView eventRV;
    private CheckBox day1, day2, day3, day4, day5, day6, day7, enableCheck;
    private TextInputEditText nameEdit;
    private ImageButton addButton;
    private Button saveButton, cancelButton;
    private ArrayList<RttConfig.Schedule.Times> eventsList;
    private RttConfig.Schedule.Schedules schedule;
    private ArrayList<RttConfig.Schedule.Times> oldlist;
    private TextInputLayout nameLayout;
    private EventAdapter adapter;
    private Toolbar toolbar;
    /**
     * Stays -1 when no schedule was passed in; it is returned unchanged in the "position" extra.
     */
    private int position = -1;
    private RttConfig.Schedule.Schedules loadSchedule;
    /**
     * Each day box and the enable box share this listener, which recolours the box against the
     * baseline whenever it is toggled.
     */
    CompoundButton.OnCheckedChangeListener checkListener = (button, isChecked) -> setCheckedColor(button, isChecked);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app locale before the activity is attached.
        // SplitCompat.installActivity then makes resources from installed split modules reachable
        // in this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.create_schedule_layout);
        noItem = findViewById(R.id.no_items_text);
        eventRV = findViewById(R.id.rv_times);
        day1 = findViewById(R.id.check1);
        day2 = findViewById(R.id.check2);
        day3 = findViewById(R.id.check3);
        day4 = findViewById(R.id.check4);
        day5 = findViewById(R.id.check5);
        day6 = findViewById(R.id.check6);
        day7 = findViewById(R.id.check7);
        enableCheck = findViewById(R.id.enable_check);
        nameEdit = findViewById(R.id.name_edit);
        addButton = findViewById(R.id.add_button);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);
        nameLayout = findViewById(R.id.name_layout);
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener((View view) -> finish());

        Bundle bundle = null;
        if (getIntent() != null)
            bundle = getIntent().getExtras();

        // Both extras must be present. Otherwise the activity starts from an empty schedule and an
        // empty baseline, and position stays -1.
        if ((bundle != null) && (bundle.containsKey("event")) && (bundle.containsKey("oldevent"))) {
            schedule = new Gson().fromJson(bundle.getString("event"), RttConfig.Schedule.Schedules.class);
            loadSchedule = new Gson().fromJson(bundle.getString("oldevent"), RttConfig.Schedule.Schedules.class);
            if (schedule.getDays() != null) {
                // Days are a string of '0'/'1' characters, with index 0 mapping to check1 and
                // index 6 to check7. The string must have at least seven characters.
                char[] dayarray = schedule.getDays().toCharArray();
                day1.setChecked((dayarray[0] == '1'));
                day2.setChecked((dayarray[1] == '1'));
                day3.setChecked((dayarray[2] == '1'));
                day4.setChecked((dayarray[3] == '1'));
                day5.setChecked((dayarray[4] == '1'));
                day6.setChecked((dayarray[5] == '1'));
                day7.setChecked((dayarray[6] == '1'));
            }
            if (schedule.getName() != null) {
                nameEdit.setText(schedule.getName());
            }
            if (schedule.getStatus() != null) {
                // Status 0 means enabled, so the box is checked only for 0; for example, status 1
                // leaves it unchecked.
                enableCheck.setChecked(!(schedule.getStatus() != 0));
            }
            position = bundle.getInt("position");
        } else {
            schedule = new RttConfig.Schedule.Schedules();
            loadSchedule = new RttConfig.Schedule.Schedules();
        }
        // On a fresh start the working list copies the references from the schedule's times, and
        // oldlist takes the baseline's entries. Rows are later compared with oldlist by index.
        if (savedInstanceState == null) {
            eventsList = new ArrayList<>();
            if (schedule.getTimes() != null)
                eventsList.addAll(schedule.getTimes());
            oldlist = new ArrayList<>();
            if (loadSchedule != null) {
                oldlist.addAll(loadSchedule.getTimes());
            } else {
                for (RttConfig.Schedule.Times times : eventsList)
                    oldlist.add((RttConfig.Schedule.Times) times.clone());
            }
        } else {
            // After recreation both lists come back from the JSON written in onSaveInstanceState,
            // not from the intent, so edits and deletions made before recreation are kept.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<RttConfig.Schedule.Times>>() {
            }.getType();
            eventsList = gson.fromJson(savedInstanceState.getString("list"), listType);
            oldlist = gson.fromJson(savedInstanceState.getString("oldlist"), listType);
        }
        // The empty-list text is hidden only when there is at least one entry; otherwise the
        // layout's own visibility applies.
        if (eventsList.size() != 0)
            noItem.setVisibility(View.GONE);
        eventRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new EventAdapter(eventsList);
        eventRV.setAdapter(adapter);

        // A new entry starts enabled (status 0) with event code 3000 and an empty time. Its index
        // is past the end of oldlist, so the adapter draws it with the "new row" background.
        addButton.setOnClickListener(view -> {
            RttConfig.Schedule.Times times = new RttConfig.Schedule.Times();
            times.setEvent(3000);
            times.setStatus(0);
            times.setTime("");
            if (schedule.getTimes() == null)
                schedule.setTimes(new ArrayList<>());
            schedule.getTimes().add(times);
            eventsList.add(times);
            adapter.notifyItemInserted(eventsList.size() - 1);
            eventRV.scrollToPosition(eventsList.size() - 1);
            noItem.setVisibility(View.GONE);
        });

        cancelButton.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // A blank or whitespace-only name blocks saving and shows an error on the name field,
        // leaving the activity open.
        saveButton.setOnClickListener(view -> {
            if (nameEdit.getText().toString().trim().length() == 0) {
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(getString(R.string.add_param_id_error));
                return;
            }
            // Walking backwards keeps the indices still to be visited valid after a removal. For
            // example, times ["", "09:00", ""] become ["09:00"].
            for (int i = eventsList.size() - 1; i >= 0; i--) {
                if (eventsList.get(i).getTime().equals("")) {
                    eventsList.remove(i);
                }
            }
            schedule.setTimes(eventsList);
            // The name is stored untrimmed, even though the emptiness check used the trimmed text.
            schedule.setName(nameEdit.getText().toString());
            // Builds the day mask in box order; for example, only check1 and check3 checked gives
            // "1010000".
            StringBuilder sb = new StringBuilder();
            sb.append(day1.isChecked() ? "1" : "0");
            sb.append(day2.isChecked() ? "1" : "0");
            sb.append(day3.isChecked() ? "1" : "0");
            sb.append(day4.isChecked() ? "1" : "0");
            sb.append(day5.isChecked() ? "1" : "0");
            sb.append(day6.isChecked() ? "1" : "0");
            sb.append(day7.isChecked() ? "1" : "0");
            schedule.setDays(sb.toString());
            // XOR with 1 inverts the box: checked gives 1^1 = 0 (enabled), and unchecked gives 0^1
            // = 1.
            schedule.setStatus((enableCheck.isChecked() ? 1 : 0) ^ 1);
            Intent data = new Intent();
            data.putExtra("data", new Gson().toJson(schedule));
            data.putExtra("position", position);
            setResult(RESULT_OK, data);
            finish();
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke recolours the name against the baseline and clears any "name
                // required" error left by a failed save.
                setTextColor(s.toString());
                nameLayout.setError("");
                nameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        nameEdit.setOnEditorActionListener((TextView textView, int i, KeyEvent keyEvent) -> {
            // Action id 6 is EditorInfo.IME_ACTION_DONE. Returning false leaves the event to the
            // default handling as well.
            if (i == 6) {
                nameEdit.clearFocus();
            }
            return false;
        });


        // The listeners are attached only after the boxes were filled from the intent, so those
        // initial setChecked calls do not recolour anything; setCheckButtonsColor colours all the
        // boxes at once instead.
        enableCheck.setOnCheckedChangeListener(checkListener);
        day1.setOnCheckedChangeListener(checkListener);
        day2.setOnCheckedChangeListener(checkListener);
        day3.setOnCheckedChangeListener(checkListener);
        day4.setOnCheckedChangeListener(checkListener);
        day5.setOnCheckedChangeListener(checkListener);
        day6.setOnCheckedChangeListener(checkListener);
        day7.setOnCheckedChangeListener(checkListener);
        setTextColor(nameEdit.getText().toString());
        setCheckButtonsColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle(getString(R.string.set_event_title));
    }

    /**
     * The comparison ignores case, so "Work" and "work" show as unchanged. A null baseline name
     * never matches, so any text shows as changed.
     */
    private void setTextColor(String s) {
        if (!s.equalsIgnoreCase(loadSchedule.getName())) {
            nameEdit.setTextColor(getResources().getColor(R.color.colorChanged));
        } else {
            nameEdit.setTextColor(getResources().getColor(R.color.color_text));
        }
    }

    private void setCheckButtonsColor() {
        setCheckedColor(enableCheck, enableCheck.isChecked());
        setCheckedColor(day1, day1.isChecked());
        setCheckedColor(day2, day2.isChecked());
        setCheckedColor(day3, day3.isChecked());
        setCheckedColor(day4, day4.isChecked());
        setCheckedColor(day5, day5.isChecked());
        setCheckedColor(day6, day6.isChecked());
        setCheckedColor(day7, day7.isChecked());
    }

    /**
     * Finds the box's baseline state from its id, then compares it with b. Each ternary overrides
     * oldChecked only when the id matches, so the chain works like a switch. For the enable box,
     * baseline status 0 counts as checked. A box with any other id is treated as unchecked in the
     * baseline. The baseline days string needs at least seven characters.
     */
    private void setCheckedColor(CompoundButton button, boolean b) {
        char[] dayarray = loadSchedule.getDays().toCharArray();
        boolean oldChecked;
        oldChecked = ((button.getId() == R.id.enable_check) && (loadSchedule.getStatus() == 0));
        oldChecked = ((button.getId() == R.id.check1) ? dayarray[0] == '1' : oldChecked);
        oldChecked = ((button.getId() == R.id.check2) ? dayarray[1] == '1' : oldChecked);
        oldChecked = ((button.getId() == R.id.check3) ? dayarray[2] == '1' : oldChecked);
        oldChecked = ((button.getId() == R.id.check4) ? dayarray[3] == '1' : oldChecked);
        oldChecked = ((button.getId() == R.id.check5) ? dayarray[4] == '1' : oldChecked);
        oldChecked = ((button.getId() == R.id.check6) ? dayarray[5] == '1' : oldChecked);
        oldChecked = ((button.getId() == R.id.check7) ? dayarray[6] == '1' : oldChecked);
        if (oldChecked != b) {
            button.setTextColor(getResources().getColor(R.color.colorChanged));
        } else {
            button.setTextColor(getResources().getColor(R.color.color_text));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two lists are saved here; the schedule and baseline schedule are parsed again
        // from the intent on recreation.
        outState.putString("oldlist", new Gson().toJson(oldlist));
        outState.putString("list", new Gson().toJson(eventsList));
    }

    private class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
        /**
         * This is the activity's eventsList itself, not a copy, so row edits change the list that
         * Save writes out.
         */
        private ArrayList<RttConfig.Schedule.Times> list;
        private Calendar dateAndTime = Calendar.getInstance();
        /**
         * Spinner position i maps to actions.get(i), so the spinner's entries must follow the
         * order of this array.
         */
        private ArrayList<Commons.ScheduleItem> actions;

        public EventAdapter(ArrayList<RttConfig.Schedule.Times> list) {
            this.list = list;
            actions = Commons.getScheduleActionsArray(getApplicationContext());
        }

        /**
         * Linear search for the index whose code equals action; with codes [10, 20, 30], 20 gives
         * 1. An unknown code falls back to index 0, so the first action is shown.
         */
        private int getActionPosition(int action) {
            int position = 0;
            for (int i = 0; i < actions.size(); i++)
                if (actions.get(i).getCode() == action) {
                    position = i;
                    break;
                }
            return position;
        }

        /**
         * Inverse of getActionPosition: turns a spinner index into an action code. An index
         * outside the array throws.
         */
        private int getAction(int action) {
            return actions.get(action).getCode();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.event_item_layout, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.timeEdit.setText(list.get(i).getTime());
            viewHolder.eventSpinner.setSelection(getActionPosition(list.get(i).getEvent()));
            viewHolder.enableCheck.setChecked((list.get(i).getStatus() == 0));
            if (i < oldlist.size()) {
                if (!oldlist.get(i).getTime().equals(viewHolder.timeEdit.getText().toString())) {
                    viewHolder.timeEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                } else
                    viewHolder.timeEdit.setTextColor(getResources().getColor(R.color.color_text));
                viewHolder.cv.setBackgroundColor(getResources().getColor(com.lgt.updater.R.color.colorWhite));
                if (oldlist.get(i).getStatus().compareTo(list.get(i).getStatus()) != 0) {
                    viewHolder.enableCheck.setTextColor(getResources().getColor(R.color.colorChanged));
                } else {
                    viewHolder.enableCheck.setTextColor(getResources().getColor(R.color.color_text));
                }
                if (oldlist.get(i).getEvent().compareTo(list.get(i).getEvent()) != 0) {
                    // The spinner may not have laid out its selected view yet, in which case there
                    // is nothing to colour.
                    if (viewHolder.eventSpinner.getSelectedView() != null)
                        ((TextView) viewHolder.eventSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.colorChanged));
                } else {
                    if (viewHolder.eventSpinner.getSelectedView() != null)
                        ((TextView) viewHolder.eventSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
                }
            } else
                viewHolder.cv.setBackgroundColor(getResources().getColor(R.color.colorChangedBck));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Replaces the backing list without notifying the RecyclerView, so the caller must trigger
         * a refresh.
         */
        public void setList(ArrayList<RttConfig.Schedule.Times> list) {
            this.list = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextInputEditText timeEdit;
            private ImageView delButton;
            private AppCompatSpinner eventSpinner;
            private CheckBox enableCheck;
            private RelativeLayout cv;

            public void setTime(View v, int position) {
                // The picker opens at the time last chosen in any row, because dateAndTime is one
                // Calendar shared by every row; on first use it holds the time the adapter was
                // created.
                MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder()
                        .setTimeFormat(TimeFormat.CLOCK_24H)
                        .setTitleText(R.string.device_event_time)
                        .setHour(dateAndTime.get(Calendar.HOUR_OF_DAY))
                        .setMinute(dateAndTime.get(Calendar.MINUTE))
                        .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK);
                MaterialTimePicker picker = builder.build();
                picker.addOnPositiveButtonClickListener(view -> {
                    int hour = picker.getHour();
                    int minute = picker.getMinute();
                    // Only hour and minute are set; the date part of the shared calendar is left
                    // as it was.
                    dateAndTime.set(Calendar.HOUR_OF_DAY, hour);
                    dateAndTime.set(Calendar.MINUTE, minute);
                    setInitialDateTime(position);
                });
                picker.show(getSupportFragmentManager(), Tag);
            }

// отображаем на экране нашу дату/время в виде строки

            private void setInitialDateTime(int position) {

                // The stored time is the exact string DateUtils shows, which follows the device's
                // 12/24-hour setting. Baseline comparison is plain string equality, so the same
                // time in another format counts as changed.
                timeEdit.setText(DateUtils.formatDateTime(getApplicationContext(),
                        dateAndTime.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_TIME));
                // position was captured when the picker opened, so it names the row that was
                // tapped at that moment.
                list.get(position).setTime(timeEdit.getText().toString());
                if (position < oldlist.size()) {
                    if (!oldlist.get(position).getTime().equals(timeEdit.getText().toString())) {
                        timeEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                    } else
                        timeEdit.setTextColor(getResources().getColor(R.color.color_text));
                }
            }


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                timeEdit = itemView.findViewById(R.id.time_edit);
                delButton = itemView.findViewById(R.id.del_button);
                eventSpinner = itemView.findViewById(R.id.event_spinner);
                enableCheck = itemView.findViewById(R.id.enable_check);
                cv = itemView.findViewById(R.id.item_layout);
                // Removal touches only the working list. oldlist is not shifted, so rows after the
                // deleted one are then compared with the baseline entry at their new index.
                delButton.setOnClickListener(view -> {
                    int position;
                    if ((position = getAdapterPosition()) != RecyclerView.NO_POSITION) {
                        list.remove(position);
                        adapter.notifyItemRemoved(position);
                        if (list.size() == 0)
                            new Handler().postDelayed(() -> noItem.setVisibility(View.VISIBLE), 200);
                    }
                });
                // Writes the box straight back to the entry, with checked stored as status 0, and
                // recolours it against the baseline.
                enableCheck.setOnCheckedChangeListener((button, isChecked) -> {
                    int position;
                    if ((position = getAdapterPosition()) != RecyclerView.NO_POSITION) {
                        list.get(position).setStatus(isChecked ? 0 : 1);
                        if (position < oldlist.size()) {
                            if (oldlist.get(position).getStatus().compareTo(list.get(position).getStatus()) != 0) {
                                enableCheck.setTextColor(getResources().getColor(R.color.colorChanged));
                            } else {
                                enableCheck.setTextColor(getResources().getColor(R.color.color_text));
                            }
                        }
                    }
                });

                // Converts the spinner index to an action code, stores it on the entry, and
                // recolours the selected item view (child 0) against the baseline.
                eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int position;
                        if ((position = getAdapterPosition()) != RecyclerView.NO_POSITION) {
                            list.get(position).setEvent(getAction(i));
                            if (position < oldlist.size()) {
                                if (oldlist.get(position).getEvent().compareTo(list.get(position).getEvent()) != 0) {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorChanged));
                                } else {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_text));
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // Tapping the time field opens the picker for this row, but only while the holder
                // is bound to an adapter position.
                timeEdit.setOnClickListener(view -> {
                    int position1;
                    if ((position1 = getAdapterPosition()) != RecyclerView.NO_POSITION) {
                        setTime(view, position1);
                    }
                });
            }
        }
    }
}
