/*
 * A thin wrapper over an org.json JSONArray. It turns org.json's checked exceptions into the
 * unchecked JSONException and wraps nested objects and arrays through JSONXMLObject.wrap.
 */
package jp.ne.talrorel.provider.json;

import jp.ne.talrorel.provider.exception.JSONException;

import org.json.JSONArray;

/**
 * JSON array over org.json; objects in it come back as JSONXMLObject.
 */
public class JSONXMLArray {

	/**
	 * Package-private, so JSONXMLObject.put can pass this same array to org.json; later writes
	 * through either one show in both.
	 */
	final JSONArray array;

	public JSONXMLArray() {
		this(new JSONArray());
	}

	JSONXMLArray(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	/**
	 * An out-of-range index throws JSONException.
	 */
	public Object get(int index) {
		try {
			return JSONXMLObject.wrap(array.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(int index) {
		try {
			return array.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Stores the wrapped JSONObject itself rather than a copy.
	 */
	public void put(JSONXMLObject value) {
		array.put(value.object);
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
