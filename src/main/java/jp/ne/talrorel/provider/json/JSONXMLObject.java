package jp.ne.talrorel.provider.json;

import java.util.Iterator;

import jp.ne.talrorel.provider.exception.JSONException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON object over org.json. A missing key reads as null from get and getJSONObject; nested
 * objects and arrays come back as JSONXMLObject and JSONXMLArray.
 */
public class JSONXMLObject {

	public static final Object NULL = JSONObject.NULL;

	final JSONObject object;

	public JSONXMLObject() {
		this(new JSONObject());
	}

	/**
	 * Keys may be unquoted, as in "{talroRelView_Notes:{...}}".
	 */
	public JSONXMLObject(String json) {
		try {
			object = new JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONXMLObject(JSONObject object) {
		this.object = object;
	}

	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new JSONXMLObject((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new JSONXMLArray((JSONArray) value);
		}
		return value;
	}

	public Object get(String key) {
		return wrap(object.opt(key));
	}

	public JSONXMLObject getJSONObject(String key) {
		if (!object.has(key)) {
			return null;
		}
		try {
			return new JSONXMLObject(object.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONXMLArray getJSONArray(String key) {
		try {
			return new JSONXMLArray(object.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Numbers and other values are given as their text.
	 */
	public String getString(String key) {
		try {
			return object.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Numeric text such as "1.0" is accepted.
	 */
	public int getInt(String key) {
		try {
			return object.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public float getFloat(String key) {
		try {
			return (float) object.getDouble(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * True when the key is missing or holds JSON null.
	 */
	public boolean isNull(String key) {
		return object.isNull(key);
	}

	public boolean isNotNull(String key) {
		return !isNull(key);
	}

	public Iterator<String> keys() {
		return object.keys();
	}

	public void put(String key, JSONXMLArray value) {
		try {
			object.put(key, value.array);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
