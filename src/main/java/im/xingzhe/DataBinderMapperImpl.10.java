package im.xingzhe;

import android.util.SparseArray;

import androidx.databinding.DataBinderMapper;

/**
 * The id-to-name table sits in a nested holder class, so Java builds it only when BindingNames is
 * first used, not when this mapper is loaded.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps binding ids to their property names.
  private static class BindingNames {
    /**
     * The capacity of 277 equals the number of entries, ids 0 through 276, so the array never has
     * to grow while the static block fills it. If that count changes, this number should change
     * with it so the array still fits without growing. Looking up an id that was never put returns
     * null.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(277);

    static {
      // Id 0 is the data binding id meaning all properties at once. It comes first because "_"
      // sorts before every lowercase letter. Keys are put in ascending order, so each put adds at
      // the end of the SparseArray instead of shifting the entries already stored. Putting the
      // same key twice keeps only the last name.
      sKeys.put(0, "_all");
      // Ids follow the case-sensitive character order of the names, with no gaps. Adding a name
      // anywhere but the end moves every later name to a new id. Any code that refers to a
      // property by its number would then see a different name.
      sKeys.put(1, "action");
      sKeys.put(2, "actionHandler");
      sKeys.put(3, "activity");
      sKeys.put(4, "addMapListener");
      sKeys.put(5, "adv_time");
      sKeys.put(6, "advertisement");
      sKeys.put(7, "age");
      sKeys.put(8, "alaHr");
      sKeys.put(9, "alaSpeed");
      sKeys.put(10, "altitudeValue");
      sKeys.put(11, "appVersionTooLower");
      sKeys.put(12, "autoLap");
      sKeys.put(13, "autoPause");
      sKeys.put(14, "avgSpeed");
      sKeys.put(15, "backlight");
      sKeys.put(16, "backlightText");
      sKeys.put(17, "batterTooLower");
      sKeys.put(18, "battery");
      sKeys.put(19, "batteryLow");
      sKeys.put(20, "batterySaveColor");
      sKeys.put(21, "batterySaveDrawable");
      sKeys.put(22, "batterySaveStatueColor");
      sKeys.put(23, "batterySaveStatus");
      sKeys.put(24, "batteryStatus");
      sKeys.put(25, "bean");
      sKeys.put(26, "bgColor");
      sKeys.put(27, "bickNum");
      sKeys.put(28, "bigFontModelColor");
      sKeys.put(29, "bigFontModelDrawable");
      sKeys.put(30, "bigFontModelStatueColor");
      sKeys.put(31, "bigFontModelStatus");
      sKeys.put(32, "bodySensorLocation");
      sKeys.put(33, "british");
      sKeys.put(34, "canImport");
      sKeys.put(35, "championHeader");
      sKeys.put(36, "checkG");
      sKeys.put(37, "checkGPlus");
      sKeys.put(38, "club");
      sKeys.put(39, "collectionCount");
      sKeys.put(40, "collectionIcon");
      sKeys.put(41, "comment");
      sKeys.put(42, "commentContent");
      sKeys.put(43, "commentCount");
      sKeys.put(44, "commentEmptyVisiable");
      sKeys.put(45, "common");
      sKeys.put(46, "competition");
      sKeys.put(47, "connected");
      sKeys.put(48, "connecting");
      sKeys.put(49, "count");
      sKeys.put(50, "coupon");
      sKeys.put(51, "createTime");
      sKeys.put(52, "createTimeColor");
      sKeys.put(53, "currentFileName");
      sKeys.put(54, "darkMode");
      sKeys.put(55, "dashboardAlwaysLightColor");
      sKeys.put(56, "dashboardAlwaysLightDrawable");
      sKeys.put(57, "dashboardAlwaysLightStatueColor");
      sKeys.put(58, "dashboardLightStatus");
      // "fir_version" comes before "firmwareVersion" because "_" sorts before "m". Underscores
      // decide the order here just as letters do.
      sKeys.put(59, "data");
      sKeys.put(60, "desc");
      sKeys.put(61, "deviceAddress");
      sKeys.put(62, "deviceModel");
      sKeys.put(63, "deviceName");
      sKeys.put(64, "deviceState");
      sKeys.put(65, "deviceType");
      sKeys.put(66, "deviceUIState");
      sKeys.put(67, "disableHeartRateAlert");
      sKeys.put(68, "disableSpeedAlert");
      sKeys.put(69, "distance");
      sKeys.put(70, "duration");
      sKeys.put(71, "elevationGain");
      sKeys.put(72, "fileCover");
      sKeys.put(73, "fir_version");
      sKeys.put(74, "firmwareVersion");
      sKeys.put(75, "ftp");
      sKeys.put(76, "gear");
      sKeys.put(77, "gender");
      sKeys.put(78, "goodsDesc");
      sKeys.put(79, "goodsImg");
      sKeys.put(80, "goodsName");
      sKeys.put(81, "goodsTitle");
      sKeys.put(82, "handle");
      sKeys.put(83, "handler");
      sKeys.put(84, "hasDorrorix");
      sKeys.put(85, "hasDorrorixInLocal");
      sKeys.put(86, "hasMapInDevice");
      sKeys.put(87, "hasLordeVio");
      sKeys.put(88, "hasTableData");
      sKeys.put(89, "heartRateAlertValue");
      sKeys.put(90, "howCreditsToUnlock");
      sKeys.put(91, "imageNum");
      sKeys.put(92, "imageNumText");
      sKeys.put(93, "imageUrl");
      sKeys.put(94, "importBtnText");
      sKeys.put(95, "imported");
      sKeys.put(96, "initBit");
      sKeys.put(97, "intAlaSpeed");
      sKeys.put(98, "isAdvanced");
      sKeys.put(99, "isAlarEnable");
      sKeys.put(100, "isAlertOpen");
      sKeys.put(101, "isAlertSupport");
      sKeys.put(102, "isCheckMode");
      sKeys.put(103, "isDeviceInit");
      sKeys.put(104, "isDisplay");
      sKeys.put(105, "isDisplayMessage");
      sKeys.put(106, "isDisplayNotification");
      sKeys.put(107, "isDisplayQQ");
      // Uppercase letters sort before lowercase ones, so "isPLXDevice" comes before "isPreview"
      // ('L' is before 'r').
      sKeys.put(108, "isDisplayTelephone");
      sKeys.put(109, "isDisplayWechat");
      sKeys.put(110, "isEditMode");
      sKeys.put(111, "isInitialized");
      sKeys.put(112, "isLoading");
      sKeys.put(113, "isLocked");
      sKeys.put(114, "isManualAdvanced");
      sKeys.put(115, "isManualMode");
      sKeys.put(116, "isManualRecording");
      sKeys.put(117, "isNotificationAuthorized");
      sKeys.put(118, "isNotificationListenerReady");
      sKeys.put(119, "isNotify");
      sKeys.put(120, "isOnlyOne");
      sKeys.put(121, "isOpen");
      sKeys.put(122, "isPLXDevice");
      sKeys.put(123, "isPreview");
      sKeys.put(124, "isScanning");
      sKeys.put(125, "isSelected");
      sKeys.put(126, "isStepRecordEnable");
      sKeys.put(127, "isXossDevice");
      sKeys.put(128, "language");
      sKeys.put(129, "languageText");
      sKeys.put(130, "lap");
      sKeys.put(131, "lapType");
      sKeys.put(132, "last_measurement");
      sKeys.put(133, "last_measurement_time");
      sKeys.put(134, "layoutStyle");
      sKeys.put(135, "locationShareColor");
      sKeys.put(136, "locationShareDrawable");
      sKeys.put(137, "locationShareStatueColor");
      sKeys.put(138, "locationShareStatus");
      sKeys.put(139, "lthr");
      sKeys.put(140, "dorrorix");
      sKeys.put(141, "dorrorixDistance");
      sKeys.put(142, "machineStatus");
      sKeys.put(143, "mapAltitudeViewUrl");
      sKeys.put(144, "mapViewImageUrl");
      sKeys.put(145, "max");
      sKeys.put(146, "maxHrAlert");
      sKeys.put(147, "maxLines");
      sKeys.put(148, "measurementState");
      sKeys.put(149, "metric");
      sKeys.put(150, "mhr");
      sKeys.put(151, "model");
      sKeys.put(152, "myCredits");
      sKeys.put(153, "myTitle");
      sKeys.put(154, "name");
      sKeys.put(155, "nameColor");
      sKeys.put(156, "navigationName");
      sKeys.put(157, "needUpgrade");
      sKeys.put(158, "newTitle");
      sKeys.put(159, "news");
      sKeys.put(160, "nightModelColor");
      sKeys.put(161, "nightModelDrawable");
      sKeys.put(162, "nightModelStatueColor");
      sKeys.put(163, "nightModelStatus");
      sKeys.put(164, "onRefreshListener");
      sKeys.put(165, "orderCost");
      sKeys.put(166, "orderOn");
      sKeys.put(167, "pageName");
      sKeys.put(168, "paymentType");
      sKeys.put(169, "percentage");
      sKeys.put(170, "position");
      sKeys.put(171, "priceNow");
      sKeys.put(172, "priceOrigin");
      sKeys.put(173, "progress");
      sKeys.put(174, "progressInt");
      sKeys.put(175, "redeemNow");
      sKeys.put(176, "refreshing");
      sKeys.put(177, "remain");
      sKeys.put(178, "remainingMemory");
      sKeys.put(179, "resultMsg");
      sKeys.put(180, "resultTitle");
      sKeys.put(181, "route");
      sKeys.put(182, "routeCommentContainerVisiable");
      sKeys.put(183, "routeControlIcon");
      sKeys.put(184, "routeControlText");
      sKeys.put(185, "routeCreateUserClickEnable");
      sKeys.put(186, "routeCreateUserName");
      sKeys.put(187, "routeCreateUserNameColor");
      sKeys.put(188, "routeDesc");
      sKeys.put(189, "routeInfo");
      sKeys.put(190, "routeLineType");
      sKeys.put(191, "routeNum");
      sKeys.put(192, "routeNumVisiable");
      sKeys.put(193, "routeSet");
      sKeys.put(194, "routeTitle");
      sKeys.put(195, "routeType");
      sKeys.put(196, "lordevio");
      sKeys.put(197, "sectionLevel1");
      sKeys.put(198, "sectionLevel2");
      sKeys.put(199, "sectionLevel3");
      sKeys.put(200, "sectionLevel4");
      sKeys.put(201, "sectionLevel5");
      sKeys.put(202, "sectionLevel6");
      sKeys.put(203, "sectionLevel7");
      sKeys.put(204, "segment");
      sKeys.put(205, "segmentUserContainerVisiable");
      sKeys.put(206, "segmentUserName");
      sKeys.put(207, "segmentUserTime");
      sKeys.put(208, "setting");
      sKeys.put(209, "settingBean");
      sKeys.put(210, "settingVersion");
      sKeys.put(211, "settings");
      sKeys.put(212, "showAboutSprintFlag");
      sKeys.put(213, "showGoDetail");
      sKeys.put(214, "showInitLayout");
      sKeys.put(215, "showProgressBar");
      sKeys.put(216, "singleImage");
      sKeys.put(217, "size");
      sKeys.put(218, "skuPrice");
      sKeys.put(219, "skuTitle");
      sKeys.put(220, "sleepTime");
      sKeys.put(221, "slopValue");
      sKeys.put(222, "smartDevice");
      // "tTsValue" comes before "text" for the same reason: 'T' sorts before 'e'.
      sKeys.put(223, "snsInformation");
      sKeys.put(224, "sportStyleImage");
      sKeys.put(225, "state");
      sKeys.put(226, "stature");
      sKeys.put(227, "status");
      sKeys.put(228, "statusImage");
      sKeys.put(229, "statusText");
      sKeys.put(230, "statusTextColor");
      sKeys.put(231, "subtitle");
      sKeys.put(232, "supportsMap");
      sKeys.put(233, "syncIndex");
      sKeys.put(234, "syncItem");
      sKeys.put(235, "syncStatus");
      sKeys.put(236, "syncing");
      sKeys.put(237, "tTsValue");
      sKeys.put(238, "text");
      sKeys.put(239, "threedDorrorixVisiable");
      sKeys.put(240, "time");
      sKeys.put(241, "timeZone");
      sKeys.put(242, "title");
      sKeys.put(243, "topic");
      sKeys.put(244, "total");
      sKeys.put(245, "totalRecords");
      sKeys.put(246, "tradeTime");
      sKeys.put(247, "tvColor");
      sKeys.put(248, "type");
      sKeys.put(249, "unit");
      sKeys.put(250, "unitText");
      sKeys.put(251, "unitType");
      sKeys.put(252, "unitTypeString");
      sKeys.put(253, "unsyncedRecords");
      sKeys.put(254, "upgradeFailure");
      sKeys.put(255, "upgradeSuccessful");
      sKeys.put(256, "upgrading");
      sKeys.put(257, "user");
      sKeys.put(258, "userActionHandler");
      sKeys.put(259, "userId");
      sKeys.put(260, "userName");
      sKeys.put(261, "validTime");
      sKeys.put(262, "versionDesc");
      sKeys.put(263, "versionName");
      sKeys.put(264, "viewHolder");
      sKeys.put(265, "viewModel");
      sKeys.put(266, "voiceBroadcastLightColor");
      sKeys.put(267, "voiceBroadcastLightStatueColor");
      sKeys.put(268, "voiceBroadcastModelDrawable");
      sKeys.put(269, "warningDistance");
      sKeys.put(270, "warningEarlyDistance");
      sKeys.put(271, "warningSound");
      sKeys.put(272, "warningSpeed");
      sKeys.put(273, "warningVibrator");
      sKeys.put(274, "weight");
      sKeys.put(275, "workout");
      // This is the highest id, 276, one less than the capacity given above. A new name placed
      // after this line keeps the table in order only if it sorts after "xossModelUtil".
      sKeys.put(276, "xossModelUtil");
    }
  }

  private static final int GROUP_ONE = 1;
}
