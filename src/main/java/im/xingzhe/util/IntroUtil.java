/*
 * Lays a five-image swipeable introduction over a given RelativeLayout and removes it when the
 * user swipes past the last image. showIntroIfNeed reads the launching Intent's boolean extra and
 * only then calls initIntro. initIntro inflates the intro layout, builds one full-screen ImageView
 * per image and drives a ViewPager whose adapter reports one more page than there are images. The
 * extra trailing page is empty, and selecting it removes the overlay from the container. Five dot
 * views track the selected image by toggling their enabled state.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.R;

import java.util.ArrayList;
import java.util.List;

public class IntroUtil {


    public static void showIntroIfNeed(Activity activity, RelativeLayout xingzheRootView) {
        // Defaults to false, so the intro appears only when the caller explicitly sets the extra.
        boolean showIntro = activity.getIntent().getBooleanExtra("show_intro", false);
        if(showIntro){
            IntroUtil.initIntro(activity, xingzheRootView);
        }
    }

    public static void initIntro(Context context, final RelativeLayout contentView){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added to contentView, so it becomes the
        // RelativeLayout's last child and is drawn over the existing content.
        final View introView = inflater.inflate(R.layout.intro_view, null);
        contentView.addView(introView);

        final TextView dotView1 = (TextView) introView.findViewById(R.id.dotView1);
        final TextView dotView2 = (TextView) introView.findViewById(R.id.dotView2);
        final TextView dotView3 = (TextView) introView.findViewById(R.id.dotView3);
        final TextView dotView4 = (TextView) introView.findViewById(R.id.dotView4);
        final TextView dotView5 = (TextView) introView.findViewById(R.id.dotView5);
        ViewPager viewPager = (ViewPager) introView.findViewById(R.id.viewPager);

        // Pages are indexed 0 to 4 while images are numbered 1 to 5, so page position p shows
        // image number p + 1.
        View view1 = createItem(context, 1);
        View view2 = createItem(context, 2);
        View view3 = createItem(context, 3);
        View view4 = createItem(context, 4);
        View view5 = createItem(context, 5);

        final List<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);

        PagerAdapter pagerAdapter = new PagerAdapter() {

            // Five image pages plus one blank page at index COUNT - 1 = 5; reaching that page is
            // the signal to dismiss the intro.
            private static final int COUNT = 6;

            @Override
            public int getCount() {
                return COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the views themselves, so an identity comparison matches the object
                // returned by instantiateItem.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The blank page was never added to the container, so there is nothing to remove
                // for it.
                if (position != COUNT - 1) {
                    ((ViewPager) container).removeView(viewList.get(position));
                }
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 最后一页为空白页，滑到该页时关闭引导
                if (position == COUNT - 1) {
                    // No view is added for the blank page, but the pager still counts it, so
                    // swiping to it selects position 5.
                    return null;
                } else {
                    ((ViewPager) container).addView(viewList.get(position));
                    // destroyItem removes this same view when the page leaves the pager's range,
                    // so the view has no parent when it is added again.
                    return viewList.get(position);
                }
            }

        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is enabled per image page, e.g. position 2 enables dotView3 only
                // and disables the other four.
                switch (position) {
                    case 0:
                        dotView1.setEnabled(true);
                        dotView2.setEnabled(false);
                        dotView3.setEnabled(false);
                        dotView4.setEnabled(false);
                        dotView5.setEnabled(false);
                        break;
                    case 1:
                        dotView1.setEnabled(false);
                        dotView2.setEnabled(true);
                        dotView3.setEnabled(false);
                        dotView4.setEnabled(false);
                        dotView5.setEnabled(false);
                        break;
                    case 2:
                        dotView1.setEnabled(false);
                        dotView2.setEnabled(false);
                        dotView3.setEnabled(true);
                        dotView4.setEnabled(false);
                        dotView5.setEnabled(false);
                        break;
                    case 3:
                        dotView1.setEnabled(false);
                        dotView2.setEnabled(false);
                        dotView3.setEnabled(false);
                        dotView4.setEnabled(true);
                        dotView5.setEnabled(false);
                        break;
                    case 4:
                        dotView1.setEnabled(false);
                        dotView2.setEnabled(false);
                        dotView3.setEnabled(false);
                        dotView4.setEnabled(false);
                        dotView5.setEnabled(true);
                        break;
                    case 5:
                        // Position 5 is the blank page: the overlay is hidden and detached from
                        // contentView, ending the intro.
                        introView.setVisibility(View.GONE);
                        contentView.removeView(introView);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private static View createItem(Context context, int position){
        ImageView imageView = new ImageView(context);
        // Full size and stretched with FIT_XY to fill the page, whatever the image's aspect ratio.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The assets scheme makes Universal Image Loader read the JPEG from the APK's assets, e.g.
        // position 3 gives image/intro3.jpg.
        String url = "assets://image/intro" + position + ".jpg";
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
