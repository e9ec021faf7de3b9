/*
 * Holds the header row's search, nearby and segment buttons and the new-segment flag, each found
 * once by id; the fields are package-private so adapters in this package can read them.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

class HeaderVH extends RecyclerView.ViewHolder {
    ViewGroup searchView;
    View nearby;
    View hot;
    View flagNewSegment;

    public HeaderVH(View itemView) {
        super(itemView);
        searchView = itemView.findViewById(R.id.btn_dorrorix_search);
        nearby = itemView.findViewById(R.id.btn_dorrorix_nearby);
        hot = itemView.findViewById(R.id.btn_dorrorix_segment);
        flagNewSegment = itemView.findViewById(R.id.flagNewSegment);
    }
}
