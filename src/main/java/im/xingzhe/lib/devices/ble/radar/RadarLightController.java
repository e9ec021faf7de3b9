/*
 * Exposes radar threat data as a Kotlin Flow of ThreatData lists; the getter may return null, so
 * check before collecting.
 */
package im.xingzhe.lib.devices.ble.radar;

import im.xingzhe.lib.devices.ble.ble.characteristic.radar.ThreatData;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.Nullable;

public interface RadarLightController {
    @Nullable
    Flow<List<ThreatData>> getRadarThreatDataFlow();
}
