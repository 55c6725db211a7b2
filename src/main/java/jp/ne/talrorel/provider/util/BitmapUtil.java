package jp.ne.talrorel.provider.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapUtil {

	/**
	 * Scales a page bitmap by scale (1 shows it at its rendered size, which the annotation
	 * coordinates rely on: SystemGlobal.getPDFScale). Null stays null.
	 */
	public static Bitmap resizeBitmapToDisplaySize(Activity activity, Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * Returns a new bitmap scaled to the width of the image view (its laid-out width, else its
	 * layout width), so the caller may recycle the bitmap it passed in.
	 */
	public static Bitmap resizeBitmapToThumbnail(Bitmap bitmap, ImageView imageView) {
		int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getLayoutParams().width;
		float ratio = width > 0 ? (float) width / bitmap.getWidth() : 1f;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
		if (scaled == bitmap) {
			scaled = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
		}
		return scaled;
	}
}
