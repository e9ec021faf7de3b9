/*
 * Offers a popup chooser for a workout type, laid out as a grid under an anchor view. The
 * constructor fills a fixed list of type codes chosen by display type. It then builds a
 * PopupWindow whose GridView is sized to at most four columns of 64dp square cells. Tapping a cell
 * reports its code through OnSportTypeSwitchListener and dismisses the popup. While the popup is
 * shown, an Activity host's window is dimmed to 0.6 alpha, and dismissal restores it to 1.0. The
 * type passed in is drawn enabled and all other types disabled.
 */
package im.xingzhe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.SportTypeResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行类型切换控件
 */
public class SportTypeSwitch {
    /**
     * 全部运动类型(左对齐)
     */
    public static final int TYPE_ALL = 1;
    /**
     * 全部运动类型(右对齐)
     */
    public static final int TYPE_ALL_RIGHT = 2;
    /**
     * 训练成绩(左对齐)
     */
    public static final int TYPE_SCORE = 3;
    /**
     * 训练成绩(右对齐)
     */
    public static final int TYPE_SCORE_RIGHT = 4;

    /**
     * grid view的 最大列数
     */
    private static final int GRID_MAX_LINE_COUNT = 4;

    /**
     * 切换控件类型 {@link SportTypeSwitch#TYPE_ALL}
     */
    private int displayType;

    /**
     * Assigned only in the constructor, so the grid keeps marking this type as current even after
     * a switch is reported.
     */
    private int sportType;
    private Context context;
    private OnSportTypeSwitchListener listener;
    private PopupWindow popupWindow;
    /**
     * Holds the type codes in grid order. Its size determines the column count, the grid height
     * and which separators are shown.
     */
    private List<Integer> sportTypeList;

    public SportTypeSwitch(Context context, int workoutType, int displayType) {
        this.sportType = workoutType;
        this.displayType = displayType;
        initData(displayType);
        initView(context, displayType);
    }

    /**
     * Returns the column count: the list size capped at GRID_MAX_LINE_COUNT, or 1 if the list is
     * null. Seven types give 4 and three give 3.
     */
    private int getLineCount(){
        if(sportTypeList == null){
            return 1;
        }
        return sportTypeList.size() < GRID_MAX_LINE_COUNT ? sportTypeList.size() : GRID_MAX_LINE_COUNT;
    }

    /**
     * The two all-type variants get seven codes and the two score variants get three. Any other
     * value leaves the list empty, giving zero columns and a zero-width grid.
     */
    private void initData(int dataType) {
        sportTypeList = new ArrayList<>();
        switch (dataType) {
            case TYPE_ALL:
            case TYPE_ALL_RIGHT:
                sportTypeList.add(3);
                sportTypeList.add(2);
                sportTypeList.add(1);

                sportTypeList.add(6);
                sportTypeList.add(5);
                sportTypeList.add(8);
                sportTypeList.add(0);
                break;
            case TYPE_SCORE:
            case TYPE_SCORE_RIGHT:
                sportTypeList.add(3);
                sportTypeList.add(2);
                sportTypeList.add(1);
                break;
            default:
        }

    }

    private void initView(final Context context, int dataType) {
        this.context = context;
        // Inflated without a parent because the whole view becomes the popup's content.
        View view = LayoutInflater.from(context).inflate(R.layout.workout_type_choose_view, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.sportTypeLayout);
        // The layout's four type rows above are the older sport screens'; this chooser is its grid.
        ((View) view.findViewById(R.id.cyclingLayout).getParent()).setVisibility(View.GONE);
        // Left and right variants differ only in their background drawable. Unknown display types
        // get the right-aligned one.
        switch (dataType) {
            case TYPE_ALL:
            case TYPE_SCORE:
                layout.setBackgroundResource(R.drawable.popup_window_sport_type_bg);
                break;
            case TYPE_ALL_RIGHT:
            case TYPE_SCORE_RIGHT:
            default:
                layout.setBackgroundResource(R.drawable.popup_window_sport_type_right_bg);
                break;
        }

        int widdth = DensityUtils.dp2px(64);
        int gvWdidth = widdth * getLineCount();
        // The row count is (size - 1) / 4 + 1. Seven types give 2 rows, so the grid is 256dp wide
        // and 128dp tall; three types give 1 row, 192dp wide.
        int gvHeight = widdth * ((sportTypeList.size() - 1) / GRID_MAX_LINE_COUNT + 1);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(gvWdidth,gvHeight));
        gridView.setNumColumns(getLineCount());
        gridView.setAdapter(new SportTypeAdapter(context, sportType, sportTypeList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the clicked position back to a code through the same list the adapter
                // shows. The listener is notified before the popup is dismissed.
                swtichViewState(sportTypeList.get(position));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The popup is focusable, and outside touches are enabled with a non-null background, so
        // tapping outside dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied in showAsDropDown. A non-Activity context was never
                // dimmed, so nothing needs restoring.
                if (context instanceof Activity) {
                    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    ((Activity) context).getWindow().setAttributes(lp);
                }
            }
        });
    }

    private void swtichViewState(int workoutType) {
        if (listener != null) {
            listener.onSwitch(workoutType);
        }
    }

    /**
     * 运动类型切换监听事件
     */
    public void setOnSportTypeSwitchListener(OnSportTypeSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 显示运动类型切换选择框
     *
     * @param v 弹出框依附的视图
     */
    public void showAsDropDown(View v) {
        // Does nothing if the popup was not built. Otherwise it dims the Activity window first,
        // then shows the popup 4dp below the anchor.
        if (popupWindow != null) {
            if (context instanceof Activity) {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 0.6f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
            popupWindow.showAsDropDown(v, 0, DensityUtils.dp2px(4));
        }
    }

    private class SportTypeAdapter extends BaseAdapter {

        private Context context;
        private int sportType;
        private List<Integer> sportTypeList;

        SportTypeAdapter(Context context, int sportType, List<Integer> sportTypes) {
            this.context = context;
            this.sportType = sportType;
            this.sportTypeList = sportTypes;

        }

        @Override
        public int getCount() {
            if (sportTypeList == null) {
                return 0;
            } else {
                return sportTypeList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (sportTypeList == null) {
                return null;
            } else {
                return sportTypeList.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                convertView = View.inflate(context, R.layout.item_sport_type_gridview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem returns null only when the list is null, and then getCount is 0, so this
            // unboxing is never reached in that case.
            int sportType = (Integer) getItem(position);
            holder.itemIcon.setImageResource(SportTypeResources.getSportSelectionIcon(sportType));
            // Icon and text are enabled only for the type given at construction.
            holder.itemIcon.setEnabled(this.sportType == sportType);
            holder.itemText.setText(SportTypeResources.getTypeTextRes(sportType));
            holder.itemText.setEnabled(this.sportType == sportType);

            // Hides the right separator in the last column, where (position + 1) is divisible by
            // the column count. With 4 columns that is position 3; with 3 columns it is position
            // 2.
            holder.lineV.setVisibility((position + 1)%SportTypeSwitch.this.getLineCount()==0 ? View.GONE : View.VISIBLE);
            // Shows the bottom separator in every row except the last. With 7 items the last row
            // is (7-1)/4 = 1, so positions 0 to 3 get the separator and 4 to 6 do not.
            holder.lineH.setVisibility(position/GRID_MAX_LINE_COUNT < (getCount()-1)/GRID_MAX_LINE_COUNT ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Caches a cell's four child views, looked up once when the cell is inflated.
     */
    class ViewHolder {
        private ImageView itemIcon;
        private TextView itemText;
        private View lineV;
        private View lineH;

        ViewHolder(View view) {
            bindView(view);
        }

        private void bindView(View convertView) {
            itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
            itemText = (TextView) convertView.findViewById(R.id.itemText);
            lineH = convertView.findViewById(R.id.lineH);
            lineV = convertView.findViewById(R.id.lineV);
        }
    }

    public interface OnSportTypeSwitchListener {
        void onSwitch(int sportType);
    }

}
