/*
 * Handles two clear messages, chosen by the SketchType passed to the constructor. CLEAR removes
 * one synchronized object through an efface serializer. ALL_CLEAR passes the author, file name and
 * page to the tab handler. Any other type does nothing, because the switch has no default.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import jp.ne.talrorel.provider.serialize.SketchSerializeEffaceApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeEffaceApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

/**
 * クリア受信アプリケーション実装クラス
 */
public class SketchSyncClearBehavior extends SketchSyncReceiverApplicationImpl implements SketchSyncBehaviorApplication
{
	private SketchType sketchType;
	
	public SketchSyncClearBehavior(SketchType sketchType)
	{
		this.sketchType = sketchType;
	}
	
	@Override
	public void draw(String[] strArr)
	{
		switch (sketchType)
		{
			case CLEAR:
				clear(strArr);
				break;
			case ALL_CLEAR:
				// These locals shadow the inherited author, fileName and page fields, so ALL_CLEAR
				// leaves the shared fields unchanged. Layout: 0 skipped, 1 author (Base64), 2 file
				// name, 3 page.
				String author = "";
				String fileName = "";
				String page = "";
				int index = 0;
				
				index++;
				author = new String(Base64.decode(strArr[index++], Base64.NO_WRAP));
				fileName = strArr[index++];
				page = strArr[index++];
				
				SketchBaseParam param = new SketchBaseParam();
				param.setAuthor(author);
				param.setFileName(fileName);
				param.setPage(page);
				
				Message msg = Message.obtain();
				// The callback and param are registered before the Message is sent, and the
				// Message itself carries no data.
				systemGlobal.getTabHandler().setCallBack(this, param, SketchType.ALL_CLEAR);
				systemGlobal.getTabHandler().sendMessage(msg);	
				break;
		}
	}
	
	
	private void clear(String[] strArr)
	{
		int index = 0;
		
		// Layout: 0 and 1 skipped, 2 to 5 llx, lly, urx, ury, 6 file name, 7 page, 8 optional
		// object id.
		index++;
		index++;
		llx = Float.parseFloat(strArr[index++]);
		lly = Float.parseFloat(strArr[index++]);
		urx = Float.parseFloat(strArr[index++]);
		ury = Float.parseFloat(strArr[index++]);
		
		// Height is not sent, so it is derived from the corners: lly 100 and ury 40 give 60, and
		// abs makes either order work.
		height = Math.abs(ury - lly);
		fileName = strArr[index++];
		page = strArr[index++];
		
		// More than 8 elements means element 8 exists; otherwise the id is set to null.
		if (strArr.length > 8)
			uniqueObjectId = strArr[index];	
		else
			uniqueObjectId = null;
		
		
		SketchBaseParam sketchParam = new SketchBaseParam();
		sketchParam.setLLX(llx);
		sketchParam.setLLY(lly);
		sketchParam.setURX(urx);
		sketchParam.setURY(ury);
		sketchParam.setUniqueObjectId(uniqueObjectId);
		sketchParam.setPage(page);
		sketchParam.setFileName(fileName);
		sketchParam.setWidth(width);
		sketchParam.setHeight(height);
		
		getSketchSerializeSupportApplication().removeSyncObject(sketchParam);
		// This runs on the receive task's thread; the action bar may be changed only on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				systemGlobal.setSaveStatus(true);
			}
		});
	}
	
	/**
	 * シリアライズアプリケーション取得
	 * @return シリアライズアプリケーション
	 */
	private SketchSerializeEffaceApplication getSketchSerializeSupportApplication()
	{
		// Creates a new serializer on each call; nothing is cached.
		return new SketchSerializeEffaceApplicationImpl();
	}
}
