/*
 * Turns a device's connection, motion, sync and occupation telemetry, its feature set, sync
 * progress, ephemeris expiry and firmware status into the home screen's UI state. It also reads
 * the device's DIS strings into firmware request and status values. buildUiState is the main path:
 * it looks up the features for the device type and model and derives a set of booleans from
 * telemetry and features. It then fills the connection row, sync block, offline block and menu,
 * taking its two texts from buildExpiryStatus and buildConnectionStatusText. Every DIS value goes
 * through sanitize, with null read as empty, before it is used as a model or version string.
 */
package im.xingzhe.xlink.home.selrirel

import android.content.Context
import co.lorvodex.xlink.core.model.data.SyncProgress
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import app.device.features.DeviceFeatureSets
import device.panel.DeviceIcons
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.xlink.device.ability.XLinkFeature

/** Removes NUL characters and surrounding whitespace from a DIS value. */
internal fun sanitize(raw: String) = raw.replace("\u0000", "").trim()

/**
 * Starting state before any telemetry arrives: every row is hidden or disabled, the image is the
 * generic logo, and the ephemeris text uses the same "- -" placeholder that buildExpiryStatus
 * returns when it cannot compute an expiry.
 */
internal fun createDefaultUiState(deviceName: String = "") =
    XLinkSelriRelHomeUiState(
        title = deviceName,
        deviceImageResId = R.drawable.ic_device_logo,
        connectionRow = ConnectionRowState("", false, false, false),
        syncBlock = SyncBlockState(false, false, 0, false, "", false, ""),
        offlineBlock = OfflineBlockState(false, false, false),
        menuVisible = false,
        autoSyncEnabled = false,
        menu = SelriRelMenuState(
            standardRowEnable = false,
            ephemerisRowEnable = false,
            navigationActionsRowVisible = false,
            lordeVioNavigationVisible = false,
            lordeVioNavigationEnable = false,
            destinationNavigationVisible = false,
            destinationNavigationEnable = false,
            autoSyncWorkoutsRowVisible = false,
            panelsRowVisible = false,
            ephemerisSyncRowVisible = false,
            settingRowVisible = false,
            firmwareUpgradeRowVisible = false,
            firmwareVersionText = "",
            firmwareVersionVisible = false,
            firmwareUpdateBadgeVisible = false,
            xButtonCustomRowVisible = false,
            manualRowVisible = false,
            helpCenterRowVisible = false,
            ephemerisIconSpinning = false,
            ephemerisIconClickable = false,
            ephemerisExpiresInText = "- -",
            ephemerisExpiresInExpired = false
        )
    )

/** Remaining ephemeris validity text and whether it has expired; [expireTime] is in seconds. */
private fun buildExpiryStatus(
    context: Context,
    connected: Boolean,
    supportsEphemeris: Boolean,
    expireTime: Long?,
): Pair<String, Boolean> {
    // An expiry is computed only when the device is connected, supports ephemeris and has a
    // positive expire time. A null, zero or negative time falls through to the placeholder.
    if (connected && supportsEphemeris && expireTime != null && expireTime > 0) {
        // The expire time is in seconds, so it is scaled to milliseconds before the current time
        // is subtracted. The result goes negative once the time has passed.
        val remaining = expireTime * 1000 - System.currentTimeMillis()
        // Whole days come from integer division, and negative values are clamped to 0. For
        // example, 36 hours left is 129,600,000 / 86,400,000 = 1 day, while 20 hours left gives 0
        // days.
        val days = if (remaining < 0) 0L else remaining / (1000 * 60 * 60 * 24)
        // Only a count of at least one full day shows the "expires in" text with a false flag.
        // Zero days, including the 20-hour case, shows the expired text with the flag set to true.
        return if (days > 0) context.resources.getString(R.string.st_expires_in_s, days.toString()) to false
        else context.resources.getString(R.string.st_expired) to true
    }
    // Placeholder text with a not-expired flag, used when the device is disconnected, unsupported
    // or has no expire time.
    return "- -" to false
}

/**
 * Chooses the status line from the connection state. While connected, motion is checked first,
 * then sync, then initialization, so a device that is recording shows the recording text even
 * while it syncs.
 */
private fun buildConnectionStatusText(
    context: Context,
    deviceName: String,
    telemetry: SelriRelTelemetry,
): String = when (telemetry.connection) {
    XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING ->
        context.resources.getString(R.string.st_connecting)
    XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING ->
        context.resources.getString(R.string.st_connection_lost)
    XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED -> when {
        telemetry.motion == XBluetoothDeviceMotionState.IN_MOTION ->
            context.resources.getString(R.string.st_device_is_recording, deviceName)
        // Only workout struct and route book list (which share a text) and ephemeris have their
        // own wording. SYNC_WORKOUT_LIST, SYNC_NORMAL and any other non-none state all fall back
        // to the generic syncing text.
        telemetry.sync != XBluetoothDeviceSyncState.SYNC_NONE -> when (telemetry.sync) {
            XBluetoothDeviceSyncState.SYNC_WORKOUT_LIST -> context.resources.getString(R.string.st_syncing)
            XBluetoothDeviceSyncState.SYNC_WORKOUT_STRUCT,
            XBluetoothDeviceSyncState.SYNC_ROUTE_BOOK_LIST ->
                context.resources.getString(R.string.st_syncing_workout)
            XBluetoothDeviceSyncState.SYNC_EPHEMERIS ->
                context.resources.getString(R.string.st_syncing_gnss)
            XBluetoothDeviceSyncState.SYNC_NORMAL -> context.resources.getString(R.string.st_syncing)
            else -> context.resources.getString(R.string.st_syncing)
        }
        telemetry.initial == XBluetoothDeviceInitialState.DEVICE_UNINITIALIZED ->
            context.resources.getString(R.string.Initializing)
        else -> context.resources.getString(R.string.device_sprint_home_status_connected)
    }
    // A device that is not connected gets an empty status line; the offline block carries its help
    // and reconnect actions instead.
    XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED -> ""
}

/**
 * Pure mapping from its inputs to a full UI state. Every field is recomputed on each call, so
 * callers pass the latest telemetry, progress, expiry and firmware status together.
 */
internal fun buildUiState(
    context: Context,
    deviceType: Int,
    deviceModel: String,
    deviceName: String,
    lastSyncTime: Long,
    telemetry: SelriRelTelemetry,
    progress: SyncProgress?,
    ephemerisExpireTime: Long?,
    firmwareStatus: SelriRelFirmwareStatus,
): XLinkSelriRelHomeUiState {
    val resources = context.resources
    val features = DeviceFeatureSets.featuresFor(deviceType, deviceModel)
    // A null feature set makes every feature check false, which hides every feature-driven menu
    // row.
    val hasFeature = { feature: XLinkFeature -> features?.contains(feature) == true }
    val connected = telemetry.connection == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTED
    val connecting = telemetry.connection == XBluetoothDeviceConnectionState.DEVICE_STATE_CONNECTING
    val busy = telemetry.occupation == XBluetoothDeviceOccupationState.DEVICE_STATE_BUSY
    val inMotion = telemetry.motion == XBluetoothDeviceMotionState.IN_MOTION
    val syncing = telemetry.sync != XBluetoothDeviceSyncState.SYNC_NONE
    val ephemerisSyncing = telemetry.sync == XBluetoothDeviceSyncState.SYNC_EPHEMERIS
    val supportsAutoSync = hasFeature(XLinkFeature.AUTO_SYNC_WORKOUTS_TOGGLE)
    val supportsPanels = hasFeature(XLinkFeature.PANELS)
    val supportsLordeVio = hasFeature(XLinkFeature.ROUTE_BOOK_LIST)
    val supportsQuickRoute = hasFeature(XLinkFeature.QUICK_ROUTE_BOOK)
    val supportsEphemeris = hasFeature(XLinkFeature.EPHEMERIS_SYNC)
    val supportsSetting = hasFeature(XLinkFeature.SETTING)
    val supportsFirmwareUpgrade = hasFeature(XLinkFeature.FIRMWARE_UPGRADE)
    val supportsButtonCustom = hasFeature(XLinkFeature.X_BUTTON_CUSTOM)
    val supportsUserManual = hasFeature(XLinkFeature.MANUAL)
    val supportsHelp = hasFeature(XLinkFeature.HELP_CENTER)
    // Ordinary menu actions need a connected device that is neither busy nor in motion.
    val standardActionsEnabled = connected && !busy && !inMotion
    // Keeps the ephemeris row enabled while an ephemeris sync is running, even when busy or in
    // motion would otherwise disable it.
    val canSyncEphemeris = standardActionsEnabled || ephemerisSyncing
    // Route book actions are also allowed in motion, but only for devices that declare
    // SYNC_ROUTE_BOOK_DURING_MOTION.
    val canSyncLordeVio = standardActionsEnabled ||
        (inMotion && hasFeature(XLinkFeature.SYNC_ROUTE_BOOK_DURING_MOTION))
    // The navigation row needs a connection and at least one of the two navigation features. Each
    // entry's visibility follows its own feature, and its enablement follows canSyncLordeVio.
    val showNavigationActionsRow = connected && (supportsLordeVio || supportsQuickRoute)
    val showLordeVioNavigation = supportsLordeVio && canSyncLordeVio
    val showDestinationNavigation = supportsQuickRoute && canSyncLordeVio
    // A last sync time of 0 or less means no recorded sync, so the text stays empty.
    val hasLastSyncTime = lastSyncTime > 0
    val lastSyncContent = if (hasLastSyncTime) {
        resources.getString(
            R.string.last_sync_content,
            BindingAdapters.getFriendlyTimeInterval(context, lastSyncTime)
        )
    } else ""
    // The last sync line appears only when the device is connected and idle: not syncing, not busy
    // and not in motion.
    val showLastSyncTime = connected && !syncing && !busy && !inMotion && hasLastSyncTime
    val syncProgress = progress?.progress ?: 0
    // The progress index is zero-based and is shown one-based. For example, index 2 of total 5
    // becomes "3/5", and a missing progress gives 0.
    val syncIndex = progress?.let { it.index + 1 } ?: 0
    val syncTotal = progress?.total ?: 0
    // The count appears only while syncing with progress and more than one item, so a single-item
    // sync shows just the percentage.
    val showSyncCount = syncing && progress != null && syncTotal > 1
    val deviceIcon = DeviceIcons.getIcon(deviceType, deviceModel)
    val (expiryText, expired) = buildExpiryStatus(context, connected, supportsEphemeris, ephemerisExpireTime)
    // The cancel-sync control uses the same condition as syncing, so it shows for every sync kind,
    // not only ephemeris.
    val showEphemerisMask = telemetry.sync != XBluetoothDeviceSyncState.SYNC_NONE
    val statusText = buildConnectionStatusText(context, deviceName, telemetry)

    // The offline help and reconnect entries show only when the device is neither connected nor
    // connecting, and the offline firmware entry is fixed hidden. In the menu, the firmware
    // version shows only when there is no update and the version is not blank. When an update
    // exists, the badge shows instead.
    return XLinkSelriRelHomeUiState(
        title = deviceName,
        deviceImageResId = deviceIcon,
        connectionRow = ConnectionRowState(
            statusText = statusText,
            connectedDotVisible = connected,
            connectingProgressVisible = connecting,
            cancelSyncVisible = showEphemerisMask,
        ),
        syncBlock = SyncBlockState(
            stopRecordingOverlayVisible = inMotion,
            syncProgressVisible = syncing,
            syncProgressPercent = syncProgress,
            syncCountVisible = showSyncCount,
            syncCountText = if (showSyncCount) "$syncIndex/$syncTotal" else "",
            lastSyncVisible = showLastSyncTime,
            lastSyncText = if (showLastSyncTime) lastSyncContent else "",
        ),
        offlineBlock = OfflineBlockState(
            helpVisible = !connected && !connecting,
            reconnectVisible = !connected && !connecting,
            firmwareUpdateVisible = false,
        ),
        menuVisible = connected,
        autoSyncEnabled = connected && !busy && supportsAutoSync,
        menu = SelriRelMenuState(
            standardRowEnable = standardActionsEnabled,
            ephemerisRowEnable = canSyncEphemeris,
            navigationActionsRowVisible = showNavigationActionsRow,
            lordeVioNavigationVisible = supportsLordeVio,
            lordeVioNavigationEnable = showLordeVioNavigation,
            destinationNavigationVisible = supportsQuickRoute,
            destinationNavigationEnable = showDestinationNavigation,
            autoSyncWorkoutsRowVisible = supportsAutoSync,
            panelsRowVisible = supportsPanels,
            ephemerisSyncRowVisible = supportsEphemeris,
            settingRowVisible = supportsSetting,
            firmwareUpgradeRowVisible = supportsFirmwareUpgrade,
            firmwareVersionText = firmwareStatus.currentFirmwareVersion,
            firmwareVersionVisible = supportsFirmwareUpgrade &&
                !firmwareStatus.hasUpdate && firmwareStatus.currentFirmwareVersion.isNotBlank(),
            firmwareUpdateBadgeVisible = supportsFirmwareUpgrade && firmwareStatus.hasUpdate,
            xButtonCustomRowVisible = supportsButtonCustom,
            manualRowVisible = supportsUserManual,
            helpCenterRowVisible = supportsHelp,
            ephemerisIconSpinning = ephemerisSyncing && supportsEphemeris,
            ephemerisIconClickable = connected && !ephemerisSyncing && supportsEphemeris,
            ephemerisExpiresInText = expiryText,
            ephemerisExpiresInExpired = expired,
        ),
    )
}

/** True only when this device declares the firmware-upgrade feature. */
internal fun supportsFirmwareUpgrade(device: IXLinkSelriRelDevice): Boolean {
    // Uses the same feature lookup as buildUiState, keyed on the sanitized DIS model with null
    // read as empty. A null feature set yields false.
    val features = DeviceFeatureSets.featuresFor(device.deviceType, sanitize(device.disModel.value ?: ""))
    return features?.contains(XLinkFeature.FIRMWARE_UPGRADE) == true
}

/**
 * Each DIS field is read independently: null becomes empty, then NUL characters are stripped and
 * whitespace is trimmed, so missing values reach the request as empty strings.
 */
internal fun buildFirmwareRequestInfo(device: IXLinkSelriRelDevice) =
    SelriRelFirmwareRequestInfo(
        model = sanitize(device.disModel.value ?: ""),
        serialNumber = sanitize(device.disSerialNumber.value ?: ""),
        manufacturer = sanitize(device.disManufacture.value ?: ""),
        currentFirmwareVersion = sanitize(device.disFirmwareVersion.value ?: ""),
        hardwareVersion = sanitize(device.disHardwareVersion.value ?: ""),
    )

/**
 * A null device or a missing version gives an empty version. With an empty version, buildUiState
 * hides the version text. hasUpdate is passed through unchanged and defaults to false.
 */
internal fun buildFirmwareStatus(
    device: IXLinkSelriRelDevice?,
    hasUpdate: Boolean = false,
) = SelriRelFirmwareStatus(
    currentFirmwareVersion = sanitize(device?.disFirmwareVersion?.value ?: ""),
    hasUpdate = hasUpdate,
)
