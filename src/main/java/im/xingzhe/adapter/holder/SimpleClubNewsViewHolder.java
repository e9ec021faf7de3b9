/*
 * Base holder for plain club news rows that finds the text, title and picture views of the simple
 * news layout once, when it is built.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;

abstract class SimpleClubNewsViewHolder extends BaseClubNews {

  public TextView text2View;
  public ViewGroup photoWallContainer;
  public TextView titleSmallView;
  public ImageView picView;
  public TextView text1View;
  public TextView contentView;

  public SimpleClubNewsViewHolder(Context context, ViewGroup container, ClubNewsAdapter.ClubNewsCallback callback) {
    super(context, container, callback);
    // Runs after the super constructor has set itemView, since the lookups search inside it.
    bindView(itemView);
  }

  private void bindView(View itemView) {
    photoWallContainer = (ViewGroup) itemView.findViewById(R.id.ct_pic_with_text);
    picView = (ImageView) itemView.findViewById(R.id.iv_club_pic);
    contentView = (TextView) itemView.findViewById(R.id.tv_club_content);
    titleSmallView = (TextView) itemView.findViewById(R.id.tv_club_title_small);
    text1View = (TextView) itemView.findViewById(R.id.tv_club_text1);
    text2View = (TextView) itemView.findViewById(R.id.tv_club_text2);
  }

  /**
   * Names the layout for this news type; bindView looks up its ids inside itemView, so they must
   * belong to this layout or the fields stay null.
   */
  @Override
  int getLayoutId() {
    return R.layout.layout_club_simple_news;
  }
}
