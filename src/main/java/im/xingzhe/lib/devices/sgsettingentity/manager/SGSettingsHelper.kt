/*
 * Reads settings JSON from a file path or a string into one of three settings types with Gson, and
 * turns those types back into JSON text. Each reader gathers the whole text into one buffer line
 * by line, then hands it to Gson in one call. Read and parse errors are printed and become a null
 * result, so callers must check for null. No state is shared between calls, because each method
 * builds its own Gson, so the methods can be called in any order.
 */
package im.xingzhe.lib.devices.sgsettingentity.manager

import com.google.gson.Gson
import com.google.gson.JsonParseException
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.GearProfileSettings
import im.xingzhe.lib.devices.sgsettingentity.setting.CommonSettings
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader

class SGSettingsHelper {

    /**
     * Returns null when the file cannot be opened or read, since a missing file raises
     * FileNotFoundException, which is an IOException. It also returns null when the text is not
     * valid JSON for CommonSettings.
     */
    fun createCommonSettingsFromFile(path: String?): CommonSettings? {
        try {
            val gson = Gson()
            val br = BufferedReader(InputStreamReader(FileInputStream(path)))
            val stringBuilder = StringBuilder()

            // use closes the reader, and the file stream under it, even when a read throws.
            br.use {
                while (true){
                    // readLine drops line terminators, so lines are joined with nothing between
                    // them; JSON needs no newline between tokens, so the joined text still parses.
                    val line = it.readLine() ?: break
                    stringBuilder.append(line)
                }
            }
            val jsonString = stringBuilder.toString()
            // An empty file gives an empty string, for which Gson returns null instead of
            // throwing.
            return gson.fromJson(jsonString, CommonSettings::class.java)
        }catch (e: IOException){
            e.printStackTrace()
        }catch (e: JsonParseException){
            e.printStackTrace()
        }
        return null
    }

    /**
     * The argument is the settings JSON itself; null for text that is not valid JSON.
     */
    fun createCommonSettingsFromString(json: String?): CommonSettings? {
        try {
            val gson = Gson()
            // The string goes through the same line loop as a file, so its line breaks are dropped
            // the same way.
            val br = BufferedReader(StringReader(json))
            val stringBuilder = StringBuilder()

            br.use {
                while (true){
                    val line = it.readLine() ?: break
                    stringBuilder.append(line)
                }
            }
            val jsonString = stringBuilder.toString()
            return gson.fromJson(jsonString, CommonSettings::class.java)
        }catch (e: IOException){
            e.printStackTrace()
        }catch (e: JsonParseException){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same read-and-parse path as createCommonSettingsFromFile, with GearProfileSettings as the
     * target type.
     */
    fun createGearProfileSettingsFromFile(path: String?): GearProfileSettings? {
        try {
            val gson = Gson()
            val br = BufferedReader(InputStreamReader(FileInputStream(path)))
            val stringBuilder = StringBuilder()

            br.use {
                while (true){
                    val line = it.readLine() ?: break
                    stringBuilder.append(line)
                }
            }
            val jsonString = stringBuilder.toString()
            return gson.fromJson(jsonString, GearProfileSettings::class.java)
        }catch (e: IOException){
            e.printStackTrace()
        }catch (e: JsonParseException){
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same read-and-parse path again, with UserProfileSettings as the target type.
     */
    fun createUserProfileSettingsFromFile(path: String?): UserProfileSettings? {
        try {
            val gson = Gson()
            val br = BufferedReader(InputStreamReader(FileInputStream(path)))
            val stringBuilder = StringBuilder()

            br.use {
                while (true){
                    val line = it.readLine() ?: break
                    stringBuilder.append(line)
                }
            }
            val jsonString = stringBuilder.toString()
            return gson.fromJson(jsonString, UserProfileSettings::class.java)
        }catch (e: IOException){
            e.printStackTrace()
        }catch (e: JsonParseException){
            e.printStackTrace()
        }
        return null
    }


    /**
     * A null argument becomes the text null, and by default Gson leaves out fields whose value is
     * null.
     */
    fun toString(settings: CommonSettings?): String? {
        val gson = Gson()
        return gson.toJson(settings)
    }

    fun toString(settings: UserProfileSettings?): String? {
        val gson = Gson()
        return gson.toJson(settings)
    }

    fun toString(settings: GearProfileSettings?): String? {
        val gson = Gson()
        return gson.toJson(settings)
    }

}
