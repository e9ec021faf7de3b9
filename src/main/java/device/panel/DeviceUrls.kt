/*
 * Maps a device type, plus a model serial where one is given, to four kinds of address: a
 * data-layout panel, a key-mapping panel, a support-center page and a manual page. Panel addresses
 * point at HTML bundles in the app assets. Support and manual addresses are web pages. The enum
 * overloads hold all the selection logic. The Int/String overloads turn raw values into enums with
 * DeviceType.fromId and DeviceSerial.from, then delegate. A null raw type id becomes 0 first.
 */
package device.panel

import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType

class DeviceUrls {
    companion object {


        /**
         * A null deviceType matches no branch and falls to else, so it gets the xlens panel, the
         * same as any unlisted type.
         */
        fun getDataLayoutUrl(deviceType: DeviceType?, serialNumber: DeviceSerial?): String {
            val url = when (deviceType) {
                DeviceType.X_LAB -> {
                    // For X_LAB, only the N15 serial opens the manager route; any other serial,
                    // including null, opens the sundance route. Both routes are in the G bundle.
                    if (serialNumber == DeviceSerial.X_LAB_N15) {
                        this.G_MANAGER_URL
                    } else {
                        this.G_SUNDANCE_URL
                    }
                }

                DeviceType.XOSS_NAV, DeviceType.XOSS_NAV_PRO -> this.NAV_PANEL_URL
                // For XOSS_G, the N12 and N14 serials get the g3_plus route. Other serials and
                // null get the bare G panel index, which BATCH_ROAD also uses.
                DeviceType.XOSS_G -> when (serialNumber) {
                    DeviceSerial.XOSS_G_N12, DeviceSerial.XOSS_G_N14 -> this.G3_PLUS_URL
                    else -> this.G_PANEL_URL
                }

                DeviceType.BATCH_ROAD -> this.G_PANEL_URL
                else -> this.XLENS_PANEL_URL
            }
            return url
        }

        /**
         * Only XOSS_G gets the G3 key-mapping route. The NAV types and every other type, including
         * null, get the NAV key-mapping page.
         */
        fun getKeyLayoutUrl(deviceType: DeviceType?, serialNumber: DeviceSerial?): String {
            val url = when (deviceType) {
                DeviceType.XOSS_NAV, DeviceType.XOSS_NAV_PRO -> this.NAV_KEY_MAPPING_URL
                DeviceType.XOSS_G -> {
                    val url =
                        if (serialNumber == DeviceSerial.XOSS_G_N12 || serialNumber == DeviceSerial.XOSS_G_N14) {
                            this.G3_KEY_MAPPING_URL
                        } else {
                            this.G3_KEY_MAPPING_URL
                        }
                    url
                }

                else -> this.NAV_KEY_MAPPING_URL
            }
            return url
        }

        /**
         * Only BATCH_ROAD and BATCH_R1 get their category page. Every other type, and null, gets
         * the general support home.
         */
        fun getSupportCenterUrl(deviceType: DeviceType?): String {
            if (deviceType == DeviceType.BATCH_ROAD || deviceType == DeviceType.BATCH_R1) {
                return "https://support.vendor.example/hc/app/zh_CN/categories/batch-road-gps"
            }
            return "https://support.vendor.example/hc/app/zh_CN"
        }


        /**
         * For XOSS_G, XOSS_NAV_PRO and XOSS_NAV, the page is chosen in two steps: first by type,
         * then by serial. A serial not listed falls to that family's default page. An unlisted
         * type or null falls to the general support home, the same address getSupportCenterUrl
         * returns for it.
         */
        fun getManualUrl(deviceType: DeviceType?, serialNumber: DeviceSerial?): String {
            val url = when (deviceType) {
                DeviceType.X_LAB -> {
                    "https://www.vendor.example/document/568"
                }


                DeviceType.BATCH_R1, DeviceType.BATCH_ROAD -> {
                    "https://www.vendor.example/document/600"
                }

                DeviceType.XOSS_G -> {
                    // Serials are paired by family: N12/N14, N5/N7, N6/N8 and N11/N13. Any other
                    // XOSS_G serial gets the family default.
                    val url = when (serialNumber) {
                        DeviceSerial.XOSS_G_N12, DeviceSerial.XOSS_G_N14 -> {
                            "https://www.vendor.example/document/626"
                        }

                        DeviceSerial.XOSS_G_N5, DeviceSerial.XOSS_G_N7 -> {
                            "https://www.vendor.example/document/546"
                        }

                        DeviceSerial.XOSS_G_N6, DeviceSerial.XOSS_G_N8 -> {
                            "https://www.vendor.example/document/547"
                        }

                        DeviceSerial.XOSS_G_N11, DeviceSerial.XOSS_G_N13 -> {
                            "https://www.vendor.example/document/625"
                        }

                        else -> {
                            "https://www.vendor.example/document/537"
                        }
                    }
                    url
                }

                DeviceType.XOSS_NAV_PRO -> {
                    // C1/C1i and the else branch give the same page, so only C3/C3i changes the
                    // result for XOSS_NAV_PRO.
                    val url = when (serialNumber) {
                        DeviceSerial.XOSS_NAV_C1, DeviceSerial.XOSS_NAV_C1i -> {
                            "https://www.vendor.example/document/654"
                        }

                        DeviceSerial.XOSS_NAV_C3, DeviceSerial.XOSS_NAV_C3i -> {
                            "https://www.vendor.example/document/671"
                        }

                        else -> {
                            "https://www.vendor.example/document/654"
                        }
                    }
                    url
                }

                DeviceType.XOSS_NAV -> {
                    // As with NAV Pro, A1 and any unmatched serial share one page; only A2
                    // differs.
                    val url = when (serialNumber) {
                        DeviceSerial.XOSS_NAV_A1 -> "https://www.vendor.example/document/521"
                        DeviceSerial.XOSS_NAV_A2 -> "https://www.vendor.example/document/558"
                        else -> {
                            "https://www.vendor.example/document/521"
                        }
                    }
                    url
                }

                DeviceType.XINGZHE_SPRINT -> {
                    "https://www.vendor.example/document/538"
                }

                DeviceType.MENCETH_600 -> {
                    "https://www.vendor.example/document/575"
                }

                DeviceType.CYCLE_PLUS_M1 -> {
                    "https://www.vendor.example/document/541"
                }

                DeviceType.CYCLE_PLUS_M2 -> {
                    "https://www.vendor.example/document/542"
                }

                DeviceType.XDS -> {
                    "https://www.vendor.example/document/601"
                }

                DeviceType.ROCK_BROS_R1 -> {
                    "https://www.vendor.example/document/569"
                }

                else -> {
                    "https://support.vendor.example/hc/app/zh_CN"
                }
            }
            return url
        }

        // region dataLayout and keyLayout
        fun getKeyLayoutUrl(deviceType: Int?, serialNumber: String?): String {
            val deviceTypeEnum = DeviceType.fromId(deviceType ?: 0)
            val serialNumberEnum = DeviceSerial.from(deviceTypeEnum, serialNumber)
            return this.getKeyLayoutUrl(deviceTypeEnum, serialNumberEnum)
        }

        fun getDataLayoutUrl(deviceType: Int?, serialNumber: String?): String {
            val deviceTypeEnum = DeviceType.fromId(deviceType ?: 0)
            val serialNumberEnum = DeviceSerial.from(deviceTypeEnum, serialNumber)
            return this.getDataLayoutUrl(deviceTypeEnum, serialNumberEnum)
        }
        // endregion

        fun getSupportCenterUrl(deviceType: Int?): String {
            // JAVA null becomes 0
            val deviceType = DeviceType.fromId(deviceType ?: 0)
            // Only the type matters for the support center, so no serial is resolved here.
            return this.getSupportCenterUrl(deviceType)
        }

        /**
         * Unlike the other raw overloads, this one wraps conversion and lookup in a try. Any
         * Throwable from fromId, from or the lookup returns the general support home, so the
         * caller always gets an address.
         */
        fun getManualUrl(deviceType: Int?, serialNumber: String?): String {
            return try {
                val deviceType = DeviceType.fromId(deviceType ?: 0)
                val serialNumber = DeviceSerial.from(deviceType, serialNumber)
                this.getManualUrl(deviceType, serialNumber)
            } catch (_: Throwable) {
                "https://support.vendor.example/hc/app/zh_CN"
            }
        }

        /**
         * The G-family panel addresses share one index.html. They differ only in the fragment
         * after #, which picks the screen within that bundle.
         */
        private const val G_PANEL_URL =
            "file:android_asset/xoss_panels_g2/index.html"
        private const val G_MANAGER_URL =
            "file:android_asset/xoss_panels_g2/index.html#/dashboard/device/list/manager"
        private const val G_SUNDANCE_URL =
            "file:android_asset/xoss_panels_g2/index.html#/dashboard/device/list/sundance"
        private const val G3_PLUS_URL =
            "file:android_asset/xoss_panels_g2/index.html#/dashboard/device/list/g3_plus"
        private const val G3_KEY_MAPPING_URL =
            "file:android_asset/xoss_panels_g2/index.html#/dashboard/device/list/g3_key_mapping"
        /**
         * The NAV and xlens panels come from separate asset folders, not the G bundle.
         */
        private const val NAV_PANEL_URL = "file:android_asset/xoss_panels_nav/index.html"
        private const val NAV_KEY_MAPPING_URL =
            "file:android_asset/xoss_panels_nav/index.html#/dashboard/device/list/nav_key_mapping"
        private const val XLENS_PANEL_URL = "file:android_asset/xlens_panels/index.html"
    }
}
