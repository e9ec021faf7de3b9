package im.xingzhe.ali.behavior;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 埋点用户操作
 *
 */
public interface Behavior {

    /**
     * Values for media(). DefaultBehavior writes them under the "media_type" key.
     */
    String MEDIA_TYPE_QQ = "qq";
    String MEDIA_TYPE_QQ_ZONE = "qq_zone";
    String MEDIA_TYPE_WECHAT = "wechat";
    String MEDIA_TYPE_WECHAT_CIRCLE = "wechat_circle";
    String MEDIA_TYPE_SINA = "sina_wb";
    String MEDIA_TYPE_SMS = "sms";
    String MEDIA_TYPE_EMAIL = "email";

    /**
     * 设置用户操作，例如view（浏览）、click（点击）
     *
     * @param action 操作
     */
    Behavior action(String action);

    /**
     * 设置当前用户id
     *
     * @param userId 用户id
     */
    Behavior user(String userId);

    /**
     * 设置操作目标 id
     *
     * @param item 目标 id
     */
    Behavior item(String item);

    /**
     * 设置操作发生的时间
     *
     * @param timeInMillis 时间戳毫秒数
     */
    Behavior datetime(long timeInMillis);

    /**
     * 设置操作内容
     *
     * @param content 内容
     */
    Behavior content(String content);

    /**
     * 设置操作分享的内容，（微信、朋友圈等）
     *
     * @param mediaType 分享类型
     */
    Behavior media(String mediaType);

    /**
     * 设置操作日志的trace_id参数
     */
    Behavior trace(@Nullable String uuId);

    /**
     * Each action method sets the behavior type and returns a builder for chaining. Calling a
     * second action replaces the first.
     */
    Behavior like();

    Behavior dislike();

    Behavior grade();

    /**
     * view through consume are the actions BehaviorTracker exposes; like, dislike and grade are
     * reachable only on a Behavior directly.
     */
    Behavior view();

    Behavior click();

    Behavior share();

    Behavior create();

    Behavior use();

    Behavior join();

    Behavior collect();

    Behavior uncollect();

    Behavior comment();

    Behavior download();

    Behavior searchClick();

    Behavior consume();

    /**
     * 提交数据
     */
    void submit();

    /**
     * 金额
     *
     * @param amount 金额
     */
    Behavior amount(double amount);

    /**
     * 行为次数
     *
     * @param count 访问次数
     */
    Behavior count(double count);

    /**
     * 设置经纬度引用坐标系
     */
    Behavior positionType(String type);

    /**
     * 设置经纬度
     */
    Behavior position(String position);

    /**
     * 获取所有属性
     */
    Map<String, String> getProperties();

    /**
     * 设置自定义属性
     */
    Behavior property(String key, String value);

}
