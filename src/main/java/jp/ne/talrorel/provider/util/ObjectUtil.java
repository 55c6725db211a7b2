package jp.ne.talrorel.provider.util;

import org.apache.commons.lang3.ObjectUtils;

/**
 * null, empty text, empty collections, maps and arrays count as empty.
 */
public class ObjectUtil {

	public static boolean isEmpty(Object object) {
		return ObjectUtils.isEmpty(object);
	}

	public static boolean isNotEmpty(Object object) {
		return !isEmpty(object);
	}
}
