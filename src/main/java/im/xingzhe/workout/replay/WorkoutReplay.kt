/*
 * Replays a saved workout's track, or a saved route's points, as live location points to simulate
 * a recording. armWorkout or armRoute builds time-stamped samples and hands them to armPlan, which
 * validates them and stores an armed plan. begin moves that plan into the active slot and fixes
 * the clock bases. Each next call then interpolates the point for the current replay second. All
 * state lives in this synchronized singleton, so the order is arm, begin, repeated next, then end
 * or clear.
 */
package im.xingzhe.workout.replay

import android.os.SystemClock
import com.orm.SugarRecord
import im.xingzhe.calc.data.CadencePoint
import im.xingzhe.calc.data.GpsPoint
import im.xingzhe.calc.data.HeartratePoint
import im.xingzhe.calc.data.SourcePoint
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.DorrorixPoint
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.RequestScope
import im.xingzhe.util.CommonUtils
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * 回放引擎：把一条本地已保存的运动轨迹（或本地路书）的采样点按时间重新作为定位点注入，
 * 模拟一次录制。
 *
 * 只有显式挂载（[armWorkout]/[armRoute]）后才会生效；挂载时校验登录、当前运动状态、运动类型、
 * 回放时长和数据量，[begin] 时再校验会话是否仍有效。显示标题带 [TITLE_PREFIX]。
 */
object WorkoutReplay {

    /**
     * Only title() adds this prefix; Plan.title keeps the bare name, and a null source title
     * becomes an empty string, leaving just the prefix.
     */
    const val TITLE_PREFIX = "[模拟录制] "

    /** 本地路书回放的固定速度：20 km/h，单位 m/s。 */
    private const val ROUTE_SPEED = 5.555555555555555

    /** 一个回放采样点（基于“自起点起的秒数”）。 */
    data class Sample(
        val seconds: Double,
        val lat: Double,
        val lon: Double,
        val altitude: Double,
        val speed: Double,
        val heart: Int = 0,
        val cadence: Int = 0,
        val power: Float = 0f,        // 瓦
        val temperature: Float = 0f,
    )

    /** 回放计划：采样序列 + 回放总时长 + 功率来源（0=无功率，100=带功率）。 */
    data class Plan(
        val title: String,
        val samples: List<Sample>,
        val seconds: Int,
        val powerSource: Int,
        val session: RequestScope,
    )

    /**
     * Written only by armPlan and taken, then cleared, by begin, so one plan can be started at
     * most once.
     */
    private var armedPlan: Plan? = null

    /**
     * Set by begin and cleared by end or clear; while it is non-null, armPlan refuses to arm
     * another plan.
     */
    private var activePlan: Plan? = null

    /**
     * Uses a monotonic clock, so changes to the wall clock do not shift which replay second next
     * computes.
     */
    private var startElapsedMillis = 0L

    /** 开始回放时的真实墙钟时间，注入点戳从这里起按回放秒数累加（不用历史绝对时间戳）。 */
    private var startWallMillis = 0L

    /** 上次已输出的回放秒数，去重避免同一秒重复注入。 */
    private var lastSecond = -1L

    /**
     * Interpolation cursor into the active samples; begin resets it to 0 and next only moves it
     * forward.
     */
    private var sampleIndex = 0

    /**
     * A plan that is still stored but whose session is no longer current reports false here,
     * although begin would still clear it.
     */
    @JvmStatic
    @Synchronized
    fun isArmed(): Boolean = armedPlan?.session?.isCurrent() == true

    /**
     * Does not check the session; next returns null for a stale session while this still reports
     * true.
     */
    @JvmStatic
    @Synchronized
    fun isActive(): Boolean = activePlan != null

    /** 激活回放的功率来源：0=无功率，100=带功率；未激活返回 0。 */
    @JvmStatic
    @Synchronized
    fun powerSource(): Int = activePlan?.powerSource ?: 0

    /** 激活回放的显示标题（带 [TITLE_PREFIX]）；未激活返回 null。 */
    @JvmStatic
    @Synchronized
    fun title(): String? = activePlan?.let { TITLE_PREFIX + it.title }

    /** 校验并挂载一个回放计划（由 [begin] 激活）。 */
    @Synchronized
    private fun armPlan(plan: Plan) {
        plan.session.requireCurrent()
        check(plan.session.userId > 0L) { "请先登录" }
        // An active replay counts as sporting, so a second plan cannot be armed on top of one that
        // is running.
        val sporting = RemoteServiceManager.getInstance().isSporting || activePlan != null
        check(!sporting) { "请先结束当前运动" }
        // 运动类型 8、11 不支持回放。
        val sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3)
        check(sportType !in listOf(8, 11)) { "请先在运动页选择户外运动类型" }
        // Both ends are inclusive: 30 and 3600 pass, 29 fails.
        check(plan.seconds in 30..3600) { "回放时长请填写 30–3600 秒" }
        // The sources order samples by time, so a positive first-to-last span means interpolation
        // has a real interval to work in.
        check(plan.samples.size >= 2 && plan.samples.last().seconds > plan.samples.first().seconds) { "数据源有效点不足" }
        // 把采样时间平移为自首个采样点起的秒数，回放统一从 0 秒开始。
        val origin = plan.samples.first().seconds
        // Example: samples at 12.0 s and 15.5 s become 0.0 s and 3.5 s.
        val shifted = plan.samples.map { it.copy(seconds = it.seconds - origin) }
        armedPlan = plan.copy(samples = shifted)
    }

    /** 丢弃已挂载但尚未开始的回放计划。 */
    @JvmStatic
    @Synchronized
    fun disarm() {
        armedPlan = null
    }

    /** 若已挂载则激活回放；返回是否激活。会话已失效时不激活。 */
    @JvmStatic
    @Synchronized
    fun begin(): Boolean {
        val plan = armedPlan ?: return false
        armedPlan = null
        // The armed plan is already dropped here, so a stale session also discards it instead of
        // leaving it for a later begin.
        if (!plan.session.isCurrent()) return false
        activePlan = plan
        startElapsedMillis = SystemClock.elapsedRealtime()
        startWallMillis = System.currentTimeMillis()
        lastSecond = -1L
        sampleIndex = 0
        return true
    }

    /** 结束回放。 */
    @JvmStatic
    @Synchronized
    fun end() {
        activePlan = null
    }

    /** 清掉已挂载和进行中的回放。 */
    @JvmStatic
    @Synchronized
    fun clear() {
        armedPlan = null
        activePlan = null
    }

    /**
     * 取当前应注入的点：按开始后经过的整秒数，在相邻两个采样点之间线性插值。
     *
     * 同一回放秒至多输出一次；超过回放时长或最后一个采样点时返回 null。
     */
    @JvmStatic
    @Synchronized
    fun next(): SourcePoint? {
        val plan = activePlan ?: return null
        if (!plan.session.isCurrent()) return null
        val elapsed = SystemClock.elapsedRealtime() - startElapsedMillis
        val second = elapsed / 1000L
        // Polling faster than once a second returns null for repeats, and slower polling skips
        // seconds without filling them in. With seconds = 30, replay seconds 0 through 30 each
        // emit once, which gives up to 31 points.
        if (second == lastSecond || second > plan.seconds) return null
        // If the samples end before the requested duration, replay stops emitting here, but
        // activePlan stays set until end or clear.
        if (second > plan.samples.last().seconds) return null // 已过最后一个采样点
        lastSecond = second

        // 回放秒数→点：顺序游标（秒单调增），样本已按时序，游标只增不减。
        val targetSeconds = second.toDouble()
        // The bound keeps sampleIndex at lastIndex - 1 or below, so next below always has a
        // following sample.
        while (sampleIndex + 1 < plan.samples.lastIndex && plan.samples[sampleIndex + 1].seconds <= targetSeconds) {
            sampleIndex++
        }
        val prev = plan.samples[sampleIndex]
        val next = plan.samples[(sampleIndex + 1).coerceAtMost(plan.samples.lastIndex)]
        // The floor keeps the divisor positive even if two samples share a time.
        val span = (next.seconds - prev.seconds).coerceAtLeast(0.001)
        // Example: second 3 with prev at 2.0 s and next at 5.0 s gives t = 1/3; past next it
        // clamps to 1 and holds next's values.
        val t = ((targetSeconds - prev.seconds) / span).coerceIn(0.0, 1.0)

        // GPS 点戳按“已播秒数×1000”从开始时的墙钟起累加。
        val point = GpsPoint().apply {
            latitude = lerp(t, prev.lat, next.lat)
            longitude = lerp(t, prev.lon, next.lon)
            altitude = lerp(t, prev.altitude, next.altitude)
            speed = lerp(t, prev.speed, next.speed).toFloat().coerceAtLeast(0f)
            accuracy = 5f
            // Example: at second 3 the stamp is startWallMillis + 3000, whatever the historical
            // track time was.
            timestamp = startWallMillis + second * 1000L
            source = 1
        }
        return SourcePoint().apply {
            gpsPoint = point
            // Heart rate comes from prev and is not interpolated; a value of 0 means no heart-rate
            // point is attached.
            if (prev.heart > 0) heartratePoint = HeartratePoint().apply { heartrate = prev.heart; source = -1 }
            // A nonzero temperature alone also creates a cadence point, carrying cadence 0.
            if (prev.cadence > 0 || prev.temperature != 0f) {
                cadencePoint = CadencePoint().apply { cadence = prev.cadence; setRealTemperature(prev.temperature); source = -1 }
            }
            power = prev.power
        }
    }

    /**
     * t = 0 gives a, and t = 1 gives b.
     */
    private fun lerp(t: Double, a: Double, b: Double) = a + (b - a) * t

    // region 数据源构造

    /**
     * 从本地已保存路书回放：按固定 20 km/h 匀速，采样秒数 = 自起点的累计距离 / 速度。
     */
    fun armRoute(routeId: Long, durationSeconds: Int) {
        val session = RequestScope.capture()
        val dorrorix = Dorrorix.getById(routeId) ?: error("未找到本地路书")
        // Points are taken in ID order, and invalid coordinates are dropped before distances are
        // summed, so gaps are measured straight across them.
        val points = SugarRecord.find(DorrorixPoint::class.java, "DORRORIX_ID = ?", arrayOf(routeId.toString()), null, "ID ASC", null)
            .filter { CommonUtils.isPointValid(it.latitude, it.longitude) }
        var seconds = 0.0
        val samples = ArrayList<Sample>(points.size)
        for (i in points.indices) {
            if (i > 0) {
                // Example: 100 m between consecutive points adds 100 / 5.5556 ≈ 18 s.
                seconds += haversineMeters(points[i - 1].latitude, points[i - 1].longitude, points[i].latitude, points[i].longitude) / ROUTE_SPEED
            }
            samples.add(
                Sample(
                    seconds = seconds,
                    lat = points[i].latitude,
                    lon = points[i].longitude,
                    altitude = points[i].altitude,
                    speed = ROUTE_SPEED,
                )
            )
        }
        // 去重：同一秒数只保留第一个点，避免插值时除零。
        val deduped = ArrayList<Sample>()
        val seenSeconds = HashSet<Double>()
        for (s in samples) if (seenSeconds.add(s.seconds)) deduped.add(s)
        // Route replays always carry power source 0, and durationSeconds is checked only inside
        // armPlan.
        armPlan(Plan(dorrorix.title ?: "", deduped, durationSeconds, 0, session))
    }

    /**
     * 从本地已保存的运动回放。运动的功率来源为 1 或 100 时带功率数据。
     *
     * @param startOffsetSeconds 回放起点（自首个轨迹点起的秒数）。
     */
    fun armWorkout(workoutId: Long, durationSeconds: Int, startOffsetSeconds: Int = 0) {
        val session = RequestScope.capture()
        val workout = Workout.getById(workoutId) ?: error("未找到本地轨迹")
        session.requireOwner(workout.userId)
        check(workout.workStatus == Workout.STATUS_STOPED) { "请先结束当前运动" }
        val all = WorkoutDatabaseHelper.queryTrackPoint(
            "WORKOUT_ID = ?", arrayOf(workoutId.toString()), "TIME ASC", 0L, 0L
        )
        if (all.isNullOrEmpty()) error("轨迹逐点数据尚未下载，请先打开轨迹详情加载数据")
        // Example: an offset of 60 places the start 60 000 ms after the first stored point.
        val startTime = all.first().time + startOffsetSeconds * 1000L

        val powerMeasured = workout.powerSource == Workout.POWER_SOURCE_QI || workout.powerSource == Workout.POWER_SOURCE_OTHER
        // Samples are relative to startTime, and armPlan then shifts them again so the first kept
        // point is at 0.
        val points = all.filter { it.time >= startTime && CommonUtils.isPointValid(it.latitude, it.longitude) }
        val samples = ArrayList<Sample>(points.size)
        for (trackpoint in points) {
            samples.add(
                Sample(
                    seconds = (trackpoint.time - startTime) / 1000.0,
                    lat = trackpoint.latitude,
                    lon = trackpoint.longitude,
                    altitude = trackpoint.altitude,
                    speed = trackpoint.speed,
                    heart = trackpoint.heartrate,
                    cadence = trackpoint.cadence,
                    power = if (powerMeasured) trackpoint.power.toFloat() else 0f,
                    temperature = trackpoint.temperature.toFloat(),
                )
            )
        }
        // 去重：同一秒数只保留第一个点，避免插值时除零。
        val deduped = ArrayList<Sample>()
        val seenSeconds = HashSet<Double>()
        // Only the first sample at each exact time is kept, whether or not later ones differ in
        // position.
        for (s in samples) if (seenSeconds.add(s.seconds)) deduped.add(s)
        armPlan(
            Plan(
                title = workout.title ?: "",
                samples = deduped,
                seconds = durationSeconds,
                powerSource = if (powerMeasured) 100 else 0,
                session = session,
            )
        )
    }

    // endregion

    /** 两点球面距离（米）。 */
    private fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val radius = 6_371_000.0
        val degToRad = Math.PI / 180
        val dLat = (lat2 - lat1) * degToRad
        val dLon = (lon2 - lon1) * degToRad
        val a = sin(dLat / 2).pow(2) + cos(lat1 * degToRad) * cos(lat2 * degToRad) * sin(dLon / 2).pow(2)
        // Clamping keeps floating-point error from pushing a just past 1, where sqrt and asin
        // would give NaN. Example: a 0.001° latitude step gives about 111 m.
        val c = 2 * asin(Math.sqrt(a.coerceIn(0.0, 1.0)))
        return radius * c
    }
}
