/*
 * Shows each PlaceService in the list as a tag view and reports taps to an optional listener as
 * the row position plus "1" for selected or "0" for deselected. The adapter never writes the
 * choice back to PlaceService, so the listener has to do that for the state to survive a rebind.
 * The list is kept by reference, so getItemCount follows changes made to it.
 */
package im.xingzhe.activity.bike.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.PlaceService;

import java.util.List;

/**
 * Shows services as tags whose selected state marks them as chosen. A tap toggles that state and
 * reports it to the listener.
 */
public class BikePlaceEditServiceChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PlaceService> dateSet;

    public void setServiceClickListener(ServiceClickListener serviceClickListener) {
        this.serviceClickListener = serviceClickListener;
    }

    /**
     * Optional; while it is null, taps neither toggle the tag nor report anything.
     */
    private ServiceClickListener serviceClickListener;

    public BikePlaceEditServiceChooseAdapter(Context context, List<PlaceService> dateSet) {
        this.context = context;
        this.dateSet = dateSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.car_place_service_choose_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is captured at bind time, so a row that moves without being rebound reports its
        // old index.
        final PlaceService placeService = dateSet.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.serviceName.setText(placeService.getCarServiceFlag());
        // The selected state is restored from the model on every bind. A toggle that is not written
        // back to the model is lost when the row is rebound.
        myViewHolder.serviceName.setSelected(placeService.getIsChoose() ? true : false);
        myViewHolder.serviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceClickListener != null) {
                    // The view state is flipped before the listener runs, and the string sent
                    // matches the new state.
                    if (myViewHolder.serviceName.isSelected()) {
                        myViewHolder.serviceName.setSelected(false);
                        serviceClickListener.serviceClick(position, "0");
                    } else {
                        myViewHolder.serviceName.setSelected(true);
                        serviceClickListener.serviceClick(position, "1");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dateSet.size();
    }

    /**
     * Holds the single tag TextView of a row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView serviceName;

        public MyViewHolder(View view) {
            super(view);
            serviceName = (TextView) view.findViewById(R.id.tv_carServiceFlag);
        }

    }

    public interface ServiceClickListener {
        void serviceClick(int position, String state);
    }


}
