/*
 * Helpers for JSONXMLObject values: flattening an object to a string map, testing a key's value
 * type, and testing for boxed primitive types.
 */
package jp.ne.talrorel.provider.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.ne.talrorel.provider.json.JSONXMLArray;
import jp.ne.talrorel.provider.json.JSONXMLObject;

public class JSONUtil {

	/**
	 * JSONパラメータをMap配列に変換
	 *
	 * @param object
	 * <br>
	 * @return
	 * <br>
	 */
	public static Map<String, String> convertToMap(JSONXMLObject object) {
		Map<String, String> map = new HashMap<String, String>();
		// A nested object is converted recursively and stored as that Map's toString form. NULL
		// becomes a null entry. Other values, such as arrays, are stored as their own toString.
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			Object value = fromJson(object.get(key));
			map.put(key, value == null ? null : value.toString());
		}
		return map;
	}

	/**
	 * Maps the NULL sentinel to null and nested objects to Map; any other value is returned as it
	 * is.
	 */
	private static Object fromJson(Object o) {
		if (o == JSONXMLObject.NULL) {
			o = null;
		}
		else if (o instanceof JSONXMLObject)
			o = convertToMap((JSONXMLObject) o);
		return o;
	}

	public static boolean isJsonArray(JSONXMLObject object, String key) {
		return object.get(key) instanceof JSONXMLArray;
	}

	public static boolean isJsonObject(JSONXMLObject object, String key) {
		return object.get(key) instanceof JSONXMLObject;
	}

	public static boolean isNotJsonObject(JSONXMLObject object, String key) {
		return (object.get(key) instanceof JSONXMLObject) ? false : true;
	}

	/**
	 * True only for boxed numeric types and Boolean. Character, String and null give false.
	 */
	public  static boolean isInstanceOfPremitive(Object object){
		if(object instanceof Long
				|| object instanceof Float
				|| object instanceof Integer
				|| object instanceof Short
				|| object instanceof Byte
				|| object instanceof Double
				|| object instanceof Boolean
				){
			return true;
		}
		return false;
	}
}
