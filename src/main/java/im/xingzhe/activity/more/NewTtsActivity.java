/*
 * Lets the user pick one voice-announcement interval, by distance or by duration, from a fixed
 * list, and saves it. The intent extra tts_interval selects the mode: 1 means distance and
 * anything else means duration. initList loads the saved interval and fills the ListView through
 * TtsAdapter. A tap stores the chosen constant's name, returns RESULT_OK and finishes. The adapter
 * compares each row with the loaded ttsInterval to draw the check mark.
 */
package im.xingzhe.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.sound.TtsInterval;

@Deprecated
public class NewTtsActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.listView)
    ListView listView;
    @InjectView(R.id.toastView)
    LinearLayout toastView;

    /**
     * Holds the interval loaded in initList; rows equal to it get the check mark. It is not
     * updated on a tap because the screen closes right away.
     */
    TtsInterval ttsInterval;

    /**
     * The list shows rows in the order of these arrays, so a tapped position indexes straight into
     * the matching array.
     */
    private TtsInterval[] distances = {TtsInterval.No, TtsInterval.KM05,
            TtsInterval.KM1, TtsInterval.KM2, TtsInterval.KM5, TtsInterval.KM10};
    private TtsInterval[] durations = {TtsInterval.No, TtsInterval.M1,
            TtsInterval.M2, TtsInterval.M5, TtsInterval.M10, TtsInterval.M20,
            TtsInterval.M30, TtsInterval.M60};

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tts);
        ButterKnife.inject(this);
        // A missing extra counts as 1, so the screen falls back to distance mode.
        type = getIntent().getIntExtra("tts_interval", 1);
        if (type == 1) {
            titleView.setText(R.string.sport_setting_tts_distance);
        } else {
            titleView.setText(R.string.sport_setting_tts_duration);
        }
        initList(type);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This type parameter shadows the field of the same name and is captured by the click listener
     * below.
     */
    private void initList(final int type) {
        TtsAdapter adapter;

        if (type == 1) {
            // TtsInterval.No is passed as the default value for this key.
            ttsInterval = (TtsInterval) RemoteSharedPreference.getInstance().getEnum(
                    "key_tts_distance", TtsInterval.No);
            adapter = new TtsAdapter(distances);
        } else {
            ttsInterval = (TtsInterval) RemoteSharedPreference.getInstance().getEnum(
                    "key_tts_duration", TtsInterval.No);
            adapter = new TtsAdapter(durations);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int which, long id) {

                //1为公里数，否则为时间
                if (type == 1) {
                    // Stored as the constant's name() string; for example, KM5 is stored as "KM5".
                    RemoteSharedPreference.getInstance().setValue(
                            "key_tts_distance", distances[which].name());
                    NewTtsActivity.this.setResult(Activity.RESULT_OK);
                } else {
                    RemoteSharedPreference.getInstance().setValue(
                            "key_tts_duration", durations[which].name());
                    NewTtsActivity.this.setResult(Activity.RESULT_OK);
                }
                NewTtsActivity.this.finish();
            }
        });
    }

    class TtsAdapter extends BaseAdapter {
        private TtsInterval[] intervals;

        TtsAdapter(TtsInterval[] intervals) {
            this.intervals = intervals;
        }

        @Override
        public int getCount() {
            // Gives 6 rows in distance mode and 8 in duration mode.
            return intervals.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return intervals[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(NewTtsActivity.this).inflate(
                    R.layout.tts_item, null, true);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(intervals[position].getLabel());

            ImageView imageView = (ImageView) view.findViewById(R.id.chooseView);
            // Identity comparison is enough here because each enum constant exists only once.
            if (intervals[position] == ttsInterval) {
                imageView.setBackgroundResource(R.drawable.club_check);
            } else {
                // Rows that don't match get a transparent background, which clears the check mark.
                imageView.setBackgroundResource(R.color.transparent);
            }

            return view;
        }
    }

}
