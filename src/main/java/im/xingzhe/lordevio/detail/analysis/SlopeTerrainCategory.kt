package im.xingzhe.lordevio.detail.analysis

import java.util.Locale
import kotlin.math.abs

/**
 * The eleven slope terrain categories of the route analysis, steepest climb first; the names are
 * the server's codes (RouteAnalysisSlopeCategories). Each step is 3 % of grade, as are the colour
 * stops of RouteGradeColoring; within ±1 % the terrain is flat.
 */
enum class SlopeTerrainCategory(val direction: SlopeDirection, val colorArgb: Int) {
    U5(SlopeDirection.UPHILL, 0xFF7F0200.toInt()),
    U4(SlopeDirection.UPHILL, 0xFFFF0900.toInt()),
    U3(SlopeDirection.UPHILL, 0xFFFF7400.toInt()),
    U2(SlopeDirection.UPHILL, 0xFFFFAF25.toInt()),
    U1(SlopeDirection.UPHILL, 0xFFFFDD00.toInt()),
    FL(SlopeDirection.FLAT, 0xFF36CB00.toInt()),
    D1(SlopeDirection.DOWNHILL, 0xFF83E2FF.toInt()),
    D2(SlopeDirection.DOWNHILL, 0xFF11AEFE.toInt()),
    D3(SlopeDirection.DOWNHILL, 0xFF0065FF.toInt()),
    D4(SlopeDirection.DOWNHILL, 0xFF0027AE.toInt()),
    D5(SlopeDirection.DOWNHILL, 0xFF040078.toInt());

    companion object {
        /** The category of a server code such as "u3" or " FL "; null for an unknown code. */
        @JvmStatic
        fun fromCode(code: String?): SlopeTerrainCategory? {
            val normalized = code?.trim()?.uppercase(Locale.ROOT) ?: return null
            return values().firstOrNull { it.name == normalized }
        }

        /** The category of a grade given as a fraction: 0.05 (5 %) is U2, -0.005 is FL. */
        @JvmStatic
        fun fromGrade(grade: Double): SlopeTerrainCategory {
            val percent = if (grade.isFinite()) abs(grade) * 100.0 else 0.0
            val level = when {
                percent < 1.0 -> 0
                percent < 3.0 -> 1
                percent < 6.0 -> 2
                percent < 9.0 -> 3
                percent < 12.0 -> 4
                else -> 5
            }
            if (level == 0) return FL
            return if (grade > 0) values()[FL.ordinal - level] else values()[FL.ordinal + level]
        }
    }
}
