/*
 * Event list with a visible checkbox on every row; tapping a row flips its box, and each check
 * change is reported with the row's position to the MultiChoiceModeListener.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import im.xingzhe.R;
import im.xingzhe.model.database.Event;

import java.util.List;

public class SelectionEventAdapter extends EventListAdapter implements AdapterView.OnItemClickListener {

    private MultiChoiceModeListener mListener;

    public SelectionEventAdapter(List<Event> list) {
        super(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the row built by the parent adapter and the EventHolder stored in its tag, then
        // shows the selection box.
        convertView = super.getView(position, convertView, parent);
        EventHolder holder = (EventHolder) convertView.getTag();
        holder.selectBox.setVisibility(View.VISIBLE);
        // Set on every bind so a recycled box reports the position it now shows.
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(mListener != null) {
                    mListener.onItemCheckedStateChanged(position, checked);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_event);
        // Flipping the box fires its change listener, which passes the new state on to the choice
        // listener.
        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    public void setEventList(List<Event> list) {
        // Swaps in the new list reference and redraws every row.
        this.events = list;
        notifyDataSetChanged();
    }


    public void setChoiceListener(MultiChoiceModeListener listener) {
        this.mListener = listener;
    }

    public interface MultiChoiceModeListener {
        void onItemCheckedStateChanged(int position, boolean checked);
    }
}
