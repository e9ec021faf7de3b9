/*
 * Answers the JS bridge call with a success envelope carrying an empty JSON object, then closes
 * the page.
 */
package im.xingzhe.activity.web

import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJsFragment.respondAndClosePage(callBackFunction: CallBackFunction) {
        callBackFunction.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "{}")))
        closePage()
    }
