/*
 * Lists map tile choices in a RecyclerView, drawing each MapItem as a card whose look depends on
 * its map type, open status and selected flag. Tapping a card reports its position through
 * OnItemClickListener. When the adapter is built with isPro set, the tap must first pass sign-in,
 * membership expiry, open status and skin level checks. A failed check starts sign-in, shows a
 * message, opens the pro dialog or does nothing. The getProPosition methods map a tile id back to
 * a list index, falling back to 0.
 */
package im.xingzhe.mvp.view.adapter;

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
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.MapItem;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.view.ProDialog;

import java.util.List;

public class MapTileChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<MapItem> mapTiles;
    OnItemClickListener onItemClickListener;
    /**
     * Chooses the click path: true sends every tap through the membership checks in onClick, false
     * reports taps straight away.
     */
    boolean isPro;

    public MapTileChooseAdapter(Context context, List<MapItem> mapTileChooseBeans,boolean isPro) {
        this.context = context;
        this.mapTiles = mapTileChooseBeans;
        this.isPro = isPro;
    }

    @Override
    public int getItemCount() {
        return mapTiles.size();
    }

    public int getProPosition(){
        // Reads the saved tile id under map_choose_tile, defaulting to 0, and returns the first
        // index whose item id matches; with no match or an empty list the result is index 0.
        int tileType = AppPreferences.getInstance().getInt("map_choose_tile", 0);
        for (int i = 0; i < mapTiles.size(); i++) {
            if (mapTiles.get(i).getMapItemId() == tileType){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MapTileChooseViewHolder mapTileChooseViewHolder = (MapTileChooseViewHolder)holder;
        final MapItem mapTile = mapTiles.get(position);
        // Classic tiles use a bundled drawable and hide the level name and close icon; every other
        // type loads its thumbnail through GlideApp and shows the pro name.
        if (mapTile.getMapType().equals("classic")) {
            mapTileChooseViewHolder.getLevelName().setVisibility(View.GONE);
            mapTileChooseViewHolder.getCloseButton().setVisibility(View.GONE);
            mapTileChooseViewHolder.getMapImage().setImageResource(mapTile.getMapImage());
        } else {
            mapTileChooseViewHolder.getLevelName().setVisibility(View.VISIBLE);
            mapTileChooseViewHolder.getLevelName().setText(mapTile.getProName());
            GlideApp.with(context).load(mapTile.getThumbnail()).into(mapTileChooseViewHolder.getMapImage());
            // The close icon marks tiles whose open status is anything but 1, the same value the
            // click check below treats as available.
            if (mapTile.getOpenStatus() == 1){
                mapTileChooseViewHolder.getCloseButton().setVisibility(View.GONE);
            }else {
                mapTileChooseViewHolder.getCloseButton().setVisibility(View.VISIBLE);
            }
        }

        mapTileChooseViewHolder.getTileLabel().setText(mapTile.getName());
        mapTileChooseViewHolder.getTileLabel().setTextColor(context.getResources().getColor(mapTile.isSelected()?R.color.global_blue_color:R.color.grey_999999));
        mapTileChooseViewHolder.getTileLayout().setBackgroundResource(mapTile.isSelected()?R.drawable.map_tile_item_selected_bg:R.drawable.map_tile_trans_item_bg);
        // Selected tiles get a 1 dp inset around the image and others 0.5 dp, converted to pixels
        // for the current screen density.
        int padding = DensityUtils.dp2px(context, mapTile.isSelected() ? 1 : 0.5f);
        mapTileChooseViewHolder.getMapImage().setPadding(padding, padding, padding, padding);
        // A new listener is set on each bind, capturing this item and the bind-time position that
        // is handed to onItemClick.
        mapTileChooseViewHolder.getChooseMapLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPro){
                    if ((!App.getContext().isUserSignin())) {
                        App.getContext().userSignin();
                        return;
                    }
                    // Without stored pro permissions the tap is dropped with no feedback.
                    ProPerms proPerms = ProPerms.getProPerms();
                    if (proPerms == null){
                        return;
                    }
                    // An end time at or before now counts as expired, so an end time equal to the
                    // current millisecond already opens the dialog.
                    if (proPerms.getTimeEnd() <= System.currentTimeMillis()) {
                        //会员已到期
                        openProDialog();
                        return;
                    }
                    //当前地图需要判断皮肤解锁状态
                    if (mapTile.getOpenStatus() != 1) {
                        App.getContext().showMessage("地图皮肤正在制作中，敬请期待");
                        return;
                    } else {
                        //判断地图等级
                        if(proPerms.getPerms()==null||mapTile.getProLevel() > proPerms.getPerms().getMapSkin()){
                            openProDialog();
                            return;
                        }
                    }
                    // The listener is optional; only taps that cleared every check above reach it.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }

                }else{
                    //非会员页面可以直接使用
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    private void openProDialog(){

        // Builds the upsell dialog with the map skin source, links, title, description and image,
        // in light mode.
        new ProDialog(context)
                .setProSource("map_gopro")
                .setGoProUrl(Constants.MAP_GO_PRO)
                .setGoDetailUrl(Constants.PRO_DETAIL_MAP_SKIN)
                .setTi(R.string.st_ti_map_skin)
                .setDesc(R.string.st_desc_map_skin)
                .setProImage(R.drawable.pro_tip_map)
                .setDarkMode(false)
                .show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the item layout gets layout params suited
        // to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_map_tile_choose,parent,false);
        return new MapTileChooseViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Same search as the no-argument version but for a caller-supplied tile id; a result of 0 can
     * mean either a match at index 0 or no match at all.
     */
    public int getProPosition(int tileType) {
        for (int i = 0; i < mapTiles.size(); i++) {
            if (mapTiles.get(i).getMapItemId() == tileType){
                return i;
            }
        }
        return 0;
    }

    /**
     * Caches the child views of one item layout once, so each bind reuses them instead of
     * repeating findViewById.
     */
    public class MapTileChooseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout chooseMapLayout;
        private RelativeLayout tileLayout;
        private ImageView mapImage;
        private View closeButton;
        private TextView levelName;
        private TextView tileLabel;

        public MapTileChooseViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View view) {
            chooseMapLayout = (LinearLayout) view.findViewById(R.id.ll_choose_map);
            tileLayout = (RelativeLayout) view.findViewById(R.id.rl_map_tile);
            mapImage = (ImageView) view.findViewById(R.id.iv_map_img);
            closeButton = view.findViewById(R.id.iv_close);
            levelName = (TextView) view.findViewById(R.id.tv_level_name);
            tileLabel = (TextView) view.findViewById(R.id.tv_tile_label);
        }

        public LinearLayout getChooseMapLayout() {
            return chooseMapLayout;
        }

        public RelativeLayout getTileLayout() {
            return tileLayout;
        }

        public ImageView getMapImage() {
            return mapImage;
        }

        public TextView getLevelName() {
            return levelName;
        }

        public TextView getTileLabel() {
            return tileLabel;
        }

        public View getCloseButton() {
            return closeButton;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
