/*
 * Binds the nine view fields of a club list row holder to views found by id in a source, and
 * clears them again. inject must run before any field is read, and reset undoes it by setting
 * every field back to null.
 */
package im.xingzhe.adapter;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class NewClubAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field name if the row
   * layout lacks that id, so the layout and these assignments must stay in step.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.adapter.NewClubAdapter.ViewHolder target, Object source) {
    target.avatarView = (android.widget.ImageView) finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.nameView = (android.widget.TextView) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.distanceView = (android.widget.TextView) finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.memberCountView = (android.widget.TextView) finder.findRequiredView(source, R.id.memberCountView, "field 'memberCountView'");
    target.numberView = (android.widget.TextView) finder.findRequiredView(source, R.id.numberView, "field 'numberView'");
    target.isDisplayView = (android.widget.ImageView) finder.findRequiredView(source, R.id.isDisplayView, "field 'isDisplayView'");
    target.applyStatusView = (android.widget.TextView) finder.findRequiredView(source, R.id.applyStatusView, "field 'applyStatusView'");
    target.cityImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.cityImage, "field 'cityImage'");
    target.cityView = (android.widget.TextView) finder.findRequiredView(source, R.id.cityView, "field 'cityView'");
  }

  /**
   * Drops every view reference so the holder no longer keeps the row's views alive.
   */
  public static void reset(im.xingzhe.adapter.NewClubAdapter.ViewHolder target) {
    target.avatarView = null;
    target.nameView = null;
    target.distanceView = null;
    target.memberCountView = null;
    target.numberView = null;
    target.isDisplayView = null;
    target.applyStatusView = null;
    target.cityImage = null;
    target.cityView = null;
  }
}
