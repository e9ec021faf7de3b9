package im.xingzhe.util.ui

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import im.xingzhe.lib.kt.SingletonHolder
import java.lang.reflect.Type

class GsonUtils {

    /**
     * 内部Gson实例
     */
    val gson = Gson()

    /**
     * One shared instance through SingletonHolder, so all callers use the same Gson configuration.
     */
    companion object: SingletonHolder<GsonUtils>(::GsonUtils)

    /**
     * 转Json
     */
    fun <T> toJson(content: T): String {

        return gson.toJson(content)
    }

    /**
     * 转自定义对象
     */
    fun <T> fromJson(jsonString: String, clazz: Class<T>): T {

        return gson.fromJson(jsonString, clazz)
    }

    /**
     * 转自定义对象
     */
    fun <T> fromJson(jsonString: String, typeOfT: Type): T {

        // Use this overload for generic targets, passing a TypeToken's type for a type such as
        // List<Foo>.
        return gson.fromJson(jsonString, typeOfT)
    }

    /**
     * 转自定义对象列表
     */
    inline fun <reified T> fromJsonList(jsonString: String): MutableList<T> {

        val t: TypeToken<MutableList<T>> = object : TypeToken<MutableList<T>>() {}
        return gson.fromJson(jsonString, t.type)

    }

    /**
     * 转自定义对象列表
     */
    fun <T> fromJsonList(jsonString: String, typeOfT: Type): MutableList<T> {

        return gson.fromJson(jsonString, typeOfT)

    }

    /**
     * Exposes the shared instance for Gson calls not wrapped here (the same as [gson], whose
     * getter takes the JVM name getGson).
     */
    @JvmName("getGsonInstance")
    fun getGson(): Gson {
        return gson
    }
}
