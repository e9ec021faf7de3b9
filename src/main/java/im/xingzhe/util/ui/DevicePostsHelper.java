/*
 * Supplies lists of article entries, each a title, subtitle, date, image URL and link URL, and
 * renders a list into a screen section. getPosts picks a fixed list by integer device type and
 * reads one list from a string-array resource; getObneTiaPosts returns a single fixed entry.
 * setPosts then inflates one row per entry into the section's container, loads each image through
 * GlideImageLoader and opens the entry's link in GenericJSActivity on tap.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DevicePostsHelper {
    /**
     * Holder for one entry; fields are set once by the package-private constructor and only read
     * afterwards.
     */
    public static class DevicePosts {
        private String title;
        private String subtitle;
        private String time;
        private String img;
        private String url;

        /**
         * The tiem argument is stored as time.
         */
        DevicePosts(String title, String subtitle, String tiem, String img,String url){
            this.title = title;
            this.subtitle = subtitle;
            this.time = tiem;
            this.img = img;
            this.url = url;

        }
        public String getImg() {
            return img;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Reads the flat array in groups of five, in the order title, subtitle, time, img, url, so 10
     * strings give 2 entries. The length must be a multiple of five: with 7 strings the second
     * group reads strings[7] and throws ArrayIndexOutOfBoundsException. An empty array gives an
     * empty list.
     */
    public static List<DevicePosts> getDevicePostsFromStringArray(String[] strings){
        List<DevicePosts> devicePosts = new ArrayList<>();
        for (int i = 0; i < strings.length; i+=5){
            String title = strings[i];

            String subtitle = strings[i + 1];

            String time = strings[i + 2];

            String img = strings[i + 3];

            String url = strings[i + 4];

            devicePosts.add(new DevicePosts(title,subtitle,time,img,url));
        }
        return devicePosts;
    }
    /**
     * Returns a new list on each call, so callers may change it. The context is only used for type
     * 9. Types 3 and 16 share one list, and any type without a case returns the empty list built
     * at the start.
     */
    public static List<DevicePosts> getPosts(Context context,int devType){
        List<DevicePosts> devicePosts = new ArrayList<>();
        switch (devType){
            case 1:
                devicePosts.add(new DevicePosts("「用户测评」一件装备，证明你是骑行老司机！","基本概念","2015.12.23","http://cdn.rideposts.example/tuchuangupload/1494566888.jpg","https://mp.weixin.qq.com/s/z4nqArggBnMSeveJCxdzrw"));
                devicePosts.add(new DevicePosts("「测评体验」轻车行尽千山侧","基本概念","2015.6.10","http://cdn.rideposts.example/tuchuangupload/1494566898.jpg","https://mp.weixin.qq.com/s/LOdM9MJ0lzsISrk_8TKhvQ"));
                devicePosts.add(new DevicePosts("「天使评测」RideOne 硬件诚意之作","基本概念","2015.6.10","http://cdn.rideposts.example/tuchuangupload/1494566911.jpg","https://mp.weixin.qq.com/s/2foHSIzcxjfAQ7x88iCJZw"));
                return devicePosts;
            case 2:
                devicePosts.add(new DevicePosts("「测评报告」来，跟着我的节奏走！","途骑","2016.12.7","http://cdn.rideposts.example/tuchuangupload/1494565620.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=2656485049&idx=2&sn=7fc15c5e67598ef0882ba75739205591&chksm=84bc6ce8b3cbe5feb671b15cfae12b5efbf749bbd30d017a7dd61aa04af9b39a763b3e8ace5c#rd"));
                devicePosts.add(new DevicePosts("「老周骑谈」今年过年减脂全靠TA啦！","途骑","2017.1.18","http://cdn.rideposts.example/tuchuangupload/1494565700.jpg","https://mp.weixin.qq.com/s/1wB9AxJHP-YcivJG4QMJJQ"));
                return devicePosts;
            case 3:
            case 16:
                devicePosts.add(new DevicePosts("「科学骑行」为什么我选择心率带，而不选心率手环？","途骑","2016.5.30","http://cdn.rideposts.example/tuchuangupload/1494565875.jpg","https://mp.weixin.qq.com/s/mbV9lZGzJx_UzjRrlS7UqQ"));
                devicePosts.add(new DevicePosts("「老周骑谈」十年老骑友告诉你，心率是科学骑行的基础！","途骑","2016.4.28","http://cdn.rideposts.example/tuchuangupload/1494565890.jpg","https://mp.weixin.qq.com/s/mAP3UG-n3h_4-8kFS28NMg"));
                devicePosts.add(new DevicePosts("「测评报告」途骑蓝牙心率带与心脏的一天。","途骑","2016.5.18","http://cdn.rideposts.example/tuchuangupload/1494565903.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=2656480405&idx=2&sn=2f280f96766c573b022999a2cc6f2726#rd"));
                return devicePosts;
            case 5:
                devicePosts.add(new DevicePosts("「用户测评」途骑蓝牙表头试用，这是一篇有毒的魔性测评！","途骑","2016.3.23","http://cdn.rideposts.example/tuchuangupload/1494566117.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=408140001&idx=2&sn=f0ba07f27284dce193d21102b987baed#rd"));
                devicePosts.add(new DevicePosts("「用户测评」骑行中的乐趣，丈量路过的轨迹。","途骑","2016.3.18","http://cdn.rideposts.example/tuchuangupload/1494566129.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=407860052&idx=2&sn=23587baf5c1d73ff6f69f20c538c87f4#rd"));
                devicePosts.add(new DevicePosts("「用户测评」解放您的手机，途骑蓝牙表头骑行者的最佳伴侣！","途骑","2016.3.15","http://cdn.rideposts.example/tuchuangupload/1494566150.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=407691061&idx=2&sn=02077987a86cd33a0738a0a28a817af4#rd"));
                return devicePosts;
            case 6:
                devicePosts.add(new DevicePosts("「见证“鳍”迹」途骑“鳍”智能骑行伴侣试用。","途骑","2016.7.13","http://cdn.rideposts.example/tuchuangupload/1494565482.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=2656482311&idx=1&sn=ef731ca3ea61facc942c6b71ded5ff41#rd"));
                devicePosts.add(new DevicePosts("「途骑新品」鳍，除了失望还有什么？","途骑","2016.7.5","http://cdn.rideposts.example/tuchuangupload/1494565504.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=2656482039&idx=1&sn=cb7747a01899861da975c861d299e3f6#rd"));
                devicePosts.add(new DevicePosts("「先手攻略」途骑骑行台模式初体验！","途骑","2016.10.27","http://cdn.rideposts.example/tuchuangupload/1494565526.jpg","https://mp.weixin.qq.com/s/DY5AWF1nor_btxpEF9veaw"));
                return devicePosts;
            case 9:
                // Entries for this type come from the sprint_posts string array, parsed in groups
                // of five.
                return getDevicePostsFromStringArray(context.getResources().getStringArray(R.array.sprint_posts));
            case 11:
                devicePosts.add(new DevicePosts("「用户评测」智能与颜值并存","途骑","2017.08.02","http://static.rideposts.example/tuchuangupload/1504084425.png","http://www.rideposts.example/news/1733/"));
                return devicePosts;
            case 12:
                devicePosts.add(new DevicePosts("「使用指南」百锐腾码表数据轻松导入~","途骑","2016.7.11","http://cdn.rideposts.example/tuchuangupload/1494566407.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=2656482259&idx=2&sn=dfc27f9c3834c78b74a81e18a7297b44#rd"));
                return devicePosts;
        }
        return devicePosts;
    }
    public static List<DevicePosts> getObneTiaPosts()
    {
        List<DevicePosts> devicePosts = new ArrayList<>();
        devicePosts.add(new DevicePosts("「途骑众测」麦步智能手表测评","途骑","2016.3.24","http://cdn.rideposts.example/tuchuangupload/1494568158.jpg","https://mp.weixin.qq.com/s?__biz=MzA3MjQyNzMyNg==&mid=408204054&idx=2&sn=4d39b296161bf09841020285145ce823#rd"));
        return devicePosts;
    }
    /**
     * Expects view to contain the ct_buy_raiders_title header and the ct_device_posts container.
     * Rows are appended to the container without removing its existing children, so a second call
     * on the same view adds another set.
     */
    public static void setPosts(List<DevicePosts> posts, View view){
        View title = view.findViewById(R.id.ct_buy_raiders_title);

        ViewGroup postsLayout = view.findViewById(R.id.ct_device_posts);

        Context context = view.getContext();

        // A null or empty list hides both the header and the container; a non-empty list shows
        // both.
        if(posts==null || posts.isEmpty()){
            title.setVisibility(View.GONE);
            postsLayout.setVisibility(View.GONE);
        }else{
            title.setVisibility(View.VISIBLE);
            postsLayout.setVisibility(View.VISIBLE);
            // i counts rows already added and drives the divider rule below.
            int i = 0;
            for (final DevicePosts post:posts) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_device_posts,postsLayout,false);
                ImageView imageView = item.findViewById(R.id.iv_device_img);
                TextView titleView = item.findViewById(R.id.tv_device_title);
                TextView subtitleView = item.findViewById(R.id.tv_device_subtitle);
                TextView timeView = item.findViewById(R.id.tv_device_time);

                View line = item.findViewById(R.id.line_divider);
                // Only the last row hides its divider: with 3 posts, rows 0 and 1 show it and row
                // 2 hides it.
                line.setVisibility(i<posts.size()-1?View.VISIBLE:View.GONE);

                // The same default news drawable is passed for both drawable arguments.
                GlideImageLoader.Companion.loadImage(imageView.getContext(),
                        post.getImg(),
                        imageView,
                        R.drawable.ic_default_news_img,
                        R.drawable.ic_default_news_img);
                titleView.setText(post.getTitle());
                subtitleView.setText(post.getSubtitle());
                timeView.setText(post.getTime());
                // The row was inflated with attachToRoot false, so it is added here with
                // full-width, wrap-height LinearLayout parameters.
                postsLayout.addView(item,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                i++;
                // The URL is copied into a local before the listener is built, and the listener
                // opens it in GenericJSActivity using the tapped view's context.
                String url = post.getUrl();
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GenericJSActivity.Companion.launch(v.getContext(),url);
                    }
                });
            }

        }
    }
}
