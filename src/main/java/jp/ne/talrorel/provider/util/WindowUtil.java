package jp.ne.talrorel.provider.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class WindowUtil {

	/**
	 * Size of the default display in pixels: x is the width and y the height.
	 */
	public static Point getDisplaySize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		return size;
	}
}
