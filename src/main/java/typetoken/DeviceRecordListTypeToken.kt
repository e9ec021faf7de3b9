package typetoken

import co.lorvodex.xlink.core.model.interfaces.XLinkDeviceRecord
import com.google.gson.reflect.TypeToken

/**
 * The Gson type of a stored list of device records (DeviceStorage2).
 */
class DeviceRecordListTypeToken : TypeToken<MutableList<XLinkDeviceRecord>>()
