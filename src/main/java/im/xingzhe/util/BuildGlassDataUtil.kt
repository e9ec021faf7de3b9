/*
 * Turns a DisplayPoint into little-endian byte payloads for a list of glass display panels, sized
 * to fit a Bluetooth MTU. convertPanelData is the entry point. It asks calPanelDataLenth for the
 * total size of every panel the point has a value for. It then either encodes them all in one
 * buffer through convertPanel, or uses calPanelParamAvalible per panel to group them into parts
 * that each stay within the MTU, encoding each part separately. All three methods repeat the same
 * per-type rules for when a panel is present, and each present panel takes its dataLenth plus one
 * byte, so allocated sizes and written bytes only agree while those rules match.
 */
package im.xingzhe.util

import android.util.Log
import im.xingzhe.activity.bluetooth.display.data.GlassPanelIndicator
import im.xingzhe.calc.data.DisplayPoint
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BuildGlassDataUtil {
    companion object {
        private fun logWarning(msg: String) {
            Log.w("DisplaySportUtil", msg)
        }
        /**
         * Sums dataLenth + 1 over the panels the point can fill; a null point or an empty list
         * gives 0. GnssStatus and WorkoutStatus always count. Moving time, distance and elevation
         * gain count only when positive. Speed, elevation, grade, heart rate and cadence count
         * when non-null. Current time, navigation instruction and unknown types never count.
         * Example: GnssStatus with dataLenth 1 plus a non-null speed with dataLenth 2 gives 2 + 3
         * = 5.
         */
        fun calPanelDataLenth(panelTypeDefList :MutableList<GlassPanelIndicator.PanelTypeDef>, point: DisplayPoint ?): Int {
            var totalLen = 0
            point?.let {
                panelTypeDefList.forEach { def ->
                    when(def.dataType) {
                        GlassPanelIndicator.PanelTypeDef.GnssStatus.dataType -> {
                            // convertPanel allocates exactly this total, so the per-entry size
                            // here must match the bytes written for that type, or the buffer is
                            // too small or keeps unused zero bytes.
                            totalLen += (def.dataLenth+1)
                            Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                        }
                        GlassPanelIndicator.PanelTypeDef.WorkoutStatus.dataType -> {
                            totalLen += (def.dataLenth+1)
                            Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelMovingTime.dataType -> {
                            // A null or zero duration leaves the panel out, matching the skip in
                            // convertPanel.
                            point.duration?.let {
                                if (it > 0L) {
                                    totalLen += (def.dataLenth+1)
                                    Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                                }
                            }
                        }
                        // Current time adds no bytes here, and convertPanel writes nothing for it
                        // either.
                        GlassPanelIndicator.PanelTypeDef.PanelCurrentTime.dataType -> {
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelDistance.dataType -> {
                            point.distance?.let {
                                if (it > 0) {
                                    totalLen += (def.dataLenth+1)
                                    Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                                }
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelSpeed.dataType -> {
                            point.speed?.let {
                                totalLen += (def.dataLenth+1)
                                Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelElevation.dataType -> {
                            point.altitude?.let {
                                totalLen += (def.dataLenth+1)
                                Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelGrade.dataType -> {
                            point.grade?.let {
                                totalLen += (def.dataLenth+1)
                                Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelElevationGain.dataType -> {
                            point.elevationGain?.let {
                                if (it > 0) {
                                    totalLen += (def.dataLenth + 1)
                                    Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                                }
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelHeartrate.dataType -> {
                            point.heartrate?.let {
                                totalLen += (def.dataLenth + 1)
                                Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelCadence.dataType -> {
                            point.cadence?.let {
                                totalLen += (def.dataLenth + 1)
                                Log.d("calPanelDataLenth", "curr type is ${def.nameString} data lenth = $totalLen")
                            }
                        }
                        GlassPanelIndicator.PanelTypeDef.PanelNaviInstruction.dataType -> {
                        }
                        else -> {

                        }
                    }
                }
            }
            Log.d("calPanelDataLenth", "TOTAL data lenth = $totalLen")
            return totalLen
        }

        /**
         * Answers the same inclusion question as calPanelDataLenth for a single panel. It returns
         * true from inside the when as soon as a condition holds and falls through to false
         * otherwise, including for a null point. convertPanelData sizes each part from the panels
         * this accepts, so the conditions must agree with the write conditions in convertPanel.
         */
        fun calPanelParamAvalible(def: GlassPanelIndicator.PanelTypeDef, point: DisplayPoint ?): Boolean {
            point?.let {
                when(def.dataType) {
                    GlassPanelIndicator.PanelTypeDef.GnssStatus.dataType -> {
                        return true
                    }
                    GlassPanelIndicator.PanelTypeDef.WorkoutStatus.dataType -> {
                        return true
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelMovingTime.dataType -> {
                        // A zero moving time counts as not available, so the panel is skipped
                        // rather than sent as 0.
                        point.duration?.let {
                            if (it > 0L) {
                                return true
                            }
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelCurrentTime.dataType -> {
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelDistance.dataType -> {
                        point.distance?.let {
                            if (it > 0) {
                                return true
                            }
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelSpeed.dataType -> {
                        point.speed?.let {
                            return true
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelElevation.dataType -> {
                        point.altitude?.let {
                            return true
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelGrade.dataType -> {
                        point.grade?.let {
                            return true
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelElevationGain.dataType -> {
                        point.elevationGain?.let {
                            if (it > 0) {
                                return true
                            }
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelHeartrate.dataType -> {
                        point.heartrate?.let {
                            return true
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelCadence.dataType -> {
                        point.cadence?.let {
                            return true
                        }
                    }
                    GlassPanelIndicator.PanelTypeDef.PanelNaviInstruction.dataType -> {
                    }
                    else -> {

                    }
                }
            }
            return false
        }

        /**
         * Allocates exactly datalength bytes, writes each present panel in list order through the
         * DisplaySportUtil put helpers, and returns the whole backing array. A null point returns
         * an empty array. Any exception thrown while writing, such as writing past datalength,
         * also returns an empty array. Bytes that were never written stay zero.
         */
        fun convertPanel(curr_point: DisplayPoint ?, panelTypeDefList :MutableList<GlassPanelIndicator.PanelTypeDef>, datalength: Int): ByteArray {
            curr_point?.let {
                Log.d("convertPanel", "datalenth == $datalength")
                val value = ByteBuffer.allocate(datalength)
                // Set before any put, so every multi-byte value written to this buffer is
                // little-endian.
                value.order(ByteOrder.LITTLE_ENDIAN);
                try {
                    panelTypeDefList.forEach { def ->
                        when(def.dataType) {
                            GlassPanelIndicator.PanelTypeDef.GnssStatus.dataType -> {
                                // Sent as 1 when DisplaySportUtil.isGnssOK() is true, otherwise 0.
                                var gnssstatus = 0
                                if(DisplaySportUtil.isGnssOK()) {
                                    gnssstatus = 1;
                                }
                                DisplaySportUtil.put1ByteData(value, def.dataType, gnssstatus)
                            }
                            GlassPanelIndicator.PanelTypeDef.WorkoutStatus.dataType -> {
                                var sport_stauts = 0
                                curr_point.sportState.let {
                                    // Maps sportState 17 to 0, 18 to 1 and 32 to 2; every other
                                    // state is sent as 0, the same as 17.
                                    sport_stauts = when(it) {
                                        17 -> 0;
                                        18 -> 1;
                                        32 -> 2;
                                        else -> 0;
                                    };
                                }
                                DisplaySportUtil.put1ByteData(value, def.dataType, sport_stauts)
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelMovingTime.dataType -> {
                                curr_point.duration?.let {
                                    if (it > 0L) {
                                        DisplaySportUtil.put4ByteData(value, def.dataType, DisplaySportUtil.convertDurationToByteArray(it))
                                    }
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelCurrentTime.dataType -> {
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelDistance.dataType -> {
                                curr_point.distance?.let {
                                    if (it > 0) {
                                        DisplaySportUtil.put4ByteData(value, def.dataType, DisplaySportUtil.convertDistanceMToByteToByteArray(it))
                                    }
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelSpeed.dataType -> {
                                curr_point.speed?.let {
                                    // Speed is scaled by 1000 and truncated before put2ByteData,
                                    // e.g. 5.5 becomes 5500.
                                    DisplaySportUtil.put2ByteData(value, def.dataType, (curr_point.speed!! * 1000).toInt())
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelElevation.dataType -> {
                                curr_point.altitude?.let {
                                    // Altitude is truncated toward zero, e.g. 123.9 becomes 123
                                    // and -4.7 becomes -4.
                                    DisplaySportUtil.put2ByteData(value, def.dataType, curr_point.altitude!!.toInt())
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelGrade.dataType -> {
                                curr_point.grade?.let {
                                    // Shifts by 90 and scales by 100, which keeps any grade above
                                    // -90 positive: -3.5 gives 86.5 * 100 = 8650, and 0 gives
                                    // 9000.
                                    val grade = ((curr_point.grade!! + 90)*100).toInt()
                                    logWarning("grade == $grade")
                                    DisplaySportUtil.put2ByteData(value, def.dataType, grade)
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelElevationGain.dataType -> {
                                curr_point.elevationGain?.let {
                                    if (it > 0) {
                                        // Elevation gain goes through the same conversion as
                                        // distance after widening to Double.
                                        DisplaySportUtil.put4ByteData(value, def.dataType, DisplaySportUtil.convertDistanceMToByteToByteArray(it.toDouble()))
                                    }
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelHeartrate.dataType -> {
                                curr_point.heartrate?.let {
                                    // Heart rate here and cadence below are truncated to Int and
                                    // written through put1ByteData.
                                    DisplaySportUtil.put1ByteData(value, def.dataType, it.toInt())
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelCadence.dataType -> {
                                curr_point.cadence?.let {
                                    DisplaySportUtil.put1ByteData(value, def.dataType, it.toInt())
                                }
                            }
                            GlassPanelIndicator.PanelTypeDef.PanelNaviInstruction.dataType -> {
                            }
                            else -> {

                            }
                        }
                    }
                    // Returns from convertPanel itself because let is inline; the array is
                    // datalength bytes long whatever was written.
                    return value.array()
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return byteArrayOf()
        }

        /**
         * Returns a single payload when the total from calPanelDataLenth is strictly below
         * bleSupportMtuLength, otherwise one payload per part; a null point gives an empty list.
         * When the total equals the MTU the split path runs. A part only closes when its running
         * length exceeds the MTU, so all panels still land in one part.
         */
        fun convertPanelData(curr_point: DisplayPoint ?, panelTypeDefList :MutableList<GlassPanelIndicator.PanelTypeDef>, bleSupportMtuLength: Int): MutableList<ByteArray> {
            var ret = mutableListOf<ByteArray>()
            curr_point?.let {
                var datalenth = calPanelDataLenth(panelTypeDefList, curr_point)
                Log.d("convertPanelData", "datalenth == $datalenth")
                if (bleSupportMtuLength > datalenth) {
                    ret.add(convertPanel(curr_point, panelTypeDefList, datalenth))
                }
                else {
                    // split the available panels into parts that each fit into bleSupportMtuLength
                    var parts = mutableListOf<MutableList<GlassPanelIndicator.PanelTypeDef>>()
                    // Bytes used so far by currList, each available panel adding dataLenth + 1.
                    var currlength = 0
                    // Position in panelTypeDefList, used only to spot the last element.
                    var currIndex = 0
                    var currList = mutableListOf<GlassPanelIndicator.PanelTypeDef>()
                    panelTypeDefList.forEach {
                        // Set when this panel already went into the new part, so it is not added a
                        // second time below.
                        var just_add_2_list = false
                        if (calPanelParamAvalible(it, curr_point)) {
                            currlength += (it.dataLenth+1)
                            // Once this panel pushes the running size past the MTU, the current
                            // part is closed and this panel starts the next one with only its own
                            // size. Example with MTU 10 and three available panels of dataLenth 3:
                            // running sizes are 4, 8, then 12 > 10, giving parts of 8 and 4 bytes.
                            if (currlength > bleSupportMtuLength) {
                                parts.add(currList)
                                currlength = (it.dataLenth+1)
                                currList = mutableListOf<GlassPanelIndicator.PanelTypeDef>()
                                currList.add(it)
                                just_add_2_list = true
                            }
                            if (!just_add_2_list) {
                                currList.add(it)
                            }
                        }
                        // The open part is flushed at the last list element whether or not that
                        // element was available; an empty part is not added.
                        if (currIndex == panelTypeDefList.lastIndex && !currList.isEmpty()) {
                            parts.add(currList)
                        }
                        currIndex += 1
                    }
                    // Each part's size is recomputed from its own panels, so convertPanel
                    // allocates exactly what that part needs.
                    parts.forEach {
                        var plength = 0
                        it.forEach {
                            plength += (it.dataLenth+1)
                        }
                        ret.add(convertPanel(curr_point, it, plength))
                    }
                }
            }
            return ret
        }
    }
}
