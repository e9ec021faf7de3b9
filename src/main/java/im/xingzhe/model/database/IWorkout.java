package im.xingzhe.model.database;

import android.os.Parcelable;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.Enums;

import java.util.List;

/**
 * A ride record: its summary figures, its persisted id, and access to its track points.
 */
public interface IWorkout extends Parcelable {
    /**
     * Workout 普通分类
     */
    int CATEGORY_NORMAL = 0;
    /**
     * Workout 合并分类
     */
    int CATEGORY_MERGE = 1;

    /**
     * Ride sub-type codes, with 0 as the default.
     */
    int SUB_TYPE_GENERIC = 0;//默认
    int SUB_TYPE_TREADMILL = 1;//跑步机
    int SUB_TYPE_STREET = 2;//街道
    int SUB_TYPE_TRAIL = 3;//小路
    int SUB_TYPE_TRACK = 4;//周长的轨道
    int SUB_TYPE_SPIN = 5;//动感单车
    int SUB_TYPE_INDOOR_CYCLING = 6;//自由车
    int SUB_TYPE_ROAD = 7;//公路

    /**
     * 拿到每个分段
     */
    List<TrackSegment> getTrackSegments();
    String getSegmentSport();
    String getSegmentHr();
    int getSport();
    String getSegmentKM();
    String getSegmentIndex();
    String getSegmentCa();
    double getDownDistance();
    long getDownDuration();
    double getUpDistance();
    long getUpDuration();
    double getFlatDistance();
    long getFlatDuration();
    long getPowerCountByWorkout();
    String getThreedWorkout();
    void setThreedWorkout(String threedWorkout);
    boolean isThreedWorkout();
    /**
     * 获取制造商
     */
    String getManufacturer();

    /**
     * 设置制造商
     */
    void setManufacturer(String manufacturer);

    /**
     * 获取产品id
     */
    Integer getProductId();

    /**
     * 设置产品id
     */
    void setProductId(Integer productId);

    /**
     * 获取产品名
     */
    String getProductName();

    /**
     * 设置产品名
     */
    void setProductName(String productName);

    /**
     * 获取服务器 id
     * @return 服务器 id
     */
    long getServerId();
    /**
     * 获取数据库 id
     * @return 数据库 id
     */
    Long getId();
    /**
     * 骑行开始时间
     * @return 开始时间
     */
    long getStartTime();
    /**
     * 骑行结束时间
     */
    long getEndTime();
    /**
     * 骑行的持续时间
     * @return 持续时间
     */
    long getDuration();
    /**
     * 骑行的总里程
     * @return 总里程
     */
    double getDistance();
    /**
     * 骑行的平均速度
     * @return 平均速度
     */
    double getAvgSpeed();
    /**
     * 骑行的最大速度
     * @return 最大速度
     */
    double getMaxSpeed();
    /**
     * 骑行爬升
     * @return 骑行爬升
     */
    float getElevationGain();
    /**
     * 骑行下降
     * @return 骑行下降
     */
    float getElevationLoss();
    /**
     * 骑行平均心率
     * @return 骑行平均心率
     */
    int getAvgHeartrate();
    /**
     * 骑行最大心率
     * @return 骑行最大心率
     */
    int getMaxHeartrate();
    int getHeartrate();
    /**
     * 骑行的卡路里消耗
     * @return 骑行卡路里消耗
     */
    int getCalorie();
    /**
     * 获取骑行标题
     * @return  骑行标题
     */
    String getTitle();
    /**
     * 获取骑行描述
     * @return 骑行描述
     */
    String getDescription();
    /**
     * 获取骑行精华
     * @return 骑行精华字段
     */
    String getPoi();
    /**
     * 上传状态
     */
    Enums.UploadStatus getUploadStatus();

    /**
     * 用户 id
     * @return 用户id
     */
    long getUserId();

    /**
     * 类型
     * <ul>
     * <li>0 常规骑行</li>
     * <li>1 合并骑行</li>
     * </ul>
     *
     * @return category
     */
    int getCategory();

    /**
     * 地图 id
     * @return 地图 id
     */
    int getMapId();
    /**
     * 是否支持导出
     * @return 是否支持导出
     */
    boolean isExport();
    /**
     * 是否加密隐藏轨迹
     */
    int getMapHidden();
    /**
     * 骑行平均转速
     */
    int getAvgCadence();

    /**
     * 骑行最大转速
     */
    int getMaxCadence();

    /**
     * 骑行平均功率
     */
    double getAvgPower();
    double getMaxPower();

    int getMaxWheelRevolution();
    int getCadence();
    String getEncodingPoints();

    /**
     * 合并轨迹时，拼接的数据
     */
    String getMergeRecord();

    int getStep();
    /**
     * 拿到这段的Ai分析
     */
    String getWorkoutRating();
    void setWorkoutRating(String workoutRating);
    String getSlopeGradeMax();
    int getMinGrade();
    /**保存后返回数据库中的id*/
    long save();

    /**
     * @return 里程里程碑认证
     */
    int getCreditsInt();

    /**
     * 是否需要进行ai评级
     */
    boolean isAiReady();

    boolean isFit();

    void setFit(boolean fit);

    void setAiReady(boolean aiReady);
    /**
     * 是否点过赞
     */
    boolean isLike();
    /**点赞的数量*/
    int getLikeCount();
    /**返回评论的数量*/
    int getCommentCount();
    /**
     * 更新是否点赞
     */
    void setIsLike(boolean isLike);
    /**
     * 设置点赞数量
     */
    void setLikeCount(int likeCount);
    /**
     * 设置评论数量
     */
    void setCommentCount(int commentCount);
    /**
     * 获取当前对应的骑行点
     *
     * @return 骑行轨迹点的集合
     */
    List<ITrackPoint> getByWorkout();
    List<ITrackPoint> getByWorkoutForWatermark();
    List<ITrackPoint> getTrackPointsForChart();
    /**
     * 剔除0速度点
     *
     * @return 骑行轨迹点
     */
    List<ITrackPoint> getTrackPointsForChartAbove0Speed();
    List<ITrackPoint> getTrackPointsForChartAbove30Heartrate();
    List<ITrackPoint> getByWorkoutForMap();
    List<ITrackPoint> getByWorkoutForMap(int mapZoom);
    /**
     * 根据起始和截止时间，对全部轨迹点采样
     * @param step 采样的时间间隔
     */
    List<ITrackPoint> getByWorkoutForStartEndTimeSample(long startTime, long endTime,int step, int mapZoom);

    /**
     * 设置每个点的功率
     */
    boolean upDatePointPower(List<Float> distance, List<Float>power);

    String getUuid();
    /**
     * 获取骑行点数量
     *
     * @return 骑行点的总数量
     */
    long getCountByWorkout();

    /**
     * 获取骑行点数量
     * 用于计算转速时间
     * @return 骑行点的总数量
     */
    long getCadenceCountByWorkout();
    /**
     * 获取骑行点数量
     * 用于计算心率时间
     * @return 骑行点的总数量
     */
    long getHeartrateCountByWorkout();

    int getCadenceSource();
    int getHeartSource();
    int getPowerSource();

    /**
     * 获取指定心率区间的点的数量
     */
    long getCountInHeartrateSection(int min, int max);

    long getCadenceSumByWorkout();

    /**
     * 获取指定转速区间的点的数量
     */
    long getCountInCadenceSection(int min, int max);
    double getPowerNP();
    double getPowerIF();
    double getPowerVI();
    double getPowerTSS();
    double getPowerFTP();
    /**
     * getCountByWorkout, getCadenceCountByWorkout and getHeartrateCountByWorkout count points for
     * different purposes: the latter two are used for cadence time and heart-rate time.
     */
    long getPointCounts();
    void setPowerNP(double np);
    void setPowerIF(double IF);
    void setPowerVI(double VI);
    void setPowerTSS(double TSS);
    long getCountInPowerSection(int min, int max);
    void setPowerFTP(double FTP);
    void setCadence(int cadence);
    void setMapId(int mapId);
    int getLocSource();
    int getStartCadence();
    int getEndCadence();
    int getEndWheel();
    void setPowerSource(int source);
    int getStartWheel();

    WorkoutExtraInfo getWorkoutExtraInfo();

    /**
     * 骑行的最大坡度
     */
    int getMaxGrade();

    /**
     * 当前轨迹是否有匹配的骑行段
     */
    boolean hasMatchedSegment();

    /**
     * 检测轨迹中的点是否是配速点
     */
    void checkPacePoint();

    boolean isValid();

    void setMaxPower(double maxPower);
    void setMaxSpeed(double maxSpeed);
    void setAvgPower(double avgPower);
    void setSegmentCa(String ca);
    void setSegmentHr(String hr);
}
