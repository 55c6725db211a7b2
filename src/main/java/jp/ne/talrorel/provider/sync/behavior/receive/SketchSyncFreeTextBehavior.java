/*
 * Unpacks a free text annotation, including font and border details, from a positional string
 * array into inherited fields, then calls drawSyncObject(SketchType.FREETEXT).
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * Text受信アプリケーション実装クラス
 */
public class SketchSyncFreeTextBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	@Override
	public void draw(String[] strArr)
	{
		int index = 0;
		
		// Layout: 0 author, 1 color, 2 creation date, 3 flags, 4 modified date, 5 rotation, 6
		// subject, 7 text color, 8 to 11 corners, 12 height, 13 width, 14 content, 15 file name,
		// 16 page, 17 font size, 18 font name, 19 stroke width, 21 border color, 24 object id.
		// Elements 20, 22 and 23 are skipped.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		
		if (StringUtils.isNotBlank(strArr[index]))
			color = Color.parseColor(strArr[index]);			
		index++;		
		creationDate = strArr[index++];
		flags = strArr[index++];
		modifiedDate = strArr[index++];
		
		rotation = strArr[index++];		
		subject = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		// The text color is kept as a raw string and is not parsed with Color.parseColor.
		textColor = strArr[index++];
		
		llx = Float.parseFloat(strArr[index++]);
		lly = Float.parseFloat(strArr[index++]);
		urx = Float.parseFloat(strArr[index++]);
		ury = Float.parseFloat(strArr[index++]);
		
		height = Float.parseFloat(strArr[index++]);
		width = Float.parseFloat(strArr[index++]);
		content = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
				
		fileName = strArr[index++];
		page = strArr[index++];
		
		// A blank font size keeps the previous value. Integer.parseInt means a value such as
		// "12.0" throws.
		if (StringUtils.isNotBlank(strArr[index]))
		{
			fontSize = Integer.parseInt(strArr[index]);
		}
		index++;
		
		fontName = strArr[index++];
		
		// A blank stroke width becomes 0, unlike a blank font size.
		if (StringUtils.isNotBlank(strArr[index]))
		{
			strokeWidth =  (int)Float.parseFloat(strArr[index]);
		}
		else
		{
			strokeWidth = 0;
		}
		index++;
		index++;
				
		borderColor = strArr[index++];
		index++;
		index++;
		
		uniqueObjectId = strArr[index];
								
		drawSyncObject(SketchType.FREETEXT);	
	}
}
