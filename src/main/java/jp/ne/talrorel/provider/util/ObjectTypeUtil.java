/*
 * Converts between SketchType constants, their mixed-case and upper-case type names, and localized
 * display labels. getSketchType(String) and getSketchTypeUpper share one set of names and fall
 * back to VIEW when nothing matches. getSketchType(SketchType) maps the other way and throws for
 * VIEW. getObjectType matches on SketchType.toString(), the same form that getSketchTypeString
 * returns, so the two work together.
 */
package jp.ne.talrorel.provider.util;

import android.content.Context;

import jp.ne.talrorel.R;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

public class ObjectTypeUtil {

	/**
	 * オブジェクト種別の表示名を取得する<br>
	 *
	 * @param context
	 * <br>
	 * @param objectType
	 * <br>
	 * @return
	 * <br>
	 */
	public static String getObjectType(Context context, String objectType){
		// The input is compared with each constant's toString() in turn, and the first match
		// returns its string resource. Any other value, including VIEW's string, an empty string
		// or null, returns null.
		return StringUtils.equals(SketchType.RECTANGLE.toString(),
				objectType) ? context.getResources().getString(R.string.rectangle)
						: StringUtils.equals(SketchType.LINE.toString(),
								objectType) ? context.getResources().getString(R.string.line)
										: StringUtils.equals(SketchType.ELLIPSE.toString(),
												objectType) ? context.getResources().getString(R.string.ellipse)
														: StringUtils.equals(SketchType.HIGHLIGHT.toString(),
																objectType) ? context.getResources().getString(R.string.highlight)
																		: StringUtils.equals(SketchType.INK.toString(),
																				objectType) ? context.getResources().getString(R.string.ink)
																						: StringUtils.equals(SketchType.TEXT.toString(),
																								objectType) ? context.getResources().getString(R.string.text)
																										: StringUtils.equals(SketchType.STAMP.toString(),
																												objectType) ? context.getResources().getString(R.string.stamp)
																														: StringUtils.equals(SketchType.FREETEXT.toString(),
																																objectType) ? context.getResources().getString(R.string.freetext)
																																		: StringUtils.equals(SketchType.PICTURE.toString(),
																																				objectType) ? context.getResources().getString(R.string.picture)
																																						: StringUtils.equals(SketchType.FILE_ATTACHMENT.toString(),
																																								objectType) ? context.getResources().getString(R.string.fileattachment): null;
	}

	/**
	 * sketchHtmlに則るtypeを適用<br>
	 *
	 * @param type
	 * <br>
	 * @return
	 * <br>
	 */
	public static SketchType getSketchType(String type){
		// The match is case-sensitive. "FreeText" gives FREETEXT, but "freetext", "", null or any
		// unknown name gives VIEW rather than an error.
		return StringUtils.equals("Rectangle", type) ? SketchType.RECTANGLE :
			StringUtils.equals("Line", type) ? SketchType.LINE :
				StringUtils.equals("Ellipse", type) ? SketchType.ELLIPSE :
					StringUtils.equals("Highlight", type) ? SketchType.HIGHLIGHT :
						StringUtils.equals("Ink", type) ? SketchType.INK :
							StringUtils.equals("Text", type) ? SketchType.TEXT :
								StringUtils.equals("Stamp", type) ? SketchType.STAMP :
									StringUtils.equals("FreeText", type) ? SketchType.FREETEXT :
										StringUtils.equals("Picture", type) ? SketchType.PICTURE :
											StringUtils.equals("FileAttachment", type) ? SketchType.FILE_ATTACHMENT :
												SketchType.VIEW;
	}

	/**
	 * (大文字)
	 * sketchHtmlに則るtypeを適用<br>
	 *
	 * @param type
	 * <br>
	 * @return
	 * <br>
	 */
	public static SketchType getSketchTypeUpper(String type){
		// Same names, but in upper case: "FILEATTACHMENT" gives FILE_ATTACHMENT. Mixed-case input
		// such as "Line" does not match here and gives VIEW.
		return StringUtils.equals("Rectangle".toUpperCase(), type) ? SketchType.RECTANGLE :
			StringUtils.equals("Line".toUpperCase(), type) ? SketchType.LINE :
				StringUtils.equals("Ellipse".toUpperCase(), type) ? SketchType.ELLIPSE :
					StringUtils.equals("Highlight".toUpperCase(), type) ? SketchType.HIGHLIGHT :
						StringUtils.equals("Ink".toUpperCase(), type) ? SketchType.INK :
							StringUtils.equals("Text".toUpperCase(), type) ? SketchType.TEXT :
								StringUtils.equals("Stamp".toUpperCase(), type) ? SketchType.STAMP :
									StringUtils.equals("FreeText".toUpperCase(), type) ? SketchType.FREETEXT :
										StringUtils.equals("Picture".toUpperCase(), type) ? SketchType.PICTURE :
											StringUtils.equals("FileAttachment".toUpperCase(), type) ? SketchType.FILE_ATTACHMENT :
												SketchType.VIEW;
	}

	/**
	 * SketchTypeをsketchHtmlのtype文字列に変換する<br>
	 *
	 * @param sketchType
	 * <br>
	 * @return
	 * <br>
	 */
	public static String getSketchType(SketchType sketchType){
		// Both PICTURE and STAMP give "Stamp", so getSketchType("Stamp") on the result returns
		// STAMP, not PICTURE. VIEW or any unlisted constant throws IllegalArgumentException, and a
		// null argument throws NullPointerException at the switch.
		String type = "";
		switch (sketchType) {
		case RECTANGLE:
			type = "Rectangle";
			break;
		case LINE:
			type = "Line";
			break;
		case HIGHLIGHT:
			type = "Highlight";
			break;
		case ELLIPSE:
			type = "Ellipse";
			break;
		case INK:
			type = "Ink";
			break;
		case TEXT:
			type = "Text";
			break;
		case FREETEXT:
			type = "FreeText";
			break;
		case STAMP:
			type = "Stamp";
			break;
		case PICTURE:
			type = "Stamp";
			break;
		case FILE_ATTACHMENT:
			type = "FileAttachment";
			break;
		default:
			throw new IllegalArgumentException("存在しないタイプ");
		}
		return type;
	}

	/**
	 * 文字列で、SketchType名を返す
	 *
	 * @param sketchType
	 * <br>
	 * @return
	 * <br>
	 */
	public static String getSketchTypeString(SketchType sketchType){
		// For each listed constant this equals sketchType.toString(), the form getObjectType
		// compares against. An unlisted constant such as VIEW gives an empty string rather than an
		// exception. A null argument throws NullPointerException at the switch.
		String type = "";
		switch (sketchType) {
		case RECTANGLE:
			type = SketchType.RECTANGLE.toString();
			break;
		case LINE:
			type = SketchType.LINE.toString();
			break;
		case HIGHLIGHT:
			type = SketchType.HIGHLIGHT.toString();
			break;
		case ELLIPSE:
			type = SketchType.ELLIPSE.toString();
			break;
		case INK:
			type = SketchType.INK.toString();
			break;
		case TEXT:
			type = SketchType.TEXT.toString();
			break;
		case FREETEXT:
			type = SketchType.FREETEXT.toString();
			break;
		case STAMP:
			type = SketchType.STAMP.toString();
			break;
		case PICTURE:
			type = SketchType.PICTURE.toString();
			break;
		case FILE_ATTACHMENT:
			type = SketchType.FILE_ATTACHMENT.toString();
			break;
		default:
			type = "";
			break;
		}
		return type;
	}
}
