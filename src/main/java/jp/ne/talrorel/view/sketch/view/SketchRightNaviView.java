/*
 * Provides the right-hand sketch toolbar: taps on its buttons select a drawing or navigation tool,
 * open colour dialogs, switch between two button palettes, or clear the page. Choosing a tool
 * saves a "sketch_type" string to shared preferences and, for drawing tools, fills the shared
 * SystemGlobal sketch parameters with a new object identifier, subject, colour, stroke width and
 * alpha for the current page. setButtonStatus keeps exactly one listed button selected, mirrors
 * that choice onto four event views in SketchActivity, and sends a pointer reset when leaving the
 * pointer tool. The current page comes from a preference keyed by the selected file name and is
 * stored zero-based.
 */
package jp.ne.talrorel.view.sketch.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.memo.DBMemoAssistApplication;
import jp.ne.talrorel.provider.database.memo.DBMemoAssistApplicationImpl;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.listener.SketchPaintChangeListener;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.sketch.preference.SketchPaintDialog;
import jp.ne.talrorel.sketch.preference.SketchStdColorDialog;
import jp.ne.talrorel.view.sketch.SketchActivity;

public class SketchRightNaviView extends SketchRightToolView implements View.OnClickListener {

	/**
	 * Process-wide singleton that this view reads the context, activity, selected file, sketch
	 * parameters, view pager and fragments from, and writes the selected tool id into.
	 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private ImageButton cursor;
	private ImageButton sticky;
	private ImageButton hand;
	private ImageButton pen;
	private ImageButton line;
	private ImageButton rect;
	private ImageButton ellipse;
	private ImageButton stamp1;
	private ImageButton stamp2;
	private ImageButton highlight;
	private ImageButton clear;
	private ImageButton pointer;
	private ImageButton delete;
	private ImageButton linecolor;
	private ImageButton fillcolor;
	
	/**
	 * Buttons whose selected state is mutually exclusive; fillcolor, linecolor and the palette
	 * arrows are left out, so tapping them never changes which tool looks selected.
	 */
	private List<ImageButton> imageButtonList;
	/**
	 * 0 shows the first palette page, any other value the second; only the next/prev buttons
	 * change it.
	 */
	private int paletMenu = 0;
	private ImageButton paletNext;
	private ImageButton paletPrev;
	
	/**
	 * Inflating the layout into this view must come before setButtonListener, because every
	 * findViewById there looks up children of the inflated layout.
	 */
	public SketchRightNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context,R.layout.sketch_right_menu_bar, this);
		setButtonListener();
	}

	/**
	 * Each button is looked up, wired to onClick and, if it is a tool, added to imageButtonList;
	 * cursor is marked selected first so the bar starts in cursor mode.
	 */
	private void setButtonListener() {
		imageButtonList = new ArrayList<ImageButton>();
		
		ImageView rightMenu = (ImageView) findViewById(R.id.right_tool_bar);
		rightMenu.setOnClickListener(this);

		
		cursor = (ImageButton) super.findViewById(R.id.tool_menu_cursor);
		cursor.setOnClickListener(this);
		imageButtonList.add(cursor);
		// Runs while pointer is still null, which is why setButtonStatus checks pointer for null
		// before reading its state; at this point the list holds only cursor.
		setButtonStatus(cursor);

		hand = (ImageButton) super.findViewById(R.id.tool_menu_hand);
		hand.setOnClickListener(this);
		imageButtonList.add(hand);

		pen = (ImageButton) super.findViewById(R.id.tool_menu_pen);
		pen.setOnClickListener(this);
		imageButtonList.add(pen);

		line = (ImageButton) super.findViewById(R.id.tool_menu_line);
		line.setOnClickListener(this);
		imageButtonList.add(line);

		rect = (ImageButton) super.findViewById(R.id.tool_menu_rect);
		rect.setOnClickListener(this);
		imageButtonList.add(rect);

		highlight = (ImageButton) super.findViewById(R.id.tool_menu_highlight);
		highlight.setOnClickListener(this);
		imageButtonList.add(highlight);

		ellipse = (ImageButton) super.findViewById(R.id.tool_menu_ellipse);
		ellipse.setOnClickListener(this);
		imageButtonList.add(ellipse);

		sticky = (ImageButton) super.findViewById(R.id.tool_menu_sticky);
		sticky.setOnClickListener(this);
		imageButtonList.add(sticky);

		clear = (ImageButton) super.findViewById(R.id.tool_menu_clear);
		clear.setOnClickListener(this);
		imageButtonList.add(clear);
		
		stamp1 = (ImageButton) super.findViewById(R.id.tool_menu_stamp1);
		stamp1.setOnClickListener(this);
		imageButtonList.add(stamp1);
		
		stamp2 = (ImageButton) super.findViewById(R.id.tool_menu_stamp2);
		stamp2.setOnClickListener(this);
		imageButtonList.add(stamp2);
		
		fillcolor = (ImageButton) super.findViewById(R.id.tool_menu_fillcolor);
		fillcolor.setOnClickListener(this);
		// The refresh calls come after the buttons they paint have been looked up:
		// refreshFillColor needs fillcolor and highlight, refreshLineColor needs rect, line and
		// ellipse.
		refreshFillColor();

		linecolor = (ImageButton) super.findViewById(R.id.tool_menu_linecolor);
		linecolor.setOnClickListener(this);
		refreshLineColor();
		
		pointer = (ImageButton) super.findViewById(R.id.tool_menu_pointer);
		pointer.setOnClickListener(this);
		imageButtonList.add(pointer);

		delete = (ImageButton) super.findViewById(R.id.tool_menu_delete);
		delete.setOnClickListener(this);
		imageButtonList.add(delete);
		
		paletNext = (ImageButton) super.findViewById(R.id.tool_menu_next);
		paletNext.setOnClickListener(this);
		paletPrev = (ImageButton) super.findViewById(R.id.tool_menu_prev);
		paletPrev.setOnClickListener(this);

		// Applies the starting palette (paletMenu 0) once all buttons exist.
		setPaletMenu();
			
	}
	
	/**
	 * cursor, hand, clear and delete are not touched here, so they stay visible on both palette
	 * pages; the other buttons are split between page 0 and page 1.
	 */
	private void setPaletMenu(){
		if (paletMenu == 0){
			paletNext.setVisibility(View.VISIBLE);
			paletPrev.setVisibility(View.GONE);
			pen.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			rect.setVisibility(View.VISIBLE);
			highlight.setVisibility(View.VISIBLE);
			ellipse.setVisibility(View.VISIBLE);
			stamp1.setVisibility(View.VISIBLE);
			stamp2.setVisibility(View.VISIBLE);
			fillcolor.setVisibility(View.VISIBLE);
			pointer.setVisibility(View.GONE);
			sticky.setVisibility(View.GONE);
			linecolor.setVisibility(View.GONE);
		} else {
			paletNext.setVisibility(View.GONE);
			paletPrev.setVisibility(View.VISIBLE);
			pen.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			rect.setVisibility(View.GONE);
			highlight.setVisibility(View.GONE);
			ellipse.setVisibility(View.GONE);
			stamp1.setVisibility(View.GONE);
			stamp2.setVisibility(View.GONE);
			fillcolor.setVisibility(View.GONE);
			pointer.setVisibility(View.VISIBLE);
			sticky.setVisibility(View.VISIBLE);
			linecolor.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * アイコンの色や、形状を設定する。
	 */
	public void refreshLineColor() {
		// Line colour comes from the "color" key of the InitSketchParam preferences, the same key
		// clickPen, clickLine, clickRect and clickElipse copy into the sketch parameters.
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),"color");
		SketchDrawIcon sketchDrawIcon = new SketchDrawIcon();
		rect.setImageBitmap(sketchDrawIcon.createRectangleIcon(color));
		line.setImageBitmap(sketchDrawIcon.createLineIcon(color));
		ellipse.setImageBitmap(sketchDrawIcon.creatEellipseIcon(color));	
	}	

	/**
	 * アイコンの色や、形状を設定する。
	 */
	public void refreshFillColor() {
		// Fill colour comes from the "fill_color" key, which clickHighlight also uses, so the
		// highlight icon shows the colour the highlight tool will draw with.
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),"fill_color");
		// The fill button shows the colour as its background rather than as an icon bitmap.
		fillcolor.setBackgroundColor(color);
		SketchDrawIcon sketchDrawIcon = new SketchDrawIcon();
		highlight.setImageBitmap(sketchDrawIcon.createHighlightIcon(color));
	}

	/**
	 * Dispatches by view id. Tools whose click method does not set swipe and selection itself
	 * (line, rect, ellipse, stamps, sticky) get them here; pen, highlight, cursor and hand set
	 * them inside their own methods.
	 */
	@Override
	public void onClick(View v) {
		// Recorded for every click, including the palette arrows, the colour buttons and the bar
		// toggle, before the switch decides what else to do.
		systemGlobal.setSelectedTool(v.getId());
		switch(v.getId()){
			case R.id.right_tool_bar:
				clickRightMenu();
				break;
			case R.id.tool_menu_cursor:
				clickCursor();
				break;
			case R.id.tool_menu_hand:
				clickHand();
				break;
			case R.id.tool_menu_pen:
				clickPen();
				break;
			case R.id.tool_menu_line:
				clickLine();
				setSwipeable(false);
				setButtonStatus(line);
				break;
			case R.id.tool_menu_rect:
				clickRect();
				setSwipeable(false);
				setButtonStatus(rect);				
				break;
			case R.id.tool_menu_highlight:
				clickHighlight();
				break;	
			case R.id.tool_menu_ellipse:
				clickElipse();
				setSwipeable(false);
				setButtonStatus(ellipse);				
				break;		
			case R.id.tool_menu_stamp1:
				clickStamp(1);
				setSwipeable(false);
				setButtonStatus(stamp1);				
				break;		
			case R.id.tool_menu_stamp2:
				clickStamp(2);
				setSwipeable(false);
				setButtonStatus(stamp2);				
				break;		
			case R.id.tool_menu_sticky:
				clickText();
				setSwipeable(false);
				setButtonStatus(sticky);				
				break;	
			case R.id.tool_menu_pointer:
				// The pointer tool stores VIEW as the sketch type and allows swiping, like the
				// cursor, but selects the pointer button so setButtonStatus can later detect
				// leaving it.
				SharedPreferencesUtil.saveStringParam(getContext(), 
						Constants.Sketch.class.getSimpleName(),
						"sketch_type", SketchType.VIEW.toString());
				setSwipeable(true);
				setButtonStatus(pointer);
				break;			
			
			case R.id.tool_menu_fillcolor:
				showFillPaintDialog();
				break;			
			case R.id.tool_menu_linecolor:
				showLinePaintDialog();
				break;			
				
			case R.id.tool_menu_clear:
				clear();
				break;	
			case R.id.tool_menu_delete:
				// No deletion happens in this view; the pager deletes the object tapped.
				SharedPreferencesUtil.saveStringParam(getContext(), 
						Constants.Sketch.class.getSimpleName(),
						"sketch_type", SketchType.VIEW.toString());
				setSwipeable(true);
				setButtonStatus(delete);
				break;			
				
			case R.id.tool_menu_next:
				// Switches to the second palette page; prev sets it back to 0.
				paletMenu = 1; 
				setPaletMenu();
				break;			
			case R.id.tool_menu_prev:
				paletMenu = 0; 
				setPaletMenu();
				break;			

		}
		
	}

	/**
	 * Opens the standard colour dialog with this view passed as its second argument, 0 as the
	 * third and null as the fourth.
	 */
	private void showFillPaintDialog(){
		SketchStdColorDialog dialog = new SketchStdColorDialog(getContext(), 
				this, 0, null );
		dialog.show();
		
	}
	private void showLinePaintDialog(){
		// Builds a paint dialog with this view passed in and attaches a new
		// SketchPaintChangeListener to it.
		SketchPaintDialog dialog = new SketchPaintDialog(getContext(), this);
		dialog.setOnPaintChangedListener(new SketchPaintChangeListener());
	}
	
	/**
	 * The sticky/text tool uses a fixed yellow colour at alpha 100 instead of the saved line
	 * colour, and sets the icon name "Comment" with icon "0".
	 */
	public void clickText() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.TEXT.toString());
		// The stored page index is zero-based and is keyed by the selected file name; a stored 0
		// is passed on as page "1".
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		// The value returned for the course, file and one-based page becomes the new object's
		// identifier and is appended to the localized subject text.
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(),
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setColor(Color.parseColor("#FFFF00"));
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.text) + objectIdentify);
		systemGlobal.getSketchParam().setAlpha(100);
		systemGlobal.getSketchParam().setIconName("Comment");
		systemGlobal.getSketchParam().setIcon("0");

	}
	
	/**
	 * Like clickRect: saves ELLIPSE as the sketch type, then takes colour and stroke width from
	 * the saved line settings at alpha 100.
	 */
	public void clickElipse() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.ELLIPSE.toString());
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(), 
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.ellipse) + objectIdentify);
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"color");
		systemGlobal.getSketchParam().setColor(color);
		int strokeWidth = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"stroke_width");
		systemGlobal.getSketchParam().setStrokeWidth(strokeWidth);
		systemGlobal.getSketchParam().setAlpha(100);
	}	

	/**
	 * Besides colour and stroke width, sets begin and end line style 5 on the shared parameters,
	 * which the other shape tools do not touch.
	 */
	public void clickLine() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.LINE.toString());
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(), 
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.line) + objectIdentify);
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"color");
		systemGlobal.getSketchParam().setColor(color);
		int strokeWidth = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"stroke_width");
		systemGlobal.getSketchParam().setStrokeWidth(strokeWidth);
		systemGlobal.getSketchParam().setBeginLineStyle(5);
		systemGlobal.getSketchParam().setEndLineStyle(5);
		systemGlobal.getSketchParam().setAlpha(100);
		
	}

	/**
	 * Saves RECTANGLE as the sketch type and prepares a new object with the saved line colour and
	 * stroke width at full alpha 100.
	 */
	public void clickRect() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.RECTANGLE.toString());
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(),
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.rectangle) + objectIdentify);
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"color");
		systemGlobal.getSketchParam().setColor(color);
		int strokeWidth = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"stroke_width");
		systemGlobal.getSketchParam().setStrokeWidth(strokeWidth);
		systemGlobal.getSketchParam().setAlpha(100);
	}	

	/**
	 * The onClick handler passes only 1 or 2; any number other than 1, 2 or 3 leaves the previous
	 * icon name unchanged. Every stamp gets icon "14" and alpha 100.
	 */
	public void clickStamp(int stampno) {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.STAMP.toString());
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(),
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.stamp) + objectIdentify);
		if(stampno==1){
			systemGlobal.getSketchParam().setIconName("iStudyStamp1");
		}else if(stampno == 2){
			systemGlobal.getSketchParam().setIconName("iStudyStamp2");
		}else if(stampno == 3){
			systemGlobal.getSketchParam().setIconName("iStudyStamp3");
		}
		systemGlobal.getSketchParam().setIcon("14");
		systemGlobal.getSketchParam().setAlpha(100);
	}	
	
	
	/**
	 * Unlike the drawing tools, cursor and hand also set the sketch type on the shared parameters
	 * directly, not only in preferences.
	 */
	public void clickCursor() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.VIEW.toString());
		systemGlobal.getSketchParam().setSketchType(SketchType.VIEW);
		setSwipeable(true);
		setButtonStatus(cursor);
	}
	
	/**
	 * ZOOM mode turns swiping off so that touch gestures on the page are not taken by the pager.
	 */
	public void clickHand() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.ZOOM.toString());
		systemGlobal.getSketchParam().setSketchType(SketchType.ZOOM);
		setSwipeable(false);
		setButtonStatus(hand);
	}	

	/**
	 * Uses the fill colour at alpha 60 instead of 100, with markup type "0", and sets swipe and
	 * button state itself.
	 */
	public void clickHighlight() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.HIGHLIGHT.toString());
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(),
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.highlight) + objectIdentify);
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),"fill_color");
		systemGlobal.getSketchParam().setColor(color);
		systemGlobal.getSketchParam().setAlpha(60);
		systemGlobal.getSketchParam().setMarkupType("0");
		setSwipeable(false);
		setButtonStatus(highlight);
	}	

	/**
	 * Prepares an INK object with the saved line colour and stroke width; no alpha is set, so the
	 * value left by the previous tool stays.
	 */
	public void clickPen() {
		SharedPreferencesUtil.saveStringParam(getContext(), 
				Constants.Sketch.class.getSimpleName(),
				"sketch_type", SketchType.INK.toString());
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		String objectIdentify = getDBSketchObjectApplication().getObjectCount(systemGlobal.getSelectedDatumFile().getCourseId(),
				systemGlobal.getSelectedDatumFile().getFile(), Integer.toString(page + 1));
		systemGlobal.getSketchParam().setObjectIdentify(objectIdentify);
		systemGlobal.getSketchParam().setSubject(getContext().getString(R.string.ink) + objectIdentify);
		int color = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"color");
		systemGlobal.getSketchParam().setColor(color);
		int strokeWidth = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), 
				Constants.InitSketchParam.class.getSimpleName(),
				"stroke_width");
		systemGlobal.getSketchParam().setStrokeWidth(strokeWidth);
		setSwipeable(false);
		setButtonStatus(pen);
	}	
	
	
	/**
	 * Clears the four event views first and then selects the one matching the button, so buttons
	 * without a match, such as line or stamp, leave all four deselected.
	 */
	private void setButtonStatus(ImageButton imageButton){
		((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_cursor).setSelected(false);
		((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_hand).setSelected(false);
		((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_highlight).setSelected(false);
		((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_pen).setSelected(false);
		if (imageButton.equals(cursor)){
			((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_cursor).setSelected(true);
		}
		if (imageButton.equals(hand)){
			((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_hand).setSelected(true);
		}
		if (imageButton.equals(highlight)){
			((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_highlight).setSelected(true);
		}
		if (imageButton.equals(pen)){
			((SketchActivity)systemGlobal.getActivity()).findViewById(R.id.event_pen).setSelected(true);
		}


		// Checked before the selection loop below, so it sees the previously selected tool:
		// whenever the pointer was active, including when it is tapped again, the current page
		// view is cleared.
		if(pointer != null && pointer.isSelected()){
			int p = SharedPreferencesUtil.loadIntegerParam(
					systemGlobal.getActivity(), 
					Constants.Sketch.class.getSimpleName(),
					systemGlobal.getSelectedDatumFile().getFile());
			// Page views are found by tag "SketchView" plus the one-based page, for example stored
			// index 2 gives "SketchView3".
			SketchView sketchView = (SketchView) systemGlobal.getSketchParam()
					.getViewPager().findViewWithTag("SketchView" 
							+ Integer.toString(p + 1));
			sketchView.clear();
			// Only when "is_sync_parent" is true in the app's default preferences file is a
			// pointer reset for the same page sent on.
			boolean isSync = SharedPreferencesUtil.loadBooleanParam(
					systemGlobal.getContext(), 
					"jp.ne.talrorel_preferences",
					"is_sync_parent");
			if (isSync){
				SketchBaseParam sketchBaseParam = new SketchBaseParam();
				sketchBaseParam.setSketchType(SketchType.CONTROL_POINTER_RESET);
				sketchBaseParam.setPage(Integer.toString(p + 1));
				new SketchSyncTransmitterApplicationImpl(sketchBaseParam).startSyncProcess();
			}
		}
		
		// Selects the given button and deselects every other listed button; a button not in the
		// list, such as fillcolor, would leave all of them deselected.
		for(ImageButton imageButtonTmp : imageButtonList){
			if (imageButton.equals(imageButtonTmp)){
				imageButton.setSelected(true);
			} else {
				imageButtonTmp.setSelected(false);
			}
		}
	}
	
	/**
	 * When no serialized object exists the tool just returns to the cursor; otherwise the user
	 * must confirm before anything is cleared.
	 */
	private void clear() {
	  	if (!getSketchSerializeApplication().isExistObject()){
	  		setButtonStatus(cursor);
	  	} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
			ad.setTitle(R.string.confirm_title);
			ad.setMessage(R.string.delete_comment_msg);
			ad.setPositiveButton(R.string.confirm_ok,
			    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears in this order: the serialized list, the active sketch view,
						// stored object info and memos, then the comment list and the current page
						// view are refreshed.
						getSketchSerializeApplication().serializeClearList();
						systemGlobal.getSketchParam().getSketchView().clear();
						systemGlobal.getSketchParam().getSketchView().postInvalidate();
						getDBSketchObjectApplication().clearObjectInfo();
						getDBMemoAssistApplication().clearMemo();
						// The comment fragment may not exist, so it is only notified when present.
						if (ObjectUtil.isNotEmpty(systemGlobal.getSketchCommentFragment())){
				  			systemGlobal.getSketchCommentFragment().notifyCommentListChange();
				  		}
						int p = SharedPreferencesUtil.loadIntegerParam(
								systemGlobal.getActivity(), 
								Constants.Sketch.class.getSimpleName(),
								systemGlobal.getSelectedDatumFile().getFile());
						SketchView sketchView = (SketchView) systemGlobal.getSketchParam()
								.getViewPager().findViewWithTag("SketchView" 
										+ Integer.toString(p + 1));
						sketchView.clear();
						// Marks the sketch as changed both globally and on the top tab so the
						// cleared state can be saved.
						systemGlobal.setSaveStatus(true);
						systemGlobal.getSketchTopTabFragment().setModifyed(true);
						// Both the confirm and the cancel button end by returning to the cursor
						// tool, so the clear button never stays selected.
						setButtonStatus(cursor);
					}
		    });
			ad.setNegativeButton(R.string.confirm_cancel,
			    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setButtonStatus(cursor);
					}
			    });
			ad.create();
			ad.show();	  		
	  	}
	}

	/**
	 * Tells the view group the right menu was chosen, then flips the toggle image by its tag: "0"
	 * becomes ic_rightbar with tag "1", while "1" or no tag becomes ic_leftbar with tag "0".
	 */
	private void clickRightMenu() {
		systemGlobal.getSketchViewGroup().select(SketchMenuType.RIGHT_MENU);
	  	ImageView clickR = (ImageView) findViewById(R.id.right_tool_bar);
  		if (clickR.getTag() != null && clickR.getTag().equals("0")) { // 左ツールバー
  			clickR.setImageResource(R.drawable.ic_rightbar);
  			clickR.setTag("1");
  		} else {  // 右ツールバー
  			clickR.setImageResource(R.drawable.ic_leftbar);
  			clickR.setTag("0");
		}		
	}
	
	/**
	 * Stores the flag under "is_swipe_able" in the Config preferences; drawing tools and hand
	 * store false, while cursor, pointer and delete store true.
	 */
	private void setSwipeable(boolean isSwipeAble){
		SharedPreferencesUtil.saveBooleanParam
				(getContext(), Constants.Config.class.getSimpleName(), "is_swipe_able", isSwipeAble);
	}
	
	/**
	 * Each call returns a new instance, so no state is kept between uses in this view.
	 */
	private SketchSerializeApplication getSketchSerializeApplication(){
		return new SketchSerializeApplicationImpl();
	}
	
	private DBSketchObjectApplication getDBSketchObjectApplication(){
		return new DBSketchObjectApplicationImpl();
	}
	private DBMemoAssistApplication getDBMemoAssistApplication(){
		return new DBMemoAssistApplicationImpl();
	}
}
