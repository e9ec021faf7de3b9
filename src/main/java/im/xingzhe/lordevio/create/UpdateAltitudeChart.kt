/*
 * Shows the route altitude chart and feeds it the total distance, altitude range, altitude points,
 * distance array and climbs.
 */
package im.xingzhe.lordevio.create

import android.view.View
import com.lzf.easyfloat.utils.DisplayUtils
import im.xingzhe.databinding.ActivityLordevioBuildBinding
import im.xingzhe.lordevio.bean.preview.LordeVioPreviewData
import im.xingzhe.lordevio.util.ChartPaddingUtil
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint

fun updateAltitudeChart(binding: ActivityLordevioBuildBinding, activity: LordeVioBuildActivity, data: LordeVioPreviewData, list: List<LordeVioAltitudePoint>) {
    binding.routeAltitudeChartView.visibility = View.VISIBLE
    binding.routeAltitudeChartView.setRightOffSet(DisplayUtils.dp2px(activity, 5f).toFloat())
    // Distance comes from the view model, not the preview data. The top bound is max altitude plus
    // ChartPaddingUtil's suggested padding, and missing metrics make both bounds fall back to 0.0.
    binding.routeAltitudeChartView.setPointData(
        activity.viewModel.distance.toFloat(),
        (data.metrics?.max_altitude ?: 0.0).toDouble().plus(ChartPaddingUtil.getSuggestPadding((data.metrics?.max_altitude ?: 0.0).toDouble(), (data.metrics?.min_altitude ?: 0.0).toDouble())),
        (data.metrics?.min_altitude ?: 0.0).toDouble(),
        list, data.dis_array, "m",
        data.climb?.climbs, null)
}
