/*
 * Lists map styles so the user can choose one, and puts sign-in and membership checks in front of
 * taps on non-classic styles. Binding draws classic items from a local drawable. Other items use a
 * thumbnail loaded with Glide and a level label, plus a closed marker when their open status is
 * not 1. Selection shows as label colour, background and a check overlay. Binding also records the
 * selected item's position in oldSelectedPosition, which the click handler compares against so
 * that tapping the item already recorded does nothing. Only a tap that passes every check reaches
 * the OnItemClickListener with its position.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.config.Constants;
import im.xingzhe.common.config.GlideApp;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.ProPerms;

import java.util.List;

class ShareViewMapChooseAdapter extends RecyclerView.Adapter<ShareViewMapChooseAdapter.MapChooseViewHolder> {
    /**
     * Position of the last bound item whose isSelected is true; it is -1 until such an item is
     * bound, so before then any tap passes the comparison.
     */
    protected int oldSelectedPosition = -1;
    protected List<MapItem> mapTileChooseBeans;
    protected OnItemClickListener onItemClickListener;
    protected Context context;

    public ShareViewMapChooseAdapter(Context context, List<MapItem> mapTileChooseBeans) {
        this.context = context;
        this.mapTileChooseBeans = mapTileChooseBeans;
    }

    @NonNull
    public MapChooseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_view_map_choose, viewGroup, false);
        return new MapChooseViewHolder(view);

    }

    /**
     * Builds and shows the membership prompt used when membership has ended or its level is too
     * low for the tapped skin.
     */
    private void goProDialog() {
        ProDialog proDialog = new ProDialog(context);
        proDialog.setProSource("map_gopro")
                .setGoProUrl(Constants.MAP_GO_PRO)
                .setGoDetailUrl(Constants.PRO_DETAIL_MAP_SKIN).setTi(R.string.st_ti_map_skin)
                .setDesc(R.string.st_desc_map_skin).setProImage(R.drawable.pro_tip_map).show();
    }

    public MapItem getItem(int position) {
        return mapTileChooseBeans.get(position);
    }

    public int getItemCount() {
        return mapTileChooseBeans.size();
    }

    /**
     * Returns the index of the first item whose map item id matches, or 0 when none does, which
     * looks the same as a match at index 0. Example: ids 5, 9, 12 with id 9 give 1; id 7 gives 0.
     */
    public int getProPosition(int id) {
        for (int i = 0; i < mapTileChooseBeans.size(); i++) {
            if (mapTileChooseBeans.get(i).getMapItemId() == id) {
                return i;
            }
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onBindViewHolder(@NonNull final MapChooseViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final MapItem mapItem = mapTileChooseBeans.get(position);
        // Classic items use a bundled image resource and never show the level label or the closed
        // marker.
        if (mapItem.getMapType().equals("classic")) {
            viewHolder.mTvLevelName.setVisibility(View.GONE);
            viewHolder.mIvClose.setVisibility(View.GONE);
            viewHolder.mIvMapImg.setImageResource(mapItem.getMapImage());
        } else {
            viewHolder.mTvLevelName.setVisibility(View.VISIBLE);
            viewHolder.mTvLevelName.setText(mapItem.getProName());
            GlideApp.with(context)
                    .load(mapItem.getThumbnail())
                    .into(viewHolder.mIvMapImg);
            // Open status 1 means the skin is available; any other value shows the closed marker.
            if (mapItem.getOpenStatus() == 1) {
                viewHolder.mIvClose.setVisibility(View.GONE);
            } else {
                viewHolder.mIvClose.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.mTvTileLabel.setText(mapItem.getName());
        viewHolder.mTvTileLabel.setTextColor(context.getResources().getColor(mapItem.isSelected() ? R.color.global_blue_color : R.color.grey_999999));
        viewHolder.mRlMapTile.setBackgroundResource(mapItem.isSelected() ? R.drawable.map_tile_item_selected_bg : R.drawable.map_tile_trans_item_bg);
        viewHolder.mRlMapChecked.setVisibility(mapItem.isSelected() ? View.VISIBLE : View.GONE);
        // Half a dp of padding on every side, converted on each bind.
        int mapPadding = DensityUtils.dp2px(context, 0.5f);
        viewHolder.mIvMapImg.setPadding(mapPadding, mapPadding, mapPadding, mapPadding);
        // This field is written only here, during binding, and this class never resets it.
        if (mapItem.isSelected()) {
            oldSelectedPosition = position;
        }
        viewHolder.mLlChooseMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure ends the tap. A user who is not
                // signed in is sent to sign-in, and a missing ProPerms returns silently. An end
                // time at or before now opens the prompt, and a closed skin shows a message. Last,
                // a missing perms record or a level above the allowed map skin level opens the
                // prompt. Example: allowed level 2 lets a level 2 skin through and prompts for
                // level 3.
                if (!mapItem.getMapType().equals("classic")) {
                    if (!App.getContext().isUserSignin()) {
                        App.getContext().userSignin();
                        return;
                    }

                    ProPerms proPerms = ProPerms.getProPerms();
                    if (proPerms == null) {
                        return;
                    }
                    if (proPerms.getTimeEnd() <= System.currentTimeMillis()) {
                        goProDialog();
                        return;
                    }

                    if (mapItem.getOpenStatus() != 1) {
                        App.getContext().showMessage("地图皮肤正在制作中，敬请期待");
                        return;
                    }

                    if (proPerms.getPerms() == null || mapItem.getProLevel() > proPerms.getPerms().getMapSkin()) {
                        goProDialog();
                        return;
                    }
                }

                // Suppresses the callback for the item already recorded as selected.
                if (oldSelectedPosition != position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    /**
     * Caches the item's child views, looked up once per holder.
     */
    public static class MapChooseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlChooseMap;
        private RelativeLayout mRlMapTile;
        private ImageView mIvMapImg;
        private View mIvClose;
        private TextView mTvLevelName;
        private TextView mTvTileLabel;
        private RelativeLayout mRlMapChecked;

        public MapChooseViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View itemView) {
            mLlChooseMap = itemView.findViewById(R.id.ll_choose_map);
            mRlMapTile = itemView.findViewById(R.id.rl_map_tile);
            mIvMapImg = itemView.findViewById(R.id.iv_map_img);
            mIvClose = itemView.findViewById(R.id.iv_close);
            mTvLevelName = itemView.findViewById(R.id.tv_level_name);
            mTvTileLabel = itemView.findViewById(R.id.tv_tile_label);
            mRlMapChecked = itemView.findViewById(R.id.rl_map_checked);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
