/*
 * Unpacks a highlight annotation from a positional string array into inherited fields, then calls
 * drawSyncObject(SketchType.HIGHLIGHT).
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * ハイライト受信アプリケーション実装クラス
 */
public class SketchSyncHighLightBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	@Override
	public void draw(String[] strArr)
	{
		int index = 0;
		
		// Layout: 0 author, 1 color, 2 creation date, 3 flags, 4 modified date, 5 opacity, 6
		// skipped, 7 rotation, 8 subject, 9 to 12 corners, 13 height, 14 width, 15 content, 16
		// file name, 17 page, 18 object id.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));

		// A blank color becomes white.
		if (StringUtils.isNotBlank(strArr[index]))
			color = Color.parseColor(strArr[index]);
		else
			color = Color.WHITE;
		
		index++;
		
		creationDate = strArr[index++];
		flags = strArr[index++];
		modifiedDate = strArr[index++];
		opacity = strArr[index++];
		index++; // 未使用の項目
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
						
		drawSyncObject(SketchType.HIGHLIGHT);
	}
}
