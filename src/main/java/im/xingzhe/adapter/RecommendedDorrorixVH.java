package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

/**
 * Holds the views of item_recommendation_dorrorix, looked up once per inflated row. container is the
 * click target.
 */
class RecommendedDorrorixVH extends RecyclerView.ViewHolder {

    TextView title;
    TextView like;
    ImageView imageView;

    View container;

    public RecommendedDorrorixVH(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_dorrorix_title);
        like = itemView.findViewById(R.id.tv_dorrorix_like_num);
        imageView = itemView.findViewById(R.id.iv_dorrorix_thumb);
        container = itemView.findViewById(R.id.ct_dorrorix_container);
    }
}
