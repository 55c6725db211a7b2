/*
 * Supplies date-format patterns. Only the date-only pattern depends on the default locale.
 */
package jp.ne.talrorel.provider.util;

import java.util.Locale;

/**
 * システムのデフォルト言語に対するUtil<br>
 */
public class LocaleUtil {

	public static final String TAG = LocaleUtil.class.getSimpleName();

	public static String getDefaultTimeFormat(){
		return "yyyy/MM/dd";
	}

	/**
	 * システムロケールの言語に応じ、日付フォーマット<br>
	 *
	 * @return
	 * <br>
	 */
	public static String getTimeFormatWithLocale(){
		String timeFormat = "";
		Locale locale = Locale.getDefault();
		// Locale.equals compares language, country and variant. So only exactly en_US gets
		// MM/dd/yyyy, while ja_JP, en_GB, plain "en" and every other locale get yyyy/MM/dd.
		if(locale.equals(Locale.JAPAN)){
			timeFormat = "yyyy/MM/dd";
		}else if(locale.equals(Locale.US)){
			timeFormat = "MM/dd/yyyy";
		}else{
			timeFormat = "yyyy/MM/dd";
		}
		return timeFormat;
	}

	/**
	 * 日時フォーマット<br>
	 *
	 * @return
	 * <br>
	 */
	public static String getFullTimeFormat(){
		// Returns yyyy/MM/dd HH:mm:ss for every default locale.
		String timeFormat = "";
		Locale locale = Locale.getDefault();
		if(locale.equals(Locale.JAPAN)){
			timeFormat = "yyyy/MM/dd HH:mm:ss";
		}
		timeFormat = "yyyy/MM/dd HH:mm:ss";
		return timeFormat;
	}
}
