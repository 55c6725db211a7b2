/*
 * Unpacks a pen stroke from a positional string array into inherited fields and calls
 * drawSyncObject(SketchType.INK). The stroke path is one ";"-separated field of plain numbers
 * alternating x and y. getValidatedCoordinates trims it to an even count before the points are
 * built.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import java.util.ArrayList;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * ペン入力受信アプリケーション実装クラス
 */
public class SketchSyncInkBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	@Override
	public void draw(String[] strArr)
	{
		int index = 0;
		
		// Layout: 0 author, 1 stroke width, 2 color, 3 creation date, 4 flags, 5 modified date, 6
		// opacity, 7 coordinates, 8 rotation, 9 subject, 10 to 13 corners, 14 height, 15 width, 16
		// content, 17 file name, 18 page, 19 object id.
		author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
		
		strokeWidth = (int)Float.parseFloat(strArr[index++]);
		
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
				
		String coordinates = strArr[index++];		

		// StringUtils.split drops empty tokens, so "10;;20" yields two numbers before the
		// odd-count trim.
		String[] coordinateArr = getValidatedCoordinates(StringUtils.split(coordinates, ";"));
		coordinateList = new ArrayList<Float[]>();
		
		// x, y の順に2要素ずつ読み込む
		for (int i = 0; i < coordinateArr.length; i++)
		{
			// Both branches do the same work. The body advances i to the y token and the loop's
			// i++ moves it to the next x, so each pass takes one pair. For "10;20;30;40;50", the
			// 50 is trimmed and the result is {10,20} and {30,40}.
			switch (i)
			{
			case 0:
				float x, y;
				
				x = Float.parseFloat(coordinateArr[i++]);
				y = Float.parseFloat(coordinateArr[i]);
				coordinateList.add(new Float[]{x, y});
				break;
				default:
					x = Float.parseFloat(coordinateArr[i++]);
					y = Float.parseFloat(coordinateArr[i]);
					coordinateList.add(new Float[]{x, y});
					break;
			}
		}
		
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
						
		drawSyncObject(SketchType.INK);
	}
	
	
	/**
	 * 座標のバリデーション
	 * @param coordinateArr 座標情報配列
	 * @return 要素数が奇数の場合は最後の要素を取り除いた配列
	 */
	private String[] getValidatedCoordinates(String[] coordinateArr)
	{
		// An even count is returned as is; for an odd count, ArrayUtils.remove returns a new array
		// without the last element.
		if ((coordinateArr.length % 2) != 0)
		{
			coordinateArr = ArrayUtils.remove(coordinateArr, coordinateArr.length - 1);
		}
		
		return coordinateArr;
	}
}
