/*
 * Reads typed values out of org.json objects without letting JSONException escape. Each reader
 * checks has(name) first. It returns a default (null, 0, 0.0 or false) when the key is missing,
 * and also when the getter throws, in which case the exception is only logged. To the caller, a
 * missing key and a stored default value therefore look the same.
 */
package im.xingzhe.util;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Parse invoked during JSON content parsing. 
 */
public class JsonUtil {

	/**
	 * jsonObject must not be null: only JSONException is caught, so a null object throws
	 * NullPointerException out of any reader here.
	 */
	public static String getStringValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return null;
			}
			
			return jsonObject.getString(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return null;
	}
	
	public static String getStringValue(String name, String jsonString) {
		// A null or empty string returns null before parsing. Text that does not parse as a JSON
		// object is logged and also yields null.
		if (jsonString == null || jsonString.isEmpty()) {
			return null;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (!jsonObject.has(name)) {
				return null;
			}
			
			return jsonObject.getString(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns 0 both for a missing key and for a value that getInt cannot read as an int.
	 */
	public static int getIntegerValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return 0;
			}
			
			return jsonObject.getInt(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return 0;
	}
	
	public static long getLongValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return 0;
			}
			
			return jsonObject.getLong(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return 0;
	}
	
	public static boolean getBooleanValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return false;
			}
			
			return jsonObject.getBoolean(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Reads the value as a long of milliseconds since the epoch and wraps it in java.sql.Date.
	 */
	public static Date getDateValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return null;
			}
			
			long timestamp = jsonObject.getLong(name);
			return new Date(timestamp);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return null;
	}
	
	public static double getDoubleValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return 0.0;
			}
			// Unlike the other readers, an explicit JSON null is mapped to 0.0 here instead of
			// reaching getDouble.
			if(jsonObject.isNull(name)){
				return 0.0;
			}
			
			return jsonObject.getDouble(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return 0.0;
	}
	
	/**
	 * Returns null when the key is missing or its value is not a JSON object; getArrayValue does
	 * the same for arrays.
	 */
	public static JSONObject getObjectValue(String name, JSONObject jsonObject) {
		try {
			if (!jsonObject.has(name)) {
				return null;
			}
			
			return jsonObject.getJSONObject(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return null;
	}
	
	public static JSONArray getArrayValue(String name, JSONObject jsonObject){
		try {
			if (!jsonObject.has(name)) {
				return null;
			}
			
			return jsonObject.getJSONArray(name);
		} catch (JSONException je) {
			je.printStackTrace();
		}
		
		return null;
	}

	// The older screens' names (MedalActivity, SportMapActivity, RouteDetailActivity, MyProfileActivity,
	// the coupon fragments) for the readers above: same arguments, same defaults.

	public static int getInt(String name, JSONObject jsonObject) {
		return getIntegerValue(name, jsonObject);
	}

	public static long getLong(String name, JSONObject jsonObject) {
		return getLongValue(name, jsonObject);
	}

	public static double getDouble(String name, JSONObject jsonObject) {
		return getDoubleValue(name, jsonObject);
	}

	public static String getString(String name, JSONObject jsonObject) {
		return getStringValue(name, jsonObject);
	}

	public static JSONObject getJSONObject(String name, JSONObject jsonObject) {
		return getObjectValue(name, jsonObject);
	}

	public static JSONObject getJsonObject(String name, JSONObject jsonObject) {
		return getObjectValue(name, jsonObject);
	}

	public static JSONArray getJSONArray(String name, JSONObject jsonObject) {
		return getArrayValue(name, jsonObject);
	}

	public static JSONArray getJsonArray(String name, JSONObject jsonObject) {
		return getArrayValue(name, jsonObject);
	}
}
