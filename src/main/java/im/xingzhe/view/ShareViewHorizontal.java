/*
 * Shows a horizontally scrolling row of share targets and reports which one was tapped. Each
 * integer type constant indexes two parallel tables, a drawable and a label from a string array,
 * and ShareType resolves a type into one item. The view inflates a RecyclerView into itself and
 * fills its adapter with DEFAULT_TYPES; buildType can later replace that list. A tap goes from the
 * item's click listener to ShareAdapter's position callback, and the view turns that position back
 * into the type constant before handing it to the registered ShareItemClickListener.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 分享
 */
public class ShareViewHorizontal extends LinearLayout{

    /**
     * Type constants double as indexes into icons and textRes, so their values must stay 0 through
     * 9 in this order.
     */
    public static final int TYPE_QQ         = 0;
    public static final int TYPE_QZONE      = 1;
    public static final int TYPE_WEIXIN     = 2;
    public static final int TYPE_WX_CIRCLE  = 3;
    public static final int TYPE_WEIBO      = 4;
    public static final int TYPE_CHAT       = 5;
    public static final int TYPE_LOCAL      = 6;
    public static final int TYPE_OTHER      = 7;
    public static final int TYPE_WEB        = 8;
    public static final int TYPE_COPY       = 9;


    /**
     * Initial set shown by init: seven items, leaving out TYPE_CHAT, TYPE_WEB and TYPE_COPY.
     */
    public static final int[] DEFAULT_TYPES = {
            TYPE_QQ, TYPE_QZONE, TYPE_WEIXIN, TYPE_WX_CIRCLE, TYPE_WEIBO, TYPE_LOCAL, TYPE_OTHER
    };

    /**
     * Drawables indexed by type constant: entry i belongs to the type whose value is i, so a new
     * type must be appended here at the matching index.
     */
    private static final int[] icons = {
            R.drawable.share_pro_qq,
            R.drawable.share_pro_qzone,
            R.drawable.share_pro_wechat,
            R.drawable.share_pro_wxcircle,
            R.drawable.share_pro_sina,
            R.drawable.share_pro_local,
            R.drawable.share_pro_local,
            R.drawable.abc_ic_menu_moreoverflow_normal_holo_light,
            R.drawable.share_pro_web,
            R.drawable.item_share_copy
    };

    /**
     * Labels indexed by type, like icons. They are read once when the class loads, so
     * App.getContext() must already be usable then, and the string array needs an entry for every
     * type that is built.
     */
    private static final String[] textRes = App.getContext().getResources().getStringArray(R.array.share_items);

    /**
     * Receives the type of a tapped item; while it is null, taps are ignored.
     */
    private ShareViewHorizontal.ShareItemClickListener mListener;
    private ShareViewHorizontal.ShareAdapter shareAdapter;

    public ShareViewHorizontal(Context context) {
        super(context);
        init(context);
    }

    public ShareViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareViewHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the adapter's whole list, because update is called with clear set, and keeps the
     * order of the types. An empty array leaves the row empty; a value outside 0 to 9 fails with
     * ArrayIndexOutOfBoundsException in the ShareType constructor. Example: {TYPE_WEIXIN,
     * TYPE_COPY} yields two items at positions 0 and 1.
     */
    public void buildType(@NonNull int[] types) {
        List<ShareType> shareTypes = new ArrayList<>(types.length);
        for (int type : types) {
            shareTypes.add(new ShareType(type));
        }
        shareAdapter.update(shareTypes, true);
    }

    public void init(Context context) {
        // Inflated with a null parent, so its size comes from the explicit MATCH_PARENT width and
        // WRAP_CONTENT height passed to addView below.
        RecyclerView recyclerView = (RecyclerView)LayoutInflater.from(context).inflate(R.layout.share_view_horizontal_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(recyclerView, layoutParams);
        // The adapter must exist before buildType below, which writes into it; update changes this
        // list in place.
        shareAdapter = new ShareViewHorizontal.ShareAdapter(context, new ArrayList(9));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(shareAdapter);
        buildType(DEFAULT_TYPES);
        // Translates the adapter position back to the type constant, so callers see TYPE_ values
        // rather than list indexes; with the defaults, position 5 reports TYPE_LOCAL (6).
        shareAdapter.setOnItemClickListener(new ShareViewHorizontal.ShareAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                ShareViewHorizontal.ShareType shareType = shareAdapter.getItem(position);
                if(mListener != null) {
                    mListener.onItemClick(shareType.type);
                }
            }
        });
    }

    public void setShareItemClickListener(ShareViewHorizontal.ShareItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Inner non-static class so it can read the outer tables; one resolved entry per share target.
     */
    class ShareType {
        int iconRes;
        String text;
        int type;

        public ShareType(int type) {
            this.type = type;
            text = textRes[type];
            iconRes = icons[type];
        }
    }

    /**
     * Holds ShareType items, binds each to an icon and a label, and reports taps by adapter
     * position.
     */
    static class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
        protected Context context;
        protected List<ShareType> dataSet;
        protected ShareAdapter.OnItemClickListener onItemClickListener;

        public ShareAdapter(Context context, List<ShareType> dataSet) {
        	this.context = context;
            this.dataSet = dataSet;
        }

        @NonNull
        @Override
        public ShareAdapter.ShareViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_share_view, viewGroup, false);
            return new ShareAdapter.ShareViewHolder(view);
        }

        public ShareType getItem(int position) {
            return dataSet.get(position);
        }

        public int getItemCount() {
            // Returns 0 for a null list so the RecyclerView shows nothing.
            return dataSet != null ? dataSet.size() : 0;
        }

        public void setOnItemClickListener(ShareAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * With clear false the new items are appended after the existing ones; in both cases the
         * whole list is redrawn through notifyDataSetChanged.
         */
        public void update(List<ShareType> data, boolean clear) {
            if (clear)
                dataSet.clear();

            dataSet.addAll(data);
            this.notifyDataSetChanged();
        }

        public void onBindViewHolder(@NonNull final ShareAdapter.ShareViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            ShareType shareType = getItem(position);
            viewHolder.shareIconView.setImageResource(shareType.iconRes);
            viewHolder.shareTextView.setText(shareType.text);
            // The listener captures the position given at bind time, and that position is what is
            // reported on click.
            viewHolder.shareViewGroup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }

                }
            });
        }


        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        static class ShareViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout shareViewGroup;
            private ImageView shareIconView;
            private TextView shareTextView;

            public ShareViewHolder(View itemView) {
                super(itemView);
                bindView(itemView);
            }

            private void bindView(View sourceView) {
                this.shareViewGroup = (LinearLayout) sourceView.findViewById(R.id.item_share_ll);
                this.shareIconView = (ImageView) sourceView.findViewById(R.id.item_share_icon);
                this.shareTextView = (TextView) sourceView.findViewById(R.id.item_share_text);
            }
        }
    }

    /**
     * Adds a right gap after every item except the last, with no left, top or bottom offset.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public static String TAG = "SpaceItemDecoration";
        int mSpace;

        public SpaceItemDecoration(int space) {
            // Converted from dp to pixels once, here.
            mSpace = DensityUtils.dp2px(space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Requires a LinearLayoutManager on the parent; any other manager type throws
            // ClassCastException.
            int itemCount = ((LinearLayoutManager) parent.getLayoutManager()).getItemCount();
            int position = parent.getChildAdapterPosition(view);

            AppLog.debugTagged(TAG,"itemCount>>"+itemCount+";Position>>"+position);
            outRect.left=0;
            outRect.top=0;
            outRect.bottom=0;
            // Example: with 7 items, positions 0 to 5 get mSpace on the right and position 6 gets
            // 0. A view without an adapter position (-1) is not the last item, so it also gets the
            // gap.
            if(position!=itemCount - 1){
                outRect.right = mSpace;
            }else {
                outRect.right=0;
            }
        }
    }

    /**
     * Callback for the outer view; onItemClick receives the TYPE_ constant of the tapped item.
     */
    public interface ShareItemClickListener extends ShareView.ShareItemClickListener{
         void onItemClick(int type);
    }

}
