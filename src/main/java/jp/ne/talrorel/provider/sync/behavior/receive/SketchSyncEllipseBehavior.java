/*
 * Unpacks an ellipse annotation from a positional string array into inherited fields, then calls
 * drawSyncObject(SketchType.ELLIPSE).
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * 楕円受信アプリケーション実装クラス
 */
public class SketchSyncEllipseBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	@Override
	public void draw(String[] strArr)
	{
		int index = 0;
		
		// The color is read directly from element 2 before the sequential walk, and a blank value
		// leaves color unchanged.
		String colorStr = strArr[2];
		
		if (StringUtils.isNotBlank(colorStr))
			color = Color.parseColor(colorStr);
		
		// Layout: 0 author, 1 stroke width, 2 color, 3 creation date, 4 flags, 5 interior color, 6
		// modified date, 7 opacity, 8 rotation, 9 subject, 10 to 13 corners, 14 height, 15 width,
		// 16 content, 17 file name, 18 page, 19 object id.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		strokeWidth = (int)Float.parseFloat(strArr[index++]);
		index++; // 色は上で処理済み
		creationDate = strArr[index++];  
		flags = strArr[index++];
		
		// A blank interior color falls back to white, unlike the stroke color.
		if (StringUtils.isNotBlank(strArr[index]))
			interiorColor = Color.parseColor(strArr[index]);
		else
			interiorColor = Color.WHITE;
		
		index++;
							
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
		// The last field is read without advancing index.
		uniqueObjectId = strArr[index];			
								
		drawSyncObject(SketchType.ELLIPSE);		
	}	
}
