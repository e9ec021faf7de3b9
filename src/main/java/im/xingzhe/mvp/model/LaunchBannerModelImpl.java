/*
 * Keeps the stored launch banners in step with the server list and manages their image files on
 * disk. Valid banners are those whose time window contains the current time. A new list is merged
 * with the stored one by serverId inside one Sugar transaction, and images are downloaded only
 * when their file is missing or empty. A coordinate can also be reverse-geocoded to store a
 * province id in SharedManager.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import im.xingzhe.App;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.model.database.Province;
import im.xingzhe.mvp.model.i.ILaunchBannerModel;
import im.xingzhe.service.DownloadService;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LaunchBannerModelImpl implements ILaunchBannerModel {

    @Override
    public List<LaunchBanner> getValidBanner() {
        long currentTimeMills = System.currentTimeMillis();
        // Start is inclusive and end is exclusive: a banner with START_TIME 1000 and END_TIME 2000
        // is returned for now = 1000 through 1999. The order is SHOW_TIME ascending, then
        // CREATE_TIME descending.
        return SugarRecord.find(LaunchBanner.class
                , "START_TIME<=? and END_TIME>?"
                , new String[]{String.valueOf(currentTimeMills), String.valueOf(currentTimeMills)}
                , null, "SHOW_TIME ASC, CREATE_TIME DESC", null);
    }

    @Override
    public void updateLaunchBanner(final List<LaunchBanner> banners) {
        // Read before the transaction starts so the stored rows can be matched by serverId against
        // the incoming list.
        final List<LaunchBanner> oldBanners = SugarRecord.listAll(LaunchBanner.class);
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                // 删除老的图片、数据
                for (LaunchBanner oldbanner : oldBanners) {
                    LaunchBanner newBanner = findBanner(banners, oldbanner);
                    // 删除
                    if (newBanner == null) {
                        deleteImage(oldbanner);
                        oldbanner.delete();
                    } else {
                        // 新旧图片url不一致，删除旧图片
                        if (!TextUtils.equals(newBanner.getImageUrl(), oldbanner.getImageUrl())) {
                            deleteImage(oldbanner);
                        }
                        // 同一个banner，更新展示时间字段
                        newBanner.setShowTime(oldbanner.getShowTime());
                        newBanner.setLaunchCount(oldbanner.getLaunchCount());
                        // Taking the old row id makes the save below update that row instead of
                        // adding a second row for the same serverId.
                        newBanner.setId(oldbanner.getId());
                    }
                }

                // 插入最新的banner数据
                for (LaunchBanner newbanner : banners) {
                    newbanner.save();
                }
            }
        });
    }

    private void deleteImage(LaunchBanner oldbanner) {
        final File file = oldbanner.getBannerImageFile();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Compares serverId with ==, and the first match wins if the incoming list holds duplicates.
     */
    private LaunchBanner findBanner(List<LaunchBanner> banners, LaunchBanner target) {
        for (LaunchBanner banner : banners) {
            if (target.getServerId() == banner.getServerId()) {
                return banner;
            }
        }
        return null;
    }

    @Override
    public void downloadBannerImage(LaunchBanner banner) {
        File file = banner.getBannerImageFile();
        if (file == null) {
            return;
        }
        String imageUrl = banner.getImageUrl();

        // A zero-length file counts as a failed earlier download and is replaced. A non-empty
        // existing file is kept and nothing is downloaded.
        if (file.exists() && file.length() <= 0) {
            file.delete();
            download(imageUrl, file);
        } else if (!file.exists()) {
            download(imageUrl, file);
        }
    }

    private void download(String imageUrl, File file) {
        // Cuts the URL at its last '!' and appends a fixed suffix. For example, a.jpg!x becomes
        // a.jpg!/fw/750/quality/75, and a URL without '!' just gets the suffix added.
        int index = imageUrl.lastIndexOf("!");
        if (index != -1) {
            imageUrl = imageUrl.substring(0, index);
        }
        imageUrl = imageUrl + "!/fw/750/quality/75";
        DownloadService.download(App.getContext(), imageUrl, file.getAbsolutePath());
    }

    @Override
    public void requestProvinceId(final double lat, final double lng) {
        // subscribeOn the main thread makes the GeoCoder creation and the query start there. No
        // result is returned; it is written to SharedManager.
        Observable.just(new LatLng(lat, lng))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LatLng>() {
                    @Override
                    public void call(LatLng latLng) {
                        final GeoCoder geoCoder = GeoCoder.newInstance();
                        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                // The geocoder is destroyed on its first reply, before the result
                                // is checked, so each call creates one geocoder and uses it once.
                                geoCoder.destroy();
                                if (reverseGeoCodeResult != null) {
                                    ReverseGeoCodeResult.AddressComponent address = reverseGeoCodeResult.getAddressDetail();
                                    if (address != null) {
                                        long lastProvinceId = Province.getProvinceIdByName(address.province);
                                        // Only a positive id is stored, so an unknown province
                                        // name leaves the previous last_province_id in place.
                                        if (lastProvinceId > 0) {
                                            SharedManager.getInstance().setValue("last_province_id", lastProvinceId);
                                        }
                                    }
                                }
                            }
                        });

                        ReverseGeoCodeOption option = new ReverseGeoCodeOption()
                                .location(latLng);
                        geoCoder.reverseGeoCode(option);

                    }
                });
    }
}
