/*
 * Helpers for medals: picking level images from a medal's JSON detail, filling avatar medal
 * ImageViews from ";"-separated URL strings or UserAvatarMedal lists, styling a plate-number
 * label, and opening the medal detail screen. getLevel and getTargetLevelValue map a hot value
 * onto thresholds, and getTargetLevelImage uses that level to choose an image. Opening a detail
 * either uses a stored Medal or fetches one on an IO thread, parses and saves it, then starts
 * MedalDetailActivity on the main thread. The container-filling methods reuse existing child views
 * and hide the surplus ones, so a later call with fewer medals hides the extra views.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.MedalDetailActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.model.database.Medal;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.image.MedalImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MedalUtil {

    /**
     * The list always starts with the expired picture at index 0, followed by each detail array
     * element's url in order. If detail is not a JSON array, the exception is logged and only the
     * expired picture is returned. If an element fails partway, the urls gathered before it are
     * kept.
     */
    public static List<String> getLevelImageList(Medal medal) {
        String detail = medal.getDetail();
        List<String> images = new ArrayList<>();
        images.add(medal.getExpiredPic());
        try {
            JSONArray array = new JSONArray(detail);
            for (int i = 0; i < array.length(); i++) {
                String url = JsonUtil.getStringValue("url", array.getJSONObject(i));
                images.add(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Needs at least three images (the expired one plus two levels), else returns null. Level 0
     * uses index 0, level 2 index 2, and level 3 index 1. Level 1 falls to the default case, which
     * uses index 3 if present and null otherwise. For example, hotValue 500 gives level 2, so
     * images.get(2).
     */
    public static String getTargetLevelImage(int hotValue, Medal medal) {
        List<String> images = getLevelImageList(medal);
        if (images.size() < 3) {
            return null;
        }
        int level = MedalUtil.getLevel(hotValue);
        String url;
        switch (level) {
            case 0:
                url = images.get(0);
                break;
            case 2:
                url = images.get(2);
                break;
            case 3:
                url = images.get(1);
                break;
            default:
                url = images.size() > 3 ? images.get(3) : null;
                break;
        }
        return url;
    }

    public static ImageView[] getMedalViews(ViewGroup container) {
        // Returns null for a null or childless container. Otherwise only the three known slots
        // that exist and are ImageViews are collected, in slot order, so the array can be shorter
        // than three or even empty.
        if (container == null || container.getChildCount() <= 0) {
            return null;
        }
        List<ImageView> images = new ArrayList<>();
        View view = container.findViewById(R.id.addMedalShowOne);
        if (view != null && view instanceof ImageView) {
            images.add((ImageView) view);
        }
        view = container.findViewById(R.id.addMedalShowTwo);
        if (view != null && view instanceof ImageView) {
            images.add((ImageView) view);
        }
        view = container.findViewById(R.id.addMedalShowThree);
        if (view != null && view instanceof ImageView) {
            images.add((ImageView) view);
        }
        return images.toArray(new ImageView[images.size()]);
    }

    public static String[] getMedalUrls(String urls) {
        // Null or empty input gives null rather than an empty array. For example, "a;b" splits
        // into two urls.
        if (urls == null || TextUtils.isEmpty(urls)) {
            return null;
        }
        return urls.split(";");
    }


    public static void showMedals(ViewGroup container, final List<UserAvatarMedal> userAvatarMedals) {
        // A null container is ignored. A null or empty list removes every child view, not just the
        // medal images.
        if (container == null) {
            return;
        }
        if (userAvatarMedals == null || userAvatarMedals.isEmpty()) {
            container.removeAllViews();
            return;
        }
        final Context context = container.getContext();
        // There is one slot per existing child, left null where the child is not an ImageView. The
        // loop below treats such a position as missing and appends a new ImageView for it.
        final ImageView[] imvs = new ImageView[container.getChildCount()];
        for (int i = 0; i < container.getChildCount(); i++) {
            final View view = container.getChildAt(i);
            if (view instanceof ImageView) {
                imvs[i] = (ImageView) view;
            }
        }

        // The loop also covers existing children past the list size, which are hidden.
        for (int i = 0; i < Math.max(userAvatarMedals.size(), imvs.length); i++) {
            final UserAvatarMedal medal = i < userAvatarMedals.size() ? userAvatarMedals.get(i) : null;
            ImageView view = i < imvs.length ? imvs[i] : null;
            if (medal == null) {
                // hide image view
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } else {
                // create image view
                if (view == null) {
                    // New views are 23dp square with 4dp left padding and a placeholder image.
                    // They are appended to the end of the container.
                    view = new ImageView(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dp2px(23), DensityUtil.dp2px(23));
                    view.setPadding(DensityUtil.dp2px(4), 0, 0, 0);
                    view.setImageResource(R.drawable.medal_defalut);
                    view.setLayoutParams(params);
                    container.addView(view);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                // set medal image
                MedalUtil.showMedals(context, medal.getUrl(), view);
                // medal is final per iteration, so each listener opens the detail for its own
                // medal id and level.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedalUtil.showAvatorMedalDetail(v.getContext(), medal.getMedalId(), medal.getMedalLevel());
                    }
                });
            }
        }
    }

    public static void showMedals(Context context, String medal, ImageView view) {
        // An empty url hides the view and clears its drawable, so a reused view does not keep an
        // older medal image. Otherwise the image load is handed to MedalImageLoadUtil.
        if (TextUtils.isEmpty(medal)) {
            view.setVisibility(View.GONE);
            view.setImageDrawable(null);
        } else {
            view.setVisibility(View.VISIBLE);
            MedalImageLoadUtil.showMedal(context, medal, view, 2);
        }
    }

    public static void showAvatarMedal(String medalUrls, String plateNum, TextView tvPlateNum, ImageView... views) {
        // With no views passed, nothing is updated, including the plate label. Whenever views are
        // given, tvPlateNum must be non-null. Plate text is 10dp below five characters and 8dp
        // from five up; for example, "ABCD" is 10dp and "ABCDE" is 8dp.
        if (views == null || views.length == 0) {
            return;
        }
        showAvatorMedal(medalUrls, views);
        if (TextUtils.isEmpty(plateNum)) {
            tvPlateNum.setVisibility(View.GONE);
        } else {
            tvPlateNum.setVisibility(View.VISIBLE);
            tvPlateNum.setText(plateNum);
            tvPlateNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,plateNum.length() < 5 ? 10 : 8);
        }
    }

    /**
     * The medal half of showAvatarMedal: the ";"-separated medal urls fill the views in order, and
     * the views left over are hidden.
     */
    public static void showAvatorMedal(String medalUrls, ImageView... views) {
        final String[] urls;
        // An empty string leaves urls null, which hides every view. Extra urls beyond the number
        // of views are ignored.
        if (TextUtils.isEmpty(medalUrls)) {
            urls = null;
        }else {
            urls = medalUrls.split(";");
        }

        for (int i = 0; i < views.length; i++) {
            if (urls != null && i < urls.length) {
                views[i].setVisibility(View.VISIBLE);
                // The suffix is only added to the logged text; the loader below receives the bare
                // url.
                Log.d("hh", urls[i] + "!medalSmall");
                MedalImageLoadUtil.showMedal(null, urls[i], views[i], 2);
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same slot lookup as getMedalViews, then fills the slots from the ";"-separated
     * urls. When userAvatarMedals is given, the entry at the same index supplies the click target,
     * so the list needs at least as many entries as urls shown. medalContainer must be non-null.
     */
    public static void showAvatarMedal(String medalUrls,  ViewGroup medalContainer, String plateNum, final Context context, final List<UserAvatarMedal> userAvatarMedals) {
        List<ImageView> imgMedals = new ArrayList<>();
        View view = medalContainer.findViewById(R.id.addMedalShowOne);
        if (view != null && view instanceof ImageView) {
            imgMedals.add((ImageView) view);
        }
        view = medalContainer.findViewById(R.id.addMedalShowTwo);
        if (view != null && view instanceof ImageView) {
            imgMedals.add((ImageView) view);
        }
        view = medalContainer.findViewById(R.id.addMedalShowThree);
        if (view != null && view instanceof ImageView) {
            imgMedals.add((ImageView) view);
        }
        // When none of the three slots exist, the medals are skipped but the plate label below is
        // still updated.
        if (!imgMedals.isEmpty()){
            final String[] urls;
            if (TextUtils.isEmpty(medalUrls)) {
                urls = null;
            }else {
                urls = medalUrls.split(";");
            }

            for (int i = 0; i < imgMedals.size(); i++) {
                if (urls != null && i < urls.length) {
                    imgMedals.get(i).setVisibility(View.VISIBLE);
                    MedalImageLoadUtil.showMedal(null, urls[i], imgMedals.get(i), 2);
                    if (userAvatarMedals != null) {
                        final UserAvatarMedal medal = userAvatarMedals.get(i);
                        imgMedals.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAvatorMedalDetail(context, medal.getMedalId(), medal.getMedalLevel());
                            }
                        });
                    }
                } else {
                    imgMedals.get(i).setVisibility(View.GONE);
                }
            }
        }
        View tvPlateNum = medalContainer.findViewById(R.id.user_plate_number);
        if (tvPlateNum != null){
            // The label is hidden when plateNum is empty or when the found view is not a TextView,
            // since only a TextView can take the text.
            if (TextUtils.isEmpty(plateNum) || !(tvPlateNum instanceof TextView)) {
                tvPlateNum.setVisibility(View.GONE);
            } else {
                ((TextView)tvPlateNum).setText(plateNum);
                tvPlateNum.setVisibility(View.VISIBLE);

                ((TextView)tvPlateNum).setTextSize(TypedValue.COMPLEX_UNIT_DIP,plateNum.length() < 5 ? 10 : 8);
            }
        }
    }

    /**
     * Same medal handling as the previous overload, with plate styling added. The label is first
     * reset to the default blue text and default background. Only when both the skin url and text
     * color are non-empty is the skin loaded onto the label and that color applied.
     * licenseNumberTextColor must be a form Color.parseColor accepts, such as "#RRGGBB", or it
     * throws IllegalArgumentException.
     */
    public static void showAvatarMedal(String medalUrls,  ViewGroup medalContainer, String plateNum,boolean isPro, final Context context, final List<UserAvatarMedal> userAvatarMedals,String licenseNumberskinUrl,String licenseNumberTextColor) {
        List<ImageView> imgMedals = new ArrayList<>();
        View view = medalContainer.findViewById(R.id.addMedalShowOne);
        if (view != null && view instanceof ImageView) {
            imgMedals.add((ImageView) view);
        }
        view = medalContainer.findViewById(R.id.addMedalShowTwo);
        if (view != null && view instanceof ImageView) {
            imgMedals.add((ImageView) view);
        }
        view = medalContainer.findViewById(R.id.addMedalShowThree);
        if (view != null && view instanceof ImageView) {
            imgMedals.add((ImageView) view);
        }
        if (!imgMedals.isEmpty()){
            final String[] urls;
            if (TextUtils.isEmpty(medalUrls)) {
                urls = null;
            }else {
                urls = medalUrls.split(";");
            }

            for (int i = 0; i < imgMedals.size(); i++) {
                if (urls != null && i < urls.length) {
                    imgMedals.get(i).setVisibility(View.VISIBLE);
                    MedalImageLoadUtil.showMedal(null, urls[i], imgMedals.get(i), 2);
                    if (userAvatarMedals != null) {
                        final UserAvatarMedal medal = userAvatarMedals.get(i);
                        imgMedals.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAvatorMedalDetail(context, medal.getMedalId(), medal.getMedalLevel());
                            }
                        });
                    }
                } else {
                    imgMedals.get(i).setVisibility(View.GONE);
                }
            }
        }
        View tvPlateNum = medalContainer.findViewById(R.id.user_plate_number);
        if (tvPlateNum != null){
            if (TextUtils.isEmpty(plateNum) || !(tvPlateNum instanceof TextView)) {
                tvPlateNum.setVisibility(View.GONE);
            } else {
                TextView tvPlate = ((TextView)tvPlateNum);
                tvPlate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, plateNum.length() < 5 ? 10 : 8);
                // Defaults are applied on every call so a reused label does not keep a previous
                // skin or text color.
                tvPlate.setTextColor(context.getResources().getColor(R.color.global_blue_color));
                tvPlate.setText(plateNum);
                tvPlate.setBackgroundResource(R.drawable.ic_plate_number_default);
                if (licenseNumberskinUrl != null && !licenseNumberskinUrl.isEmpty()&& licenseNumberTextColor != null && !licenseNumberTextColor.isEmpty()){
                    GlideImageLoader.getInstance().showImage(licenseNumberskinUrl,tvPlate,R.drawable.ic_plate_number_default);
                    tvPlate.setTextColor(Color.parseColor(licenseNumberTextColor));
                }
                tvPlateNum.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Uses the locally stored medal when there is one. In that branch setIsmm(1) is set only on
     * the in-memory copy put into the intent, and it is not saved. Otherwise the detail is
     * requested. The response's data object is parsed into a Medal, marked with setIsmm(1), saved,
     * and emitted. A parse failure emits null, which onNext ignores, and a network error reaches
     * the empty onError, so in both cases nothing opens.
     */
    public static void showAvatorMedalDetail(final Context context, long medalId, int medalLevel) {
        Medal medal = Medal.getById(medalId);
        if (medal == null) {
            Call call = BiciHttpClient.requestMedalDetail(medalId, medalLevel);
            // The request and the parsing run on the IO scheduler. Only onNext, which starts the
            // activity, runs on the main thread.
            Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<Medal>>() {
                        @Override
                        public Observable<Medal> call(String s) {
                            Medal medal = null;
                            try {
                                // The response must be a JSON object. A missing data field leaves
                                // medal null, and nothing is saved.
                                JSONObject objData = JsonUtil.getObjectValue("data", new JSONObject(s));
                                if (objData != null) {
                                    medal = new Medal(objData);
                                    medal.setIsmm(1);
                                    medal.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return Observable.just(medal);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Medal>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Medal m) {
                            if (m == null) {
                                return;
                            }
                            Intent intent = new Intent(context, MedalDetailActivity.class);
                            intent.putExtra("medal", m);
                            context.startActivity(intent);
                        }
                    });
        } else {
            medal.setIsmm(1);
            Intent intent = new Intent(context, MedalDetailActivity.class);
            intent.putExtra("medal", medal);
            context.startActivity(intent);
        }
    }

    /**
     * Works like the remote branch of showAvatorMedalDetail but always fetches, and saves the
     * medal without calling setIsmm.
     */
    public static void showMedalDetail(final Context context, long medalId, int medalLevel) {
        Call call = BiciHttpClient.requestMedalDetail(medalId, medalLevel);
        Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Medal>>() {
                    @Override
                    public Observable<Medal> call(String s) {
                        Medal medal = null;
                        try {
                            JSONObject objData = JsonUtil.getObjectValue("data", new JSONObject(s));
                            if (objData != null) {
                                medal = new Medal(objData);
                                medal.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(medal);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Medal>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Medal m) {
                        if (m == null) {
                            return;
                        }
                        Intent itt = new Intent(context, MedalDetailActivity.class);
                        itt.putExtra("medal", m);
                        context.startActivity(itt);
                    }
                });
    }

    /**
     * jsonArray must be non-null. Entries that fail to parse are logged and skipped. An empty
     * result, from an empty array or from every entry failing, returns null rather than an empty
     * list.
     */
    public static List<UserAvatarMedal> getUserAvatorMedalInfo(JSONArray jsonArray) {
        List<UserAvatarMedal> medalList = new ArrayList<>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    UserAvatarMedal userAvatorMedals = new UserAvatarMedal(jsonArray.getJSONObject(i));
                    medalList.add(userAvatorMedals);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return medalList.size() > 0 ? medalList : null;
    }

    /**
     * Opens a web page with a url and title extra. hotDialog true selects the ranking heat
     * explanation, and false selects the club update notes.
     */
    public static void showExplainDialog(final Context context, boolean hotDialog) {
        Intent itt = new Intent(context, WebActivity.class);
        if (!hotDialog) {
            itt.putExtra("web_url", "https://cdn.app.example/webapp/v2.8/index.html#B");
            itt.putExtra("title", "俱乐部更新说明");
        } else {
            itt.putExtra("web_url", "https://cdn.app.example/webapp/v2.8/index.html#C");
            itt.putExtra("title", "排行榜热度说明");
        }
        context.startActivity(itt);
    }

    /**
     * Below 100 is level 0, which includes negative values; 100–299 is level 1; 300–999 is level
     * 2; 1000 and above is level 3. For example, 300 gives 2.
     */
    public static int getLevel(int hotValue) {
        int level;
        if (hotValue < 100) {
            level = 0;
        } else if (hotValue >= 100 && hotValue < 300) {
            level = 1;
        } else if (hotValue >= 300 && hotValue < 1000) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * Returns the next threshold: 100, 300 or 1000. From 300 upward it stays 1000, even past 1000;
     * for example, 1500 gives 1000.
     */
    public static int getTargetLevelValue(int hotValue) {
        int target;
        if (hotValue < 100) {
            target = 100;
        } else if (hotValue >= 100 && hotValue < 300) {
            target = 300;
        } else {
            target = 1000;
        }
        return target;
    }
}
