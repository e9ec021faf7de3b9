/*
 * Reuses the club event list rows and adds a visible checkbox to each one, so the list can be used
 * to pick events. A tap anywhere on a row flips that row's checkbox, and each check change is
 * passed on to an optional listener along with its position. The event list can be swapped at
 * runtime, which redraws the list.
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

/**
 * 用于俱乐部活动选择的Adapter.
 *
 */
public class EventChoiceAdapter extends EventListAdapter implements AdapterView.OnItemClickListener {

    /**
     * Optional; while it is null, check changes are simply ignored.
     */
    private OnItemCheckedStateListener choiceListener;

    public EventChoiceAdapter(List<Event> eventList) {
        super(eventList);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles the row and stores an EventHolder as its tag; this method
        // relies on that tag.
        View view = super.getView(position, convertView, parent);
        EventHolder holder = (EventHolder) view.getTag();
        holder.selectBox.setVisibility(View.VISIBLE);
        // A new listener replaces the old one on each bind, so a recycled checkbox reports the
        // position it is now showing.
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (choiceListener != null) {
                    choiceListener.onItemCheckedStateChanged(position, isChecked);
                }
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggling the checkbox here fires the checked-change listener set in getView, so row taps
        // and direct checkbox taps reach the callback the same way.
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.select_event);
        checkbox.setChecked(!checkbox.isChecked());
    }

    public void setChoiceListener(OnItemCheckedStateListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * 动态更新数据列表
     *
     * @param events
     */
    public void setEventList(List<Event> events) {
        // The given list is stored as is and the list is redrawn at once.
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * 条目的选择状态变化时会触发此回调.
     */
    public interface OnItemCheckedStateListener {
        /**
         * 当前项的选中状态变化时调用
         *
         * @param position
         * @param isChecked 是否选择中
         */
        void onItemCheckedStateChanged(int position, boolean isChecked);
    }
}
