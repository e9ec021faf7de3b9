/*
 * Binds the eight views of a PlaceDetailActivity by id through the ButterKnife finder, including
 * the Baidu MapView and the MapZoomView, and clears them again. inject fetches each required view
 * from source and casts it to its field's type. reset sets the same fields to null.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

import im.xingzhe.R;
import im.xingzhe.view.MapZoomView;

public class PlaceDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.PlaceDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn'");
    target.nextBtn = (TextView) view;
    // The target field is named title but is bound to the titleView id; the description string
    // names the field, not the id.
    view = finder.findRequiredView(source, R.id.titleView, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.createName, "field 'createName'");
    target.createName = (TextView) view;
    view = finder.findRequiredView(source, R.id.carTitle, "field 'carTitle'");
    target.carTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
    target.zoomView = (MapZoomView) view;
  }

  public static void reset(im.xingzhe.activity.more.PlaceDetailActivity target) {
    target.backBtn = null;
    target.nextBtn = null;
    target.title = null;
    target.createName = null;
    target.carTitle = null;
    target.description = null;
    target.mapView = null;
    target.zoomView = null;
  }
}
