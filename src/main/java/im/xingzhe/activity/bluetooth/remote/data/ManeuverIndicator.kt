package im.xingzhe.activity.bluetooth.remote.data

/**
 * Declares no members; the maneuver codes themselves are listed in
 * QuateFenIndicator.ManeuverTypeDef.
 */
class ManeuverIndicator
