/*
 * Looks up the photo wall, text, single image and image container of an AnnouncementVH, and nulls
 * them on reset. Both inject and reset go through BaseClubNewsVH$$ViewInjector first, for the
 * shared views.
 */
package im.xingzhe.adapter;

import androidx.gridlayout.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class AnnouncementVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AnnouncementVH target, Object source) {
    BaseClubNewsVH$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.ct_photo_wall, "field 'photoWall'");
    target.photoWall = (GridLayout) view;
    view = finder.findRequiredView(source, R.id.tv_announcement_content, "field 'context'");
    target.context = (TextView) view;
    // The single-image view has its own id, separate from the photo wall cells, so the layout must
    // contain it even for items that use the wall.
    view = finder.findRequiredView(source, R.id.iv_news_photo10, "field 'singleImage'");
    target.singleImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ct_news_img, "field 'newsImages'");
    target.newsImages = (ViewGroup) view;
  }

  public static void reset(AnnouncementVH target) {
    BaseClubNewsVH$$ViewInjector.reset(target);
    target.photoWall = null;
    target.context = null;
    target.singleImage = null;
    target.newsImages = null;
  }
}
