/*
 * Looks up nine views by resource id in the given source and stores them in fields of an
 * AddBikePlaceCommentActivity, then clears those same fields on reset. The inject call has to come
 * after the source's layout exists, since every lookup is required.
 */
package im.xingzhe.activity.bike;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.view.StarBarView;

public class AddBikePlaceCommentActivity$$ViewInjector {
    /**
     * Each line finds the view for one id in source, casts it and assigns it; the quoted text
     * names the field in Butter Knife's error when that id is absent, so a layout missing any view
     * fails here.
     */
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.AddBikePlaceCommentActivity target, Object source) {
        target.toolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.carComment = (TextView) finder.findRequiredView(source, R.id.car_comment, "field 'carComment'");
        // The cast must match the layout's actual view class; a mismatch throws ClassCastException
        // during injection.
        target.carStarBar = (StarBarView) finder.findRequiredView(source, R.id.car_star_bar, "field 'carStarBar'");
        target.photoContent = (LinearLayout) finder.findRequiredView(source, R.id.photoCotent, "field 'photoContent'");
        target.photoAddBtn = (ImageButton) finder.findRequiredView(source, R.id.photoAddBtn, "field 'photoAddBtn'");
        target.carSubmit = (TextView) finder.findRequiredView(source, R.id.car_submit, "field 'carSubmit'");
        target.activityCarComment = (LinearLayout) finder.findRequiredView(source, R.id.activity_car_comment, "field 'activityCarComment'");
        target.etCarPlaceDesc = (EditText) finder.findRequiredView(source, R.id.et_car_place_desc, "field 'etCarPlaceDesc'");
    }

    /**
     * Sets to null every field that inject filled, so the target stops holding these view
     * references; code touching them afterwards sees null.
     */
    public static void reset(im.xingzhe.activity.bike.AddBikePlaceCommentActivity target) {
        target.toolbarTitle = null;
        target.toolbar = null;
        target.carComment = null;
        target.carStarBar = null;
        target.photoContent = null;
        target.photoAddBtn = null;
        target.carSubmit = null;
        target.activityCarComment = null;
        target.etCarPlaceDesc = null;
    }
}
