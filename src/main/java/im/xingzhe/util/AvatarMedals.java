/*
 * Turns medal data into what a user profile shows. It works out heat levels and per-level images
 * for a medal, binds avatar medal images into image views, and opens the medal detail screen when
 * a medal is tapped. Medal image addresses arrive as one ';'-joined string. Its pieces go in order
 * either to up to five image views found by fixed ids, or to the children of a container that
 * gains new image views as needed. Tap handlers call showAvatorMedalDetail. It uses the local
 * Medal record when one exists; otherwise it fetches the record on an io thread, saves it, and
 * starts the detail activity on the main thread.
 */
package im.xingzhe.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.activity.MedalDetailActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.model.database.Medal;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.image.MedalImageLoader;
import im.xingzhe.view.UserIdentityScrollView;
import im.xingzhe.view.UserNumberPlateView;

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

public class AvatarMedals {

    /**
     * Bounds the loop in findMedalViews, which indexes a five-element id array, so the count and
     * that array must change together.
     */
    public static final int MAX_AVATAR_MEDAL_COUNT = 5;

    /**
     * 返回热度等级 0-3级。
     */
    public static int getLevel(int hotValue) {
        // Example: 250 fails the first test and lands in 100-299, giving 1; 1000 reaches the final
        // else, giving 3; negative values give 0.
        int level = 0;
        if (hotValue < 100) { //热度等级：0-99为0级，100-299为1级，300-999为2级，1000及以上为3级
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
     * Builds the image list for a medal. The expired picture comes first, followed by the "url" of
     * each object in the medal's detail JSON array, in array order.
     */
    public static List<String> getLevelImageList(Medal medal) {
        String levelString = medal.getDetail();
        List<String> images = new ArrayList<>();
        // Index 0 always holds the expired picture, so the images for the levels in the detail
        // array start at index 1.
        images.add(medal.getExpiredPic());
        try {
            JSONArray jsonArray = new JSONArray(levelString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String levelImage = JsonUtils.getStringValue("url", jsonObject);
                images.add(levelImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * 根据热度值返回用于展示的徽章图片地址。
     */
    public static String getTargetLevelImage(int hotValue, Medal medal) {
        // Example: a detail array with three objects gives four images, the expired picture plus
        // three level urls.
        List<String> images = getLevelImageList(medal);
        // At least three images are needed for levels 0, 2 and 3; level 1 also needs a fourth
        // entry and yields null without it.
        if (images.size() < 3) {
            return null;
        }

        String image = null;
        // Level 0 maps to the expired picture at index 0, level 3 to index 1, level 2 to index 2,
        // and level 1 to index 3. Example: hotValue 500 gives level 2 and returns images.get(2),
        // the second url from the detail array.
        switch (getLevel(hotValue)) {
            case 0:
                image = images.get(0);
                break;
            case 1:
                image = images.size() > 3 ? images.get(3) : null;
                break;
            case 2:
                image = images.get(2);
                break;
            case 3:
                image = images.get(1);
                break;
            default:
                image = images.get(3);
                break;
        }

        return image;
    }

    /**
     * Example: 50 returns 100, 299 returns 300, and both 500 and 5000 return 1000, because the
     * last branch covers every value from 300 up.
     */
    public static int getTargetLevelValue(int hotValue){
        int value = 0;
        if (hotValue < 100) { //返回当前热度所在等级的上限值，1000及以上返回1000
            value = 100;
        } else if (hotValue >= 100 && hotValue < 300) {
            value = 300;
        } else {
            value = 1000;
        }
        return value;
    }

    /**
     * Entries that fail to parse are skipped. The method returns null rather than an empty list
     * when the array is empty or no entry parses, so callers must check for null.
     */
    public static List<UserAvatarMedal> getUserAvatorMedalInfo(JSONArray jsonArray) {
        List<UserAvatarMedal> medals = new ArrayList<>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    medals.add(new UserAvatarMedal(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (medals.size() > 0) {
            return medals;
        }
        return null;
    }

    /**
     * String.split drops trailing empty pieces, so "a;b;" gives two urls, while "a;;b" keeps an
     * empty middle piece.
     */
    public static String[] getMedalUrls(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return null;
        }
        String[] urls = url.split(";");
        return urls;
    }

    /**
     * Shows one medal image, or hides the view when the url is null or empty.
     */
    public static void showMedals(Context context, String url, ImageView v) {
        if (TextUtils.isEmpty(url)) {
            v.setVisibility(View.GONE);
            // Clearing the drawable means a reused view keeps no image from an earlier bind while
            // it is hidden.
            v.setImageDrawable(null);
        } else {
            v.setVisibility(View.VISIBLE);
            MedalImageLoader.showMedal(context, url, v, 2);
        }
    }

    /**
     * Piece i of the ';'-joined string goes to views[i]. Views beyond the number of pieces are
     * hidden. The plate view is bound in every case, even when no image views are passed.
     */
    public static void showAvatarMedal(String avatarMedal, @Nullable String number,
                                       UserNumberPlateView plateNuFmber,
                                       @Nullable String licenseNumberskinUrl,
                                       @Nullable String licenseNumberTextColor,
                                       ImageView...views) {
        if (views != null && views.length != 0) {
            // A null or empty string leaves urls null, and every view is then hidden.
            String[] urls = TextUtils.isEmpty(avatarMedal)? null : avatarMedal.split(";");
            for (int i = 0; i < views.length; i++) {
                if (urls == null || i >= urls.length) {
                    views[i].setVisibility(View.GONE);
                } else {
                    views[i].setVisibility(View.VISIBLE);
                    AppLog.debugTagged("hh", urls[i] + "!medalSmall");
                    MedalImageLoader.showMedal(null, urls[i], views[i], 2);
                }
            }
        }
        plateNuFmber.bind(number, licenseNumberskinUrl, licenseNumberTextColor);
    }

    /**
     * 显示排行榜说明和改版说明的网页
     */
    public static void showExplainDialog(final Context context, boolean isForHot) {
        if (isForHot) {
            GenericJSActivity.Companion.launch(context, "排行榜热度说明", "https://cdn.app.example/webapp/v2.8/index.html#C");
        } else {
            GenericJSActivity.Companion.launch(context, "俱乐部更新说明", "https://cdn.app.example/webapp/v2.8/index.html#B");
        }
    }

    /**
     * 显示头像徽章和详情。
     */
    public static void showAvatarMedal(String avatarMedal, ViewGroup root, @Nullable String number,
                                       final Context context,
                                       final List<UserAvatarMedal> userAvatarMedal) {
        // Delegates with the plate marked not private and with no plate skin or text colour.
        showAvatarMedal(avatarMedal, root, number, false, context, userAvatarMedal, null, null);
    }

    /**
     * 显示头像徽章和详情。
     */
    public static void showAvatarMedal(String avatarMedal, ViewGroup root, @Nullable String number,
                                       @Nullable boolean isPrivateLicenceNumber,
                                       final Context context,
                                       final List<UserAvatarMedal> userAvatarMedals,
                                       String licenseNumberskinUrl,
                                       String licenseNumberTextColor) {
        if (root != null) {
            // Resets the identity scroll view on the root before any medal view is rebound.
            UserIdentityScrollView.resetFor(root);
            ArrayList<ImageView> imageViews = findMedalViews(root);
            if (!imageViews.isEmpty()) {
                // Example: "a;b" shows the first two medal views and hides the other three.
                String[] urls = TextUtils.isEmpty(avatarMedal)? null : avatarMedal.split(";");
                for (int i = 0; i < imageViews.size(); i++) {
                    // Clearing the listener first keeps hidden views, and views with no matching
                    // medal entry, from holding a handler set by an earlier bind.
                    imageViews.get(i).setOnClickListener(null);
                    if (urls == null || i >= urls.length) {
                        imageViews.get(i).setVisibility(View.GONE);
                    } else {
                        imageViews.get(i).setVisibility(View.VISIBLE);
                        MedalImageLoader.showMedal(null, urls[i], imageViews.get(i), 2);
                        // Medals are matched to urls by index, so the list order must follow the
                        // string order. A null list leaves every visible view with no click
                        // handler.
                        if (userAvatarMedals != null) {
                            if (i < userAvatarMedals.size()) {
                                final UserAvatarMedal userAvatarMedal = userAvatarMedals.get(i);
                                imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showAvatorMedalDetail(context, userAvatarMedal.getMedalId(), userAvatarMedal.getMedalLevel());
                                    }
                                });
                            } else {
                                imageViews.get(i).setOnClickListener(null);
                            }
                        }
                    }
                }
            }
            // The plate view is optional in the layout; it is bound only when the root contains
            // one.
            UserNumberPlateView licenseNumberView = (UserNumberPlateView) root.findViewById(R.id.user_plate_number);
            if (licenseNumberView != null) {
                licenseNumberView.bind(number, licenseNumberskinUrl, licenseNumberTextColor);
            }
        }
    }

    /**
     * 从ViewGroup中获取徽章的view。
     */
    private static ArrayList<ImageView> findMedalViews(ViewGroup root) {
        // Ids that are missing or do not point to an ImageView are skipped, which compacts the
        // list. If the second id is missing, url index 1 goes to the third view.
        ArrayList<ImageView> imageViews = new ArrayList<>();
        if (root != null) {
            int[] imageIds = new int[] {R.id.addMedalShowOne, R.id.addMedalShowTwo, R.id.addMedalShowThree, R.id.addMedalShowFour, R.id.addMedalShowFive};
            for (int i = 0; i < MAX_AVATAR_MEDAL_COUNT; i++) {
                View v = root.findViewById(imageIds[i]);
                if (v instanceof ImageView) {
                    imageViews.add((ImageView) v);
                }
            }
        }
        return imageViews;
    }

    /**
     * 获取头像徽章
     * @param root
     * @return
     */
    public static ImageView[] getMedalViews(ViewGroup root) {
        // Returns null when the root is null or has no children; otherwise returns the found
        // views, an array that may be empty.
        if (root != null && root.getChildCount() > 0) {
            ArrayList<ImageView> viewList = findMedalViews(root);
            ImageView[] medalViews = viewList.toArray(new ImageView[viewList.size()]);
            return medalViews;
        }
        return null;
    }

    /**
     * 显示头像勋章，点击勋章后打开勋章详情
     * @param root
     * @param userAvatarMedals
     */
    public static void showMedals(final ViewGroup root, final List<UserAvatarMedal> userAvatarMedals) {
        // Reuses the root's existing ImageView children in order and appends new ones when there
        // are more medals than children.
        if (root != null) {

            if (userAvatarMedals == null || userAvatarMedals.isEmpty()) {
                // An empty or null list removes every child, so the next call with medals builds
                // its views from scratch.
                root.removeAllViews();
                return;
            }

            Context context = root.getContext();

            // A slot for a child that is not an ImageView stays null. If a medal falls on that
            // slot, a new view is appended at the end rather than placed at that position.
            ImageView[] medalViews = new ImageView[root.getChildCount()];
            for (int i = 0; i < root.getChildCount(); i++) {
                View v = root.getChildAt(i);
                if (v instanceof ImageView) {
                    medalViews[i] = (ImageView) v;
                }
            }

            // The loop also covers existing children beyond the medal count, which are hidden.
            for (int i = 0; i < Math.max(userAvatarMedals.size(), medalViews.length); i++) {
                final UserAvatarMedal medal = i < userAvatarMedals.size()? userAvatarMedals.get(i) : null;
                ImageView medalView = i < medalViews.length? medalViews[i] : null;
                if (medal == null) {
                    if (medalView != null) {
                        medalView.setVisibility(View.GONE);
                    }
                } else {
                    if (medalView == null) {
                        // A new view is 23dp square with 4dp of left padding and shows the default
                        // drawable until the medal url loads.
                        medalView = new ImageView(context);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dp2px(23), DensityUtils.dp2px(23));
                        medalView.setPadding(DensityUtils.dp2px(4), 0, 0, 0);
                        medalView.setImageResource(R.drawable.medal_defalut);
                        medalView.setLayoutParams(layoutParams);
                        root.addView(medalView);
                    } else {
                        medalView.setVisibility(View.VISIBLE);
                    }
                    showMedals(context, medal.getUrl(), medalView);
                    // Setting the listener on each bind replaces any handler left from an earlier
                    // list.
                    medalView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AvatarMedals.showAvatorMedalDetail(v.getContext(), medal.getMedalId(), medal.getMedalLevel());
                        }
                    });
                }
            }
        }
    }

    public static void showAvatorMedalDetail(final Context context, long medalId, int medalLevel) {
        // Medals already stored locally open without a network call. Only a missing record
        // triggers a fetch for the given id and level.
        final Medal medalFromDb = Medal.getById(medalId);
        if (medalFromDb == null) {
            Call call = BiciHttpClient.requestMedalDetail(medalId, medalLevel);
            Observable.create(new NetSubscribe(call))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<Medal>>() {
                        @Override
                        public Observable<Medal> call(String s) {
                            Medal medal = null;
                            try {
                                // The medal is read from the "data" object of the response string.
                                // A missing object or bad JSON leaves medal null.
                                JSONObject jsonObject = JsonUtils.getObjectValue("data", new JSONObject(s));
                                if (jsonObject != null) {
                                    medal = new Medal(jsonObject);
                                    // The fetched medal is marked with ismm 1 before it is saved,
                                    // so the stored record carries that mark as well.
                                    medal.setIsmm(1);
                                    medal.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Emitting nothing on failure means onNext never runs and no screen
                            // opens.
                            return medal != null ? Observable.just(medal) : Observable.<Medal>empty();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Medal>() {
                        @Override
                        public void onCompleted(){

                        }

                        // Network and parse errors are ignored, so a failed lookup gives the user
                        // no feedback.
                        @Override
                        public void onError(Throwable e){

                        }

                        @Override
                        public void onNext(Medal medal){
                            // Runs on the main thread because of observeOn, so the activity can be
                            // started here.
                            Intent intent = new Intent(context, MedalDetailActivity.class);
                            intent.putExtra("medal", medal);
                            context.startActivity(intent);
                        }
                    });
        } else {
            //要展示的是用户已经佩戴的勋章，所以设置为已获取
            medalFromDb.setIsmm(1);
            Intent intent = new Intent(context, MedalDetailActivity.class);
            intent.putExtra("medal", medalFromDb);
            context.startActivity(intent);
        }
    }

    /**
     * Always fetches, even when the medal is stored locally. It saves the result without setting
     * ismm, unlike showAvatorMedalDetail.
     */
    public static void showMedalDetail(final Context context, long medalId, int medalLevel) {
        Call call = BiciHttpClient.requestMedalDetail(medalId, medalLevel);
        Observable.create(new NetSubscribe(call))
                  .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Medal>>() {
                    @Override
                    public Observable<Medal> call(String s) {
                        Medal medal = null;
                        try {
                            JSONObject jsonObject = JsonUtils.getObjectValue("data", new JSONObject(s));
                            if (jsonObject != null) {
                                medal = new Medal(jsonObject);
                                medal.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Emitting nothing when parsing fails means no detail screen opens.
                        return medal != null ? Observable.just(medal) : Observable.<Medal>empty();
                    }
                })
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<Medal>() {
                      @Override
                      public void onCompleted(){

                      }

                      @Override
                      public void onError(Throwable e){

                      }

                      @Override
                      public void onNext(final Medal medal){
                          Intent intent = new Intent(context, MedalDetailActivity.class);
                          intent.putExtra("medal", medal);
                          context.startActivity(intent);
                      }
                  });

    }
}
