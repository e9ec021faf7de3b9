/*
 * Shows a club news item announcing a medal, using the photo-based base class
 * PhotoClubNewsViewHolder with its own medal layout. Once the base constructor has set itemView,
 * bindView looks up the medal text and picture. getPhotoView hands that picture to the base class,
 * and bindSinglePhoto loads the medal image into it. bind writes the bracketed medal title and
 * makes the picture open the detail for the bound medal id and level.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsMedal;
import im.xingzhe.util.AvatarMedals;

public class ClubNewsMedal extends PhotoClubNewsViewHolder {

    private TextView medalContent;
    private ImageView medalPic;

    public ClubNewsMedal(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback listener) {
        super(context, parent, listener);

        // This must follow super, which provides itemView. Until it runs, medalContent and
        // medalPic are null.
        bindView(itemView);
    }

    @Override
    int getType() {
        return 3;
    }

    @Override
    int getLayoutId() {
        return R.layout.item_club_news_medal;
    }

    @Override
    ImageView getPhotoView() {
        // Lets the base-class photo logic target the medal picture instead of a generic photo
        // view. It returns null before bindView has run.
        return medalPic;
    }

    @Override
    public void bind(ClubNews clubNews, int id) {
        super.bind(clubNews, id);
        NewsMedal content = (NewsMedal) clubNews.getContent();
        CharSequence title = buildSpannableNoSize(R.string.club_simple_news_madel_title_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_gery_dark), true, "【" + content.getMedalTitle() + "】");
        medalContent.setText(title);
        bindSinglePhoto(clubNews, content.getMedalPic());
        final long medalId = content.getMedalId();
        final int level = content.getLevel();
        // Medal id and level are copied into final locals, so the click opens the medal from this
        // bind. Rebinding replaces the listener.
        medalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarMedals.showAvatorMedalDetail(v.getContext(), medalId, level);
            }
        });
    }

    private void bindView(View view) {
        medalContent = view.findViewById(R.id.tv_club_news_medal_content);
        medalPic = view.findViewById(R.id.iv_news_medal_pic);
    }
}
