/*
 * Sets the wheel length either by picking a row from a tire table or by typing millimetres, stores
 * it in metres under "key_wheel_length", and returns it in metres to the caller. The "auto" extra
 * picks the mode: true parses tire.xml from assets with dom4j into a list and highlights the row
 * that matches the stored value. False hides the list and shows the soft keyboard for the text
 * field. Tapping a row calls LengthAdapter.setSelected, which updates the shared wheelDiameter
 * field and the preference at once. The OK button runs saveWheelDiameter, which prefers typed text
 * and otherwise reuses wheelDiameter.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.ui.InputHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class WheelLengthSetting extends BaseActivity {
    private TextView nextButton, titleView;
    private RelativeLayout topLayout;
    private EditText inputView;
    private LinearLayout searchLayout;
    private ListView listView;
    /**
     * lengthItems backs the adapter, and tireTable collects the parsed rows; after a full parse
     * both hold the same items.
     */
    private List<LengthItem> lengthItems = new ArrayList<>();
    private List<LengthItem> tireTable = new ArrayList<>();
    private LengthAdapter adapter;
    /**
     * Value in metres shared by the adapter and saveWheelDiameter; it is 0 until a row is selected
     * or text is parsed.
     */
    private float wheelDiameter;

    private void bindView(View view) {
        nextButton = (TextView) view.findViewById(R.id.nextBtn);
        titleView = (TextView) view.findViewById(R.id.titleView);
        topLayout = (RelativeLayout) view.findViewById(R.id.topView);
        inputView = (EditText) view.findViewById(R.id.inputView);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchView);
        listView = (ListView) view.findViewById(R.id.listView);

        nextButton.setOnClickListener(v -> saveWheelDiameter());
    }

    private void initWheelMap() {
        // The adapter is attached before parsing, so a failed parse still leaves an empty list on
        // screen instead of no adapter.
        adapter = new LengthAdapter(lengthItems);
        listView.setAdapter(adapter);
        InputStream is = null;
        try {
            is = getAssets().open("tire.xml");
            SAXReader reader = new SAXReader();
            Document document = reader.read(is);
            Element rootElement = document.getRootElement();
            // Each dict needs an integer len and a des child; a missing child or a non-integer len
            // throws, and the catch ends the whole load before addAll, so lengthItems stays empty.
            List<Element> dicts = rootElement.elements("dict");
            for (Element e : dicts) {
                Element lengthElement = e.element("len");
                Element desElement = e.element("des");
                int len = Integer.parseInt(lengthElement.getText());
                String des = desElement.getText();
                tireTable.add(new LengthItem(len, des));
            }
            lengthItems.addAll(tireTable);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed in finally on both success and failure.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The preference holds metres, with 2.171 as the default, and is converted here to whole
        // millimetres (2171), rounded to the nearest whole millimetre.
        int originWheelLength = Math.round(RemoteSharedPreference.getInstance().getFloat("key_wheel_length" , 2.171f)*1000);
        // Every row whose length equals the stored millimetres calls setSelected, so the last
        // match wins and its value is written back, for example 2171 becoming 2.171f.
        for (int i=0; i<lengthItems.size() ; i++ ) {
            if (lengthItems.get(i).getLen() == originWheelLength) {
                adapter.setSelected(i);
            }
        }




    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No result is set on this path, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_length_setting);
        bindView(getWindow().getDecorView());
        titleView.setText(R.string.mine_device_setting_subtitle_wheel);
        nextButton.setText(R.string.ok);
        Intent intent = getIntent();
        // The extra defaults to false, so a missing extra opens the typing mode.
        boolean isAuto = intent.getBooleanExtra("auto", false);
        if (isAuto) {
            initWheelMap();
            searchLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
           // The keyboard request is posted on the base handler with a 200 ms delay instead of
           // being made directly in onCreate.
           baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputHelper.showSoftInput(inputView);
                }
            }, 200L);
        }
    }

    /**
     * The input is millimetres and is stored as metres. If the text fails to parse, the screen
     * stays open and nothing is returned. If the text is empty, the preference is left alone and
     * the last table choice is returned; with no choice either, the screen closes without a
     * result, as it does on back.
     */
    private void saveWheelDiameter() {
        String input = inputView.getText().toString();
        InputHelper.hideSoftInput(inputView);
        if (!TextUtils.isEmpty(input)) {
            try {
                // Typed millimetres become metres, so "2096" stores 2.096f; a decimal such as
                // "2096.5" fails parseInt, and the early return keeps the screen open.
                wheelDiameter = Integer.parseInt(input) / 1000.0f;
                RemoteSharedPreference.getInstance().setValue("key_wheel_length", wheelDiameter);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Zero or negative input is still saved to the preference but is not returned, because
        // this check fails and finish runs without a result.
        if (wheelDiameter > 0) {
            Intent data = new Intent();
            data.putExtra("wheelDiameterLength", wheelDiameter);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Equality compares the length only, so two rows with the same millimetres but different
     * descriptions are equal.
     */
    class LengthItem {
        private String description;
        private int length;

        LengthItem(int len, String des) {
            length = len;
            description = des;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (obj instanceof LengthItem) {
                return ((LengthItem) obj).length == length;
            }
            return false;
        }

        public String getDes() {
            return description;
        }

        public int getLen() {
            return length;
        }
    }

    /**
     * Caches a row's child views and is stored as the view tag, so recycled rows skip
     * findViewById.
     */
    class ItemHolder {
        public View rootView;
        TextView lengthView, descriptionView;
        LinearLayout containerView;

        public ItemHolder(View v) {
            rootView = v;
            lengthView = (TextView) v.findViewById(R.id.lengthView);
            descriptionView = (TextView) v.findViewById(R.id.descriptionView);
            containerView = (LinearLayout) v.findViewById(R.id.containerView);
        }
    }

    class LengthAdapter extends BaseAdapter {
        private List<LengthItem> lengths;
        /**
         * Starts at 0, so the first row is drawn highlighted before any choice, while
         * wheelDiameter stays 0 until setSelected runs.
         */
        private int selectedPosition;

        LengthAdapter(List<LengthItem> lenghts) {
            this.lengths = lenghts;
        }
        @Override
        public int getCount() {
            return lengths.size();
        }

        @Override
        public Object getItem(int position) {
            return lengths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // read back from the tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wheel_len_item, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            LengthItem item = lengths.get(position);
            holder.lengthView.setText(item.getLen() + "");
            holder.descriptionView.setText(item.getDes());
            // Both branches set the background and text colours, so a recycled row never keeps a
            // stale highlight.
            if (position == selectedPosition) {
                holder.containerView.setBackgroundResource(R.color.global_blue_color);
                holder.descriptionView.setTextColor(Color.WHITE);
                holder.lengthView.setTextColor(Color.WHITE);
            } else {
                holder.containerView.setBackgroundResource(R.color.white);
                holder.descriptionView.setTextColor(Color.BLACK);
                holder.lengthView.setTextColor(Color.BLACK);
            }
            // The listener is replaced on every bind, so a tap on a recycled row selects its
            // current position.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(position);
                }
            });
            return convertView;
        }

        /**
         * The index must lie inside lengths; the method redraws the list, then sets wheelDiameter
         * and the preference to the row's metres, for example 2096 becoming 2.096f.
         */
        public void setSelected(int selected) {
            selectedPosition = selected;
            notifyDataSetChanged();
            LengthItem item = lengths.get(selected);
            wheelDiameter = item.getLen() / 1000.0f;
            RemoteSharedPreference.getInstance().setValue("key_wheel_length" , item.getLen()/1000.0f);
        }
    }
}
