/*
 * Unpacks a file attachment annotation from a positional string array into inherited fields,
 * decoding five Base64 fields, then calls drawSyncObject(SketchType.FILE_ATTACHMENT).
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * FileAttachment受信アプリケーション実装クラス
 */
public class SketchSyncFileAttachmentBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{	
	@Override
	public void draw(String[] strArr)
	{
		int index = 0;
		
		// Layout: 0 author, 1 color, 2 creation date, 3 flags, 4 icon, 5 modified date, 6 opacity,
		// 7 rotation, 8 to 11 corners, 12 height, 13 width, 14 subject, 15 content, 16 picture
		// name, 17 description, 18 url, 19 file name, 20 page, 21 object id. There is no stroke
		// width.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		

		// A blank color becomes white.
		if (StringUtils.isNotBlank(strArr[index]))
			color = Color.parseColor(strArr[index]);
		else
			color = Color.WHITE;
		
		index++;
				
		creationDate = strArr[index++];
		flags = strArr[index++];
		icon = strArr[index++];
		modifiedDate = strArr[index++];
		opacity = strArr[index++];
		rotation = strArr[index++];
		
		llx = Float.parseFloat(strArr[index++]);
		lly = Float.parseFloat(strArr[index++]);
		urx = Float.parseFloat(strArr[index++]);
		ury = Float.parseFloat(strArr[index++]);
		height = Float.parseFloat(strArr[index++]);
		width = Float.parseFloat(strArr[index++]);		
		subject = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		
		content = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		picName = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		description = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		
		// The url, file name and page are kept as raw strings, not Base64-decoded.
		url = strArr[index++];
		fileName = strArr[index++];
		page = strArr[index++];
		uniqueObjectId = strArr[index];		
				
		drawSyncObject(SketchType.FILE_ATTACHMENT);
	}
}
