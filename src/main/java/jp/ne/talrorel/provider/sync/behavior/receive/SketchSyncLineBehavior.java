/*
 * Unpacks a line annotation from a positional string array into inherited fields and calls
 * drawSyncObject(SketchType.LINE). The line data includes begin and end line styles, a direction
 * and explicit start and end points. Helpers detect the sender from the array contents and swap
 * bounding-box corners according to a direction code.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 線受信アプリケーション実装クラス
 */
public class SketchSyncLineBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	@Override
	public void draw(String[] strArr)
	{
		// The direction is read first from fixed element 8 with Integer.parseInt, so "1.0" would
		// throw; the sequential walk below skips that element.
		lineDirection = Integer.parseInt(strArr[8]);
		
		int index = 0;		
		if (isAndroid(strArr))
		{

		}
		else if (isWeb(strArr))
		{			
		}
		
		// Layout: 0 author, 1 begin style, 2 stroke width, 3 color, 4 creation date, 5 end style,
		// 6 flags, 7 interior color, 8 direction, 9 modified date, 10 opacity, 11 rotation, 12
		// subject, 13 to 16 corners, 17 height, 18 width, 19 content, 20 file name, 21 page, 22 to
		// 25 start x, start y, end x, end y, 26 object id.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		beginLineStyle = Integer.parseInt(strArr[index++]);
		strokeWidth = (int)Float.parseFloat(strArr[index++]);
		
		// Blank color and interior color fields leave the previous values.
		if (StringUtils.isNotBlank(strArr[index]))
			color = Color.parseColor(strArr[index]);
		
		index++;
		
		creationDate = strArr[index++];			
		endLineStyle = Integer.parseInt(strArr[index++]);
		flags = strArr[index++];
		
		if (StringUtils.isNotBlank(strArr[index]))
			interiorColor = Color.parseColor(strArr[index]);

		index++;  // interior color
		index++;  // direction
							
		modifiedDate = strArr[index++];
		opacity = strArr[index++];
		rotation = strArr[index++];		
		subject = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		
		llx = Float.parseFloat(strArr[index++]);
		lly = Float.parseFloat(strArr[index++]);
		urx = Float.parseFloat(strArr[index++]);
		ury = Float.parseFloat(strArr[index++]);
		height = Float.parseFloat(strArr[index++]);
		width = Float.parseFloat(strArr[index++]);
		content = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
				
		fileName = strArr[index++];
		page = strArr[index++];		
		
		// A blank point coordinate keeps its previous value, and index advances regardless.
		if (StringUtils.isNotBlank(strArr[index]))
			startPointX = Float.parseFloat(strArr[index]);
		index++;
		
		if (StringUtils.isNotBlank(strArr[index]))
			startPointY = Float.parseFloat(strArr[index]);
		index++;
		
		if (StringUtils.isNotBlank(strArr[index]))
			endPointX = Float.parseFloat(strArr[index]);
		index++;
		
		if (StringUtils.isNotBlank(strArr[index]))
			endPointY = Float.parseFloat(strArr[index]);
		index++;
		
		uniqueObjectId = strArr[index];
		drawSyncObject(SketchType.LINE);
	}
	
	/**
	 * Androidから送信された座標の座標補正
	 * @param direction 線の描画方向
	 */
	private void caculateAndroidCoordinates(int direction)
	{
		
		// The originals are copied to locals first, so each reassignment below reads unmodified
		// values.
		float lowerLeftX = llx;
		float lowerLeftY = lly;
		float upperRightX = urx;
		float upperRightY = ury;
		
		// Direction 0 swaps only the x values; directions 1 to 3 swap only the y values. For
		// example, llx 10 and urx 50 under direction 0 become llx 50 and urx 10. Any other
		// direction leaves the corners unchanged.
		switch (direction)
		{
		case 0:
			llx = upperRightX;
			lly = lowerLeftY;
			urx = lowerLeftX;
			ury = upperRightY;
			break;
		case 1:
			llx = lowerLeftX;
			lly = upperRightY;
			urx = upperRightX;
			ury = lowerLeftY;
			break;
		case 2:
			llx = lowerLeftX;
			lly = upperRightY;
			urx = upperRightX;
			ury = lowerLeftY;
			break;
		case 3:
			llx = lowerLeftX;
			lly = upperRightY;
			urx = upperRightX;
			ury = lowerLeftY;
			break;
		}		
	}
	
	/**
	 * Webから送信された座標の座標補正
	 * @param direction 線の描画方向
	 */
	private void caculateWebCoordinates(int direction)
	{
		float lowerLeftX = llx;
		float lowerLeftY = lly;
		float upperRightX = urx;
		float upperRightY = ury;
		
		// Direction 0 swaps the y values, 1 leaves all four unchanged, 2 swaps both x and y, and 3
		// swaps only the x values.
		switch (direction)
		{
		case 0:
			llx = lowerLeftX;
			lly = upperRightY;
			urx = upperRightX;
			ury = lowerLeftY;
			break;
		case 1:
			llx = lowerLeftX;
			lly = lowerLeftY;
			urx = upperRightX;
			ury = upperRightY;
			break;
		case 2:
			llx = upperRightX;
			lly = upperRightY;
			urx = lowerLeftX;
			ury = lowerLeftY;
			break;
		case 3:
			llx = upperRightX;
			lly = lowerLeftY;
			urx = lowerLeftX;
			ury = upperRightY;
			break;
		default:
			break;
		}			
	}
	
	/**
	 * 送信データがAndroidから送信されたものかどうか判別
	 * @param strArr データ配列
	 * @return Android送信フラグ
	 */
	private boolean isAndroid(String[] strArr)
	{
		boolean result = false;
		
		// Returns true when any element equals exactly "ANDROID", case-sensitive;
		// StringUtils.equals tolerates null elements.
		for (String str : strArr)
		{
			if (StringUtils.equals(str, "ANDROID"))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 送信データがWebブラウザから送信されたものかどうか判別
	 * @param strArr データ配列
	 * @return Web送信フラグ
	 */
	private boolean isWeb(String[] strArr)
	{
		boolean result = false;
		
		for (String str : strArr)
		{
			if ( NumberUtils.isNumber(str))
			{
				// The length is measured after the first '.'. With no '.', indexOf gives -1 and
				// the whole string is measured. "0.12345678901234" has 14 digits and returns true,
				// while "3.5" does not.
				int posi = str.indexOf('.');
				String dec = str.substring(posi + 1);
				
				if (dec.length() >= 14)
				{
					result = true;
					break;
				}
			} 
		}
		
		return result;
	}
}
