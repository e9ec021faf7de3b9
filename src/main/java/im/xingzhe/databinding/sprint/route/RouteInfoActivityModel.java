/*
 * Derives a route screen's action text and icon, and its collection count and icon, from one
 * Dorrorix object. The drawables come from styled attributes of the context's theme. updateData
 * swaps that object for a new one.
 */
package im.xingzhe.databinding.sprint.route;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;

public class RouteInfoActivityModel extends BaseObservable{
    private Dorrorix dorrorix;
    private Context context;

    public RouteInfoActivityModel(Context context, Dorrorix dorrorix) {
        this.dorrorix = dorrorix;
        this.context = context;
    }

    @Bindable
    public String getRouteControlText() {
        // Shares three cases with getRouteControlIcon: a non-null id with needUpdate shows update,
        // a non-null id otherwise shows use, and a null id shows the download count as digits.
        if(dorrorix.getId() != null) {
            if(dorrorix.isNeedUpdate()) {
                return context.getString(R.string.update);
            }else {
                return context.getString(R.string.dorrorix_info_use);
            }
        }else {
            return String.valueOf(dorrorix.getDownloadCount());
        }
    }

    @Bindable
    public Drawable getRouteControlIcon() {
        // Both theme drawables are read before recycle hands the array back for reuse, so they are
        // fetched even when only one is returned.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.LordeVioStyle);
        Drawable useDrawable = typedArray.getDrawable(R.styleable.LordeVioStyle_styleLordeVioDetailUseDrawable);
        Drawable downloadDrawable = typedArray.getDrawable(R.styleable.LordeVioStyle_styleLordeVioDetailDownloadDrawable);
        typedArray.recycle();
        if(dorrorix.getId() != null) {
            if(dorrorix.isNeedUpdate()) {//需要更新
                // The update icon comes from a fixed drawable resource, not from the theme.
                Drawable updateDrawable = context.getResources().getDrawable(R.drawable.ic_route_info_update);
                return updateDrawable;
            }else {//使用
                return useDrawable;
            }
        }else { //下载
            return downloadDrawable;
        }
    }

    @Bindable
    public String getCollectionCount() {
        int collectCount = dorrorix.getCollectCount();
        // A non-positive count falls back to the collected flag: count 0 but collected gives "1",
        // and count 0 not collected gives "0".
        if(collectCount <= 0) {
            collectCount = dorrorix.isCollected() ? 1 : 0;
        }
        String countString = String.valueOf(collectCount);
        return countString;
    }

    @Bindable
    public Drawable getCollectionIcon() {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.LordeVioStyle);
        Drawable collectDrawable = typedArray.getDrawable(R.styleable.LordeVioStyle_styleLordeVioDetailCollectDrawable);
        Drawable unCollectDrawable = typedArray.getDrawable(R.styleable.LordeVioStyle_styleLordeVioDetailUncollectDrawable);
        typedArray.recycle();
        if(dorrorix.isCollected()) {
            return collectDrawable;
        }else {
            return unCollectDrawable;
        }
    }

    /**
     * Keeps the passed reference instead of copying its fields.
     */
    public void updateData(Dorrorix dorrorix) {
        this.dorrorix = dorrorix;
        // Every getter reads dorrorix, so all bound properties are refreshed.
        notifyChange();
    }
}
