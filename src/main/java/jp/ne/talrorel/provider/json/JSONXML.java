package jp.ne.talrorel.provider.json;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.ne.talrorel.provider.exception.JSONException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Converts XML text to a JSON tree. The root element is the one key of the result. Attributes and
 * child elements become keys of their element, same-named siblings an array. An element with only
 * text becomes that text, and an empty one "". Text beside attributes or children goes under
 * "content". Values stay strings, trimmed. Empty text gives an empty object.
 */
public class JSONXML {

	public static JSONXMLObject toJSONObject(String string) {
		JSONObject root = new JSONObject();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(string));
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					parse(parser, root);
				}
			}
		} catch (XmlPullParserException e) {
			throw new JSONException(e);
		} catch (IOException e) {
			throw new JSONException(e);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return new JSONXMLObject(root);
	}

	/**
	 * Reads the element at the parser's START_TAG up to its END_TAG into parent. Text that ends
	 * before that END_TAG throws.
	 */
	private static void parse(XmlPullParser parser, JSONObject parent)
			throws XmlPullParserException, IOException, org.json.JSONException {
		String name = parser.getName();
		JSONObject element = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			element.accumulate(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		for (int type = parser.next(); type != XmlPullParser.END_TAG; type = parser.next()) {
			if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no end tag for " + name);
			} else if (type == XmlPullParser.START_TAG) {
				parse(parser, element);
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		String content = text.toString().trim();
		if (element.length() == 0) {
			parent.accumulate(name, content);
			return;
		}
		if (content.length() > 0) {
			element.accumulate("content", content);
		}
		parent.accumulate(name, element);
	}
}
