/*
 * Works out scale ratios for the sketch display from the shared state in SystemGlobal. initScale
 * builds the per-user, per-course path to the selected PDF and opens its first page only to read
 * the page size. It then subtracts the action bar and bottom menu heights from the display size to
 * get width and height ratios of screen to page. initCurrentOrientationScale compares the sketch
 * bitmap with the stored current bitmap, then stores the sketch bitmap as the new current one.
 */
package jp.ne.talrorel.provider.scale;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.view.sketch.fragment.SketchBottomEventMenuFragment;

import org.apache.commons.lang3.StringUtils;

public class SketchScaleApplicationImpl implements SketchScaleApplication {

	private static final String TAG = SketchScaleApplicationImpl.class.getSimpleName();
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	private String hyphen = null;

	public SketchScaleApplicationImpl() {
		// The hyphen text is read from string resources once, so the SystemGlobal context must be
		// set before this class is constructed.
		this.hyphen = systemGlobal.getContext().getString(R.string.hyphen);
	}

	/**
	 * 拡縮.
	 */
	@Override
	public void initScale() {

		@SuppressWarnings("unused")
		String userCategory = systemGlobal.getUser().getUserId();
		String subjectId = systemGlobal.getSelectedDatumFile().getCourseId();
		String filename = systemGlobal.getSelectedDatumFile().getFile();
		String pathname = systemGlobal.getUser().getUserId() + File.separator + subjectId;
		File dir = new File(systemGlobal.getContext().getFilesDir(), pathname);
		// Makes the user and course folders as needed, so later files under this path have a
		// parent.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		filename = StringUtils.join(new String[] { pathname, File.separator, filename });
		File file = new File(systemGlobal.getContext().getFilesDir(), filename);
		// When the PDF is absent, nothing is computed and the method just returns.
		if (file.exists()) {
			File saveFile = new File(systemGlobal.getActivity().getFilesDir(), filename);
			PdfRenderer mPdfRenderer = null;
			try {
				// Any failure opening or parsing the file is logged and ends the method without a
				// scale.
				mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(saveFile, ParcelFileDescriptor.MODE_READ_ONLY));
			} catch (Exception e) {
				Log.e(TAG, "Exception " + e.getMessage());
				return;
			}
			// Only page 0 is measured, and it is closed before the renderer because PdfRenderer
			// will not close while a page is still open.
			PdfRenderer.Page currentPage = mPdfRenderer.openPage(0);
			float pdfWidth = currentPage.getWidth();
			float pdfHeight = currentPage.getHeight();
			currentPage.close();
			mPdfRenderer.close();

			DisplayMetrics metrics = new DisplayMetrics();
			((FragmentActivity)systemGlobal.getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// The context is cast to FragmentActivity, so it must be one. The bottom_menu_bar
			// fragment must also be attached with a view, or getView().getHeight() throws.
			SketchBottomEventMenuFragment sketchBottomEventMenuFragment = (SketchBottomEventMenuFragment) ((FragmentActivity)systemGlobal.getContext()).getSupportFragmentManager()
					.findFragmentById(R.id.bottom_menu_bar);

			float toolBarHeight = systemGlobal.getActivity().getActionBar().getHeight()
					+ sketchBottomEventMenuFragment.getView().getHeight();
			float equipmentScreenWidth = metrics.widthPixels;
			// Example: a 1080x1920 display with a 100 px action bar and a 150 px bottom menu gives
			// 1920 - 250 - 50 = 1620 px of height.
			float equipmentScreenHeight = metrics.heightPixels - toolBarHeight - 50;

			// For a 612x792 page this yields widthScale 1080/612 ≈ 1.76 and heightScale 1620/792 ≈
			// 2.05.
			float widthScale = equipmentScreenWidth / pdfWidth;
			float heightScale = equipmentScreenHeight / pdfHeight;
		}
	}

	/**
	 * 画面コンポーネントのスケール.
	 */
	@Override
	public void initCurrentOrientationScale() {
		Bitmap sketchBitmap = systemGlobal.getSketchParam().getSketchBitmap();
		// With no current bitmap yet, the sketch bitmap simply becomes the current one and no
		// ratio is taken.
		if (ObjectUtil.isEmpty(systemGlobal.getCurrentBitmap())) {
			systemGlobal.setCurrentBitmap(sketchBitmap);
		} else {
			float sketchBitmapWidth = sketchBitmap.getWidth();
			float sketchBitmapHeight = sketchBitmap.getHeight();
			float currentBitmapWidth = systemGlobal.getCurrentBitmap().getWidth();
			float currentBitmapHeight = systemGlobal.getCurrentBitmap().getHeight();
			// Ratios are sketch over current; for example, an 800x1200 current bitmap and a
			// 1200x800 sketch give 1.5 and about 0.67.
			float widthScale = sketchBitmapWidth / currentBitmapWidth;
			float heightScale = sketchBitmapHeight / currentBitmapHeight;
			// The current bitmap is replaced afterwards, so the next call compares against this
			// sketch.
			systemGlobal.setCurrentBitmap(sketchBitmap);
		}
	}
}
