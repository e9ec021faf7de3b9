package im.xingzhe.device.sgdevcie.tool;

import android.Manifest;

/**
 * The runtime permission lists that the app asks for, one per job. A suffix names the API level a
 * list is for: _Q 29, _S 31, _T / _TIRAMISU 33; HM3 is HarmonyOS on Android 12 and later, whose BLE
 * scan still needs location.
 */
public class PermissionConstants {

    public static final String[] PERMISSIONS_LOCATION_ONLY_REQUIRED = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Before Android 12 a BLE scan needs location; the list also holds storage (location and storage). */
    public static final String[] PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS_BLUETOOTH_REQUIRED_S = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    public static final String[] PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED_HM3 = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    /** Location and storage from Android 13, where reading pictures is READ_MEDIA_IMAGES. */
    public static final String[] PERMISSIONS_LOCATION_REQUIRED_T = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_MEDIA_IMAGES};

    public static final String[] PERMISSIONS_LOCATION_SPORT_REQUIRED = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Scoped storage from Android 10: recording needs location only. */
    public static final String[] PERMISSIONS_LOCATION_SPORT_REQUIRED_Q = PERMISSIONS_LOCATION_ONLY_REQUIRED;

    /** From Android 13 the recording's notification needs its own permission. */
    public static final String[] PERMISSIONS_LOCATION_SPORT_REQUIRED_T = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS};

    public static final String[] PERMISSIONS_RECORD_BACKGROUND_LOCATION_Q = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    /** The start-up check: the managers it starts need location and storage (map tiles). */
    public static final String[] INSPECTOR_PERMISSION_REQUIRED = PERMISSIONS_LOCATION_BLUETOOTH_REQUIRED;

    public static final String[] INSPECTOR_PERMISSION_REQUIRED_T = PERMISSIONS_LOCATION_REQUIRED_T;

    /** Before Android 13 a Wi-Fi scan needs location. */
    public static final String[] PERMISSIONS_WIFI = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    public static final String[] PERMISSIONS_WIFI_TIRAMISU = {
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    public static final String[] PERMISSIONS_STORAGE_REQUIRED = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS_STORAGE_REQUIRED_T = {Manifest.permission.READ_MEDIA_IMAGES};

    public static final String[] PERMISSIONS_CAMERA_STORAGE_REQUIRED = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS_CAMERA_STORAGE_REQUIRED_T = {
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

    /** Building a route book starts from the current location. */
    public static final String[] PERMISSIONS_ROUTE_BOOK_BUILD_REQUIRED = PERMISSIONS_LOCATION_ONLY_REQUIRED;
}
