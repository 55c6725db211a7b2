/*
 * Unpacks a brush annotation sent as a positional string array into fields inherited from
 * SketchSyncReceiverApplicationImpl, then calls drawSyncObject(SketchType.BRUSH). Fields are read
 * strictly in order by advancing index, text fields are Base64-decoded with NO_WRAP, and the
 * stroke path arrives as one ";"-separated field of "x:y" points.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

/**
 * 変換ブラシ受信アプリケーション実装クラス
 */
public class SketchSyncBrushBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	@Override
	public void draw(String[] strArr)
	{
		int index = 0;

		// Layout: 0 author, 1 stroke width, 2 color, 3 creation date, 4 flags, 5 modified date, 6
		// opacity, 7 points, 8 rotation, 9 subject, 10 to 13 corners, 14 height, 15 width, 16
		// content, 17 file name, 18 page, 19 object id.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));	
		// Parsed as a float and then truncated, so "2.7" becomes 2.
		strokeWidth = (int)Float.parseFloat(strArr[index++]);
		// A blank color leaves color at its previous value; index still advances afterwards, so
		// later positions stay aligned.
		if (StringUtils.isNotBlank(strArr[index]))
			color = Color.parseColor(strArr[index]);	
		index++;
		creationDate = strArr[index++];
		flags = strArr[index++];
		modifiedDate = strArr[index++];
		opacity = strArr[index++];

		String coordinates = strArr[index++];
		String[] coordinateArr = StringUtils.split(coordinates, ";");
		Log.d("", "coordinates.length="+coordinateArr.length);
		// A new list is made on each call. Points are taken in groups of three, so 7 points keep 6
		// and the last one is dropped.
		coordinateList = new ArrayList<Float[]>();
		// 座標は "x:y" 形式の3点ずつ処理する
		for (int i = 0; i + 2 < coordinateArr.length; i+=3)
		{
			String[] coordinatesInfo1 = StringUtils.split(coordinateArr[i], ":");
			String[] coordinatesInfo2 = StringUtils.split(coordinateArr[i+1], ":");
			String[] coordinatesInfo3 = StringUtils.split(coordinateArr[i+2], ":");
			
			// If any point in a triple lacks its y part, the whole triple is skipped and all three
			// points are lost.
			if (coordinatesInfo1.length < 2 || coordinatesInfo2.length < 2 || coordinatesInfo3.length < 2)
				continue;
			
			float x1, y1, x2, y2, x3, y3;
			
			x1 = Float.parseFloat(coordinatesInfo1[0]);
			y1 = Float.parseFloat(coordinatesInfo1[1]);
			x2 = Float.parseFloat(coordinatesInfo2[0]);
			y2 = Float.parseFloat(coordinatesInfo2[1]);
			x3 = Float.parseFloat(coordinatesInfo3[0]);
			y3 = Float.parseFloat(coordinatesInfo3[1]);

			coordinateList.add(new Float[]{x1, y1});
			coordinateList.add(new Float[]{x2, y2});
			coordinateList.add(new Float[]{x3, y3});
		}
						
		Log.d("", "coordinateList.length="+coordinateList.size());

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
		uniqueObjectId = strArr[index++];

		drawSyncObject(SketchType.BRUSH);
	}	
}
