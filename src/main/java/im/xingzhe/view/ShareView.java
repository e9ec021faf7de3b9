/*
 * Shows a grid of share targets and reports which target the user taps. Each type constant is also
 * an index into the icon array and the text array, so a ShareType is built just by indexing both.
 * init inflates the grid, attaches the adapter and fills it with DEFAULT_TYPES; buildType can
 * later replace the list. A tap turns the grid position back into its ShareType and passes its
 * type constant to the listener, if one is set.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据分享View
 *
 */
public class ShareView extends LinearLayout {

    public static final int TYPE_QQ = 0;
    public static final int TYPE_QZONE = 1;
    public static final int TYPE_WEIXIN = 2;
    public static final int TYPE_WX_CIRCLE = 3;
    public static final int TYPE_WEIBO = 4;

    public static final int TYPE_CHAT = 5;
    public static final int TYPE_LOCAL = 6;
    public static final int TYPE_OTHER = 7;
    public static final int TYPE_WEB = 8;
    public static final int TYPE_COPY = 9;

    /**
     * The default set has seven targets and leaves out TYPE_CHAT, TYPE_WEB and TYPE_COPY.
     */
    public static final int[] DEFAULT_TYPES = {TYPE_QQ, TYPE_QZONE, TYPE_WEIXIN, TYPE_WX_CIRCLE,
            TYPE_WEIBO, TYPE_LOCAL, TYPE_OTHER};

    /**
     * 资源中的顺序必须和上面TYPE中的顺序一致
     */
    private static final int[] icons = {
            R.drawable.umeng_socialize_qq,
            R.drawable.umeng_socialize_qzone,
            R.drawable.umeng_socialize_wechat,
            R.drawable.umeng_socialize_wxcircle,
            R.drawable.umeng_socialize_sina,
            R.drawable.share_save_to_local,
            R.drawable.share_save_to_local,
            R.drawable.abc_ic_menu_moreoverflow_normal_holo_light,
            R.drawable.item_share_web,
            R.drawable.item_share_copy,
    };


    /**
     * Loaded once, when the class is first used, from the application context. That context must
     * already exist by then, and the array order must match the type constants.
     */
    private static final String[] textRes = App.getContext().getResources().getStringArray(R.array.share_items);

    private ShareAdapter shareAdapter;

    private ShareItemClickListener mListener;

    public ShareView(Context context) {
        super(context);

        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Replaces the grid's items with one ShareType per given constant, in the order given. Any
     * value that is not a valid index into both arrays throws ArrayIndexOutOfBoundsException while
     * the list is being built, before the adapter is touched.
     */
    public void buildType(int[] types) {
        List<ShareType> list = new ArrayList<ShareType>(types.length);
        for (int type : types) {
            list.add(new ShareType(type));
        }

        shareAdapter.update(list, true);
    }

    public void init(Context context) {
        // The grid is inflated without a parent and then added with explicit full-width,
        // wrap-height params.
        GridView shareGridView = (GridView) LayoutInflater.from(context).inflate(R.layout.share_view_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(shareGridView, layoutParams);

        // The adapter starts empty, and buildType below fills it right away.
        shareAdapter = new ShareAdapter(context, new ArrayList<ShareType>(9));
        shareGridView.setAdapter(shareAdapter);

        buildType(DEFAULT_TYPES);

        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the share type constant, not the grid position. For example,
                // if a list starts with TYPE_WEIBO, position 0 reports 4.
                ShareType shareType = shareAdapter.getItem(position);
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(shareType.type);
                }
            }
        });
    }

    public void setShareItemClickListener(ShareItemClickListener listener) {
        this.mListener = listener;
    }

    class ShareType {
        int type;
        String text;
        int iconRes;

        /**
         * Looks up the label and icon by using the type value directly as the array index, for
         * example TYPE_WEIBO (4) picks entry 4 of each.
         */
        public ShareType(int type) {
            this.type = type;
            this.text = textRes[type];
            this.iconRes = icons[type];
        }
    }

    class ShareAdapter extends BaseListAdapter<ShareType> {

        public ShareAdapter(Context context, List<ShareType> dataSet) {
            super(context, dataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_view, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.item_share_icon);
                holder.msg = (TextView) convertView.findViewById(R.id.item_share_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShareType shareType = getItem(position);

            holder.icon.setImageResource(shareType.iconRes);
            holder.msg.setText(shareType.text);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView msg;
        }
    }

    public interface ShareItemClickListener {
        void onItemClick(int type);
    }


}
