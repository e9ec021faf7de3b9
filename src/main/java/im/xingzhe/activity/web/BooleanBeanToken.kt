package im.xingzhe.activity.web

import com.google.gson.reflect.TypeToken

import im.xingzhe.model.json.bridge.BridgeGenericBean

// Gson 解析 BridgeGenericBean<Boolean> 所用的类型令牌
class BooleanBeanToken : TypeToken<BridgeGenericBean<Boolean?>?>()
