/*
 * Keeps the sketch screen's shared state in one replaceable singleton: the host activity, the
 * chosen datum and file, fragments, dialogs, handlers, the current sketch parameters and an open
 * PDF renderer. Callers create it with newInstance and then call initSketchParam with the activity
 * before loadPaint, getDatumBitmap or setSaveStatus, because those read the context, activity and
 * sketchParam set there. loadPaint builds the drawing Paint either from stored preference defaults
 * or from the values already in sketchParam. getDatumBitmap renders PDF pages to bitmaps, and the
 * convert methods map coordinates using getPDFScale and the height of the bitmap stored with
 * setCurrentBitmap.
 */
package jp.ne.talrorel.provider;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.user.User;
import jp.ne.talrorel.provider.handler.SketchPageHandler;
import jp.ne.talrorel.provider.handler.SketchTabHandler;
import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.util.ActionBarUtils;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.datum.DatumApplicationCallBack;
import jp.ne.talrorel.view.login.PasswordDialog;
import jp.ne.talrorel.view.sketch.fragment.SketchCommentFragment;
import jp.ne.talrorel.view.sketch.fragment.SketchLeftFragment;
import jp.ne.talrorel.view.sketch.fragment.SketchTopTabFragment;
import jp.ne.talrorel.view.sketch.view.SketchMenuType;
import jp.ne.talrorel.view.sketch.view.SketchViewGroup;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public class SystemGlobal
{
	private static final String TAG = SystemGlobal.class.getSimpleName();

	private FragmentActivity activity;
	private Context context;

	/**
	 * Set only by newInstance; getInstance hands it out unchanged, so every caller shares the same
	 * fields until newInstance replaces it.
	 */
	private static SystemGlobal instance;

	/**
	 * Selected datum and file feed setSaveStatus, which shows the file in the action bar title.
	 */
	private Datum selectedDatum;
	private DatumFile selectedDatumFile;
	private List<Datum> datumList;
	/**
	 * isSaved scans this list for modified files.
	 */
	private List<DatumFile> datumFileList;
	/**
	 * Reference bitmap for the convert methods: its height is the y origin they flip around, so it
	 * must be set before any convertStartY, convertEndY, convert_LLY or convert_URY call.
	 */
	private Bitmap currentBitmap;
	/**
	 * Multiplies the display size in getDatumBitmap; 1.0 means the screen size unchanged.
	 */
	private float scale = 1.0f;
	/**
	 * Held open across getDatumBitmap calls for the file named in currentFileName, so pages of one
	 * file reuse the same descriptor.
	 */
	private PdfRenderer renderer;
	/**
	 * Most recent page rendered by getDatumBitmap; each call overwrites it with a new bitmap.
	 */
	private Bitmap bitmap;
	private User user;
	private String fileName;

	/**
	 * Created by initSketchParam; loadPaint and setSketchParamPath dereference it, so they must
	 * run after that call.
	 */
	private SketchParam sketchParam;
	private SketchBaseParam sketchBaseParam;
	private SketchType sketchType;

	private DatumApplicationCallBack datumApplicationCallBack;
	private SketchSyncReceiverApplicationImpl sketchSyncReceiverApplicationImpl;

	private SketchPageHandler pageHandler;

	private float pdfScale;
	private SketchTabHandler tabHandler;

	private ReceiverAsyncTask receiverAsyncTask;

	private String serverUrl;
	private boolean isFinish;
	private SketchCommentFragment sketchCommentFragment;
	private SketchTopTabFragment sketchTopTabFragment;
	/**
	 * Name of the file the renderer currently has open, or null when none is open or the last open
	 * failed.
	 */
	private String currentFileName;

	private TextView zoomPercentage;
	private SketchViewGroup sketchViewGroup;

	private Menu menu;

	private PasswordDialog passwordDialog;
	private int selectedTool;

	private SketchLeftFragment sketchLeftFragment = null;
	private ProgressDialog progressDialog = null;

	private boolean isTouching;

	/**
	 * Private so that instances come only from newInstance.
	 */
	private SystemGlobal()
	{
	}

	/**
	 * Returns null until newInstance has run at least once; it never creates an instance itself.
	 */
	public static SystemGlobal getInstance()
	{
		if (ObjectUtil.isEmpty(instance))
		{
			return null;
		}
		return instance;
	}

	/**
	 * Each call discards the previous instance and all the state it held, starting again from
	 * default field values.
	 */
	public static SystemGlobal newInstance()
	{
		instance = new SystemGlobal();
		return instance;
	}

	/**
	 * Resets sketchParam to a new VIEW-mode parameter, binds the activity as both context and
	 * activity, and rewrites the stored paint defaults. The user agent is fetched only once per
	 * process, because ua is static and survives newInstance.
	 */
	public void initSketchParam(FragmentActivity activity)
	{
		sketchParam = new SketchParam();
		sketchParam.setSketchType(SketchType.VIEW);

		context = activity;
		this.activity = activity;

		if (ua == null) {
			// Creating a WebView needs an activity context and the UI thread; it is built just to
			// read the default user agent string.
			WebView web = new WebView(this.activity);
			ua = web.getSettings().getUserAgentString();
		}

		initPaintParam();
	}

	/**
	 * Static, so it is shared by every instance and read by isMobile.
	 */
	private static String ua = null;

	/**
	 * Depends on initSketchParam having run at least once, since ua is only filled there. True
	 * when the WebView user agent contains the word Mobile.
	 */
	public boolean isMobile() {
		if ( ua.contains("Mobile") ) {
			return true;
		}
		return false;
	}

	public SketchParam getSketchParam()
	{
		return sketchParam;
	}

	/**
	 * Each call writes these values to the preference group named after Constants.InitSketchParam,
	 * replacing anything stored there earlier, so loadPaint(true) afterwards reads red, width 1
	 * and the other defaults shown.
	 */
	private void initPaintParam()
	{
		SharedPreferencesUtil.saveBooleanParam(context, Constants.InitSketchParam.class.getSimpleName(), "antialias", true);
		SharedPreferencesUtil.saveBooleanParam(context, Constants.InitSketchParam.class.getSimpleName(), "dither", true);
		SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "color", Color.RED);
		SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "fill_color",
				Color.YELLOW);
		SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "stroke_width", 1);
		SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "alpha", 100);
		SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "begin_line_style", 5);
		SharedPreferencesUtil.saveIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "end_line_style", 5);
	}

	/**
	 * When isLoadNomalColor is true, color and usually stroke width come from the stored
	 * preferences and are copied into sketchParam. When it is false, the values already in
	 * sketchParam are used. The finished Paint is stored on sketchParam rather than returned.
	 */
	public void loadPaint(boolean isLoadNomalColor)
	{
		Paint paint;
		boolean antialias;
		boolean dither;
		int color = 0;
		int strokeWidth;

		// DITHER_FLAG only sets the initial state; the dither preference read below decides the
		// final value.
		paint = new Paint(Paint.DITHER_FLAG);
		antialias = SharedPreferencesUtil.loadBooleanParam(context, Constants.InitSketchParam.class.getSimpleName(), "antialias");
		paint.setAntiAlias(antialias);
		dither = SharedPreferencesUtil.loadBooleanParam(context, Constants.InitSketchParam.class.getSimpleName(), "dither");
		paint.setDither(dither);

		switch (sketchParam.getSketchType())
		{
			case BRUSH:
			{
				// Only color is loaded here, so on this path the paint keeps its default stroke
				// width, while the other branch copies the width from sketchParam.
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"color");
					sketchParam.setColor(color);
				} else
				{
					color = sketchParam.getColor();
					paint.setStrokeWidth(sketchParam.getStrokeWidth());
				}
				Log.d(TAG,
						"Brush Paint color=" + color + " width=" + paint.getStrokeWidth());

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(color);
				break;
			}
			case INK:
			{
				// The stroke-based types INK, LINE, RECTANGLE and ELLIPSE load both color and
				// stroke width; with the defaults that gives red at width 1, and the width is also
				// saved back into sketchParam.
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"color");
					sketchParam.setColor(color);
					strokeWidth = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"stroke_width");
					paint.setStrokeWidth(strokeWidth);
					sketchParam.setStrokeWidth(strokeWidth);
				} else
				{
					color = sketchParam.getColor();
					paint.setStrokeWidth(sketchParam.getStrokeWidth());
				}
				Log.d(TAG,
						"Ink Paint color=" + color + " width=" + paint.getStrokeWidth());
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(color);
				break;
			}
			case LINE:
			{
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"color");
					sketchParam.setColor(color);

					strokeWidth = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"stroke_width");
					paint.setStrokeWidth(strokeWidth);
					sketchParam.setStrokeWidth(strokeWidth);
				} else
				{
					color = sketchParam.getColor();
					paint.setStrokeWidth(sketchParam.getStrokeWidth());
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(color);
				break;
			}
			case RECTANGLE:
			{
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"color");
					sketchParam.setColor(color);

					strokeWidth = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"stroke_width");
					paint.setStrokeWidth(strokeWidth);
					sketchParam.setStrokeWidth(strokeWidth);
				} else
				{
					color = sketchParam.getColor();
					paint.setStrokeWidth(sketchParam.getStrokeWidth());
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(color);
				break;
			}
			case ELLIPSE:
			{
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"color");
					sketchParam.setColor(color);

					strokeWidth = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"stroke_width");
					paint.setStrokeWidth(strokeWidth);
					sketchParam.setStrokeWidth(strokeWidth);
				} else
				{
					color = sketchParam.getColor();
					paint.setStrokeWidth(sketchParam.getStrokeWidth());
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(color);
				break;
			}
			case FREETEXT:
			{
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"color");
					sketchParam.setColor(color);
				} else
				{
					// A blank text color leaves color at 0, so the paint becomes fully transparent
					// black; Color.parseColor throws IllegalArgumentException for text it cannot
					// parse, such as a name it does not know.
					if (StringUtils.isNotBlank(sketchParam.getTextColor()))
					{
						color = Color.parseColor(sketchParam.getTextColor());
					}
				}
				paint.setColor(color);
				break;
			}
			// Image-like annotations draw no outline, so only the stroke width is cleared and no
			// color is set.
			case STAMP:
			{
				paint.setStrokeWidth(0f);
				break;
			}
			case FILE_ATTACHMENT:
			{
				paint.setStrokeWidth(0f);
				break;
			}
			case PICTURE:
			{
				paint.setStrokeWidth(0f);
				break;
			}
			case HIGHLIGHT:
			{
				// Uses the fill color rather than the stroke color, with a fixed alpha of 60 out
				// of 255 on the default path.
				if (isLoadNomalColor)
				{
					color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(),
							"fill_color");
					sketchParam.setColor(color);
					paint.setAlpha(60);
				} else
				{
					color = sketchParam.getColor();
					paint.setAlpha(sketchParam.getAlpha());
				}

				// Paint.setColor replaces the alpha with the color's own alpha byte, so it is
				// saved first and put back afterwards. For example, Color.YELLOW has alpha 255,
				// which would undo the 60 set above without this restore.
				int alpha = paint.getAlpha();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(color);
				paint.setAlpha(alpha);

				break;
			}
			default:
			{
				color = SharedPreferencesUtil.loadIntegerParam(context, Constants.InitSketchParam.class.getSimpleName(), "color");
				break;
			}
		}
		// Applied to every type, so the ends and corners of strokes are always rounded.
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		sketchParam.setPaint(paint);
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public FragmentActivity getActivity()
	{
		return activity;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public User getUser()
	{
		return user;
	}

	public void setDatumApplicationCallBack(DatumApplicationCallBack datumApplicationCallBack)
	{
		this.datumApplicationCallBack = datumApplicationCallBack;
	}

	public DatumApplicationCallBack getDatumApplicationCallBack()
	{
		return datumApplicationCallBack;
	}

	public void setDatumList(List<Datum> datumList)
	{
		this.datumList = datumList;
	}

	public List<Datum> getDatumList()
	{
		return datumList;
	}

	public void setDatumFileList(List<DatumFile> datumFileList)
	{
		this.datumFileList = datumFileList;
	}

	public List<DatumFile> getDatumFileList()
	{
		return datumFileList;
	}

	public Datum getSelectedDatum()
	{
		return selectedDatum;
	}

	public void setSelectedDatum(Datum selectedDatum)
	{
		this.selectedDatum = selectedDatum;
	}

	public DatumFile getSelectedDatumFile()
	{
		return selectedDatumFile;
	}

	public void setSelectedDatumFile(DatumFile selectedDatumFile)
	{
		this.selectedDatumFile = selectedDatumFile;
	}

	public void setPageHandler(SketchPageHandler handler)
	{
		pageHandler = handler;
	}

	public SketchPageHandler getPageHandler()
	{
		return pageHandler;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	/**
	 * A fixed factor of 2, matching the doubled page size that getDatumBitmap renders at; every
	 * convert method divides or multiplies by it.
	 */
	public float getPDFScale() {
		return 2.0f;
	}

	public Bitmap getCurrentBitmap()
	{
		return currentBitmap;
	}

	public void setCurrentBitmap(Bitmap bitmap)
	{
		this.currentBitmap = bitmap;
	}

	public SketchViewGroup getSketchViewGroup()
	{
		return sketchViewGroup;
	}

	/**
	 * Creates the group on first use and then adds each map, so views from repeated calls build up
	 * in the same group instead of replacing it.
	 */
	public void setSketchViewGroup(Map<SketchMenuType, View> viewMap)
	{
		if (ObjectUtil.isEmpty(sketchViewGroup))
		{
			sketchViewGroup = new SketchViewGroup();
		}
		sketchViewGroup.add(viewMap);
	}

	public void setSketchCommentFragment(SketchCommentFragment sketchCommentFragment)
	{
		this.sketchCommentFragment = sketchCommentFragment;
	}

	public SketchCommentFragment getSketchCommentFragment()
	{
		return sketchCommentFragment;
	}

	public void setZoomPercentage(TextView zoomPercentage)
	{
		this.zoomPercentage = zoomPercentage;
	}

	public TextView getZoomPercentage()
	{
		return zoomPercentage;
	}

	public boolean isOnline()
	{
		// Reads the is_online flag from the preference group named after Constants.Config.
		return SharedPreferencesUtil.loadBooleanParam(context, Constants.Config.class.getSimpleName(), "is_online", true);
	}

	public String getCurrentFileName()
	{
		return currentFileName;
	}

	/**
	 * pageNo is 1-based text: "1" opens page index 0, and a non-numeric value throws
	 * NumberFormatException. The renderer is reopened only when fileName differs from the last
	 * one, so repeated pages of the same file reuse it. A file that cannot be opened gives null.
	 */
	public Bitmap getDatumBitmap(String pageNo, String fileName)
	{
		// Turns the page number into a 0-based index for openPage; for example "3" becomes index
		// 2.
		int currentindex = Integer.parseInt(pageNo) - 1;
		PdfRenderer.Page currentPage;

		// The PDF is read from the app's internal files directory, so fileName must be relative to
		// it.
		File file = new File(activity.getFilesDir(), fileName);
		try
		{
			if (!StringUtils.equals(currentFileName, fileName))
			{
				// Closes the old renderer before opening a new one, so only one file descriptor
				// stays held by this object.
				if (renderer != null)
				{
					renderer.close();
					renderer = null;
				}
				renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				currentFileName = fileName;
			}
		} catch (Exception e)
		{
			Log.e(TAG, "Exception " + e.getMessage());
			// Clearing the name makes the next call try to open the file again instead of reusing
			// a renderer that was never set.
			currentFileName = null;
			return null;
		}

		// Use `openPage` to open a specific page in PDF.
		currentPage = renderer.openPage(currentindex);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		final float pageWidth = currentPage.getWidth();
		final float pageHeight = currentPage.getHeight();

		float width = displaymetrics.widthPixels * scale;
		float height = displaymetrics.heightPixels * scale;
		float widthScale = width / pageWidth;
		float heightScale = height / pageHeight;

		// The bitmap is twice the page size in points, whatever the screen, which is why
		// getPDFScale returns 2; for example a 612 by 792 page gives a 1224 by 1584 bitmap.
		int w = (int) (pageWidth * 2.0f);
		int h = (int) (pageHeight * 2.0f);

		if (currentPage.getWidth() > currentPage.getHeight())
		{
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else
		{
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		// Render
		currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// PdfRenderer allows only one open page at a time, so the page must be closed before the
		// next openPage call.
		currentPage.close();
		// If the activity was destroyed while rendering, the renderer is released and the name
		// cleared so that a later call reopens the file.
		if (activity.isDestroyed())
		{
			renderer.close();
			renderer = null;
			currentFileName = null;
		}

		return bitmap;
	}

	public void setTabHandler(SketchTabHandler tabHandler)
	{
		this.tabHandler = tabHandler;
	}

	public SketchTabHandler getTabHandler()
	{
		return tabHandler;
	}

	public String getServerUrl()
	{
		return serverUrl;
	}

	public void setServerUrl(String serverUrl)
	{
		this.serverUrl = serverUrl;
	}

	public boolean isFinish()
	{
		return isFinish;
	}

	public void setFinish(boolean isFinish)
	{
		this.isFinish = isFinish;
	}

	public ReceiverAsyncTask getReceiverAsyncTask()
	{
		return receiverAsyncTask;
	}

	public void setReceiverAsyncTask(ReceiverAsyncTask receiverAsyncTask)
	{
		this.receiverAsyncTask = receiverAsyncTask;
	}

	public Menu getMenu()
	{
		return menu;
	}

	public void setMenu(Menu menu)
	{
		this.menu = menu;
	}

	public PasswordDialog getPasswordDialog()
	{
		return passwordDialog;
	}

	public void setPasswordDialog(PasswordDialog passwordDialog)
	{
		this.passwordDialog = passwordDialog;
	}

	public SketchLeftFragment getSketchLeftFragment()
	{
		return sketchLeftFragment;
	}

	public void setSketchLeftFragment(SketchLeftFragment sketchLeftFragment)
	{
		this.sketchLeftFragment = sketchLeftFragment;
	}

	public ProgressDialog getProgressDialog()
	{
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog progressDialog)
	{
		this.progressDialog = progressDialog;
	}

	public SketchBaseParam loadSketchBaseParam()
	{
		return sketchBaseParam;
	}

	public void saveSketchBaseParam(SketchBaseParam sketchBaseParam)
	{
		this.sketchBaseParam = sketchBaseParam;
	}

	public SketchType loadSketchType()
	{
		return sketchType;
	}

	public void saveSketchType(SketchType sketchType)
	{
		this.sketchType = sketchType;
	}

	public SketchSyncReceiverApplicationImpl loadeSyncCallback()
	{
		return sketchSyncReceiverApplicationImpl;
	}

	public void saveSyncCallback(SketchSyncReceiverApplicationImpl applicationImpl)
	{
		this.sketchSyncReceiverApplicationImpl = applicationImpl;
	}

	public String loadFileName()
	{
		return fileName;
	}

	public void saveFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setSketchParamPath(Path path)
	{
		sketchParam.setPath(path);
	}

	public void setSelectedTool(int selectedTool)
	{
		this.selectedTool = selectedTool;
	}

	public int getSelectedTool()
	{
		return selectedTool;
	}

	/**
	 * Does nothing until a menu has been stored. It needs getContext to be a FragmentActivity
	 * because of the cast. When the file is dirty, the save item is enabled with a fully opaque
	 * icon (255); otherwise it is disabled and dimmed to alpha 130.
	 */
	public void setSaveStatus(boolean isDirty)
	{
		if (getMenu() != null)
		{
			if (isDirty)
			{
				ActionBarUtils.setActionBarStatus(((FragmentActivity) getContext()).getActionBar(),
						getSelectedDatumFile(), getContext().getString(R.string.asterisk), true);
				getMenu().findItem(R.id.action_bar_save).setEnabled(true);
				getMenu().findItem(R.id.action_bar_save).getIcon().setAlpha(255);
			} else
			{
				ActionBarUtils.setActionBarStatus(((FragmentActivity) getContext()).getActionBar(),
						getSelectedDatumFile(), getContext().getString(R.string.asterisk), false);
				getMenu().findItem(R.id.action_bar_save).setEnabled(false);
				getMenu().findItem(R.id.action_bar_save).getIcon().setAlpha(130);
			}
		}
	}

	/**
	 * Returns true for a null or empty list and false as soon as one file reports a modification,
	 * so the scan stops at the first modified file.
	 */
	public boolean isSaved()
	{
		if (datumFileList != null && datumFileList.size() > 0)
		{
			for (DatumFile datumFile : datumFileList)
			{
				if (datumFile.isModifed())
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Maps page units to bitmap pixels by multiplying by 2; for example x 100 becomes 200.
	 */
	public float convertStartX(float startX)
	{
		return getPDFScale() * startX;
	}

	/**
	 * Also flips the y axis, so the value is measured from the bitmap's bottom edge. With a bitmap
	 * 1584 pixels high, startY 100 gives 1584 - 200 = 1384.
	 */
	public float convertStartY(float startY)
	{
		return getCurrentBitmap().getHeight()
				- getPDFScale() * startY;
	}

	public float convertEndX(float endX)
	{
		return getPDFScale() * endX;
	}

	public float convertEndY(float endY)
	{
		return getCurrentBitmap().getHeight()
				- getPDFScale() * endY;
	}

	public float convertWidth(float width)
	{
		return getPDFScale() * width;
	}

	public float convertHeight(float height)
	{
		return getPDFScale() * height;
	}

	/**
	 * Inverse of convertStartX: bitmap pixels back to page units, so 200 becomes 100.
	 */
	public float convert_LLX(float llx)
	{
		return llx / getPDFScale();
	}

	/**
	 * Inverse of convertStartY: with a bitmap 1584 pixels high, a y of 1384 gives (1584 - 1384) /
	 * 2 = 100.
	 */
	public float convert_LLY(float lly)
	{
		return (getCurrentBitmap().getHeight() - lly)
				/ getPDFScale();
	}

	public float convert_URX(float urx)
	{
		return urx / getPDFScale();
	}

	public float convert_URY(float ury)
	{
		return (getCurrentBitmap().getHeight() - ury)
				/ getPDFScale();
	}

	public float convert_Width(float width)
	{
		return width / getPDFScale();
	}

	public float convert_Height(float height)
	{
		return height / getPDFScale();
	}

	public SketchTopTabFragment getSketchTopTabFragment()
	{
		return sketchTopTabFragment;
	}

	public void setSketchTopTabFragment(SketchTopTabFragment sketchTopTabFragment)
	{
		this.sketchTopTabFragment = sketchTopTabFragment;
	}

	/**
	 * Logs total and available memory in whole megabytes, where 1048576 bytes make one megabyte.
	 * The used figure is 100 minus the truncated available percentage. For example, 1.5 GB
	 * available of 4 GB is 37.5 percent, truncated to 37, so the log shows 63 percent used.
	 */
	public void displayMememory(String debugStr)
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem / 1048576L;
		long totleMegs = mi.totalMem / 1048576L;
		// Dividing by a float avoids the integer division that would give 0 for any available
		// value below the total.
		long us = 100 - (long)(mi.availMem / (float) mi.totalMem * 100);
		Log.d(debugStr + " Memory***", "total="+totleMegs+"M" + " availabe=" +availableMegs+"M" + " Used=" + us +"%");
	}

	public void setTouching(boolean isTouching) {
		this.isTouching = isTouching;
	}

	public boolean isTouching() {
		return isTouching;
	}
}
