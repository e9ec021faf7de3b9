/*
 * Shows the altitude chart on the edit-point screen and passes it the route distance, an altitude
 * range from the preview metrics, the altitude points, the distance array and the climb segments.
 */
package im.xingzhe.lordevio.detail

import android.view.View
import com.lzf.easyfloat.utils.DisplayUtils
import im.xingzhe.databinding.ActivityLordevioEditPointBinding
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.util.ChartPaddingUtil
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint

/**
 * 设置海拔图表
 */
fun setupAltitudeChart(
    binding: ActivityLordevioEditPointBinding?,
    activity: LordeVioEditPointActivity,
    data: LordeVioPreviewData,
    list: List<LordeVioAltitudePoint>
) {
    val routeAltitudeChartView = binding?.routeAltitudeChartView
    routeAltitudeChartView?.visibility = View.VISIBLE
    routeAltitudeChartView?.setRightOffSet(DisplayUtils.dp2px(activity, 5f).toFloat())
    val dis = activity.viewModel.distance
    // Absent metrics fall back to 0.0, so both bounds are zero when the preview has none.
    val maxAltitude = (data.metrics?.max_altitude?.toDouble()?:0.0)
    val minAltitude = (data.metrics?.min_altitude?.toDouble()?:0.0)
    // Only the top bound gets the suggested padding; the bottom stays at the raw minimum.
    val maxAltitudePadding = ChartPaddingUtil.getSuggestPadding(maxAltitude, minAltitude)
    routeAltitudeChartView?.setPointData(
        dis.toFloat(),
        maxAltitude + maxAltitudePadding,
        minAltitude,
        list,
        data.dis_array,
        "m",
        data.climb?.climbs,
        null
    )
}
