/*
 * Singleton presenter for the club feature. Most methods wrap a BiciHttpClient call in a cold
 * RxJava Observable that subscribes on the io scheduler, parse the reply with Gson or fastjson,
 * and leave the delivery thread to the caller. joinRequest, quitClub and requestClubDetail instead
 * subscribe themselves and deliver on the main thread. News and comments queued for posting but
 * not yet sent live in two lists, each locked on itself: sendNews and sendComment fill them, and
 * requestClubInfo and the refreshLocal methods splice them into a server ClubInfoV4. The primary
 * club is stored on the signed-in user as "title:id" text, and club events reach weakly held
 * listeners on the main thread through a Handler.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.amap.api.maps.model.LatLng;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.MemberContainer;
import im.xingzhe.model.json.club.ClubEventV4;
import im.xingzhe.model.json.club.ClubHomeV4;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.ClubNewsDeserializer;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.model.json.club.NewsLiker;
import im.xingzhe.model.json.club.NewsText;
import im.xingzhe.model.json.club.PostClubNews;
import im.xingzhe.model.json.club.RecommendedTagV4;
import im.xingzhe.mvp.model.PostQueueRepository;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.RxJavaHttpClient;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.TransmitMessageDispatcher;
import im.xingzhe.util.club.ClubUtils;
import im.xingzhe.util.TransmitMessageDispatcher.TransmitMessageListener;

import app.service.api.PostQueueService2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

/**
 * Club 模块 Presenter
 */
public class ClubPresenter {
    public static final String EXTRA_CLUB_TITLE = "club_title";
    public static final String EXTRA_CLUB_ID = "club_id";
    public static final String EXTRA_CLUB = "club_v4";

    /**
     * Holds the same key string as EXTRA_CLUB_ID, so in one bundle the two extras overwrite each
     * other.
     */
    public static final String EXTRA_FLOW_ID = "club_id";

    public static final String EXTRA_SEARCH_KEY = "extra_search_key";
    public static final String EXTRA_IS_MAIN_TEAM = "extra_is_main_team";
    public static final String EXTRA_MEMBERS_COUNT = "extra_members_count";
    public static final String EXTRA_COUNT = "club_count";

    public static final String EXTRA_PERMISSION_LEVEL = "extra_level";

    public static final String EXTRA_MEMBER = "extra_member";
    /**
     * 排序方式
     */
    public static final String EXTRA_ORDER_BY = "extra_order_by";
    /**
     * Member-list sort codes, the kind of value named by EXTRA_ORDER_BY. requestMemberList passes
     * its orderType argument unchanged into the HTTP request.
     */
    public static final int ORDER_TYPE_DEF = 0;
    public static final int ORDER_TYPE_MONTH_CONTRIBUTIONS_DESC = 1;
    public static final int ORDER_TYPE_MONTH_CONTRIBUTIONS_ASC = 2;
    public static final int ORDER_TYPE_YEAR_CONTRIBUTIONS_DESC = 3;
    public static final int ORDER_TYPE_YEAR_CONTRIBUTIONS_ASC = 4;
    public static final int ORDER_TYPE_TOTAL_CONTRIBUTIONS_DESC = 5;
    public static final int ORDER_TYPE_TOTAL_CONTRIBUTIONS_ASC = 6;
    public static final int ORDER_TYPE_MONTH_CONTRIBUTIONS_DESC_DEFAULT = 7;
    public static final int ORDER_TYPE_MONTH_CONTRIBUTIONS_ASC_DEFAULT = 8;
    public static final int ORDER_TYPE_YEAR_CONTRIBUTIONS_DESC_DEFAULT = 9;
    public static final int ORDER_TYPE_YEAR_CONTRIBUTIONS_ASC_DEFAULT = 10;
    public static final int ORDER_TYPE_TOTAL_CONTRIBUTIONS_DESC_DEFAULT = 11;
    public static final int ORDER_TYPE_TOTAL_CONTRIBUTIONS_ASC_DEFAULT = 12;
    public static final int ORDER_TYPE_CLUB_MANAGER = 13;
    public static final int ORDER_TYPE_TIME_ASC = 15;
    public static final int ORDER_TYPE_TIME_DESC = 16;
    public static final int ORDER_TYPE_ACTIVE_DESC = 18;
    public static final int ORDER_TYPE_ACTIVE_ASC = 19;
    public static final int ORDER_TYPE_TIME_DESC_DEFAULT = 17;

    /**
     * Page size sent with each member-list and club-search request, so a page holding fewer than
     * 20 items is the last one.
     */
    public static final int DEFAULT_PAGE_LIMIT = 20;

    /**
     * Values for the rankingType argument that fetchClubRanking forwards unchanged to the ranking
     * request.
     */
    public static final int RANKING_TYPE_YEAR = 0;
    public static final int RANKING_TYPE_MONTH = 1;
    public static final String EXTRA_RANKING_TYPE = "extra_ranking_type";
    public static final String EXTRA_RECOMMENDED_TAG = "extra_recommended";

    /**
     * Values for the type argument that requestRecommendedClubs(type, pageNum) forwards unchanged
     * to the request.
     */
    public static final int CLUB_RECOMMENDED_NEARBY = 1;
    public static final int CLUB_RECOMMENDED_LOCAL = 9;
    public static final int CLUB_RECOMMENDED_NATIONWIDE = 10;

    public static final int CLUB_STATUS_APPLY = 0;
    public static final int CLUB_STATUS_JOINED = 1;
    public static final int CLUB_STATUS_INVALID = 2;

    /**
     * Membership levels of a club or member. collectClubByLevel and collectMemberByLevel sort by
     * them, putting owners first, then managers, then every other value.
     */
    public static final int LEVEL_OWNER = 0;
    public static final int LEVEL_MANAGER = 1;
    public static final int LEVEL_MEMBER = 2;

    /**
     * Values for the actionType argument that clubManage sends, with the club and the member the
     * action applies to.
     */
    public static final int CLUB_ACTION_SET_MANAGER = 0;
    public static final int CLUB_ACTION_UNSET_MANAGER = 1;
    public static final int CLUB_ACTION_ALLOW_JOIN = 2;
    public static final int CLUB_ACTION_REJECT_JOIN = 3;
    public static final int CLUB_ACTION_DEL_MEMBER = 4;

    /**
     * News types that requestClubInfo keeps in a club's flow. Any item whose type is not one of
     * these nine, for example 8, is removed before the flow is returned.
     */
    public static final int CLUB_NEWS_TYPE_ANNOUNCEMENT = 0;
    public static final int CLUB_NEWS_TYPE_ACTIVITY = 1;
    public static final int CLUB_NEWS_TYPE_JOIN_ACTIVITY = 2;
    public static final int CLUB_NEWS_TYPE_MEDAL = 3;
    public static final int CLUB_NEWS_TYPE_SEGMENT = 4;
    public static final int CLUB_NEWS_TYPE_MATCH = 5;
    public static final int CLUB_NEWS_TYPE_WEEKLY = 6;
    public static final int CLUB_NEWS_TYPE_MONTHLY = 7;
    public static final int CLUB_NEWS_TYPE_ACTIVITY_WEB = 9;

    /**
     * Values for the which argument of postFeedAction. delNews always sends CLUB_NEWS_DELETE_FEED.
     */
    public static final int CLUB_NEWS_SEND_ANNOUNCEMENT = 0;
    public static final int CLUB_NEWS_REPLY = 1;
    public static final int CLUB_NEWS_DELETE = 2;
    public static final int CLUB_NEWS_LIKE = 3;
    public static final int CLUB_NEWS_BRING_TO_TOP = 4;
    public static final int CLUB_NEWS_CANCEL_TOP = 5;
    public static final int CLUB_NEWS_DELETE_FEED = 6;

    // 缓存中 "我的俱乐部" 的子类型
    private static final int CACHE_SUB_TYPE_MY_CLUBS = 1;

    private static final String PREFS_NAME = "club_config";
    /**
     * Created when the class is first loaded, so App.getContext() must already return a context
     * before anything touches ClubPresenter.
     */
    private static SharedPreferences preferences = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Shared Gson for every reply parsed here. It reads dates such as 2020-01-31T08:00:00 and
     * builds ClubNews through ClubNewsDeserializer, so lists and ClubInfoV4 flows that contain
     * news get the same handling.
     */
    public static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .registerTypeAdapter(ClubNews.class, new ClubNewsDeserializer())
            .create();


    /**
     * Reads the primary club id from the signed-in user's main-team text. It returns -1 when
     * nobody is signed in, the user is null, or the text is empty or does not match the pattern.
     * getPrimaryClub and hasPrimaryClub treat -1 as "no primary club".
     */
    public static long getPrimaryClubId() {
        if(App.getContext().isUserSignin()) {
            User user = App.getContext().getSigninUser();
            if(user != null) {
                String title = user.getMainTeam();
                // The text must be one or more "name:digits" entries joined by commas, and only
                // the first entry counts. For "Riders:42,Hill Team:7" the first entry is
                // "Riders:42", which yields 42. Text such as "Riders" has no ":digits", so the
                // method returns -1.
                if(!TextUtils.isEmpty(title) && title.matches("(([^,^:]+:\\d+)|(,[^:^,]+:\\d+))+")) {
                    String[] sp = title.split(",");
                    String[] cs = sp[0].split(":");
                    return Long.valueOf(cs[1]);
                }
            }
        }

        return -1L;
    }

    /**
     * Comments that are queued for posting and have been attached to news objects shown to the
     * user. refreshLocalComment needs this list to detach the comments again. Every access locks
     * on the list itself.
     */
    private List<NewsComment> localComments = new LinkedList<>();
    /**
     * News that is queued for posting and has been inserted into a club's flow. refreshLocalFlow
     * removes these objects from the flow before inserting the current queue. Every access locks
     * on the list itself.
     */
    private List<ClubNews> localNews = new LinkedList<>();

    /**
     * Source of the post-queue entries, read both as Observables and synchronously, that feed the
     * local news and comments.
     */
    private PostQueueService2 postQueueRepository = new PostQueueRepository();

    private static ClubPresenter instance;

    /**
     * Created on first use by postClubEvent on the main looper and set back to null by release,
     * which also drops its pending messages.
     */
    private static Handler handler = null;

    public static ClubPresenter create() {
        return getInstance();
    }

    /**
     * Lazily creates the single shared instance under the class lock, so the local news and
     * comment lists are the same for every caller.
     */
    public static ClubPresenter getInstance() {
        synchronized (ClubPresenter.class) {
            if (instance == null) {
                instance = new ClubPresenter();
            }
        }

        return instance;
    }

    /**
     * Returns the clubs grouped as owned, then managed, then all others, keeping the input order
     * inside each group. A null or empty input is returned as is, and any other input yields a new
     * list.
     */
    public static List<ClubV4> collectClubByLevel(List<ClubV4> clubV4s) {
        if(clubV4s == null || clubV4s.isEmpty()) {
            return clubV4s;
        }

        List<ClubV4> ownList = new ArrayList<>();
        List<ClubV4> managerList = new ArrayList<>();
        List<ClubV4> memberList = new ArrayList<>();

        for(ClubV4 club : clubV4s) {
            if(club.getLevel() == LEVEL_OWNER) {
                ownList.add(club);
            } else if(club.getLevel() == LEVEL_MANAGER) {
                managerList.add(club);
            } else {
                memberList.add(club);
            }
        }

        // Inserting the managers at index 0 and then the owners at index 0 puts owners ahead of
        // managers. For levels [2,0,1,0] this gives [0,0,1,2], with the two owners in their
        // original order.
        memberList.addAll(0, managerList);
        memberList.addAll(0, ownList);

        return memberList;
    }

    /**
     * Same grouping as collectClubByLevel, applied to members. There is no null check here, so a
     * null list throws NullPointerException in the loop, and an empty list yields a new empty
     * list.
     */
    public static List<MemberV4> collectMemberByLevel(List<MemberV4> memberList) {

        List<MemberV4> ownList = new ArrayList<>();
        List<MemberV4> managerList = new ArrayList<>();
        List<MemberV4> ordinaryList = new ArrayList<>();

        for(MemberV4 member : memberList) {
            if(member.getLevel() == LEVEL_OWNER) {
                ownList.add(member);
            } else if(member.getLevel() == LEVEL_MANAGER) {
                managerList.add(member);
            } else {
                ordinaryList.add(member);
            }
        }

        ordinaryList.addAll(0, managerList);
        ordinaryList.addAll(0, ownList);

        return ordinaryList;
    }


    private ClubPresenter() {
    }

    /**
     * Resolves the primary club. With no id stored on the user it asks the server through
     * fetchPrimaryClub. Otherwise it looks for a club with that id in the cached club list on the
     * computation scheduler, and falls back to the server when the cache is empty or has no match.
     */
    public Observable<ClubV4> getPrimaryClub() {
        final long primaryTeamId = getPrimaryClubId();

        if(primaryTeamId == -1L) {
            return fetchPrimaryClub();
        } else {
            return Observable.just(primaryTeamId)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new Func1<Long, Observable<ClubV4>>() {
                        @Override
                        public Observable<ClubV4> call(Long f) {
                            // getMyClubs reads the cache written by requestMyClubs, so after
                            // clear(), or before any club list has been fetched, this lookup finds
                            // nothing and the server call runs.
                            List<ClubV4> clublist = getMyClubs();
                            if(!clublist.isEmpty()) {
                                for(ClubV4 club : clublist) {
                                    if(club.getId() == primaryTeamId) {
                                        return Observable.just(club);
                                    }
                                }
                            }
                            return fetchPrimaryClub();
                        }
                    });
        }
    }

    public boolean hasPrimaryClub() {
        return getPrimaryClubId() != -1L;
    }

    /**
     * Builds a ClubV4 from an old Club model field by field. A null oldClub throws
     * NullPointerException, unlike toOldClub, which returns null for null input.
     */
    public static ClubV4 toNewClub(Club oldClub) {
        ClubV4 newClub = new ClubV4();
        newClub.setId(oldClub.getId());
        newClub.setCityId(oldClub.getCityId());
        newClub.setCityName(oldClub.getCity());
        newClub.setProvinceName(oldClub.getProvince());
        newClub.setDescription(oldClub.getDescription());
        newClub.setLatitude(oldClub.getLatitude());
        newClub.setLongitude(oldClub.getLongitude());
        // The old model is not read for a level here; every converted club gets LEVEL_MEMBER.
        newClub.setLevel(LEVEL_MEMBER);
        newClub.setMemberCount(oldClub.getMemberCount());
        newClub.setPicUrl(oldClub.getAvatar());
        newClub.setUserId(oldClub.getUserId());
        newClub.setUserName(oldClub.getCaptainName());
        newClub.setTotalMiles(oldClub.getTotalDistance());
        newClub.setMonthMiles(oldClub.getMouthDistance());
        newClub.setTitle(oldClub.getTitle());
        newClub.setTag(oldClub.getTag());
        newClub.setStatus(oldClub.getTeamStatus());
        return newClub;
    }

    /**
     * Builds an old-style Club from a ClubV4 and returns null for null input. The club id is
     * written to both id and clubId, and the user id is written to both captainId and userId.
     */
    public static Club toOldClub(ClubV4 clubV4) {
        if(clubV4 == null) return null;
        Club club = new Club();
        club.setAvatar(clubV4.getPicUrl());
        club.setIsPartner(clubV4.getIsPartner());
        club.setCaptainAvatar(clubV4.getUserPicUrl());
        club.setCaptainId(clubV4.getUserId());
        club.setCity(clubV4.getCityName());
        // The city id is narrowed to int, so an id beyond int range would wrap around.
        club.setCityId((int) clubV4.getCityId());
        club.setDescription(clubV4.getDescription());
        club.setLatitude(clubV4.getLatitude());
        club.setLongitude(clubV4.getLongitude());
        club.setMemberCount(clubV4.getMemberCount());
        club.setId(clubV4.getId());
        club.setClubId(clubV4.getId());
        club.setUserId(clubV4.getUserId());
        club.setTitle(clubV4.getTitle());
        club.setTeamStatus(clubV4.getStatus());
        club.setTotalDistance(clubV4.getTotalMiles());
        club.setMouthDistance(clubV4.getMonthMiles());
        club.setProvince(clubV4.getProvinceName());
        club.setTag(clubV4.getTag());

        //俱乐部积分信息
        club.setYearHots((int) clubV4.getYearHotValue());
        // The hot values are narrowed to int like the year value above, so any fraction is
        // dropped, for example 12.9 becomes 12.
        club.setMonthHots((int) clubV4.getMonthHotValue());
        club.setPeopleAverageHotValue((int) clubV4.getPeopleAverageHotValue());
        club.setCityRank(clubV4.getCityRank());
        club.setCupCount(clubV4.getCupCount());
        club.setPlanEventCount(clubV4.getPlanEventCount());

        return club;
    }

    /**
     * Parses news JSON with fastjson. A "content_text" key, which is not a ClubNews property, is
     * turned into a NewsText content, which reverses what serializeClubNews writes.
     */
    public ClubNews parseNews(final String json) {
        ClubNews news = JSON.parseObject(json, ClubNews.class, new ExtraProcessor() {
            @Override
            public void processExtra(Object object, String key, Object value) {
                // Only this extra key is handled, and every other unknown key is ignored. The
                // value is converted with toString, so a number in that field becomes its decimal
                // text.
                if("content_text".equals(key)) {
                    ((ClubNews) object).setContent(new NewsText(value.toString()));
                }
            }
        });
        return news;
    }

    /**
     * Shows the news at once and queues it for sending. The news goes to the head of localNews,
     * and its fastjson form goes into a PostQueue entry of type TYPE_CLUB_NOTICE for the news's
     * team. PostQueueService.sendData then handles the upload together with the picture paths.
     */
    public void sendNews(@NonNull Context context, @NonNull ClubNews news, @Nullable List<String> pics) {
        // The news is recorded before queuing so that a later refreshLocalFlow or requestClubInfo
        // can find the object and remove it from the flow it was inserted into.
        synchronized (localNews) {
            localNews.add(0, news);
        }

        String json = getInstance().serializeClubNews(news);
        PostQueue queue = new PostQueue(news.getTeamId(), PostQueue.TYPE_CLUB_NOTICE, json);

        // The service gets its own copy of the picture list, and an empty list in place of null,
        // so later changes to the caller's list do not reach it.
        PostQueueService.sendData(context, queue, pics == null ? new ArrayList<String>() : new ArrayList<>(pics));
    }

    /**
     * Serializes news with fastjson so that parseNews can read it back. A NewsText content is
     * written as its plain string under the name "content_text", and every other property keeps
     * its name and value.
     */
    public String serializeClubNews(ClubNews news) {
        ValueFilter vf = new ValueFilter() {
            @Override
            public Object process(Object object, String name, Object value) {

                if(value instanceof NewsText) {
                    return ((NewsText) value).getContent();
                } else {
                    return value;
                }
            }
        };

        NameFilter nf = new NameFilter() {
            @Override
            public String process(Object object, String name, Object value) {

                if("content".equals(name) && value instanceof NewsText) {
                    return "content_text";
                } else {
                    return name;
                }
            }
        };
        // For news whose content is NewsText "Ride Sunday", the output holds "content_text":"Ride
        // Sunday" in place of a "content" object. No serializer features are turned on.
        return JSON.toJSONString(news, new SerializeFilter[]{nf, vf}, new SerializerFeature[0]);
    }

    /**
     * Shows a message to the user. An ApiException from NetSubscribe replaces the default text
     * with its own message, and any other throwable, or null, keeps the default. When the chosen
     * text is null or empty, nothing is shown.
     */
    public static void handleException(Throwable throwable, String default_msg) {
        if(throwable != null) {
            if(throwable instanceof NetSubscribe.ApiException) {
                default_msg = throwable.getMessage();
            }
        }
        if(!TextUtils.isEmpty(default_msg)) {
            App.getContext().showMessage(default_msg);
        }
    }

    public static void handleException(Throwable throwable) {
        handleException(throwable, null);
    }


    /**
     * Moves each comment onto the news whose id equals the comment's flowId, creating the news's
     * comment list when it is null. The list passed in is consumed as comments are matched, so
     * callers pass a copy. Comments that match no news stay in it.
     */
    private void attachCommentsToNews(ClubInfoV4 clubInfo, List<NewsComment> commentV4s) {
        for(ClubNews news : clubInfo.getFlow()) {
            List<NewsComment> toremove = new LinkedList<>();
            for(NewsComment comment : commentV4s) {
                if(comment.getFlowId() == news.getId()) {
                    List<NewsComment> comments = news.getComment();
                    if(comments == null) {
                        comments = new ArrayList<>();
                        news.setComment(comments);
                    }
                    comments.add(comment);
                    toremove.add(comment);
                }
            }
            for(NewsComment comment : toremove) {
                commentV4s.remove(comment);
            }
            // Once every comment has found its news, the rest of the flow is skipped.
            if(commentV4s.isEmpty()) {
                break;
            }
        }
    }

    /**
     * Re-syncs queued comments with a loaded ClubInfoV4. It reads this team's TYPE_CLUB_COMMENT
     * queue entries and parses each with fastjson. Then, under the localComments lock, it detaches
     * the comments attached earlier, replaces localComments with the fresh set, and attaches that
     * set. The same clubInfo object is emitted, changed in place.
     */
    public Observable<ClubInfoV4> refreshLocalComment(final ClubInfoV4 clubInfo) {
        return postQueueRepository.getTypedPostQueue(PostQueue.TYPE_CLUB_COMMENT, clubInfo.getTeamId(), true)
                .flatMap(new Func1<List<PostQueue>, Observable<List<NewsComment>>>() {
                    @Override
                    public Observable<List<NewsComment>> call(List<PostQueue> queues) {
                        // An empty or missing queue emits a null item rather than completing
                        // empty, so the next step still runs and removes the stale local comments.
                        if(queues == null || queues.isEmpty()) return Observable.just(null);
                        List<NewsComment> localNews = new ArrayList<>(queues.size());
                        for(PostQueue item : queues) {
                            NewsComment news = JSON.parseObject(item.getContent(), NewsComment.class);
                            localNews.add(news);
                        }

                        return Observable.just(localNews);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<NewsComment>, Observable<ClubInfoV4>>() {
                    @Override
                    public Observable<ClubInfoV4> call(List<NewsComment> commentV4s) {
                        // Everything below runs under the same lock that sendComment and
                        // requestClubInfo take, so comments are not added while old ones are being
                        // detached.
                        synchronized (localComments) {
                        //先从团队动态中删除队列中的评论
                        for(ClubNews news : clubInfo.getFlow()) {
                            // Comments are matched to news by flowId and removed with List.remove,
                            // which relies on NewsComment equality. An object that was rebuilt by
                            // parsing is found only when its equals method matches it.
                            List<NewsComment> toremove = new LinkedList<>();
                            for(NewsComment comment : localComments) {
                                if(comment.getFlowId() == news.getId()) {
                                    List<NewsComment> comments = news.getComment();
                                    if(comments != null) {
                                        comments.remove(comment);
                                    }
                                    toremove.add(comment);
                                }
                            }
                            for(NewsComment comment : toremove) {
                                localComments.remove(comment);
                            }
                            if(localComments.isEmpty()) {
                                break;
                            }
                        }
                        // Local comments whose news is no longer in this flow were not detached by
                        // the loop; clearing the list drops them either way.
                        localComments.clear();
                        if(commentV4s == null) {
                            return Observable.just(clubInfo);
                        }
                        localComments.addAll(commentV4s);
                        // attachCommentsToNews removes matched items from the list it gets, so it
                        // receives a copy and localComments keeps the full set for the next
                        // refresh.
                        attachCommentsToNews(clubInfo, new ArrayList<>(localComments));
                        return Observable.just(clubInfo);
                        }
                    }
                });
    }

    /**
     * Re-syncs queued news with a loaded ClubInfoV4. It parses this team's TYPE_CLUB_NOTICE queue
     * entries, removes the news inserted earlier from the flow under the localNews lock, and puts
     * the current queue items at the head of the flow. The same clubInfo is emitted, changed in
     * place.
     */
    public Observable<ClubInfoV4> refreshLocalFlow(final ClubInfoV4 clubInfo) {
        return postQueueRepository.getTypedPostQueue(PostQueue.TYPE_CLUB_NOTICE, clubInfo.getTeamId(), true)
                .flatMap(new Func1<List<PostQueue>, Observable<List<ClubNews>>>() {
                    @Override
                    public Observable<List<ClubNews>> call(List<PostQueue> queues) {
                        // An empty or missing queue emits a null item so the next step still
                        // removes the old local news from the flow.
                        if(queues == null || queues.isEmpty()) return Observable.just(null);
                        // This list is a local variable that shadows the field of the same name.
                        // The field is only touched in the next step, under its lock.
                        List<ClubNews> localNews = new ArrayList<>(queues.size());
                        for(PostQueue item : queues) {
                            ClubNews news = parseNews(item.getContent());
                            localNews.add(news);
                        }

                        return Observable.just(localNews);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<ClubNews>, Observable<ClubInfoV4>>() {
                    @Override
                    public Observable<ClubInfoV4> call(List<ClubNews> newses) {
                        synchronized (localNews) {
                        // The flow list is edited in place. Removal uses ClubNews equality, so
                        // only entries equal to objects in localNews are taken out.
                        List<ClubNews> news1 = clubInfo.getFlow();
                        for(ClubNews news : localNews) {
                            news1.remove(news);
                        }
                        localNews.clear();
                        // Unlike refreshLocalComment, the new items are inserted into the flow but
                        // are not added to localNews. A later refresh therefore has nothing
                        // recorded to remove them with.
                        if(newses == null) return Observable.just(clubInfo);
                        // The queue items go to the head of the flow in queue order: queue [A,B]
                        // and flow [X] give [A,B,X].
                        news1.addAll(0, newses);
                        return Observable.just(clubInfo);
                        }
                    }
                });
    }

    /**
     * Sends a join request. Any reply body is turned into true, and the subscriber receives it on
     * the main thread.
     */
    public void joinRequest(final long clubId, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.joinClub(clubId);
        Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String str) {
                        return Observable.just(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Leaves the club. As with joinRequest, any reply body becomes true and is delivered on the
     * main thread.
     */
    public void quitClub(long clubId, Subscriber<Boolean> subscriber) {
        Call call = BiciHttpClient.leaveClub(clubId);
        Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String str) {
                        return Observable.just(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads one page of a club's home data. It parses "data" into ClubInfoV4, drops news of
     * unknown types, then splices in the queued notices and comments for this club. The local
     * lists are reset to the queued items so that the refreshLocal methods can later undo the
     * splice. A JSONException, or any other exception thrown inside flatMap, ends the stream with
     * an error.
     */
    public Observable<ClubInfoV4> requestClubInfo(long clubId, int pageNum) {
        Call call = BiciHttpClient.requestTeamInfo(clubId, pageNum);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ClubInfoV4>>() {
                    @Override
                    public Observable<ClubInfoV4> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // A reply without a "data" object throws JSONException, which turns
                            // into an error for the subscriber.
                            ClubInfoV4 clubInfoV4 = GSON.fromJson(jsonObject.getJSONObject("data").toString(), ClubInfoV4.class);

                            // Gson returns null for a JSON null, and that case emits a null item
                            // that subscribers must handle.
                            if(clubInfoV4 == null) {
                                return Observable.just(null);
                            }

                            //筛选要显示的类型
                            List<ClubNews> clubNews = clubInfoV4.getFlow();
                            // Iterator.remove is used so that items can be dropped while the flow
                            // is being walked.
                            if(clubNews != null && !clubNews.isEmpty()) {
                                Iterator<ClubNews> itr = clubNews.iterator();
                                while(itr.hasNext()) {
                                    int type = itr.next().getType();
                                    switch (type) {
                                        case ClubPresenter.CLUB_NEWS_TYPE_WEEKLY:
                                        case ClubPresenter.CLUB_NEWS_TYPE_MONTHLY:
                                        case ClubPresenter.CLUB_NEWS_TYPE_ACTIVITY:
                                        case ClubPresenter.CLUB_NEWS_TYPE_JOIN_ACTIVITY:
                                        case ClubPresenter.CLUB_NEWS_TYPE_MEDAL:
                                        case ClubPresenter.CLUB_NEWS_TYPE_SEGMENT:
                                        case ClubPresenter.CLUB_NEWS_TYPE_MATCH:
                                        case ClubPresenter.CLUB_NEWS_TYPE_ACTIVITY_WEB:
                                        case ClubPresenter.CLUB_NEWS_TYPE_ANNOUNCEMENT:
                                            continue;
                                        default:
                                            itr.remove();
                                    }
                                }
                            }

                            // This read is synchronous and runs on the io thread of the network
                            // call. localNews is only reset when the queue holds entries, so an
                            // empty queue leaves its earlier contents in place.
                            List<PostQueue> flowQueue = postQueueRepository.getTypedPostQueueSync(PostQueue.TYPE_CLUB_NOTICE, clubInfoV4.getId(), true);
                            if (flowQueue != null && !flowQueue.isEmpty()) {
                                synchronized (localNews) {
                                localNews.clear();
                                for(PostQueue item : flowQueue) {
                                    ClubNews news = parseNews(item.getContent());
                                    // Each item goes to the head of localNews, so the last queued
                                    // item ends up first: queue [A,B] puts [B,A] ahead of the
                                    // server news.
                                    localNews.add(0, news);
                                }
                                clubInfoV4.getFlow().addAll(0, localNews);
                                }
                            }

                            // Queued comments are parsed with fastjson and attached as in
                            // refreshLocalComment. localComments keeps the full set so that it can
                            // be detached later.
                            List<PostQueue> commentQueue = postQueueRepository.getTypedPostQueueSync(PostQueue.TYPE_CLUB_COMMENT, clubInfoV4.getId(), true);
                            if (commentQueue != null && !commentQueue.isEmpty()) {
                                synchronized (localComments) {
                                localComments.clear();
                                for(PostQueue item : commentQueue) {
                                    NewsComment comment = JSON.parseObject(item.getContent(), NewsComment.class);
                                    localComments.add(comment);
                                }
                                attachCommentsToNews(clubInfoV4, new ArrayList<>(localComments));
                                }
                            }

                            return Observable.just(clubInfoV4);
                        } catch (JSONException e) {
                            // A JSONException does not emit a partial result; the subscriber gets
                            // onError.
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Fetches the old-style Club detail and delivers it on the main thread. Malformed JSON is
     * logged and a null Club is emitted rather than an error.
     */
    public void requestClubDetail(final long clubId, Subscriber<Club> subscribe) {
        Call call = BiciHttpClient.requestClubDetail(clubId);
        Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Club>>() {
                    @Override
                    public Observable<Club> call(String response) {
                        Club club = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            club = new Club(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(club);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Same as the four-argument form with isMainTeam false.
     */
    public Observable<MemberContainer> requestMemberList(final long clubId, final int pageNum, final int orderType) {
        return requestMemberList(clubId, pageNum, orderType, false);
    }

    /**
     * Requests one page of a club's members, sorted by orderType with DEFAULT_PAGE_LIMIT members
     * per page, and parses "data" into a MemberContainer. A reply without "data" ends the stream
     * with an error.
     */
    public Observable<MemberContainer> requestMemberList(final long clubId, final int pageNum, final int orderType, boolean isMainTeam) {
        Call call = BiciHttpClient.requestMemberList(clubId, pageNum, DEFAULT_PAGE_LIMIT, orderType, isMainTeam);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<MemberContainer>>() {
                    @Override
                    public Observable<MemberContainer> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            MemberContainer memberContainer = GSON.fromJson(jsonObject.getJSONObject("data").toString(), MemberContainer.class);

                            return Observable.just(memberContainer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Performs one CLUB_ACTION_* on a member and emits the raw reply body.
     */
    public Observable<String> clubManage(int actionType, long clubId, long actionMemberId) {
        Call call = BiciHttpClient.postClubAction(actionType, clubId, actionMemberId);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io());
    }

    /**
     * Searches clubs by keyword near the user's current location and region. It parses the "teams"
     * array into ClubV4 objects, and a reply without "teams" ends the stream with an error.
     */
    public Observable<List<ClubV4>> clubSearch(String keyword, int page, int searchType) {
        long province_id = getCurProvinceId();
        long city_id = getCurCityId();
        // Location, province and city are read when the method is called, not when the Observable
        // is subscribed, so a delayed subscription still uses the values from call time.
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        double latitude = latLng.latitude;
        // Longitude is passed before latitude here, which is the opposite order to
        // requestRecommendedClubs().
        Call call = BiciHttpClient.clubSearch(keyword, page, DEFAULT_PAGE_LIMIT, latLng.longitude, latitude, province_id, city_id);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubV4>>>() {
                    @Override
                    public Observable<List<ClubV4>> call(String s) {
                        List<ClubV4> clubV4s;
                        try {
                            String teams = new JSONObject(s).getString("teams");
                            clubV4s = GSON.fromJson(teams, new TypeToken<List<ClubV4>>(){}.getType());
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                        // The io thread is held for 2 seconds before the list is emitted, so
                        // results arrive no sooner than that after the reply.
                        SystemClock.sleep(2000L);
                        return Observable.just(clubV4s);
                    }
                });
    }

    /**
     * Creates a club and emits the new id read from "team_id". The id is also written into the
     * ClubV4 that was passed in, so the caller's object carries it after success.
     */
    public Observable<Long> createClub(final ClubV4 clubV4) {
        Call call = BiciHttpClient.createClub(clubV4);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(String s) {
                        long teamId;
                        try {
                            teamId = new JSONObject(s).getLong("team_id");
                            clubV4.setId(teamId);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                        return Observable.just(teamId);
                    }
                });
    }

    /**
     * Deletes a news item from the feed using the CLUB_NEWS_DELETE_FEED action, and emits the raw
     * reply.
     */
    public Observable<String> delNews(long teamId, long flowId) {
        return Observable.create(new NetSubscribe(BiciHttpClient.postFeedAction(CLUB_NEWS_DELETE_FEED, teamId, flowId))).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes a club. Any reply body maps to true.
     */
    public Observable<Boolean> deleteClub(final long clubId) {
        Call call = BiciHttpClient.deleteClub(clubId);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Removes a member from a club and emits the raw reply body.
     */
    public Observable<String> deleteMember(long clubId, long userId) {
        Call call = BiciHttpClient.deleteTeamMember(clubId, userId);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the user's clubs, owned ones ("my") first and then joined ones. The raw reply is
     * saved under CACHE_SUB_TYPE_MY_CLUBS so that getMyClubs and getPrimaryClub can read it
     * without a network call.
     */
    public Observable<List<ClubV4>> requestMyClubs() {
        Call call = BiciHttpClient.requestMyclubs();
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubV4>>>() {
                    @Override
                    public Observable<List<ClubV4>> call(String json) {
                        List<ClubV4> my_clubs = new ArrayList<>();
                        ClubHomeV4 clubHomeV4 = GSON.fromJson(json, ClubHomeV4.class);
                        my_clubs.addAll(clubHomeV4.my);
                        my_clubs.addAll(clubHomeV4.joined);

                        // The whole reply string is cached, not the merged list; getMyClubs
                        // repeats the same parse when it reads the cache.
                        saveClubJson(CACHE_SUB_TYPE_MY_CLUBS, json);
                        return Observable.just(my_clubs);
                    }
                });
    }

    /**
     * The chat groups of the user's clubs, keyed by group id (the user name of a group
     * conversation): the joined groups that count as club chats.
     */
    public Observable<Map<String, EMGroup>> fetchGroupChart() {
        // The group list is read when the Observable is subscribed, on the io scheduler, and not
        // when this method is called.
        return Observable.fromCallable(new Callable<Map<String, EMGroup>>() {
            @Override
            public Map<String, EMGroup> call() {
                Map<String, EMGroup> groups = new HashMap<>();
                for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                    if (ClubUtils.isClubGroupChat(group)) {
                        groups.put(group.getGroupId(), group);
                    }
                }
                return groups;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * One page of the club ranking of the given type over all areas, 20 clubs a page. Page 0
     * starts with the user's own club ("team") when the reply has one, before the ranking.
     */
    public Observable<List<ClubV4>> fetchClubRanking(long clubId, int rankingType, final int page) {
        Call call = BiciHttpClient.newClubRanking(clubId, rankingType, 0, page, 20);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubV4>>>() {
                    @Override
                    public Observable<List<ClubV4>> call(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // A reply without a "rank" array throws JSONException and ends the
                            // stream with an error. "team" is optional and only read for page 0.
                            List<ClubV4> clubs = GSON.fromJson(obj.getJSONArray("rank").toString(),
                                    new TypeToken<List<ClubV4>>() {}.getType());
                            if (page == 0 && obj.has("team")) {
                                clubs.add(0, GSON.fromJson(obj.getJSONObject("team").toString(), ClubV4.class));
                            }
                            return Observable.just(clubs);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Deletes every Club cache entry, including the club list, so getMyClubs returns an empty list
     * until requestMyClubs runs again.
     */
    public void clear() {
        CacheManager.getInstance().delete(CacheType.Club);
    }

    /**
     * Gets the primary club from the server and, when one arrives and a user is signed in, stores
     * it on the user so that getPrimaryClubId finds it next time.
     */
    private Observable<ClubV4> fetchPrimaryClub() {
        return RxJavaHttpClient.getPrimaryClub()
                .doOnNext(new Action1<ClubV4>() {
                    @Override
                    public void call(ClubV4 team) {
                        if(team != null) {
                            if(App.getContext().isUserSignin()) {
                                User user = App.getContext().getSigninUser();
                                // Stored as "title:teamId", for example "Riders:42", which is the
                                // form the pattern in getPrimaryClubId accepts, as long as the
                                // title contains no ',' or ':'.
                                user.setMainTeam(team.getTitle() + ":" + team.getTeamId());
                                user.save();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the cached club list synchronously on the calling thread: owned clubs, then joined
     * clubs. It returns an empty list when nothing is cached.
     */
    public List<ClubV4> getMyClubs() {
        List<ClubV4> my_clubs = new ArrayList<>();
        List<CacheEntity> entityList = CacheManager.getInstance().getCache(CacheType.Club, CACHE_SUB_TYPE_MY_CLUBS);
        if(entityList != null && !entityList.isEmpty()) {
            // Only the first cache entry of this sub-type is read.
            String json = entityList.get(0).getContent();
            ClubHomeV4 clubHomeV4 = GSON.fromJson(json, ClubHomeV4.class);
            my_clubs.addAll(clubHomeV4.my);
            my_clubs.addAll(clubHomeV4.joined);
        }

        return my_clubs;
    }

    /**
     * Static teardown. It unregisters the message listener, drops pending event messages and the
     * handler, and empties the listener list. After this, postClubEvent does nothing while
     * listeners is null.
     */
    public static void release() {
        if(messageListener != null) {
            TransmitMessageDispatcher.getInstance().unregisterMessageListener(messageListener);
            messageListener = null;
        }
        if(handler != null) {
            // Every event message is sent with what = 0, so this drops all events not yet
            // delivered.
            handler.removeMessages(0);
            handler = null;
        }
        if(listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Fetches the three recommendation groups for the current city and location. An array missing
     * from "data" simply leaves its key absent, and SparseArray.get returns null for that key.
     */
    public Observable<SparseArray<List<ClubV4>>> requestRecommendedClubs() {
        long city_id = getCurCityId();
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        Call call = BiciHttpClient.requestRecommendedClubs(city_id, latitude, longitude);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<SparseArray<List<ClubV4>>>>() {
                    @Override
                    public Observable<SparseArray<List<ClubV4>>> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Key 0 holds the local clubs, key 1 the nearby clubs and key 2 the
                            // clubs for all areas.
                            SparseArray<List<ClubV4>> array = new SparseArray<>();
                            TypeToken<List<ClubV4>> typeToken = new TypeToken<List<ClubV4>>(){};
                            if(data.has("team_local")) {
                                List<ClubV4> localList = GSON.fromJson(data.getJSONArray("team_local").toString(), typeToken.getType());
                                array.put(0, localList);
                            }
                            if(data.has("team_near_by")) {
                                List<ClubV4> nearList = GSON.fromJson(data.getJSONArray("team_near_by").toString(), typeToken.getType());
                                array.put(1, nearList);
                            }
                            if(data.has("team_all")) {
                                List<ClubV4> all = GSON.fromJson(data.getJSONArray("team_all").toString(), typeToken.getType());
                                array.put(2, all);
                            }
                            return Observable.just(array);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Shows a comment at once and queues it for sending. The comment is appended to localComments,
     * so a later refresh can detach it, and is queued as fastjson text with no pictures.
     */
    public void sendComment(@NonNull Context context, @NonNull NewsComment comment) {
        synchronized (localComments) {
            localComments.add(comment);
        }

        PostQueue queue = new PostQueue(comment.getTeamId(), PostQueue.TYPE_CLUB_COMMENT, JSON.toJSONString(comment));

        PostQueueService.sendData(context, queue, null);
    }

    /**
     * Posts one message per listener slot to the main-thread handler. arg1 holds the slot index,
     * arg2 the event type, and obj a (teamId, data) pair. Nothing is posted while listeners is
     * null.
     */
    public static void postClubEvent(int eventType, long teamId, Object data) {
        if(listeners != null) {
            if(handler == null) {
                handler = new ClubEventHandler(Looper.getMainLooper());
            }
            for(int i = 0; i < listeners.size(); ++i) {
                Pair<Long, Object> datas = new Pair<Long, Object>(teamId, data);
                // The listener is not captured here. ClubEventHandler looks up the slot again when
                // the message is handled, and skips it if the list has shrunk below that index or
                // the weak reference has been cleared.
                Message msg = handler.obtainMessage(0, i, eventType, datas);
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Receives club events on the main thread, with the event type from CLUB_EVENT_*, the team id
     * and an optional payload. ClubEventHandler ignores the boolean it returns, and exceptions it
     * throws are logged.
     */
    public static interface ClubEventListener {

        int CLUB_EVENT_CLUB_EDIT = 2;   //俱乐部信息修改
        int CLUB_EVENT_CREATE_CLUB = 3; //创建新俱乐部
        int CLUB_EVENT_INVALID_STATUS = 4;  //俱乐部状态失效
        int CLUB_EVENT_CLUB_QUIT = 5;   //主动退出俱乐部
        int CLUB_EVENT_POST_ANNOUNCEMENT = 6;   //发布公告
        int CLUB_EVENT_POST_ACTIVITY = 7;   //发布活动
        int CLUB_EVENT_DELETE_MEMBER = 8;   //踢成员
        int CLUB_EVENT_ADD_MANAGER = 9; //添加管理员
        int CLUB_EVENT_DEL_MANAGER = 10;    //删除管理员
        int CLUB_EVENT_DECREASE_NOTICE = 12;    //发布公告次数减1
        int CLUB_EVENT_USER_LOGOUT = 13;    //用户注销
        int CLUB_EVENT_USER_LOGGED = 15; //用户已登录
        int CLUB_EVENT_DELETE = 16; //删除俱乐部
        int CLUB_EVENT_MAIN_CLUB_CHANGED = 17; //主俱乐部发生变化
        int CLUB_EVENT_CLUB_MEDAL = 18;   //俱乐部奖牌

        /**
         * @param eventType 参考以上 CLUB_EVENT_*
         * @param teamId 发生事件的俱乐部id
         */
        boolean onClubEvent(int eventType, long teamId, Object data);
    }

    /**
     * Weak references, so a listener that is no longer reachable elsewhere can be garbage
     * collected. Cleared entries stay in the list and are skipped on delivery.
     */
    private static List<WeakReference<ClubEventListener>> listeners;

    /**
     * Unregistered from TransmitMessageDispatcher and set to null by release.
     */
    private static TransmitMessageListener messageListener;

    public static synchronized void registerClubEventListener(ClubEventListener listener) {
    }

    /**
     * Removes every entry equal to the listener. A null listener, or a null or empty list, returns
     * at once.
     */
    public static synchronized void unregisterClubEventListener(ClubEventListener listener) {
        if(listener == null) return;
        if(listeners == null || listeners.isEmpty()) return;

        Iterator<WeakReference<ClubEventListener>> itr =  listeners.iterator();
        while(itr.hasNext()) {
            WeakReference<ClubEventListener> keylstener = itr.next();
            ClubEventListener regestered = keylstener.get();
            // Cleared references are skipped but left in the list.
            if(regestered == null) {
                continue;
            }
            if(regestered.equals(listener)) {
                itr.remove();
            }
        }
    }

    /**
     * Delivers queued club events on the looper it was built with, which postClubEvent sets to the
     * main looper.
     */
    static class ClubEventHandler extends android.os.Handler {
        public ClubEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int i = msg.arg1;
            // A local copy of the static field, so a release() that happens during this call does
            // not leave a null list here.
            List<WeakReference<ClubEventListener>> refs = listeners;
            if(refs == null || i >= refs.size()) {
                return;
            }
            WeakReference<ClubEventListener> ref = refs.get(i);
            ClubEventListener listener = ref != null ? ref.get() : null;
            Pair<Long, Object> datas = (Pair<Long, Object>) msg.obj;
            if(listener != null) {
                try {
                    listener.onClubEvent(msg.arg2, datas.first, datas.second);
                }
                catch (Exception e) {
                    AppLog.e("club", "", e);
                }
            }
        }
    }

    /**
     * Fetches activities and converts each ClubEventV4 into an Event. The start and end times are
     * multiplied by 1000, the distance is divided by 1000, and the member count comes from the
     * comma-separated user list.
     */
    public Observable<List<Event>> fetchClubActivities() {
        Call call = BiciHttpClient.fetchActivities();
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<Event>>>() {
                    @Override
                    public Observable<List<Event>> call(String s) {
                        List<ClubEventV4> clubEventList = GSON.fromJson(s, new TypeToken<List<ClubEventV4>>(){}.getType());
                        List<Event> eventList = new ArrayList<>();
                        for (ClubEventV4 clubEventV4 : clubEventList) {
                            Event event = new Event();
                            event.setMemberLimit(clubEventV4.getUserMaxCount());
                            event.setPhotoUrl(clubEventV4.getCoverPic());
                            event.setStartAddr(clubEventV4.getMassAddress());
                            // The multiplication is done in long arithmetic, so 1700000000 becomes
                            // 1700000000000 without overflow.
                            event.setStartTime(clubEventV4.getStartTime() * 1000L);
                            event.setEndTime(clubEventV4.getEndTime() * 1000L);
                            event.setTitle(clubEventV4.getActivityTitle());
                            // The division is in double, so 25300 becomes 25.3.
                            event.setDistance(clubEventV4.getActivityMiles() / 1000d);
                            event.setCreateUserId(clubEventV4.getUserId());
                            event.setEventId(clubEventV4.getId());
                            // Counts comma-separated entries: "3,7,9" gives 3, and null or empty
                            // gives 0.
                            event.setMemberCount(!TextUtils.isEmpty(clubEventV4.getUserList()) ? clubEventV4.getUserList().split(",").length : 0);
                            eventList.add(event);
                        }
                        return Observable.just(eventList);
                    }
                });
    }

    /**
     * Searches a club's members by keyword. The reply must be a top-level JSON array.
     */
    public Observable<List<MemberV4>> searchMember(long clubId, String keyword) {
        Call call = BiciHttpClient.searchMember(clubId, keyword);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<MemberV4>>>() {
                    @Override
                    public Observable<List<MemberV4>> call(String s) {
                        try {
                            // Wrapping the reply in JSONArray rejects a reply that is not an array
                            // with a JSONException, which ends the stream with an error.
                            String data = new JSONArray(s).toString();
                            List<MemberV4> v4s = GSON.fromJson(data, new TypeToken<List<MemberV4>>(){}.getType());
                            return Observable.just(v4s);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Maps the current city name to an id, first importing the city table if a name is known and
     * the table is empty, so the lookup has data to search.
     */
    public static long getCurCityId() {
        String cityname = AppPreferences.getInstance().getCurCityWithMP();
        if(!TextUtils.isEmpty(cityname) && SugarRecord.count(City.class) == 0L) {
            City.importDatas();
        }
        return City.getCityIdByName(cityname);
    }

    /**
     * Same as getCurCityId, using the province table.
     */
    private long getCurProvinceId() {
        String provinceName = AppPreferences.getInstance().getCurProvinceWithMP();
        if(!TextUtils.isEmpty(provinceName) && SugarRecord.count(Province.class) == 0L) {
            Province.importDatas();
        }
        return Province.getProvinceIdByName(provinceName);
    }

    /**
     * Posts the given activity ids to a club and emits the raw reply.
     */
    public Observable<String> postActivities(long clubId, long... eventIds) {
        Call call = BiciHttpClient.postActivities(clubId, eventIds);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io());
    }

    /**
     * Lists clubs for a recommended tag on the given page near the current location. Province and
     * city are sent as 0, and a reply without "teams" ends the stream with an error.
     */
    public Observable<List<ClubV4>> getClubByTag(final RecommendedTagV4 tag, int page) {
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        Call call = BiciHttpClient.requestRecommendedTags(tag.getType(), 0L, 0L, tag.getId(), latitude, longitude, page);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubV4>>>() {
                    @Override
                    public Observable<List<ClubV4>> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            List<ClubV4> clubV4 = GSON.fromJson(jsonObject.getString("teams"), new TypeToken<List<ClubV4>>(){}.getType());
                            return Observable.just(clubV4);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Fetches recommended tags near the current location. When a user is signed in, the province
     * and city come from the user's profile names; otherwise both ids are sent as 0.
     */
    public Observable<List<RecommendedTagV4>> getRecommendedTags() {
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        long city_id;
        long province_id;
        if(App.getContext().isUserSignin()) {
            User user = App.getContext().getSigninUser();
            province_id = Province.getProvinceIdByName(user.getProvince());
            city_id = City.getCityIdByName(user.getCity());
        } else {
            city_id = 0L;
            province_id = 0L;
        }
        Call call = BiciHttpClient.requestRecommendedTags(0, province_id, city_id, 0L, latitude, longitude, 0);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RecommendedTagV4>>>() {
                    @Override
                    public Observable<List<RecommendedTagV4>> call(String s) {
                        List<RecommendedTagV4> tags = GSON.fromJson(s, new TypeToken<List<RecommendedTagV4>>(){}.getType());
                        if(tags != null) {
                            int index = 0;
                            for(RecommendedTagV4 tag : tags) {
                                // Each tag gets its position in the reply, starting at 0.
                                tag.setIndex(index);
                                index++;
                            }
                        }
                        return Observable.just(tags);
                    }
                });
    }

    /**
     * Compresses and uploads each picture, joins the resulting URLs, sets them as the news picture
     * URL, and then posts the announcement. If any compression or upload fails, the stream ends
     * with that error and nothing is posted.
     */
    public Observable<String> postAnnouncement(final PostClubNews clubNews, List<String> imgs) {
        if(imgs != null) {
            imgs.size();
        }

        return Observable.just(imgs)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> imgs) {
                        // With no pictures a null item is emitted, so the announcement is still
                        // posted, with a null picture URL.
                        if(imgs == null || imgs.isEmpty()) {
                            return Observable.just(null);
                        }
                        List<Observable<String>> objList = new ArrayList<>();
                        try {
                            for (String img : imgs) {
                                // Compression runs one picture at a time on the computation
                                // thread, and its IOException stops the loop before any upload
                                // starts.
                                String temp_img = compressImage(img);
                                objList.add(updateImage(temp_img, BitmapUtil2.buildClubcImagePath()));
                            }
                        } catch (IOException e) {
                            return Observable.error(e);
                        }
                        // updateImage uploads when it is subscribed and sets no scheduler, so zip
                        // subscribes to the uploads one after another on this same thread and
                        // emits once, after all of them succeed.
                        return Observable.zip(objList, new FuncN<String>() {
                                    @Override
                                    public String call(Object... args) {
                                        StringBuilder builder = new StringBuilder();
                                        // Joins the URLs with ';' and no trailing separator: three
                                        // uploads give "u1;u2;u3". An empty result becomes null.
                                        for(int i = 0; args != null && i < args.length;) {
                                            builder.append(args[i]);
                                            ++i;
                                            if(i < args.length) {
                                                builder.append(";");
                                            }
                                        }
                                        String url = builder.toString();
                                        return TextUtils.isEmpty(url) ? null : url;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String img) {
                        // Mutates the PostClubNews that was passed in before it is sent.
                        clubNews.setPicUrl(img);
                        return Observable.create(new NetSubscribe(BiciHttpClient.postAnnouncement(clubNews)));
                    }
                });
    }

    /**
     * Writes an upload-ready copy of the image, rotated upright by the degree
     * CommonUtils.getImageDegree reports, as a full-quality JPEG in a temp file in the external
     * cache dir, and returns its path. It returns null when there is no external cache dir or the
     * source cannot be decoded.
     */
    private String compressImage(String path) throws IOException, OutOfMemoryError {
        Context context = App.getContext();
        File cacheDir = context.getExternalCacheDir();
        if(cacheDir != null) {
            // The temp file is created before decoding, so it exists even when decoding returns
            // null.
            File temp = File.createTempFile("club", null, cacheDir);
            int degree = CommonUtils.getImageDegree(path);

            Bitmap bitmap = BitmapUtil2.getCanUploadSourceImage(path);
            if(bitmap != null) {
                // Rotating builds a new bitmap with filtering; an angle of 0 keeps the decoded
                // one.
                if(degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                if(bitmap != null) {
                    FileOutputStream out = new FileOutputStream(temp);
                    try {
                        // Quality 100 keeps the JPEG at full quality. The stream is closed in
                        // finally even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } finally {
                        out.close();
                    }
                }
                return temp.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Posts a reply and maps any success body to the fixed text "回复成功", which means "reply
     * succeeded".
     */
    public Observable<String> postReply(final PostClubNews newsComment) {
        Call call = BiciHttpClient.postReply(newsComment);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String data) {
                        return Observable.just("回复成功");
                    }
                });
    }

    /**
     * Sends a feed action (a CLUB_NEWS_* value) for one news item and emits the raw reply.
     */
    public Observable<String> postFeedAction(int which, long teamId, long newsId) {
        return Observable.create(new NetSubscribe(BiciHttpClient.postFeedAction(which, teamId, newsId))).subscribeOn(Schedulers.io());
    }

    /**
     * Posts a like and emits the reply body unchanged.
     */
    public Observable<String> postNewsLike(final PostClubNews newsLike) {
        Call call = BiciHttpClient.postNewsLike(newsLike);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String data) {
                        return Observable.just(data);
                    }
                });
    }


    /**
     * Fetches one page of users who liked a feed item from the "data" array. A reply without
     * "data" ends the stream with an error.
     */
    public Observable<List<NewsLiker>> likerList(long feedId, int pageNum) {
        Call call = BiciHttpClient.getClubLikes(feedId, pageNum);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<NewsLiker>>>() {
                    @Override
                    public Observable<List<NewsLiker>> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            List<NewsLiker> newsLikers = GSON.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<NewsLiker>>(){}.getType());
                            return Observable.just(newsLikers);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }

                    }
                });
    }

    /**
     * Uploads with no type, via the three-argument form.
     */
    public Observable<String> updateImage(final String filePath, final String destPath) {
        return updateImage(filePath, destPath, null);
    }

    /**
     * Uploads the file synchronously when subscribed and emits Constants.UPYUN_HOST followed by
     * the returned name. An UpYunException goes to onError and emits nothing else.
     */
    public Observable<String> updateImage(final String path, final String destPath, final String type) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String destName;
                try {
                    destName = UpYunUtils.uploadToUPYun(path, destPath, type);
                } catch (UpYunException e) {
                    subscriber.onError(e);
                    return;
                }

                if(!subscriber.isUnsubscribed()) {
                    // The URL is only emitted to a subscriber that is still subscribed.
                    subscriber.onNext(Constants.UPYUN_HOST + destName);
                }

                subscriber.onCompleted();
            }
        });
    }


    /**
     * Asks the server to make this club the primary one. On a true result it stores
     * "teamName:teamId" on the signed-in user, which requires a user to be signed in. A false
     * result leaves the stored value as it was.
     */
    public Observable<Boolean> setPrimaryClub(final String teamName, final long teamId) {

        return RxJavaHttpClient.postPrimaryClub(teamId)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean) {
                            User user = App.getContext().getSigninUser();
                            user.setMainTeam(teamName + ":" + teamId);
                            user.save();
                        }
                    }
                });
    }

    /**
     * Saves edited club fields. Any reply body maps to true.
     */
    public Observable<Boolean> updateClub(ClubV4 clubV4) {
        Call call = BiciHttpClient.updateClub(clubV4);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 保存俱乐部处理后的json
     */
    private void saveClubJson(int subType, String json) {
        // The club list read by getMyClubs is stored under this same CacheType.Club and sub-type
        // pair.
        CacheManager.getInstance().save(CacheType.Club, subType, json, true);
    }

    /**
     * Fetches one page of recommended clubs of the given CLUB_RECOMMENDED_* type for the current
     * city and location, parsed from the "teams" array.
     */
    public Observable<List<ClubV4>> requestRecommendedClubs(final int type, final int pageNum) {
        long city_id = getCurCityId();
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;

        // Longitude is passed before latitude, the same order as in clubSearch.
        Call call = BiciHttpClient.requestRecommendedClubs(type, pageNum, longitude, latitude, city_id);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubV4>>>() {
                    @Override
                    public Observable<List<ClubV4>> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("teams");

                            List<ClubV4> clubV4s = GSON.fromJson(jsonArray.toString(), new TypeToken< List<ClubV4> >(){}.getType());

                            return Observable.just(clubV4s);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    public static void setForceShowIcons(PopupMenu menu) {
        // Makes a PopupMenu show item icons by reading its private "mPopup" field and calling
        // setForceShowIcon(true) on it through reflection. Any failure is swallowed and the menu
        // shows without icons.
        try {
            Field field = menu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(menu);
            Class<?> popSupClass = menuPopupHelper.getClass();
            Method setForceIcons = popSupClass.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
        }
    }
}
