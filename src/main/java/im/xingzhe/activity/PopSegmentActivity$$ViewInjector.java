/*
 * Binds the four views of the segment popup to PopSegmentActivity's fields by their layout ids,
 * and clears them again. inject looks up each view through the finder, which fails when a required
 * id is absent from the layout, and casts it to the field's type. reset sets the same four fields
 * back to null.
 */
package im.xingzhe.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class PopSegmentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PopSegmentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pop_segment_segment_name, "field 'segmentName'");
    target.segmentName = (TextView) view;
    view = finder.findRequiredView(source, R.id.pop_segment_rank, "field 'rankText'");
    target.rankText = (TextView) view;
    view = finder.findRequiredView(source, R.id.pop_segment_beat, "field 'beatView'");
    target.beatView = (TextView) view;
    view = finder.findRequiredView(source, R.id.pop_segment_rank_container, "field 'rankContainer'");
    target.rankContainer = (ViewGroup) view;
  }

  public static void reset(PopSegmentActivity target) {
    target.segmentName = null;
    target.rankText = null;
    target.beatView = null;
    target.rankContainer = null;
  }
}
