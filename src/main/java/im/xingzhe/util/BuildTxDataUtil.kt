/*
 * Turns the values of a DisplayPoint into little-endian byte frames, one item for each entry of a
 * PanelTypeDef list that has data. Three steps decide which items count: the length count, the
 * availability check and the encoder. All three use the same test for each type: the value must be
 * present, and for moving time, total time, distance and elevation gain it must also be above
 * zero. convertTXPanelData ties them together. It first sums the length, then either encodes one
 * frame or splits the items into groups that fit a byte limit. No state is shared apart from what
 * is read from the point and from DisplaySportUtil. The length must be known before encoding,
 * because the encoder allocates its buffer at exactly that size.
 */
package im.xingzhe.util

import android.util.Log
import im.xingzhe.activity.bluetooth.display.data.TX850PanelIndicator.PanelTypeDef
import im.xingzhe.calc.data.DisplayPoint
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Has no instance state; every function lives in the companion object and is called on the class
 * itself.
 */
class BuildTxDataUtil {
    companion object {
        /**
         * Counts the bytes a frame needs for the items in panelTypeDefList that have data in
         * point, charging each counted item its dataLenth plus one. It returns 0 when point is
         * null or no item qualifies. A type outside the handled set adds nothing, and a type
         * listed twice is counted twice. Example: if speed has dataLenth 2 and is present, and
         * heart rate has dataLenth 1 but is null, the total is 2 + 1 = 3.
         */
        fun calTXPanelDataLenth(
            panelTypeDefList: List<PanelTypeDef>,
            point: DisplayPoint?
        ): Int {
            // The running total sizes the encoder's buffer. Every branch below must therefore keep
            // the same test as calTXPanelParamAvalible and convertTXPanel, or the sizes stop
            // matching.
            var dataLenth = 0
            point?.let {
                panelTypeDefList.forEach { typeDef ->
                    if (typeDef.dataType == PanelTypeDef.GnssStatus.dataType) {
                        // GnssStatus is always counted, and calTXPanelParamAvalible always
                        // reports it as available.
                        dataLenth += typeDef.dataLenth + 1
                        Log.d(
                            "calPanelDataLenth",
                            "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                    + ""
                        )
                    } else if (typeDef.dataType == PanelTypeDef.WorkoutStatus.dataType) {
                        point.sportState
                        // Workout status is counted without any check on sportState, because the
                        // encoder turns every sportState value into a code.
                        dataLenth += typeDef.dataLenth + 1
                        Log.d(
                            "calPanelDataLenth",
                            "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                    + ""
                        )
                    } else if (typeDef.dataType == PanelTypeDef.PanelMovingTime.dataType) {
                        // Moving time counts only when it is present and strictly above zero, so a
                        // zero duration is left out of the frame rather than sent as 0.
                        point.duration?.let { duration ->
                            if (duration > 0L) {
                                dataLenth += typeDef.dataLenth + 1
                                Log.d(
                                    "calPanelDataLenth",
                                    "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                            + ""
                                )
                            }
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelTotalTime.dataType) {
                        // Total time follows the same rule: null or 0 adds nothing.
                        point.totalDuration?.let { totalDuration ->
                            if (totalDuration > 0L) {
                                dataLenth += typeDef.dataLenth + 1
                                Log.d(
                                    "calPanelDataLenth",
                                    "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                            + ""
                                )
                            }
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelDistance.dataType) {
                        // Distance needs a value above 0.0 to be counted.
                        point.distance?.let { distance ->
                            if (distance > 0.0) {
                                dataLenth += typeDef.dataLenth + 1
                                Log.d(
                                    "calPanelDataLenth",
                                    "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                            + ""
                                )
                            }
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelSpeed.dataType) {
                        // Speed counts on presence alone, as do the remaining types apart from
                        // elevation gain. A present zero therefore still takes up its bytes.
                        point.speed?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }

                    } else if (typeDef.dataType == PanelTypeDef.PanelAVGSpeed.dataType) {
                        point.avgSpeed?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelMAXSpeed.dataType) {
                        point.maxSpeed?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelElevation.dataType) {
                        point.altitude?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelGrade.dataType) {
                        point.grade?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelElevationGain.dataType) {
                        // Elevation gain, like the durations and distance, needs a value strictly
                        // above zero, here compared as a Float.
                        point.elevationGain?.let { elevationGain ->
                            if (elevationGain > 0.0f) {
                                dataLenth += typeDef.dataLenth + 1
                                Log.d(
                                    "calPanelDataLenth",
                                    "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                            + ""
                                )
                            }
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelHeartrate.dataType) {
                        point.heartrate?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelAVGHeartrate.dataType) {
                        point.avgHeartrate?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }

                    } else if (typeDef.dataType == PanelTypeDef.PanelMAXHeartrate.dataType) {
                        point.maxHeartrate?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelCadence.dataType) {
                        point.cadence?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }

                    } else if (typeDef.dataType == PanelTypeDef.PanelAVGCadence.dataType) {
                        point.avgCadence?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    } else if (typeDef.dataType == PanelTypeDef.PanelMAXCadence.dataType) {
                        point.maxCadence?.let {
                            dataLenth += typeDef.dataLenth + 1
                            Log.d(
                                "calPanelDataLenth",
                                "curr type is ${typeDef.nameString} data lenth = $dataLenth" + ""
                                        + ""
                            )
                        }
                    }
                }
            }
            // At this point the total covers every qualifying item in list order.
            Log.d("calPanelDataLenth", "TOTAL data lenth = $dataLenth" + "" + "")
            return dataLenth
        }

        /**
         * Tells whether a single item would be written for point, using the same tests as the
         * length count and the encoder. convertTXPanelData uses it to pick which items go into
         * split frames. It returns false for a null point and for any type outside the handled
         * set.
         */
        fun calTXPanelParamAvalible(
            typeDef: PanelTypeDef,
            point: DisplayPoint?
        ): Boolean {
            // A null point skips every branch and falls through to return false.
            if (point != null) {
                // GnssStatus is always available, as in the length count and the encoder.
                if (typeDef.dataType == PanelTypeDef.GnssStatus.dataType) {
                    return true
                } else if (typeDef.dataType == PanelTypeDef.WorkoutStatus.dataType) {
                    point.sportState
                    return true
                } else if (typeDef.dataType == PanelTypeDef.PanelMovingTime.dataType) {
                    // Because let is inline, the return inside it leaves the whole function. When
                    // the duration is null or not above zero, the branch simply ends and control
                    // reaches the final return false.
                    point.duration?.let { duration ->
                        if (duration > 0L) {
                            return true
                        }
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelTotalTime.dataType) {
                    point.totalDuration?.let { totalDuration ->
                        if (totalDuration > 0L) {
                            return true
                        }
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelDistance.dataType) {
                    point.distance?.let { distance ->
                        if (distance > 0.0) {
                            return true
                        }
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelSpeed.dataType) {
                    // For speed and the other presence-only types, any non-null value, zero
                    // included, is enough.
                    point.speed?.let {
                        return true
                    }

                } else if (typeDef.dataType == PanelTypeDef.PanelAVGSpeed.dataType) {
                    point.avgSpeed?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelMAXSpeed.dataType) {
                    point.maxSpeed?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelElevation.dataType) {
                    point.altitude?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelGrade.dataType) {
                    point.grade?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelElevationGain.dataType) {
                    // As in the length count and the encoder, elevation gain counts as available
                    // here only when above zero.
                    point.elevationGain?.let { elevationGain ->
                        if (elevationGain > 0.0f) {
                            return true
                        }
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelHeartrate.dataType) {
                    point.heartrate?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelAVGHeartrate.dataType) {
                    point.avgHeartrate?.let {
                        return true
                    }

                } else if (typeDef.dataType == PanelTypeDef.PanelMAXHeartrate.dataType) {
                    point.maxHeartrate?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelCadence.dataType) {
                    point.cadence?.let {
                        return true
                    }

                } else if (typeDef.dataType == PanelTypeDef.PanelAVGCadence.dataType) {
                    point.avgCadence?.let {
                        return true
                    }
                } else if (typeDef.dataType == PanelTypeDef.PanelMAXCadence.dataType) {
                    point.maxCadence?.let {
                        return true
                    }
                }
            }
            // Reached for a null point, an unhandled type, or a value that failed its test.
            return false
        }

        /**
         * Writes the items of panelTypeDefList that have data in point into a buffer of dataLength
         * bytes and returns that buffer's backing array. dataLength must equal what
         * calTXPanelDataLenth gives for the same list and point. If it is larger, the array keeps
         * unwritten zero bytes at its end. A null point yields an empty array.
         */
        fun convertTXPanel(
            point: DisplayPoint?,
            panelTypeDefList: List<PanelTypeDef>,
            dataLength: Int
        ): ByteArray {
            point?.let {
                Log.d("convertPanel", "datalenth == $dataLength" + "" + "")
                // The buffer is fixed at dataLength; nothing here grows it if the writes need more
                // room.
                val byteBuffer = ByteBuffer.allocate(dataLength)
                // Sets the buffer's byte order for multi-byte puts, so the least significant byte
                // comes first.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                // Any exception raised while filling the buffer is handled below, so no partly
                // written buffer is returned.
                try {
                    panelTypeDefList.forEach { typeDef ->
                        if (typeDef.dataType == PanelTypeDef.GnssStatus.dataType) {
                            // GNSS status does not read point. It sends 1 when
                            // DisplaySportUtil.isGnssOK() is true and 0 otherwise.
                            DisplaySportUtil.put1ByteData(
                                byteBuffer,
                                typeDef.dataType,
                                if (DisplaySportUtil.isGnssOK()) 1 else 0
                            )
                        } else {
                            if (typeDef.dataType == PanelTypeDef.WorkoutStatus.dataType) {
                                point.sportState
                                // sportState is mapped to a small code: 17 gives 0, 18 gives 1 and
                                // 32 gives 2. Any other value also gives 0, so an unknown state is
                                // encoded the same as 17.
                                val state = if (point.sportState == 17)
                                    0
                                else if (point.sportState == 18)
                                    1
                                else if (point.sportState == 32)
                                    2
                                else
                                    0
                                DisplaySportUtil.put1ByteData(byteBuffer, typeDef.dataType, state)
                            } else if (typeDef.dataType == PanelTypeDef.PanelMovingTime.dataType) {
                                // Durations, distance and elevation gain are converted by
                                // DisplaySportUtil and written with put4ByteData. They pass the
                                // same above-zero tests that the length count applies, so skipped
                                // items also take no room here.
                                point.duration?.let { duration ->
                                    if (duration > 0L)
                                        DisplaySportUtil.put4ByteData(
                                            byteBuffer,
                                            typeDef.dataType,
                                            DisplaySportUtil.convertDurationToByteArray(duration)
                                        )
                                }

                            } else if (typeDef.dataType == PanelTypeDef.PanelTotalTime.dataType) {
                                point.totalDuration?.let { totalDuration ->
                                    if (totalDuration > 0L)
                                        DisplaySportUtil.put4ByteData(
                                            byteBuffer,
                                            typeDef.dataType,
                                            DisplaySportUtil.convertDurationToByteArray(totalDuration)
                                        )
                                }

                            } else if (typeDef.dataType == PanelTypeDef.PanelDistance.dataType) {
                                point.distance?.let { distance ->
                                    if (distance > 0.0)
                                        DisplaySportUtil.put4ByteData(
                                            byteBuffer,
                                            typeDef.dataType,
                                            DisplaySportUtil.convertDistanceMToByteToByteArray(
                                                distance
                                            )
                                        )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelSpeed.dataType) {
                                // Speeds are scaled by 1000 and truncated to an Int before
                                // put2ByteData writes them, so 5.5 becomes 5500 and 0.0004 becomes
                                // 0. Average and maximum speed below use the same scaling.
                                point.speed?.let { speed ->
                                    DisplaySportUtil.put2ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        (speed * 1000).toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelAVGSpeed.dataType) {
                                point.avgSpeed?.let { avgSpeed ->
                                    DisplaySportUtil.put2ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        (avgSpeed * 1000).toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelMAXSpeed.dataType) {
                                point.maxSpeed?.let { maxSpeed ->
                                    DisplaySportUtil.put2ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        (maxSpeed * 1000).toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelElevation.dataType) {
                                // Altitude is truncated toward zero with no scaling, so 12.9 gives
                                // 12 and -3.7 gives -3.
                                point.altitude?.let { altitude ->
                                    DisplaySportUtil.put2ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        altitude.toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelGrade.dataType) {
                                // Adding 90 before scaling by 100 turns negative grades into
                                // positive numbers. For example, -3.5 gives 86.5 * 100 = 8650, 0
                                // gives 9000 and 5 gives 9500.
                                point.grade?.let { grade ->
                                    val data = ((grade + 90.0f) * 100).toInt()
                                    DisplaySportUtil.put2ByteData(byteBuffer, typeDef.dataType, data)
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelElevationGain.dataType) {
                                // Elevation gain is widened to Double so it can go through the
                                // same conversion as distance.
                                point.elevationGain?.let { elevationGain ->
                                    if (elevationGain > 0.0f)
                                        DisplaySportUtil.put4ByteData(
                                            byteBuffer,
                                            typeDef.dataType,
                                            DisplaySportUtil.convertDistanceMToByteToByteArray(
                                                elevationGain.toDouble()
                                            )
                                        )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelHeartrate.dataType) {
                                // Heart rate values, like the cadence values below, are truncated
                                // to Int and written with put1ByteData.
                                point.heartrate?.let { heartrate ->
                                    DisplaySportUtil.put1ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        heartrate.toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelAVGHeartrate.dataType) {
                                point.avgHeartrate?.let { avgHeartrate ->
                                    DisplaySportUtil.put1ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        avgHeartrate.toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelMAXHeartrate.dataType) {
                                point.maxHeartrate?.let { maxHeartrate ->
                                    DisplaySportUtil.put1ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        maxHeartrate.toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelCadence.dataType) {
                                point.cadence?.let { cadence ->
                                    DisplaySportUtil.put1ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        cadence.toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelAVGCadence.dataType) {
                                point.avgCadence?.let { avgCadence ->
                                    DisplaySportUtil.put1ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        avgCadence.toInt()
                                    )
                                }
                            } else if (typeDef.dataType == PanelTypeDef.PanelMAXCadence.dataType) {
                                point.maxCadence?.let { maxCadence ->
                                    DisplaySportUtil.put1ByteData(
                                        byteBuffer,
                                        typeDef.dataType,
                                        maxCadence.toInt()
                                    )
                                }
                            }
                        }
                    }
                    // array() returns the whole backing array of dataLength bytes, however many of
                    // them were written.
                    return byteBuffer.array()
                } catch (e: Exception) {
                    // The stack trace is printed and an empty array is returned, so a caller gets
                    // either a full buffer or nothing.
                    e.printStackTrace()
                    return byteArrayOf()
                }
            }
            // Reached only when point is null.
            return byteArrayOf()
        }

        /**
         * Builds the frames to send for point, where dataLength is the most bytes one frame may
         * hold. When the whole payload is smaller than dataLength, it goes out as one frame.
         * Otherwise the available items are grouped in list order and each group becomes its own
         * frame. A null point gives an empty list.
         */
        fun convertTXPanelData(
            point: DisplayPoint?,
            panelTypeDefList: List<PanelTypeDef>,
            dataLength: Int
        ): List<ByteArray> {
            // Frames are added in the order their items appear in panelTypeDefList.
            val datas = ArrayList<ByteArray>()
            point?.let {
                // This total is the same sum of dataLenth + 1 over available items that each
                // group's len is built from below.
                val totalDataLenth = calTXPanelDataLenth(panelTypeDefList, point)
                Log.d("convertPanelData", "datalenth == $totalDataLenth" + "" + "")
                // The test is strict, so a payload exactly equal to dataLength takes the split
                // path. That path then puts everything into a single group anyway.
                if (dataLength > totalDataLenth) {
                    // The single frame is sized by totalDataLenth.
                    val dataBuff = convertTXPanel(point, panelTypeDefList, totalDataLenth);
                    datas.add(dataBuff)
                    return datas
                } else {
                    // Split the available items into groups that each fit within dataLength bytes
                    val pointTypeList = ArrayList<List<PanelTypeDef>>()
                    // The group being filled and its running byte count; both are reset whenever a
                    // group closes.
                    var currDataList = ArrayList<PanelTypeDef>()
                    var currDataLenth = 0
                    // Grouping is greedy. Example: with dataLength 10 and available items costing
                    // 5, 3 and 5 bytes, the count goes 5 then 8, and both items stay in the first
                    // group. Adding the third makes 13, which is over 10, so [5, 3] is closed and
                    // a new group starts at 5. The last index closes that group, giving frames of
                    // 8 and 5 bytes.
                    panelTypeDefList.forEachIndexed { index, typeDef ->
                        if (calTXPanelParamAvalible(typeDef, point)) {
                            currDataLenth += typeDef.dataLenth + 1
                            if (currDataLenth > dataLength) {
                                pointTypeList.add(currDataList)
                                // The count restarts at the overflowing item's own cost, because
                                // that item opens the new group.
                                currDataLenth = typeDef.dataLenth + 1
                                currDataList = ArrayList()
                                currDataList.add(typeDef)
                            } else {
                                currDataList.add(typeDef)
                            }
                        }
                        // The last group is closed on the final index whether or not the final
                        // item had data. An empty panelTypeDefList produces no groups and so no
                        // frames.
                        if (index == panelTypeDefList.size - 1) {
                            if (currDataList.isNotEmpty()) {
                                pointTypeList.add(currDataList)
                            }
                        }
                    }


                    pointTypeList.forEachIndexed { index, typeList ->
                        var len = 0
                        typeList.forEach {
                            len += it.dataLenth + 1
                        }
                        // A group whose encoding throws becomes an empty array in the result
                        // rather than being dropped.
                        val dataFrame = convertTXPanel(point, typeList, len)
                        datas.add(dataFrame)
                    }
                }
            }

            // Empty when point is null or when no group was formed.
            return datas
        }
    }
}
