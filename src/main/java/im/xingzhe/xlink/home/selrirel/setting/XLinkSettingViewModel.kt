/*
 * Holds one bike computer's settings as editable drafts and turns edits into device writes. load
 * reads either the single legacy setting or the device setting, gear profile and user profile,
 * depending on the feature config. Each value is wrapped in a Draft with its own copy function
 * and, except for the legacy draft, a save policy. Every update method changes one draft through
 * an edit helper and then calls renderState, which rebuilds XLinkSettingUiState from the current
 * draft values. save runs saveDrafts, which sends the changed drafts in a fixed order with the
 * user profile last, through DeviceProfileTransactions and the payload steps, while results and
 * resets reach the screens as one-shot UiEffects.
 */
package im.xingzhe.xlink.home.selrirel.setting

import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.features.DeviceFeatureSets
import app.training.zones.TrainingProfileMapper
import app.training.zones.TrainingZoneRules
import app.xlink.settings.XLinkSettingFeatureConfig
import app.xlink.settings.XLinkSettingUiState
import co.lorvodex.xlink.core.model.data.DeviceSetting
import co.lorvodex.xlink.core.model.data.Gear
import co.lorvodex.xlink.core.model.data.GearProfileSetting
import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Lap
import co.lorvodex.xlink.core.model.data.Power
import co.lorvodex.xlink.core.model.data.Settings
import co.lorvodex.xlink.core.model.data.UserProfile
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.legacy.BikeProfileLegacy
import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import co.lorvodex.xlink.core.model.data.legacy.PersonalSettingLegacy
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceResetCommand
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import im.xingzhe.device.profile.DeviceProfileTransactions
import im.xingzhe.device.profile.LegacyTrainingProfileMapper
import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.home.XLinkDeviceSessionResultEvent
import im.xingzhe.xlink.home.selrirel.setting.draft.DeviceSettingSavePolicy
import im.xingzhe.xlink.home.selrirel.setting.draft.Draft
import im.xingzhe.xlink.home.selrirel.setting.draft.GearProfileSavePolicy
import im.xingzhe.xlink.home.selrirel.setting.draft.UserProfileSavePolicy
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared by the setting screens of one bike computer (the activity and its fragments). The device
 * values are read once into drafts; edits change the drafts, and save sends what differs.
 * Devices with the legacy setting keep all their values in one DeviceSettingLegacy.
 */
class XLinkSettingViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /** A reset that the setting screens offer, with the texts of its confirm dialog. */
    data class ResetOption(
        val feature: XLinkFeature,
        @StringRes val titleResId: Int,
        @StringRes val confirmMessageResId: Int,
        val command: XBluetoothDeviceResetCommand,
    )

    /** What a user profile save sends: the profile for the device, and the server profile if it changed. */
    internal data class UserProfileSaveResolution(
        val deviceProfile: UserProfileSetting,
        val serverProfile: UserTrainingProfile?,
    )

    /**
     * A missing extra gives an empty address; device is null when the cache lookup or asSelriRel
     * yields null, and then load, save and resetDevice all do nothing.
     */
    internal val deviceAddress: String = savedStateHandle.get<String>("EXTRA_DEVICE_ADDRESS") ?: ""
    private val device: IXLinkSelriRelDevice? =
        XLink.getDeviceManager().getDeviceCache(deviceAddress)?.asSelriRel()

    /**
     * Built once from the device type and model, with an empty model while disModel has no value
     * yet; with no device, fromFeatures gets null. Because the config never changes, legacy,
     * resetOptions and the feature checks in load stay fixed for the view model's life.
     */
    private val featureConfig: XLinkSettingFeatureConfig = XLinkSettingFeatureConfig.fromFeatures(
        device?.let { DeviceFeatureSets.featuresFor(it.deviceType, it.disModel.value ?: "") }
    )
    /**
     * Chooses at every branch between legacyDraft and the other three drafts; since load fills
     * only one of these families, the update methods for the other family find a null draft and do
     * nothing.
     */
    private val legacy: Boolean get() = featureConfig.useLegacySetting

    /**
     * Every write copies the current value, so loading, saving and initialized survive a render
     * and a render keeps them.
     */
    internal val _uiState = MutableStateFlow(XLinkSettingUiState(featureConfig = featureConfig))
    val uiState: StateFlow<XLinkSettingUiState> = _uiState

    /** Each effect reaches one collector once; the buffer keeps effects sent before collection starts. */
    internal val _effects = Channel<UiEffect>(Channel.BUFFERED)
    val effects: Flow<UiEffect> = _effects.receiveAsFlow()

    /**
     * Each draft stays null until load reads its value; a null draft makes its edit helper return
     * without rendering and is skipped by saveDrafts.
     */
    private var settingDraft: Draft<DeviceSetting>? = null
    private var userProfileDraft: Draft<UserProfileSetting>? = null
    private var gearProfileDraft: Draft<GearProfileSetting>? = null
    private var legacyDraft: Draft<DeviceSettingLegacy>? = null

    /** The user profile as last read from or saved to the device. */
    internal val userProfileOrigin: UserProfileSetting? get() = userProfileDraft?.origin()

    /**
     * Set only by a successful full reset and handed out once by consumePendingCloseSessionEvent.
     */
    private var pendingCloseSessionEvent: XLinkDeviceSessionResultEvent? = null

    /**
     * The bike that the edit screens work on; deleteBikeAt puts it back to 0 so it does not point
     * past a shortened list.
     */
    private var editIndex = 0
    val bikeEditIndex: Int get() = editIndex

    /**
     * takeIf drops an option whose config flag is off, so the list holds zero, one or two options,
     * reset-setting first.
     */
    val resetOptions: List<ResetOption> = listOfNotNull(
        ResetOption(
            XLinkFeature.RESET_SETTING,
            R.string.device_sprint_settings_reset_alert,
            R.string.st_reset_all_settings,
            XBluetoothDeviceResetCommand.RESET_SETTING,
        ).takeIf { featureConfig.supportResetSetting },
        ResetOption(
            XLinkFeature.RESET_ALL,
            R.string.device_sprint_settings_reset_all,
            R.string.device_sprint_settings_reset_all_content,
            XBluetoothDeviceResetCommand.RESET_ALL,
        ).takeIf { featureConfig.supportResetAll },
    )

    init {
        // Without a device the activity closes itself; nothing is read.
        device?.let { load(it) }
    }

    private fun load(target: IXLinkSelriRelDevice) {
        // loading is set before the coroutine starts, so the screen shows it from the first frame.
        _uiState.value = _uiState.value.copy(loading = true)
        viewModelScope.launch {
            try {
                if (legacy) {
                    // A null read leaves the draft null; initialized is still set when nothing
                    // throws.
                    target.syncSettingsLegacy()?.let { legacyDraft = newLegacyState(it) }
                } else {
                    if (featureConfig.hasSetting) {
                        target.syncSettings()?.let { settingDraft = newSettingState(it) }
                    }
                    if (featureConfig.supportBikeProfile) {
                        target.syncGearProfile()?.let { gearProfileDraft = newGearProfileState(it) }
                    }
                    if (featureConfig.supportUserProfile) {
                        // The session is captured at read time and passed with this view model to
                        // loadUserProfileSetting.
                        target.loadUserProfileSetting(TrainingProfileDeviceSession.capture(), this@XLinkSettingViewModel)
                            ?.let { userProfileDraft = newUserProfileState(it) }
                    }
                }
                // Reached only when every read finished without throwing; a failed read shows the
                // read failure and leaves initialized unchanged.
                _uiState.value = _uiState.value.copy(initialized = true)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not reported as a read failure.
                throw e
            } catch (e: Exception) {
                showReadFailure(e)
            } finally {
                // Runs after success, failure and cancellation, so loading is always cleared once
                // the coroutine ends.
                clearLoadingState()
            }
        }
    }

    /**
     * The copy function goes one level into settings and lap, so the copy's nested Settings and
     * Lap are new instances rather than shared with the value it came from.
     */
    fun newSettingState(value: DeviceSetting): Draft<DeviceSetting> = Draft(
        value,
        { it.copy(settings = it.settings?.copy(lap = it.settings?.lap?.copy())) },
        DeviceSettingSavePolicy,
    )

    /**
     * Copies user, user_profile and each heart rate and power zone; a null power zone stays null
     * and a missing training profile stays null.
     */
    fun newUserProfileState(value: UserProfileSetting): Draft<UserProfileSetting> = Draft(
        value,
        {
            it.copy(
                user = it.user?.copy(),
                user_profile = it.user_profile?.copy(),
                training_profile = it.training_profile?.let { training ->
                    training.copy(cycling = training.cycling.copy(
                        heart_rate = training.cycling.heart_rate.copy(zones = training.cycling.heart_rate.zones.map { zone -> zone.copy() }),
                        power = training.cycling.power.copy(zones = training.cycling.power.zones.map { zone -> zone?.copy() }),
                    ))
                },
            )
        },
        UserProfileSavePolicy,
    )

    /**
     * Each gear is copied, so editing one gear in a copy leaves the list it came from untouched.
     */
    fun newGearProfileState(value: GearProfileSetting): Draft<GearProfileSetting> = Draft(
        value,
        { it.copy(gears = it.gears?.map { gear -> gear.copy() }) },
        GearProfileSavePolicy,
    )

    /**
     * Unlike the other three, no save policy is passed here.
     */
    fun newLegacyState(value: DeviceSettingLegacy): Draft<DeviceSettingLegacy> = Draft(
        value,
        {
            it.copy(
                user_profile = it.user_profile?.copy(),
                bike_profile = it.bike_profile?.map { bike -> bike.copy() },
                display_profiles = it.display_profiles?.map { display -> display.copy() },
            )
        },
    )

    /**
     * Rebuilds the screen state from the drafts. reasonBump marks a render after a load, save or
     * reset rather than after an edit; both build the same state, as a StateFlow drops an equal one.
     */
    internal fun renderState(reasonBump: Boolean = false) {
        // Every value is read from the drafts' current values, so an edit shows at once and a
        // missing draft renders as null or empty.
        val settings = settingDraft?.value()?.settings
        val profile = userProfileDraft?.value()?.user_profile
        val cycling = userProfileDraft?.value()?.training_profile?.cycling
        val legacySetting = legacyDraft?.value()
        val personal = legacySetting?.user_profile
        val gears = gearProfileDraft?.value()?.gears.orEmpty()
        val bikes = legacySetting?.bike_profile.orEmpty()
        val heartRate = cycling?.heart_rate
        val power = cycling?.power
        // Zone min and max are stored as ratios and turned into bpm by heartBpm against this heart
        // rate.
        val hrMins = heartRate?.zones?.map { TrainingZoneRules.heartBpm(heartRate, it.min) }.orEmpty()
        val hrMaxs = heartRate?.zones?.map { TrainingZoneRules.heartBpm(heartRate, it.max) }.orEmpty()
        // Power zones are fractions of ftp, truncated to whole watts; for example ftp 250 and min
        // 0.56 give 140. A null zone counts as 0.
        val powerMins = power?.zones?.map { ((power.ftp * (it?.min ?: 0.0))).toInt() }.orEmpty()
        val powerMaxs = power?.zones?.map { ((power.ftp * (it?.max ?: 0.0))).toInt() }.orEmpty()
        _uiState.value = _uiState.value.copy(
            dirty = listOfNotNull(settingDraft, userProfileDraft, gearProfileDraft, legacyDraft).any { it.isDirty() },
            backlight = if (legacy) personal?.backlight else settings?.backlight,
            keyTone = if (legacy) personal?.key_tone else settings?.keytone,
            autoPause = if (legacy) {
                // The legacy boolean maps to TYPE_ON or TYPE_OFF; a null value stays null.
                personal?.auto_pause?.let { on ->
                    if (on) XLinkSetiingConstants.AutoPauseTypeDef.TYPE_ON.type else XLinkSetiingConstants.AutoPauseTypeDef.TYPE_OFF.type
                }
            } else {
                settings?.auto_pause
            },
            language = if (legacy) personal?.language?.toString() else settings?.language_i18n,
            unit = if (legacy) personal?.unit else settings?.unit,
            temperatureUnit = settings?.temperature_unit,
            turnIndicator = settings?.turn_indicator,
            // The legacy setting knows only distance laps, switched on or off.
            lapMode = if (legacy) personal?.auto_lap?.let { if (it) LAP_DISTANCE else LAP_OFF } else settings?.lap?.mode,
            lapValue = settings?.lap?.value,
            bikeCountLegacy = legacySetting?.bike_profile?.size,
            userGender = if (legacy) personal?.gender else profile?.gender,
            // Heights are held in millimetres and shown in centimetres.
            userHeight = (if (legacy) personal?.stature else profile?.height)?.div(10),
            // Weights are shown in grams; the legacy setting holds tenths of a kilogram.
            userWeight = if (legacy) personal?.weight?.times(100) else profile?.weight,
            userAge = personal?.age,
            userBirthday = profile?.getBirthdayInTimeMills()?.takeIf { it > 0 },
            userHrAlert = if (legacy) personal?.ALAHR else profile?.ALAHR,
            userMaxHr = if (legacy) personal?.MHR else profile?.MAXHR,
            userLthr = if (legacy) personal?.LTHR else profile?.LTHR,
            userFtp = if (legacy) personal?.FTP else profile?.FTP,
            // cm/s on current devices, km/h on legacy ones (the screens convert accordingly).
            userSpeedAlertCmS = if (legacy) personal?.ALASPD else profile?.ALASPEED,
            userTimezoneSeconds = if (legacy) personal?.time_zone?.toLong() else profile?.time_zone,
            hasTrainingProfile = cycling != null,
            trainingHrMax = heartRate?.hr_max,
            trainingHrBoundaries = hrMins.drop(1),
            trainingHrZoneMins = hrMins,
            trainingHrZoneMaxs = hrMaxs,
            trainingFtp = power?.ftp,
            trainingPowerBoundaries = powerMins.drop(1),
            trainingPowerZoneMins = powerMins,
            trainingPowerZoneMaxs = powerMaxs,
            bikeFirstWeight = if (legacy) bikes.firstOrNull()?.weight?.times(100) else gears.firstOrNull()?.weight,
            bikeCount = if (legacy) bikes.size else gears.size,
            bikeActiveIndex = if (legacy) personal?.bike_num ?: 0 else gears.indexOfFirst { it.activated == true }.coerceAtLeast(0),
            bikeWeights = if (legacy) bikes.map { (it.weight ?: 0) * 100 } else gears.map { it.weight ?: 0 },
            bikeWheelSizes = if (legacy) bikes.map { it.wheelsize ?: 0 } else gears.map { it.wheel_size ?: 0 },
            bikeNames = if (legacy) bikes.mapIndexed { i, bike -> bike.name ?: "Bike${i + 1}" } else gears.mapIndexed { i, gear -> gear.name ?: "Bike${i + 1}" },
            bikeTypes = if (legacy) bikes.map { "" } else gears.map { it.type.orEmpty() },
        )
    }

    private fun editSettings(transform: Settings.() -> Settings) {
        // When the draft is null the elvis returns before rendering; when settings is null,
        // transform is not applied and settings stays null.
        settingDraft?.edit { copy(settings = settings?.transform()) } ?: return
        renderState()
    }

    private fun editPersonal(transform: PersonalSettingLegacy.() -> PersonalSettingLegacy) {
        legacyDraft?.edit { copy(user_profile = user_profile?.transform()) } ?: return
        renderState()
    }

    private fun editProfile(transform: UserProfile.() -> UserProfile) {
        userProfileDraft?.edit { copy(user_profile = user_profile?.transform()) } ?: return
        renderState()
    }

    private fun editHeartRate(transform: HeartRate.() -> HeartRate) {
        // A missing training profile stays null, so heart rate edits do nothing on a profile
        // without one; otherwise profile, cycling and heart rate are rebuilt around the changed
        // value.
        userProfileDraft?.edit {
            copy(training_profile = training_profile?.let {
                it.copy(cycling = it.cycling.copy(heart_rate = it.cycling.heart_rate.transform()))
            })
        } ?: return
        renderState()
    }

    private fun editPower(transform: Power.() -> Power) {
        userProfileDraft?.edit {
            copy(training_profile = training_profile?.let {
                it.copy(cycling = it.cycling.copy(power = it.cycling.power.transform()))
            })
        } ?: return
        renderState()
    }

    fun updateBacklight(value: Int) =
        if (legacy) editPersonal { copy(backlight = value) } else editSettings { copy(backlight = value) }

    fun updateKeyTone(on: Boolean) =
        if (legacy) editPersonal { copy(key_tone = on) } else editSettings { copy(keytone = on) }

    fun updateAutoPause(type: Int) = if (legacy) {
        // Only TYPE_ON means on in the legacy setting; any other type value switches auto pause
        // off.
        editPersonal { copy(auto_pause = type == XLinkSetiingConstants.AutoPauseTypeDef.TYPE_ON.type) }
    } else {
        editSettings { copy(auto_pause = type) }
    }

    /**
     * Only the current setting holds a locale code; on a legacy device settingDraft is null and
     * this does nothing, as updateLegacyLanguageIndex does on a current device.
     */
    fun updateLanguage(localeCode: String) = editSettings { copy(language_i18n = localeCode) }

    fun updateLegacyLanguageIndex(index: Int) = editPersonal { copy(language = index) }

    fun updateUnit(value: Int) =
        if (legacy) editPersonal { copy(unit = value) } else editSettings { copy(unit = value) }

    fun updateTemperature(value: Int) = editSettings { copy(temperature_unit = value) }

    fun updateTurnIndicator(on: Boolean) = editSettings { copy(turn_indicator = on) }

    /** Switching laps on keeps a mode already chosen, else starts with distance laps. */
    fun updateLapEnabled(enabled: Boolean) = if (legacy) {
        editPersonal { copy(auto_lap = enabled) }
    } else {
        editSettings {
            val current = lap ?: Lap()
            // Enabling keeps a mode other than off; for example mode 3 stays 3 with its value,
            // while a null or off mode becomes distance with 5000. Disabling gives off and keeps
            // the current value.
            val mode = if (!enabled) LAP_OFF else current.mode?.takeIf { it != LAP_OFF } ?: LAP_DISTANCE
            copy(lap = current.copy(mode = mode, value = if (mode == current.mode) current.value else defaultLapValue(mode, current.value)))
        }
    }

    /** A new mode starts with its own default value (5 km, or 30 min), as the lap screen shows. */
    fun updateLapMode(mode: Int) = editSettings {
        val current = lap ?: Lap()
        // Choosing the mode already set returns the setting itself, so its value is not reset.
        if (current.mode == mode) this else copy(lap = current.copy(mode = mode, value = defaultLapValue(mode, current.value)))
    }

    fun updateLapValue(value: Int) = editSettings { copy(lap = (lap ?: Lap()).copy(value = value)) }

    /**
     * Distance gives 5000 and time 1800; off and any other mode keep the current value.
     */
    private fun defaultLapValue(mode: Int, current: Int?): Int? = when (mode) {
        LAP_DISTANCE -> 5000
        LAP_TIME -> 30 * 60
        else -> current
    }

    fun updateUserGender(value: Int) =
        if (legacy) editPersonal { copy(gender = value) } else editProfile { copy(gender = value) }

    /** In millimetres. */
    fun updateUserHeight(value: Int) =
        if (legacy) editPersonal { copy(stature = value) } else editProfile { copy(height = value) }

    /** In grams. */
    fun updateUserWeight(grams: Int) =
        if (legacy) editPersonal { copy(weight = grams / 100) } else editProfile { copy(weight = grams) }

    fun updateUserAge(age: Int) = editPersonal { copy(age = age) }

    /**
     * The copy is made before setBirthday so the previous UserProfile object is not changed in
     * place.
     */
    fun updateUserBirthday(timeMillis: Long) = editProfile { copy().apply { setBirthday(timeMillis) } }

    fun updateUserHrAlert(bpm: Int) =
        if (legacy) editPersonal { copy(ALAHR = bpm) } else editProfile { copy(ALAHR = bpm) }

    fun updateUserMaxHr(bpm: Int) =
        if (legacy) editPersonal { copy(MHR = bpm) } else editProfile { copy(MAXHR = bpm) }

    fun updateUserLthr(bpm: Int) =
        if (legacy) editPersonal { copy(LTHR = bpm) } else editProfile { copy(LTHR = bpm) }

    fun updateUserFtp(watts: Int) =
        if (legacy) editPersonal { copy(FTP = watts) } else editProfile { copy(FTP = watts) }

    /** 0 switches the alert off. Current devices hold cm/s, legacy ones km/h. */
    fun updateUserSpeedAlertKmH(kmh: Int) = if (legacy) {
        editPersonal { copy(ALASPD = kmh) }
    } else {
        // Any value of 0 or less stores 0; other values go through the mapper's km/h to cm/s
        // conversion.
        editProfile { copy(ALASPEED = if (kmh > 0) LegacyTrainingProfileMapper.speedAlertCentimetersPerSecond(kmh) else 0) }
    }

    fun updateUserTimezoneSeconds(seconds: Long) =
        if (legacy) editPersonal { copy(time_zone = seconds.toInt()) } else editProfile { copy(time_zone = seconds) }

    /** Zones are fractions of the maximum, so their bpm follow the new maximum. */
    fun updateTrainingHrMax(bpm: Int) = editHeartRate { copy(hr_max = bpm.coerceIn(TrainingZoneRules.maxHeartRate)) }

    /** Boundary i is the top of zone i+1 and the start of zone i+2 (both are moved). */
    fun updateTrainingHrBoundary(index: Int, bpm: Int) = editHeartRate {
        // Both zone index and index+1 must exist: with five zones only boundaries 0 to 3 change
        // anything; other indices return the heart rate unchanged.
        if (index + 1 !in zones.indices) return@editHeartRate this
        // The bpm becomes a ratio of the current heart rate so it is stored in the same form as
        // the zones.
        val ratio = TrainingZoneRules.heartRatio(this, bpm)
        copy(zones = zones.mapIndexed { i, zone ->
            when (i) {
                index -> zone.copy(max = ratio)
                index + 1 -> zone.copy(min = ratio)
                else -> zone
            }
        })
    }

    fun updateTrainingHrZ1Min(bpm: Int) = editHeartRate {
        // An empty zone list is returned unchanged, so there is no first zone to change.
        if (zones.isEmpty()) return@editHeartRate this
        val ratio = TrainingZoneRules.heartRatio(this, bpm)
        copy(zones = zones.mapIndexed { i, zone -> if (i == 0) zone.copy(min = ratio) else zone })
    }

    fun trainingHrMinimumBpm(): Int =
        userProfileDraft?.value()?.training_profile?.cycling?.heart_rate?.let { TrainingZoneRules.heartMinimum(it) } ?: 1

    /**
     * Power zones are fractions of ftp, so their watts follow the clamped new ftp.
     */
    fun updateTrainingFtp(watts: Int) = editPower { copy(ftp = watts.coerceIn(TrainingZoneRules.ftp)) }

    /** Boundary i is the top of zone i+1 and the start of zone i+2 (both are moved). */
    fun updateTrainingPowerBoundary(index: Int, watts: Int) = editPower {
        // As for heart rate, index+1 must be a valid zone; null zones stay null when moved.
        if (index + 1 !in zones.indices) return@editPower this
        val ratio = TrainingZoneRules.powerRatio(ftp, watts)
        copy(zones = zones.mapIndexed { i, zone ->
            when (i) {
                index -> zone?.copy(max = ratio)
                index + 1 -> zone?.copy(min = ratio)
                else -> zone
            }
        })
    }

    fun setBikeEditIndex(index: Int) {
        // No bounds check; the screens use the index as given.
        editIndex = index
    }

    private fun editGears(transform: List<Gear>.() -> List<Gear>) {
        gearProfileDraft?.edit { copy(gears = gears.orEmpty().transform()) } ?: return
        renderState()
    }

    private fun editBikes(transform: DeviceSettingLegacy.() -> DeviceSettingLegacy) {
        legacyDraft?.edit(transform) ?: return
        renderState()
    }

    /** A new bike is named after its place, weighs 10 kg and has 2000 mm wheels; the list holds at most maxBikeCount. */
    fun addBike() {
        // The guard reads the rendered bike count, which is current because every bike edit
        // renders after changing its draft.
        if (_uiState.value.bikeCount >= featureConfig.maxBikeCount) return
        if (legacy) {
            editBikes {
                val list = bike_profile.orEmpty()
                copy(bike_profile = list + BikeProfileLegacy("Bike${list.size + 1}", 2000, 100, null))
            }
        } else {
            editGears {
                // The new gid is one more than the highest existing gid, or 1 when none is set:
                // gids 1 and 3 give 4. The first argument is true only when the list was empty.
                val gid = (mapNotNull { it.gid }.maxOrNull() ?: 0) + 1
                this + Gear(isEmpty(), gid, null, null, "Bike${size + 1}", null, 10000, 2000, null)
            }
        }
    }

    /** The last bike stays; deleting the bike in use hands its place to the first one. */
    fun deleteBikeAt(index: Int) {
        // At most one bike left means nothing is deleted and editIndex is kept.
        if (_uiState.value.bikeCount <= 1) return
        if (legacy) {
            editBikes {
                val list = bike_profile.orEmpty()
                if (index !in list.indices) return@editBikes this
                val active = user_profile?.bike_num ?: 0
                // The active index follows the list: with four bikes and bike 3 active, deleting
                // bike 1 makes bike 2 active; deleting the active bike makes bike 0 active.
                val nextActive = when {
                    active == index -> 0
                    active > index -> active - 1
                    else -> active
                }
                copy(
                    bike_profile = list.filterIndexed { i, _ -> i != index },
                    user_profile = user_profile?.copy(bike_num = nextActive),
                )
            }
        } else {
            editGears {
                if (index !in indices) return@editGears this
                val rest = filterIndexed { i, _ -> i != index }
                // When no remaining gear is activated, either because the deleted one was or none
                // was, the first gear becomes the only active one.
                if (rest.any { it.activated == true }) rest else rest.mapIndexed { i, gear -> gear.copy(activated = i == 0) }
            }
        }
        // Reached after any delete past the count guard, including one skipped for an out-of-range
        // index.
        editIndex = 0
    }

    fun updateBikeActiveIndex(index: Int) = if (legacy) {
        // No bounds check: legacy stores the index as given, and on current devices an index out
        // of range leaves no gear activated, which then renders as bike 0.
        editBikes { copy(user_profile = user_profile?.copy(bike_num = index)) }
    } else {
        editGears { mapIndexed { i, gear -> gear.copy(activated = i == index) } }
    }

    fun updateBikeNameAt(index: Int, name: String) = if (legacy) {
        editBikes { copy(bike_profile = bike_profile?.mapIndexed { i, bike -> if (i == index) bike.copy(name = name) else bike }) }
    } else {
        editGears { mapIndexed { i, gear -> if (i == index) gear.copy(name = name) else gear } }
    }

    /** In grams. */
    fun updateBikeWeightAt(index: Int, grams: Int) = if (legacy) {
        // As with user weight, grams under 100 are dropped on legacy bikes.
        editBikes { copy(bike_profile = bike_profile?.mapIndexed { i, bike -> if (i == index) bike.copy(weight = grams / 100) else bike }) }
    } else {
        editGears { mapIndexed { i, gear -> if (i == index) gear.copy(weight = grams) else gear } }
    }

    /** In millimetres. */
    fun updateBikeWheelSizeAt(index: Int, mm: Int) = if (legacy) {
        editBikes { copy(bike_profile = bike_profile?.mapIndexed { i, bike -> if (i == index) bike.copy(wheelsize = mm) else bike }) }
    } else {
        editGears { mapIndexed { i, gear -> if (i == index) gear.copy(wheel_size = mm) else gear } }
    }

    /**
     * The server side of a user profile save: when the training values changed, the latest server
     * profile gets the edits; the device gets the payload as it is.
     */
    internal suspend fun resolveUserProfileSave(
        payload: UserProfileSetting,
        session: TrainingProfileDeviceSession,
    ): UserProfileSaveResolution {
        val origin = userProfileOrigin
        // Without sport edits against the last read profile, no server work happens and only the
        // device payload is returned.
        if (!TrainingProfileMapper.hasSportEdits(origin, payload)) return UserProfileSaveResolution(payload, null)
        // The server snapshot is read on the IO dispatcher; a null snapshot leaves the save
        // device-only.
        val server = withContext(Dispatchers.IO) { session.resolveServerSnapshot() }
            ?: return UserProfileSaveResolution(payload, null)
        val merged = TrainingProfileMapper.mergeEditsToServer(origin, payload, server)
        // A merge equal to the server snapshot needs no server write, so serverProfile is null
        // then.
        return UserProfileSaveResolution(payload, merged.takeIf { it != server })
    }

    /** Sends every changed draft to the device; one success notice, or the first failure. */
    fun save() {
        val target = device ?: return
        // A second call while a save runs is ignored.
        if (_uiState.value.saving) return
        _uiState.value = _uiState.value.copy(saving = true)
        viewModelScope.launch {
            val accountChanged = Ref.BooleanRef()
            val tableConfirmed = Ref.BooleanRef()
            // failure is either the exception thrown by a device failure or the server error that
            // saveDrafts returns after the device took the profile.
            val failure = try {
                saveDrafts(target, accountChanged, tableConfirmed)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e
            }
            _uiState.value = _uiState.value.copy(saving = false)
            // Rendering after the save lets dirty reflect the drafts that markSaved updated,
            // including on failure when earlier drafts were already saved.
            renderState(reasonBump = true)
            if (failure == null) {
                sendSaveSuccess(this@XLinkSettingViewModel)
            } else {
                sendSaveResult(this@XLinkSettingViewModel, false, accountChanged, tableConfirmed, failure)
            }
        }
    }

    /** Returns the error of a save that the device took but the server did not, else null; throws on a device failure. */
    private suspend fun saveDrafts(
        target: IXLinkSelriRelDevice,
        accountChanged: Ref.BooleanRef,
        tableConfirmed: Ref.BooleanRef,
    ): Exception? {
        // One timestamp in seconds is shared by every payload of this save.
        val timestamp = System.currentTimeMillis() / 1000
        // A null payload skips the draft; check throws IllegalStateException when the device
        // rejects a payload, which stops the drafts after it while those before it stay marked
        // saved.
        settingDraft?.let { draft ->
            draft.buildSavePayload(timestamp)?.let { payload ->
                check(target.sendSettings(payload)) { "同步设置到码表失败" }
                draft.markSaved(payload)
            }
        }
        gearProfileDraft?.let { draft ->
            draft.buildSavePayload(timestamp)?.let { payload ->
                check(target.sendGearProfile(payload)) { "同步车辆资料到码表失败" }
                draft.markSaved(payload)
            }
        }
        legacyDraft?.let { draft ->
            draft.buildSavePayload(timestamp)?.let { payload ->
                check(target.sendSettingLegacy(payload)) { "同步设置到码表失败" }
                draft.markSaved(payload)
            }
        }
        // No user profile draft, or no payload from it, ends the save without a server error.
        val draft = userProfileDraft ?: return null
        val payload = draft.buildSavePayload(timestamp) ?: return null
        val session = TrainingProfileDeviceSession.capture()
        val measurementsSaved = Ref.BooleanRef()
        val serverSaved = Ref.BooleanRef()
        val serverError = Ref.ObjectRef<Exception?>()
        try {
            // savePayload runs inside the transaction for this address and sets the three refs as
            // its steps succeed; the profile it returns becomes the draft's saved value.
            val saved = DeviceProfileTransactions.run(deviceAddress) {
                savePayload(session, target, measurementsSaved, payload, serverSaved, serverError)
            }
            // Set only when the transaction returned without throwing.
            tableConfirmed.element = true
            draft.markSaved(saved)
            // Called only after the draft is marked saved.
            session.deviceSaveCompleted()
        } finally {
            // Computed in finally so that a transaction that throws after the measurements or the
            // server profile were saved still reports the account change.
            accountChanged.element = measurementsSaved.element || serverSaved.element
        }
        // A server error is returned rather than thrown, because the device already holds the
        // profile.
        return serverError.element
    }

    /** The device answers a reset by dropping its settings (or everything): the screen closes after it. */
    fun resetDevice(command: XBluetoothDeviceResetCommand) {
        val target = device ?: return
        // The application context supplies the toast texts after the coroutine resumes.
        val context = BaseApplication.get()
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(saving = true)
            // An exception counts as a failed reset, the same as a false answer.
            val done = try {
                target.resetDevice(command)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            _uiState.value = _uiState.value.copy(saving = false)
            // A failed reset shows a toast and leaves the screen open.
            if (!done) {
                _effects.send(UiEffect.Toast2(context.getString(R.string.st_reset_failed)))
                return@launch
            }
            // After a full reset the device is no longer paired: the home screen closes too.
            if (command == XBluetoothDeviceResetCommand.RESET_ALL) {
                pendingCloseSessionEvent = XLinkDeviceSessionResultEvent.DeviceSessionTerminated.INSTANCE
            }
            // The success toast is sent before Close, and the buffered channel keeps both in this
            // order.
            _effects.send(UiEffect.Toast2(context.getString(R.string.st_reset_successful)))
            _effects.send(UiEffect.Close)
        }
    }

    /** The session result that closing the screen hands back, at most once. */
    fun consumePendingCloseSessionEvent(): XLinkDeviceSessionResultEvent? {
        // Read and cleared, so a second call returns null.
        val event = pendingCloseSessionEvent
        pendingCloseSessionEvent = null
        return event
    }

    /**
     * Lap mode values compared with Lap.mode; defaultLapValue has a default only for distance and
     * time.
     */
    private companion object {
        const val LAP_OFF = 0
        const val LAP_DISTANCE = 2
        const val LAP_TIME = 3
    }
}
