/*
 * Binds a monthly club report: title, hot score, distance, city and national rankings, medals
 * earned, the most active users, challenge medal counts and cup records. bind casts the content to
 * NewsMonthly and hands it to a set of sub-binders, each of which writes only to its own part of
 * the layout. Medal and hot-user rows are reused across binds; missing rows are inflated and
 * surplus rows removed. Cup rows are rebuilt on every bind. Sections without data are hidden.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.ClubMedalSmall;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsMonthly;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.image.MedalImageLoader;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class ClubNewsMonthly extends BaseClubNews {

    private ViewGroup panel;
    private TextView content;
    private TextView hots;
    private TextView miles;
    private TextView rankingCity;
    private TextView rankingNationwide;
    /**
     * One row per hot-ranked user. bindHotRanks reuses existing rows instead of rebuilding them.
     */
    private ViewGroup hotUsersList;
    private TextView challengeTitleLeft;
    private TextView challengeTitleRight;
    private ImageView goldMedalImage;
    private TextView goldMedalText;
    private ImageView silverMedalImage;
    private TextView silverMedalText;
    private ImageView bronzeMedalImage;
    private TextView bronzeMedalText;
    /**
     * Hidden when there are no cups. cupRecords below holds one freshly inflated row per cup item.
     */
    private ViewGroup cupsInfo;
    private TextView totalCups;
    private ViewGroup cupRecords;
    /**
     * medalsRoot is hidden for an empty medal list. honorMedals keeps exactly one child per medal
     * after each bind.
     */
    private ViewGroup medalsRoot;
    private ViewGroup honorMedals;

    public ClubNewsMonthly(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback listener) {
        super(context, parent, listener);

        bindView(itemView);
    }

    @Override
    int getType() {
        return 7;
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_club_news_monthly;
    }

    @Override
    public void bind(ClubNews clubNews, int pos) {
        super.bind(clubNews, pos);

        // The cast requires the item's content to be a NewsMonthly; any other type throws
        // ClassCastException.
        NewsMonthly newsMonthly = (NewsMonthly) clubNews.getContent();

        bindNewsMonthly(newsMonthly);

        // shareButton comes from the base class, and this holder shows it on every bind.
        shareButton.setVisibility(View.VISIBLE);
    }

    private void bindNewsMonthly(NewsMonthly newsMonthly) {
        content.setText(newsMonthly.getTitle());
        // The raw distance is passed in metres and converted inside bindStatistics.
        bindStatistics(newsMonthly.getHot(), newsMonthly.getDistance(), newsMonthly.getCityName(), newsMonthly.getCityRank(), newsMonthly.getCountryRank());
        bindMedals(newsMonthly);
        bindHotRanks(newsMonthly.getHotRanks());
        bindChallenge(newsMonthly);
        bindCups(newsMonthly.getHonorRecord());
    }

    private void bindChallenge(NewsMonthly news) {
        String text1 = context.getString(R.string.club_simple_news_challenge_monthly_fm, news.getMonth());
        // The finished count is the sum of the three medal counts. For example, 2 gold, 1 silver
        // and 3 bronze give 6.
        String text2 = context.getString(R.string.club_simple_news_challenge_finished_count_fm, news.getGoldMedals() + news.getSilverMedals() + news.getBronzeMedals());
        String text3 = context.getString(R.string.club_simple_news_challenge_golden_medal_fm, news.getGoldMedals());
        String text4 = context.getString(R.string.club_simple_news_challenge_silver_medal_fm, news.getSilverMedals());
        String text5 = context.getString(R.string.club_simple_news_challenge_bronze_medal_fm, news.getBronzeMedals());
        challengeTitleLeft.setText(text1);
        challengeTitleRight.setText(text2);
        goldMedalText.setText(text3);
        silverMedalText.setText(text4);
        bronzeMedalText.setText(text5);
        MedalImageLoader.showMedal(context, news.getGoldMedalPic(), goldMedalImage, 2);
        MedalImageLoader.showMedal(context, news.getSilverMedalPic(), silverMedalImage, 2);
        MedalImageLoader.showMedal(context, news.getBronzeMedalPic(), bronzeMedalImage, 2);

    }

    private void bindCups(NewsMonthly.HonorRecord honorRecord) {
        // With no record, or a cup count of zero or less, the section is hidden. The old cup rows
        // stay in cupRecords but cannot be seen.
        if (honorRecord == null || honorRecord.getCups() <= 0) {
            cupsInfo.setVisibility(View.GONE);
            return;
        } else {
            cupsInfo.setVisibility(View.VISIBLE);
        }
        // Cup rows are cleared and inflated anew on each bind, so a recycled holder never shows
        // the previous report's cups.
        cupRecords.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The total shown comes from getCups, not from summing the items. For example, 12 cups
        // display as "x12" even if the listed items add up to less.
        int total = honorRecord.getCups();
        List<NewsMonthly.CupItem> records = honorRecord.getCupItems();
        if (records != null) {
            for (NewsMonthly.CupItem item : records) {
                View view = inflater.inflate(R.layout.item_club_news_cup_info, cupRecords, false);
                TextView cupTarget = view.findViewById(R.id.tv_club_news_cup_target);
                TextView cupNum = view.findViewById(R.id.tv_club_news_cup_num);
                cupTarget.setText(item.getTitle());
                // Each row shows its own count with a plus sign, so 3 becomes "+3".
                cupNum.setText("+" + item.getCups());
                cupRecords.addView(view);
            }
        }
        totalCups.setText("x" + total);
    }

    /**
     * Shows the medal list by reusing honorMedals children. Surplus children are trimmed first,
     * then each medal either rewrites an existing child or appends a newly inflated one. An empty
     * list only hides medalsRoot and leaves the old children in place.
     */
    private void bindMedals(NewsMonthly newsMonthly) {
        List<ClubMedalSmall> medals = newsMonthly.getMedals();
        if (medals == null || medals.isEmpty()) {
            medalsRoot.setVisibility(View.GONE);
        } else {
            medalsRoot.setVisibility(View.VISIBLE);
            int currentMedals = honorMedals.getChildCount();
            int medalListSize = medals.size();
            // Each removal at index medalListSize shifts later children down, so the same index is
            // removed repeatedly. With 5 children and 3 medals, index 3 is removed twice.
            for (int i = medalListSize; i < currentMedals; i++) {
                honorMedals.removeViewAt(medalListSize);
            }
            LayoutInflater inflater = LayoutInflater.from(honorMedals.getContext());
            for (int i = 0; i < medals.size(); i++) {
                // getChildAt returns null past the last child, which marks where new rows must be
                // inflated and appended.
                View child = honorMedals.getChildAt(i);
                ClubMedalSmall medal = medals.get(i);
                if (child == null) {
                    child = inflater.inflate(R.layout.layout_new_honor_medal_item, honorMedals, false);
                    honorMedals.addView(child);
                }
                TextView title = child.findViewById(R.id.tv_medal_name);
                ImageView image = child.findViewById(R.id.iv_medal);
                title.setText(medal.getTitle());
                AvatarMedals.showMedals(context, medal.getUrl(), image);
            }
        }
    }

    /**
     * Fills rows first and trims afterwards: rows that already exist are rewritten, and rows for
     * extra ranks are inflated and appended. With no ranks, the whole list is cleared and hidden.
     */
    private void bindHotRanks(List<NewsMonthly.HotRank> hotRanks) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int hotCountRed = ContextCompat.getColor(context, R.color.club_common_red);
        int currentViews = hotUsersList.getChildCount();
        int dataCount = hotRanks != null ? hotRanks.size() : 0;
        for (int i = 0; i < dataCount; i++) {
            NewsMonthly.HotRank news = hotRanks.get(i);
            // currentViews was read before the loop, so rows appended in this loop are never
            // mistaken for reusable ones.
            View userItem = i < currentViews ? hotUsersList.getChildAt(i) : null;
            if (userItem == null) {
                userItem = inflater.inflate(R.layout.layout_club_news_user_hots_item, hotUsersList, false);
                hotUsersList.addView(userItem);
            }
            // The plate number is hidden on every bind because rows are reused.
            userItem.findViewById(R.id.user_plate_number).setVisibility(View.GONE);
            UserAvatarView avatar = userItem.findViewById(R.id.iv_club_news_user_avatar);
            TextView userName = userItem.findViewById(R.id.tv_club_news_user_name);
            TextView hotCount = userItem.findViewById(R.id.tv_club_news_users_hots);
            avatar.setAvatarMode(4);
            avatar.setAvatarForUrl(news.getUserPic());
            // Links the avatar to this rank's user id.
            avatar.goToUserInfo(news.getUserId());
            userName.setText(news.getUserName());
            // The whole hot-count string with its unit is inserted into a bare "%s" pattern, so
            // all of it gets the red colour and size 20.
            hotCount.setText(formatSpannable("%s", hotCountRed, 20, true, context.getString(R.string.club_simple_news_statistic_hots_with_unit, news.getHots())));
        }
        if (dataCount == 0) {
            hotUsersList.removeAllViews();
            hotUsersList.setVisibility(View.GONE);
        } else {
            hotUsersList.setVisibility(View.VISIBLE);
            // Surplus rows are removed by repeatedly deleting index dataCount. With 4 old rows and
            // 2 ranks, index 2 is removed twice. When ranks outnumber the old rows, the loop does
            // nothing.
            for (int i = dataCount; i < currentViews; i++) {
                hotUsersList.removeViewAt(dataCount);
            }
        }
    }

    /**
     * Formats the four headline figures as styled spans. Hots use red; distance and rankings use
     * gray. All four share size 18.
     */
    private void bindStatistics(int hot, int meters, String cityName, int cityRanking, int countryRanking) {
        int textColorClubRed = ContextCompat.getColor(context, R.color.club_common_red);
        int textColorClubGray = ContextCompat.getColor(context, R.color.club_gery_dark);
        CharSequence hots = buildSpannable(R.string.club_simple_news_statistic_hots_fm, textColorClubRed, 18, true, hot);
        // meters / 1000 is integer division, so the distance is truncated to whole kilometres
        // before formatting. For example, 12,345 m becomes 12.
        CharSequence mils = buildSpannable(R.string.club_simple_news_statistic_miles_fm, textColorClubGray, 18, true, CommonUtils.getKMDistance(meters / 1000) + "km");
        // The city name is filled in first, while the literal "%1$d" is passed as the second
        // argument. The resulting string therefore still contains a %1$d placeholder, which
        // formatSpannable then fills with the styled city rank.
        CharSequence rankingCity = formatSpannable(context.getString(R.string.club_simple_news_statistic_city_ranking_fm, cityName, "%1$d"), textColorClubGray, 18, true, cityRanking);
        CharSequence rankingCountry = buildSpannable(R.string.club_simple_news_statistic_nationwide_ranking_fm, textColorClubGray, 18, true, countryRanking);
        this.hots.setText(hots);
        miles.setText(mils);
        this.rankingCity.setText(rankingCity);
        this.rankingNationwide.setText(rankingCountry);
    }

    private void bindView(View view) {
        panel = view.findViewById(R.id.ct_club_panel);
        content = view.findViewById(R.id.tv_club_news_content);
        hots = view.findViewById(R.id.tv_club_news_hots);
        miles = view.findViewById(R.id.tv_club_news_mils);
        rankingCity = view.findViewById(R.id.tv_club_news_ranking_city);
        rankingNationwide = view.findViewById(R.id.tv_club_news_ranking_nationwide);
        hotUsersList = view.findViewById(R.id.ct_users_hot_list);
        challengeTitleLeft = view.findViewById(R.id.club_news_challenge_title_left);
        challengeTitleRight = view.findViewById(R.id.club_news_challenge_title_right);
        goldMedalImage = view.findViewById(R.id.iv_club_news_golden_madel);
        goldMedalText = view.findViewById(R.id.tv_club_news_golden_medal_text);
        silverMedalImage = view.findViewById(R.id.iv_club_news_silver_madel);
        silverMedalText = view.findViewById(R.id.tv_club_news_silver_medal_text);
        bronzeMedalImage = view.findViewById(R.id.iv_club_news_bronze_madel);
        bronzeMedalText = view.findViewById(R.id.tv_club_news_bronze_medal_text);
        cupsInfo = view.findViewById(R.id.ct_cups_info);
        totalCups = view.findViewById(R.id.tv_club_news_total_cups_monthly);
        cupRecords = view.findViewById(R.id.ct_club_news_cup_records);
        medalsRoot = view.findViewById(R.id.ct_club_medals_root);
        honorMedals = view.findViewById(R.id.ct_honor_medals);
    }


}
