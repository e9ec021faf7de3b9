/*
 * Lists carts held as string maps, one row each, showing each map's title and distance entries.
 * Rows are recycled through a holder kept in the view's tag, so the child views are looked up only
 * when a row is first inflated.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.xingzhe.R;

import java.util.HashMap;
import java.util.List;

public class CartsAdapter extends BaseAdapter {

    /**
     * Each map is read by the keys title and distance; any other keys are ignored.
     */
    List<HashMap<String, String>> carts;
    private Context context;

    public CartsAdapter(List<HashMap<String, String>> cartList, Context context) {
        carts = cartList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return carts.size();
    }

    @Override
    public Object getItem(int position) {
        return carts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so layout parameters declared on the row's root element are
            // not applied.
            convertView = View.inflate(context, R.layout.carts_adapter, null);
            holder = new CartHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CartHolder) convertView.getTag();
        }

        HashMap<String, String> cart = carts.get(position);

        CartHolder.getTitleView(holder).setText(cart.get("title"));
        // String concatenation turns a missing distance entry into the text null after the fixed
        // label.
        CartHolder.getDistanceView(holder).setText("距离你" + cart.get("distance"));

        return convertView;
    }

    /**
     * Holds the two text views of one row.
     */
    class CartHolder{

        private TextView titleView;
        private TextView distanceView;

        CartHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.carTitle);
            distanceView = (TextView) itemView.findViewById(R.id.distance);
        }


        static TextView getTitleView(CartHolder cartHolder) {
            return cartHolder.titleView;
        }

        static TextView getDistanceView(CartHolder cartHolder) {
            return cartHolder.distanceView;
        }
    }


}
