/*
 * RecyclerView adapter for a list of Place entries that picks one of two row layouts from each
 * place's isAuthentication flag. Authenticated rows show an icon, title, distance, service tags
 * and a rebuilt list of discount items. Other rows show title and distance, plus a divider when
 * needGroup is set and the previous place is authenticated. Binding a row within the last two
 * positions requests the next page through onLoadEndListener, and the caller clears the
 * in-progress flag with setLoadingMoreFinished. Row taps are forwarded with the bound position
 * through MyItemClickListener.
 */
package im.xingzhe.activity.bike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceDiscount;
import im.xingzhe.activity.bike.bean.PlaceService;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.view.BikePlaceListTagView;

import java.util.List;

/**
 * <des>自行车驿站列表Adapter
 * <des>
 */

public class NewBikePlaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Place> bikePlaceList;
    private Context mContext;
    /**
     * Optional; taps are ignored while it is null.
     */
    MyItemClickListener onItemClickListener;
    /**
     * When true, a non-authenticated row whose predecessor is authenticated shows a divider; when
     * false no row shows it.
     */
    private boolean needGroup;
    /**
     * loadMoreEnabled gates the page request and starts false; loadingMore is set when a request
     * fires and blocks further ones until setLoadingMoreFinished clears it.
     */
    protected OnLoadEndListener onLoadEndListener;
    protected boolean loadingMore = false;
    protected boolean loadMoreEnabled = false;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int BIKE_PLACE_ALREADY_AUTHEN = 1;
    private static final int BIKE_PLACE_NO_AUTH = 0;

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnLoadEndListener(OnLoadEndListener onLoadEndListener) {
        this.onLoadEndListener = onLoadEndListener;
    }

    /**
     * Call after a requested page has been handled; until then, binding near the end won't request
     * again.
     */
    public void setLoadingMoreFinished() {
        this.loadingMore = false;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public NewBikePlaceListAdapter(Context mContext, List<Place> bikePlaceList, boolean needGroup) {
        this.bikePlaceList = bikePlaceList;
        this.mContext = mContext;
        this.needGroup = needGroup;
    }

    /**
     * Only a null list is ignored, since size() >= 0 holds for any list; the new list replaces the
     * reference and all rows are rebound.
     */
    public void updateBikePlaceList(List<Place> bikePlaceList) {
        if (null != bikePlaceList && bikePlaceList.size() >= 0) {
            this.bikePlaceList = bikePlaceList;
            this.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(MyItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inflates the layout for the view type; returns null when the list is empty or the type
     * matches neither constant.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (bikePlaceList.size() <= 0) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case BIKE_PLACE_NO_AUTH:
                View view = LayoutInflater.from(mContext).inflate(R.layout.bike_place_not_authen_adapter, parent, false);
                viewHolder = new NewBikePlaceListAdapter.NotAuthenBikePlaceHolder(view);
                break;

            case BIKE_PLACE_ALREADY_AUTHEN:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.bike_place_authen_adapter, parent, false);
                viewHolder = new NewBikePlaceListAdapter.AuthenBikePlaceHolder(view2);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With 10 places, binding position 8 or 9 fires onLoadEnd, provided loading is enabled,
        // not already running, and a listener is set.
        if (loadMoreEnabled && !loadingMore && position >= bikePlaceList.size() - 2) {
            if (onLoadEndListener != null) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }
        // Each bind replaces the click listener, so a recycled row reports its current position
        // along with its item view.
        Place bikePlace = bikePlaceList.get(position);

        /**
         * 添加点击事件回调
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });

        // For authenticated rows, the icon path gets size 10 through appendImagePath and shows the
        // gray placeholder while loading or on failure; distance is formatted through
        // bike_distance from its String value.
        if (holder instanceof AuthenBikePlaceHolder) {
            String imageUrl = bikePlace.getBikePlaceIcon();
            imageUrl = GlideUtils.Companion.appendImagePath(imageUrl, 10);

            GlideUtils.Companion.loadImage(((AuthenBikePlaceHolder) holder).carIcon.getContext(),
                    imageUrl,
                    ((AuthenBikePlaceHolder) holder).carIcon,
                    R.drawable.xingzhe_gray,
                    R.drawable.xingzhe_gray);

            ((AuthenBikePlaceHolder) holder).carTitle.setText(bikePlace.getTitle());
            ((AuthenBikePlaceHolder) holder).carDistance.setText(mContext.getString(R.string.bike_distance, String.valueOf(bikePlace.getDistance())));
            ((AuthenBikePlaceHolder) holder).carAuthentication.setVisibility(bikePlace.isAuthentication() ? View.VISIBLE : View.GONE);
            // Service tags appear only for authenticated places with at least one service; old tag
            // views are removed before initViews so recycled rows don't accumulate them.
            List<PlaceService> placeServiceList = bikePlace.getChooseServeFlag();
            if (bikePlace.isAuthentication() && placeServiceList.size() > 0) {
                ((AuthenBikePlaceHolder) holder).tagView.setVisibility(View.VISIBLE);
                ((AuthenBikePlaceHolder) holder).tagView.removeAllViews();
                ((AuthenBikePlaceHolder) holder).tagView.initViews(placeServiceList);
            } else {
                ((AuthenBikePlaceHolder) holder).tagView.setVisibility(View.GONE);
            }

            // Discount items are rebuilt from scratch on each bind; a null or empty list clears
            // them and hides the divider line.
            if (bikePlace.getPlaceDiscountList() != null) {
                List<PlaceDiscount> placeDiscountList = bikePlace.getPlaceDiscountList();
                if (placeDiscountList.size() > 0) {
                    ((AuthenBikePlaceHolder) holder).carDivideLine.setVisibility(View.VISIBLE);
                    ((AuthenBikePlaceHolder) holder).discountLayout.removeAllViews();
                    // Each discount inflates a bike_place_discount_item with its description.
                    // getIconUrl is an int code: 1 and 2 use the red coupon background and 3 the
                    // blue one, each with its own label. Any other code keeps the item layout's
                    // defaults.
                    for (int i = 0; i < placeDiscountList.size(); i++) {
                        View discountView = LayoutInflater.from(mContext).inflate(R.layout.bike_place_discount_item, null);
                        TextView discountPlaceDescribe = (TextView) discountView.findViewById(R.id.discountDesc);
                        TextView discountIcon = (TextView) discountView.findViewById(R.id.discountIcon);
                        discountPlaceDescribe.setText(placeDiscountList.get(i).getDescribe());
                        switch (placeDiscountList.get(i).getIconUrl()) {
                            case 1:
                                discountIcon.setText(mContext.getString(R.string.bike_place_coupons_free));
                                discountIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bike_coupon_red));
                                break;
                            case 2:
                                discountIcon.setText(mContext.getString(R.string.bike_place_coupons_discount));
                                discountIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bike_coupon_red));
                                break;
                            case 3:
                                discountIcon.setText(mContext.getString(R.string.bike_place_coupons_lessen));
                                discountIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bike_coupon_blue));
                                break;
                        }
                        ((AuthenBikePlaceHolder) holder).discountLayout.addView(discountView);
                    }
                } else {
                    ((AuthenBikePlaceHolder) holder).discountLayout.removeAllViews();
                    ((AuthenBikePlaceHolder) holder).carDivideLine.setVisibility(View.GONE);
                }
            } else {
                ((AuthenBikePlaceHolder) holder).discountLayout.removeAllViews();
                ((AuthenBikePlaceHolder) holder).carDivideLine.setVisibility(View.GONE);
            }
        } else if (holder instanceof NotAuthenBikePlaceHolder) {
            // divider between the authenticated group and the rest
            if (position > 0) {
                // E.g. places [authenticated, authenticated, not] with needGroup: the row at
                // position 2 sees position 1 authenticated and shows the divider, while position 0
                // never does.
                if (bikePlaceList.get(position - 1).isAuthentication() && needGroup) {
                    ((NotAuthenBikePlaceHolder) holder).itemDivide.setVisibility(View.VISIBLE);
                } else {
                    ((NotAuthenBikePlaceHolder) holder).itemDivide.setVisibility(View.GONE);
                }
            } else {
                ((NotAuthenBikePlaceHolder) holder).itemDivide.setVisibility(View.GONE);
            }
            ((NotAuthenBikePlaceHolder) holder).carTitle.setText(bikePlace.getTitle());
            ((NotAuthenBikePlaceHolder) holder).carDistance.setText(mContext.getString(R.string.bike_distance, String.valueOf(bikePlace.getDistance())));
        }
    }

    /**
     * Chooses the layout from the place's authentication flag; -1 for a null list matches neither
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        if (null == bikePlaceList) {
            return -1;
        }

        if (bikePlaceList.get(position).isAuthentication()) {
            return BIKE_PLACE_ALREADY_AUTHEN;
        } else {
            return BIKE_PLACE_NO_AUTH;
        }

    }

    //ViewHolder
    class NotAuthenBikePlaceHolder extends RecyclerView.ViewHolder {

        private TextView carTitle;
        private TextView carDistance;
        private TextView itemDivide;

        private void bindView(View viewRoot) {
            carTitle = (TextView) viewRoot.findViewById(R.id.carTitle);
            carDistance = (TextView) viewRoot.findViewById(R.id.carDistance);
            itemDivide = (TextView) viewRoot.findViewById(R.id.itemDivide);
        }

        public NotAuthenBikePlaceHolder(View convertView) {
            super(convertView);
            bindView(convertView);
        }
    }

    /**
     * Views of an authenticated row; tagView and discountLayout are refilled on every bind.
     */
    class AuthenBikePlaceHolder extends RecyclerView.ViewHolder {
        private ImageView carIcon;
        private TextView carDistance;
        private TextView carTitle;
        private TextView carDivideLine;
        private TextView carAuthentication;
        private BikePlaceListTagView tagView;
        private LinearLayout discountLayout;

        private void bindView(View viewRoot) {
            carIcon = (ImageView) viewRoot.findViewById(R.id.carIcon);
            carTitle = (TextView) viewRoot.findViewById(R.id.carTitle);
            carAuthentication = (TextView) viewRoot.findViewById(R.id.carAuthentication);
            carDistance = (TextView) viewRoot.findViewById(R.id.carDistance);
            carDivideLine = (TextView) viewRoot.findViewById(R.id.carDivideLine);
            tagView = (BikePlaceListTagView) viewRoot.findViewById(R.id.tagView);
            discountLayout = (LinearLayout) viewRoot.findViewById(R.id.discountLayout);
        }

        public AuthenBikePlaceHolder(View convertView) {
            super(convertView);
            bindView(convertView);
        }
    }

    /**
     * A null list counts as empty, so no rows are bound.
     */
    @Override
    public int getItemCount() {
        return bikePlaceList == null ? 0 : bikePlaceList.size();
    }
}
