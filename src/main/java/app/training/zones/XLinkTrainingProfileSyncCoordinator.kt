/*
 * Reconciles a device training profile with a server training profile and returns a sync plan.
 * resolve first works out which device sections (heart rate, power, user profile) changed since
 * the first inquiry. It then picks winners by comparing timestamps through pickWinner, merges
 * heart rate, power and alert values in each direction, and builds both resolved profiles. Push
 * flags come from equality with the inputs. projectServer zeroes the device section timestamps and
 * reuses resolve for its device side only.
 */
package app.training.zones

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.effectiveModifiedSeconds
import im.xingzhe.xlink.home.selrirel.setting.sync.ProfileWinner
import kotlin.math.roundToInt

object XLinkTrainingProfileSyncCoordinator {
    /**
     * The optional inquiry snapshot changes the defaults. Without it, heart rate and power count
     * as modified, so their timestamps compete. The user profile counts as unmodified, so the
     * device's updated_at never competes.
     */
    fun resolve(
        deviceProfile: UserProfileSetting,
        serverProfile: UserTrainingProfile?,
        deviceProfileInquiredFromDevice: UserProfileSetting? = null
    ): XLinkTrainingProfileSyncPlan {
        val serverCycling = serverProfile?.training_profile?.cycling
        val deviceCycling = deviceProfile.training_profile?.cycling
        val serverEffectiveSeconds = serverProfile?.effectiveModifiedSeconds()

        // 检测 heartrate 是否发生变化：比较去掉时间戳后的数据内容
        // 如果与初次从设备读取的数据不同，说明进入配置期间 heartrate 被修改过
        val heartRateWasModifiedDuringEntry = if (deviceProfileInquiredFromDevice != null) {
            // Setting updated_at to 0 on both sides compares content only, so a change that
            // touches nothing but the timestamp is not counted as an edit.
            val originalHeartRate = deviceProfileInquiredFromDevice.training_profile?.cycling
                ?.heart_rate?.copy(updated_at = 0L)
            val currentHeartRate = deviceCycling
                ?.heart_rate?.copy(updated_at = 0L)
            originalHeartRate != currentHeartRate
        } else {
            true
        }

        // 检测 power 是否发生变化：比较去掉时间戳后的数据内容
        // 如果与初次从设备读取的数据不同，说明进入配置期间 power 被修改过
        val powerWasModifiedDuringEntry = if (deviceProfileInquiredFromDevice != null) {
            val originalPower = deviceProfileInquiredFromDevice.training_profile?.cycling
                ?.power?.copy(updated_at = 0L)
            val currentPower = deviceCycling
                ?.power?.copy(updated_at = 0L)
            originalPower != currentPower
        } else {
            true
        }

        // 检测 UserProfile 是否发生变化：比较初次从设备读取的数据和当前设备数据
        // ALASPEED 需换算后再比较
        val userProfileWasModifiedDuringEntry = if (deviceProfileInquiredFromDevice != null) {
            val originalUserProfile = deviceProfileInquiredFromDevice.user_profile
            val currentUserProfile = deviceProfile.user_profile

            val serverALAHR = originalUserProfile?.ALAHR
            val deviceALAHR = currentUserProfile?.ALAHR
            // Both values here come from device snapshots: the first inquiry and the current
            // profile. A differing ALAHR decides at once; otherwise ALASPEED is compared after
            // conversion.
            if (serverALAHR != deviceALAHR) {
                true
            } else {
                // ALASPEED 换算后比较
                val serverALASPEEDInKmh = convertSpeedAlert(originalUserProfile?.ALASPEED)
                val deviceALASPEEDInKmh = convertSpeedAlert(currentUserProfile?.ALASPEED)
                // Conversion can hide small raw differences: 833 gives 29.988, which rounds to 30,
                // and 834 gives 30.024, which also rounds to 30, so these count as unchanged.
                serverALASPEEDInKmh != deviceALASPEEDInKmh
            }
        } else {
            false
        }

        // A section that was not modified contributes null, so its timestamp can never make the
        // device win.
        val deviceHrUpdatedAt = if (heartRateWasModifiedDuringEntry) {
            deviceCycling?.heart_rate?.updated_at
        } else null
        val devicePowerUpdatedAt = if (powerWasModifiedDuringEntry) {
            deviceCycling?.power?.updated_at
        } else null
        val deviceUserProfileUpdatedAt = if (userProfileWasModifiedDuringEntry) {
            deviceProfile.updated_at
        } else null
        val deviceEffectiveSeconds = listOfNotNull(
            deviceUserProfileUpdatedAt,
            deviceHrUpdatedAt,
            devicePowerUpdatedAt,
        ).maxOrNull()

        // The device having no cycling data means the server wins outright. If the server has an
        // effective time, it is compared with the newest device time. Otherwise the result is null
        // and each section decides on its own. Example: server 1_700_000_000 against device
        // 1_700_000_000_500 normalises to a tie, so SERVER wins.
        val globalWinner = when {
            deviceCycling == null && serverCycling != null -> ProfileWinner.SERVER
            serverEffectiveSeconds != null -> pickWinner(serverEffectiveSeconds, deviceEffectiveSeconds)
            else -> null
        }

        // A non-null global winner overrides both per-section comparisons, so heart rate and power
        // then share the same winner.
        val heartRateWinner = globalWinner ?: pickWinner(
            serverHeartRateUpdatedAt = serverCycling?.heartrate?.updated_at,
            deviceHeartRateUpdatedAt = deviceHrUpdatedAt
        )
        val powerWinner = globalWinner ?: pickWinner(
            serverCycling?.power?.updated_at,
            devicePowerUpdatedAt
        )

        var resolvedCycling = serverCycling
        var resolvedDeviceTrainingProfile = deviceProfile.training_profile

        // 合并训练配置中的心率和功率，根据优先级确定最终值
        // 如果设备一方胜出，以设备数据为准
        if (serverCycling != null && deviceCycling != null) {
            // The device value is taken only if its hr_max is positive. Otherwise the server heart
            // rate is kept and also merged back into the device training profile, when one exists.
            val mergedHeartRate = if (heartRateWinner == ProfileWinner.DEVICE && deviceCycling.heart_rate.hr_max > 0) {
                TrainingProfileMapper.toServerHeart(deviceCycling.heart_rate, serverCycling.heartrate)
            } else if (serverCycling.heartrate != null) {
                resolvedDeviceTrainingProfile = resolvedDeviceTrainingProfile?.let {
                    it.copy(cycling = it.cycling.copy(
                        heart_rate = TrainingProfileMapper.mergeServerHeartToDevice(serverCycling.heartrate, deviceCycling.heart_rate)
                    ))
                }
                serverCycling.heartrate
            } else {
                serverCycling.heartrate
            }
            // Power mirrors heart rate, with a positive ftp as the device's requirement.
            val mergedPower = if (powerWinner == ProfileWinner.DEVICE && deviceCycling.power.ftp > 0) {
                TrainingProfileMapper.toServerPower(deviceCycling.power, serverCycling.power)
            } else if (serverCycling.power != null) {
                resolvedDeviceTrainingProfile = resolvedDeviceTrainingProfile?.let {
                    it.copy(cycling = it.cycling.copy(
                        power = TrainingProfileMapper.mergeServerPowerToDevice(
                            serverCycling.power,
                            deviceCycling.power
                        )
                    ))
                }
                serverCycling.power
            } else {
                serverCycling.power
            }
            // This copy is built even when both server values were kept, so resolvedCycling may
            // equal serverCycling by value.
            resolvedCycling = serverCycling.copy(heartrate = mergedHeartRate, power = mergedPower)
        }

        // 合并报警设置（心率和速度），若设备胜出，以设备的 ALAHR / ALASPEED 为准
        val alertWinner = if (globalWinner != null) {
            globalWinner
        } else {
            val serverUpdatedSeconds = listOfNotNull(
                serverCycling?.heartrate?.updated_at,
                serverCycling?.power?.updated_at,
            ).maxOrNull()
            if (serverUpdatedSeconds != null) {
                pickWinner(serverUpdatedSeconds, deviceUserProfileUpdatedAt)
            } else {
                ProfileWinner.SERVER
            }
        }
        if (serverCycling != null && alertWinner == ProfileWinner.DEVICE && deviceCycling != null) {
            // Device alerts map to server units by multiplying by 0.036 and rounding, for example
            // 833 to 30. A missing device field keeps the server value.
            resolvedCycling = resolvedCycling?.let { cycling ->
                cycling.copy(
                    hr_alert = deviceProfile.user_profile?.ALAHR ?: cycling.hr_alert,
                    speed_alert = deviceProfile.user_profile?.ALASPEED
                        ?.let { (it * 0.036).roundToInt() } ?: cycling.speed_alert
                )
            }
        }

        // The device's effective time is stamped only when the device won globally and the merge
        // actually changed the cycling data.
        if (globalWinner == ProfileWinner.DEVICE && deviceCycling != null && resolvedCycling != serverCycling) {
            resolvedCycling = resolvedCycling?.copy(updated_at = deviceEffectiveSeconds)
        }

        // The server profile is copied only when cycling differs by value. Otherwise the same
        // instance is returned, and shouldPushServer stays false.
        val resolvedServerProfile = if (resolvedCycling != serverCycling && serverProfile != null) {
            serverProfile.copy(
                training_profile = serverProfile.training_profile?.copy(
                    cycling = resolvedCycling
                )
            )
        } else {
            serverProfile
        }

        // Only fields already present on the device are touched. A positive resolved value
        // replaces them; otherwise the device value stays. ALASPEED converts back by dividing: 30
        // / 0.036 is 833.33, which rounds to 833.
        val resolvedUserProfile = deviceProfile.user_profile?.let { current ->
            current.copy(
                FTP = current.FTP?.let { resolvedCycling?.power?.ftp?.takeIf { value -> value > 0 } ?: it },
                ALASPEED = current.ALASPEED?.let {
                    resolvedCycling?.speed_alert?.let { alert -> (alert / 0.036).roundToInt() } ?: it
                },
                ALAHR = current.ALAHR?.let { resolvedCycling?.hr_alert ?: it },
                LTHR = current.LTHR?.let { resolvedCycling?.heartrate?.lthr?.takeIf { value -> value > 0 } ?: it },
                MAXHR = current.MAXHR?.let { resolvedCycling?.heartrate?.hr_max?.takeIf { value -> value > 0 } ?: it }
            )
        }

        // When the server wins, the device updated_at is raised to at least the server effective
        // time. A missing device value takes the server time.
        val resolvedUpdatedAt = if (globalWinner == ProfileWinner.SERVER && serverEffectiveSeconds != null) {
            maxOf(deviceProfile.updated_at ?: serverEffectiveSeconds, serverEffectiveSeconds)
        } else {
            deviceProfile.updated_at
        }
        val resolvedDeviceProfile = deviceProfile.copy(
            user_profile = resolvedUserProfile,
            training_profile = resolvedDeviceTrainingProfile,
            updated_at = resolvedUpdatedAt,
        )

        // Both push flags rely on data class equality, so a push happens only when a resolved
        // profile differs from its input.
        return XLinkTrainingProfileSyncPlan(
            heartRateWinner = heartRateWinner,
            powerWinner = powerWinner,
            resolvedDeviceProfile = resolvedDeviceProfile,
            resolvedServerProfile = resolvedServerProfile,
            shouldPushDevice = resolvedDeviceProfile != deviceProfile,
            shouldPushServer = resolvedServerProfile != serverProfile,
        )
    }

    /**
     * Zeroed section timestamps are dropped by pickWinner. With no inquiry snapshot, the user
     * profile time is ignored too. Every winner therefore comes out SERVER, and the device profile
     * receives the server's values.
     */
    fun projectServer(
        deviceProfile: UserProfileSetting,
        serverProfile: UserTrainingProfile
    ): UserProfileSetting {
        val projectedDeviceProfile = deviceProfile.copy(
            training_profile = deviceProfile.training_profile?.let { trainingProfile ->
                trainingProfile.copy(
                    cycling = trainingProfile.cycling.copy(
                        heart_rate = trainingProfile.cycling.heart_rate.copy(updated_at = 0),
                        power = trainingProfile.cycling.power.copy(updated_at = 0),
                    ),
                )
            },
        )
        return resolve(projectedDeviceProfile, serverProfile).resolvedDeviceProfile
    }

    private fun pickWinner(
        serverHeartRateUpdatedAt: Long?,
        deviceHeartRateUpdatedAt: Long?
    ): ProfileWinner {
        // Null or non-positive times count as absent. The device wins only when it is strictly
        // newer, so ties and a missing device time go to the server.
        val serverSeconds = serverHeartRateUpdatedAt?.takeIf { it > 0 }?.toEpochSeconds()
        val deviceSeconds = deviceHeartRateUpdatedAt?.takeIf { it > 0 }?.toEpochSeconds()
        return if (deviceSeconds != null && (serverSeconds == null || deviceSeconds > serverSeconds)) {
            ProfileWinner.DEVICE
        } else {
            ProfileWinner.SERVER
        }
    }

    // 大于 100_000_000_000 的值视为毫秒，换算为秒
    private fun Long.toEpochSeconds(): Long = if (this > 100_000_000_000L) this / 1000 else this

    /**
     * 将设备速度报警值换算为服务端速度报警值
     * 服务端值 = ALASPEED * 0.036（四舍五入）
     */
    private fun convertSpeedAlert(alert: Int?): Int? {
        if (alert != null) {
            return (alert * 0.036).roundToInt()
        }
        return null
    }
}
