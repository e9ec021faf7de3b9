/*
 * Gives Gson the full generic type of a bridge bean with a String payload.
 */
package im.xingzhe.activity.web

import com.google.gson.reflect.TypeToken
import im.xingzhe.model.json.bridge.BridgeGenericBean

class BridgeStringTypeToken : TypeToken<BridgeGenericBean<String>>()
