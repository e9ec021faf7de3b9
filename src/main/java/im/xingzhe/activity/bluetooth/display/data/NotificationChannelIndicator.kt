/*
 * Pairs each notification channel with an integer id and a Chinese label, and finds a channel from
 * either one, returning null when nothing matches.
 */
package im.xingzhe.activity.bluetooth.display.data

class NotificationChannelIndicator {
    enum class ChannelTypeDef(val type: Int, val typeStr: String) {
        ChannelTelephone(0, "电话"),
        ChannelMessage(1, "短信"),
        ChannelWechat(2, "微信"),
        ChannelQQ(3, "QQ");

        companion object {
            fun fromId(value: Int): ChannelTypeDef? {
                for (item in values()) {
                    if (item.type == value) {
                        return item
                    }
                }
                return null
            }

            /**
             * The label must match exactly with ==, so "微信" gives ChannelWechat, while the same
             * label with extra spaces gives null.
             */
            fun fromStr(s: String): ChannelTypeDef? {
                for (item in values()) {
                    if (item.typeStr == s) {
                        return item
                    }
                }
                return null
            }
        }
    }
}
