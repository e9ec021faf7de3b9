/*
 * Binds the views of one row of the workout list to the fields of its holder, and clears them
 * again. inject finds each view by id in the source and casts it to the type of its field. reset
 * sets every field back to null, so the holder no longer refers to the row's views.
 */
package im.xingzhe.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.view.FontTextView;

public class OthersWorkoutAdapter$ViewHolder$$ViewInjector {
  /**
   * Every lookup is required: if an id is missing from the source, the finder fails and reports
   * the quoted field name. The layout must therefore contain all eleven ids, and a view of another
   * type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final OthersWorkoutAdapter.ViewHolder target, Object source) {
    target.timeView = (FontTextView) finder.findRequiredView(source, R.id.timeView, "field 'timeView'");
    target.idView = (FontTextView) finder.findRequiredView(source, R.id.idView, "field 'idView'");
    target.historyDistCell = (FontTextView) finder.findRequiredView(source, R.id.historyDistCell, "field 'historyDistCell'");
    target.historyDurationCell = (FontTextView) finder.findRequiredView(source, R.id.historyDurationCell, "field 'historyDurationCell'");
    target.speedView = (FontTextView) finder.findRequiredView(source, R.id.speedView, "field 'speedView'");
    target.historyCalorieCell = (FontTextView) finder.findRequiredView(source, R.id.historyCalorieCell, "field 'historyCalorieCell'");
    target.historyElevationGainCell = (FontTextView) finder.findRequiredView(source, R.id.historyElevationGainCell, "field 'historyElevationGainCell'");
    target.historyMapInfoLayout = (LinearLayout) finder.findRequiredView(source, R.id.history_map_info_layout, "field 'historyMapInfoLayout'");
    target.avatarView = (ImageButton) finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.staticMapView = (ImageView) finder.findRequiredView(source, R.id.staticMapView, "field 'staticMapView'");
    // There is no cast here because the holder field is a plain View; the adapter only sets a
    // click listener on it.
    target.dataContainer = finder.findRequiredView(source, R.id.dataContainer, "field 'dataContainer'");
  }

  /**
   * Fields are nulled in the same order that inject sets them.
   */
  public static void reset(OthersWorkoutAdapter.ViewHolder target) {
    target.timeView = null;
    target.idView = null;
    target.historyDistCell = null;
    target.historyDurationCell = null;
    target.speedView = null;
    target.historyCalorieCell = null;
    target.historyElevationGainCell = null;
    target.historyMapInfoLayout = null;
    target.avatarView = null;
    target.staticMapView = null;
    target.dataContainer = null;
  }
}
