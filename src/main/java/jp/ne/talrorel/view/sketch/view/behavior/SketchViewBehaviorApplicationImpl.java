/*
 * Turns touch gestures on a sketch page into sketch objects, with one handler per tool. Every
 * handler first converts the touch point to unscaled view coordinates in endX/endY. ACTION_DOWN
 * copies that point into startX/startY and gives the object a fresh id. ACTION_MOVE updates the
 * preview through postInvalidate. On ACTION_UP the shape tools normalize the box, call drawSketch
 * and then proceedSketchview, which stores the object, re-serializes the page list and resets the
 * tool UI. The text tool instead saves the object and opens an edit dialog. The handlers share the
 * inherited coordinate fields and the sketch param held by systemGlobal, so one gesture's DOWN,
 * MOVE and UP must arrive in order.
 */
package jp.ne.talrorel.view.sketch.view.behavior;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.LocaleUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.sketch.fragment.SketchRightToolMenuFragment;
import jp.ne.talrorel.view.sketch.fragment.dialog.SketchTextDialogFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

public class SketchViewBehaviorApplicationImpl extends SketchView implements
	SketchViewBehaviorApplication {

    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Points of the current ink stroke, stored in the coordinates produced by
     * convert_LLX/convert_LLY. After each stroke a new list is created rather than the old one
     * being cleared, so the list already passed to setCoordinateList is not emptied by the next
     * stroke.
     */
    private List<Float[]> coordinateList;

    public SketchViewBehaviorApplicationImpl(Context context) {
	super(context);
    }

    /**
     * Registers this view both in the sketch param and as its own behavior handler. It also
     * creates path and coordinateList, which the ink handler uses from its first event.
     */
    public SketchViewBehaviorApplicationImpl(FragmentActivity activity,
	    String page, LinearLayout pageContainer) {
	super(activity, page, pageContainer);

	systemGlobal.getSketchParam().setSketchView(this);
	this.sketchViewBehaviorApplication = this;

	path = new Path();
	coordinateList = new ArrayList<Float[]>();

    }

    @Override
    public void onTouchEventRectangle(MotionEvent event, Canvas mCanvas) {

	// Sets endX/endY to the current touch point. On ACTION_DOWN that point then becomes the start
	// point.
	this.initCoordinate(event);

	// Raised on every event of the gesture. proceedSketchview lowers it again after the object has
	// been saved.
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	// Compares getAction() against the three basic actions. Any other action, such as
	// ACTION_CANCEL or a pointer action, matches no case and changes nothing.
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    // A new uppercase random UUID for each gesture identifies the object being drawn.
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    this.systemGlobal.getSketchParam().setUniqueObjectId(
		    uniqueObjectId);
	    systemGlobal.setTouching(true);
	    // Zero size, so the preview drawn at touch-down has no extent yet.
	    width = 0;
	    height = 0;
	    this.startX = endX;
	    this.startY = endY;
	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:

	    // Normalizes the box so that start is the top-left corner. For example, DOWN at (100,50)
	    // and UP at (40,80) give width -60. It becomes 60 with startX 40 and endX 100, while
	    // height stays 30.
	    width = endX - startX;
	    height = endY - startY;

	    if (width < 0) {
		width = Math.abs(width);
		float start_tmp = startX;
		startX = endX;
		endX = start_tmp;
	    }

	    if (height < 0) {
		height = Math.abs(height);
		float start_tmp = startY;
		startY = endY;
		endY = start_tmp;
	    }

	    // Draws the shape using the normalized fields, then stores it as a new object;
	    // update=false sets its creation date and appends it to the page list.
	    this.getSketchViewApplication(mCanvas).drawSketch();
	    this.proceedSketchview(true, false);
	    systemGlobal.setTouching(false);
	    break;

	// During the drag width and height keep their sign; they are only made positive on ACTION_UP.
	case MotionEvent.ACTION_MOVE:
	    width = endX - startX;
	    height = endY - startY;
	    postInvalidate();
	    break;
	}
    }

    @Override
    public void onTouchEventLine(MotionEvent event, Canvas mCanvas) {

	this.initCoordinate(event);
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    systemGlobal.getSketchParam().setUniqueObjectId(uniqueObjectId);
	    systemGlobal.setTouching(true);
	    width = 0;
	    height = 0;
	    this.startX = endX;
	    this.startY = endY;

	    // The start and end points are stored in converted coordinates with their real direction
	    // kept. They are updated on MOVE and UP, while startX/startY/endX/endY are later swapped.
	    systemGlobal.getSketchParam().setStartPointX(
		    systemGlobal.convert_LLX(startX));
	    systemGlobal.getSketchParam().setStartPointY(
		    systemGlobal.convert_LLY(startY));

	    systemGlobal.getSketchParam().setEndPointX(
		    systemGlobal.convert_LLX(endX));
	    systemGlobal.getSketchParam().setEndPointY(
		    systemGlobal.convert_LLY(endY));

	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:

	    width = endX - startX;
	    height = endY - startY;

	    systemGlobal.getSketchParam().setEndPointX(
		    systemGlobal.convert_LLX(endX));
	    systemGlobal.getSketchParam().setEndPointY(
		    systemGlobal.convert_LLY(endY));

	    // Records which way the line was drawn, then swaps values so that start is the top-left
	    // corner. The blocks run in sequence on values that earlier blocks may have swapped. After
	    // any swap no later block matches, so at most one direction is set. For example, DOWN
	    // (100,20) and UP (40,80) give direction 2, with startX 40 and endX 100. A zero-length
	    // line matches no block and leaves the previous lineDirection in place.
	    if (startX < endX && startY < endY) {
		systemGlobal.getSketchParam().setLineDirection(0);
	    }

	    if (startX < endX && startY > endY) {
		systemGlobal.getSketchParam().setLineDirection(1);
		float start_tmp = startY;
		startY = endY;
		endY = start_tmp;
	    }

	    if (startX > endX && startY < endY) {
		systemGlobal.getSketchParam().setLineDirection(2);
		float start_tmp = startX;
		startX = endX;
		endX = start_tmp;
	    }

	    if (startX > endX && startY > endY) {
		systemGlobal.getSketchParam().setLineDirection(3);
		float start_tmp = startX;
		startX = endX;
		endX = start_tmp;
		start_tmp = startY;
		startY = endY;
		endY = start_tmp;
	    }

	    if (startX < endX && startY == endY) {
		systemGlobal.getSketchParam().setLineDirection(4);
	    }

	    if (startX > endX && startY == endY) {
		float start_tmp = startX;
		startX = endX;
		endX = start_tmp;
		systemGlobal.getSketchParam().setLineDirection(5);
	    }

	    if (startX == endX && startY < endY) {
		systemGlobal.getSketchParam().setLineDirection(6);
	    }

	    if (startX == endX && startY > endY) {
		systemGlobal.getSketchParam().setLineDirection(7);
		float start_tmp = startY;
		startY = endY;
		endY = start_tmp;
	    }

	    // Width and height were computed before the swaps, so their absolute values are the spans
	    // of the line.
	    if (width < 0) {
		width = Math.abs(width);
	    }

	    if (height < 0) {
		height = Math.abs(height);
	    }

	    // Same closing steps as the other shape tools: draw, store as a new object, then end the
	    // touch.
	    this.getSketchViewApplication(mCanvas).drawSketch();

	    this.proceedSketchview(true, false);

	    systemGlobal.setTouching(false);

	    break;

	case MotionEvent.ACTION_MOVE:
	    width = endX - startX;
	    height = endY - startY;

	    systemGlobal.getSketchParam().setEndPointX(
		    systemGlobal.convert_LLX(endX));
	    systemGlobal.getSketchParam().setEndPointY(
		    systemGlobal.convert_LLY(endY));

	    postInvalidate();
	    break;
	}
    }

    @Override
    public void onTouchEventInk(MotionEvent event, Canvas mCanvas) {
	this.initCoordinate(event);
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    systemGlobal.getSketchParam().setUniqueObjectId(uniqueObjectId);
	    systemGlobal.setTouching(true);
	    width = 0;
	    height = 0;
	    this.startX = endX;
	    this.startY = endY;
	    // Starts a new preview path at the touch point and sets the bounding box to that single
	    // point.
	    path.reset();
	    path.moveTo(endX, endY);
	    xMin = endX;
	    yMin = endY;
	    xMax = endX;
	    yMax = endY;

	    // The DOWN point is the first list entry and is stored in converted coordinates, while
	    // path stays in view coordinates.
	    coordinateList.add(new Float[] {
		    systemGlobal.convert_LLX(endX),
		    systemGlobal.convert_LLY(endY) });
	    systemGlobal.getSketchParam().setCoordinateList(coordinateList);
	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:

	    coordinateList.add(new Float[] {
		    systemGlobal.convert_LLX(endX),
		    systemGlobal.convert_LLY(endY) });
	    systemGlobal.getSketchParam().setCoordinateList(coordinateList);

	    // Folds the release point into the bounding box.
	    if (xMin > endX) {
		xMin = endX;
	    }
	    if (yMin > endY) {
		yMin = endY;
	    }
	    if (xMax < endX) {
		xMax = endX;
	    }
	    if (yMax < endY) {
		yMax = endY;
	    }

	    // Replaces start and end with the stroke's bounding box so the stored extent covers every
	    // point. For example, points (10,50), (30,20) and (5,40) give start (5,20), end (30,50),
	    // width 25 and height 30.
	    startX = xMin;
	    startY = yMin;
	    endX = xMax;
	    endY = yMax;

	    width = endX - startX;
	    height = endY - startY;

	    this.getSketchViewApplication(mCanvas).drawSketch();

	    // The path is cleared only after drawSketch, and a fresh list is prepared for the next
	    // stroke before saving.
	    path.reset();

	    coordinateList = new ArrayList<Float[]>();

	    this.proceedSketchview(true, false);

	    systemGlobal.setTouching(false);

	    break;

	case MotionEvent.ACTION_MOVE:
	    float dx = Math.abs(endX - startX);
	    float dy = Math.abs(endY - startY);

	    // Each move event adds a point to the list and extends the preview path.
	    coordinateList.add(new Float[] {
		    systemGlobal.convert_LLX(endX),
		    systemGlobal.convert_LLY(endY) });
	    systemGlobal.getSketchParam().setCoordinateList(
		    coordinateList);
	    path.lineTo(endX, endY);
	    // Width and height here are measured from the first point and only size the preview. UP
	    // recomputes them from the bounding box.
	    width = endX - startX;
	    height = endY - startY;

	    if (xMin > endX) {
		xMin = endX;
	    }
	    if (yMin > endY) {
		yMin = endY;
	    }
	    if (xMax < endX) {
		xMax = endX;
	    }
	    if (yMax < endY) {
		yMax = endY;
	    }
	    postInvalidate();
	    break;
	}
    }

    @Override
    public void onTouchEventHightLight(MotionEvent event, Canvas mCanvas) {
	this.initCoordinate(event);
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	// Follows the same gesture steps as the rectangle tool, ending with a box normalized so that
	// start is its top-left corner.
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    systemGlobal.getSketchParam().setUniqueObjectId(uniqueObjectId);
	    systemGlobal.setTouching(true);
	    width = 0;
	    height = 0;
	    this.startX = endX;
	    this.startY = endY;
	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:

	    width = endX - startX;
	    height = endY - startY;

	    if (width < 0) {
		width = Math.abs(width);
		float start_tmp = startX;
		startX = endX;
		endX = start_tmp;
	    }

	    if (height < 0) {
		height = Math.abs(height);
		float start_tmp = startY;
		startY = endY;
		endY = start_tmp;
	    }

	    // Draws and stores the highlight as a new object.
	    this.getSketchViewApplication(mCanvas).drawSketch();
	    this.proceedSketchview(true, false);
	    systemGlobal.setTouching(false);
	    break;

	case MotionEvent.ACTION_MOVE:
	    width = endX - startX;
	    height = endY - startY;
	    postInvalidate();
	    break;
	}
    }

    @Override
    public void onTouchEventEllipse(MotionEvent event, Canvas mCanvas) {
	this.initCoordinate(event);
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	// Follows the same gesture steps as the rectangle tool; the ellipse is stored by its
	// normalized bounding box.
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    systemGlobal.getSketchParam().setUniqueObjectId(uniqueObjectId);
	    systemGlobal.setTouching(true);
	    width = 0;
	    height = 0;
	    this.startX = endX;
	    this.startY = endY;
	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:

	    width = endX - startX;
	    height = endY - startY;

	    if (width < 0) {
		width = Math.abs(width);
		float start_tmp = startX;
		startX = endX;
		endX = start_tmp;
	    }

	    if (height < 0) {
		height = Math.abs(height);
		float start_tmp = startY;
		startY = endY;
		endY = start_tmp;
	    }

	    // Draws and stores the ellipse as a new object.
	    this.getSketchViewApplication(mCanvas).drawSketch();

	    this.proceedSketchview(true, false);

	    systemGlobal.setTouching(false);

	    break;

	case MotionEvent.ACTION_MOVE:
	    width = endX - startX;
	    height = endY - startY;
	    postInvalidate();
	    break;
	}
    }

    @Override
    public void onTouchEventText(MotionEvent event, Canvas mCanvas) {
	this.initCoordinate(event);
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    systemGlobal.getSketchParam().setUniqueObjectId(uniqueObjectId);
	    // The content is emptied because text is entered later, in the dialog.
	    systemGlobal.getSketchParam().setContent("");
	    systemGlobal.setTouching(true);
	    // Fixed initial box of 20 scaled by the PDF scale, so a scale of 1.5 gives 30x30. Dragging
	    // doesn't resize it.
	    width = 20 * systemGlobal.getPDFScale();
	    height = 20 * systemGlobal.getPDFScale();
	    this.startX = endX;
	    this.startY = endY;
	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:
	    // The canvas is kept on the sketch param for the dialog step, because this branch neither
	    // draws nor calls proceedSketchview.
	    systemGlobal.getSketchParam().setCanvas(mCanvas);

	    // The end point is derived from the fixed box anchored at the touch-down point.
	    endX = startX + width;
	    endY = startY + height;
	    this.showTextDialog();
	    break;

	case MotionEvent.ACTION_MOVE:
	    // The box is fixed in size, so a move only redraws.
	    postInvalidate();
	    break;
	}
    }

    @Override
    public void onTouchEventStamp(MotionEvent event, Canvas mCanvas) {
	this.initCoordinate(event);
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", true);

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    this.setSketchOrientation();
	    String uniqueObjectId = StringUtils.upperCase(UUID.randomUUID()
		    .toString(), Locale.getDefault());
	    systemGlobal.getSketchParam().setUniqueObjectId(uniqueObjectId);
	    systemGlobal.setTouching(true);
	    // Fixed 90x30 box scaled by the PDF scale, so a scale of 2 gives 180x60. Dragging doesn't
	    // resize it.
	    width = 90 * systemGlobal.getPDFScale();
	    height = 30 * systemGlobal.getPDFScale();
	    this.startX = endX;
	    this.startY = endY;
	    postInvalidate();
	    break;

	case MotionEvent.ACTION_UP:
	    // Like text, the stamp box is anchored at the touch-down point, and its end is derived
	    // from the fixed size.
	    endX = startX + width;
	    endY = startY + height;
	    systemGlobal.getSketchParam().setCanvas(mCanvas);

	    // Draws and stores the stamp as a new object.
	    this.getSketchViewApplication(mCanvas).drawSketch();
	    this.proceedSketchview(true, false);
	    systemGlobal.setTouching(false);
	    break;

	case MotionEvent.ACTION_MOVE:

	    postInvalidate();
	    break;
	}
    }

    /**
     * Finishes a drawn or edited object. When update is false it stamps creation and modified
     * dates, saves to the database when asked, appends the object to the deserialized page list
     * and re-serializes it. When update is true it only refreshes the modified date, re-serializes
     * and rebuilds the bitmap. In both cases it then notifies listeners, triggers sync and returns
     * the UI to the cursor tool.
     */
    @Override
    public void proceedSketchview(boolean isSaveSketchObject, boolean update) {

	this.postInvalidate();

	String dateFormat = LocaleUtil.getFullTimeFormat();
	// Dates are formatted with the pattern from LocaleUtil, and Locale.JAPAN supplies the
	// formatting symbols.
	DateFormat sdf = new SimpleDateFormat(dateFormat, Locale.JAPAN);
	Date today = new Date();

	// The creation date is set only for a new object. The modified date is set to now on every call.
	if (!update) {
	    this.systemGlobal.getSketchParam().setCreationDate(sdf.format(today));
	}
	this.systemGlobal.getSketchParam().setModifiedDate(sdf.format(today));

	if (isSaveSketchObject) {
	    // An identifier is assigned only when none exists, so an object already numbered keeps its
	    // number.
	    if (this.systemGlobal.getSketchParam().getObjectIdentify() == null) {
		this.setObjectIdentify();
	    }
	    this.getDBSketchObjectApplication().save();
	}

	if (!update) {
	    // Loads the stored list first so that appending the current object adds to it instead of
	    // replacing it.
	    this.getSketchSerializeApplication().deSerialize();
	    this.systemGlobal
		    .getSketchParam()
		    .getsketchBaseParamList()
		    .add(this.systemGlobal.getSketchParam()
			    .getsketchBaseParam());
	}
	this.getSketchSerializeApplication().serialize();

	// notify sketch comment fragment
	if (ObjectUtil.isNotEmpty(this.systemGlobal.getSketchCommentFragment())) {
	    this.systemGlobal.getSketchCommentFragment()
		    .notifyCommentListChange();
	}

	// Marks the page as changed for saving and in the top tab.
	this.systemGlobal.setSaveStatus(true);

	this.systemGlobal.getSketchTopTabFragment().setModifyed(true);

	// Ends the drawing state raised by the touch handlers.
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Sketch.class.getSimpleName(), "is_drawaing", false);

	// Sync is started only when the is_sync_parent preference is true.
	boolean isSync = SharedPreferencesUtil.loadBooleanParam(
		this.systemGlobal.getContext(),
		"jp.ne.talrorel_preferences", "is_sync_parent");
	if (isSync) {
	    this.getSketchSyncTransmitterApplication().startSyncProcess();
	}

	// Swipe is re-enabled and the tool resets to the cursor, and the right menu is rebuilt. The
	// cast requires the systemGlobal context to be a FragmentActivity.
	SharedPreferencesUtil.saveBooleanParam(this.getContext(),
		Constants.Config.class.getSimpleName(), "is_swipe_able", true);

	this.systemGlobal.setSelectedTool(R.id.tool_menu_cursor);
	((FragmentActivity) this.systemGlobal.getContext())
		.getSupportFragmentManager().beginTransaction()
		.replace(R.id.right_menu_bar, new SketchRightToolMenuFragment())
		.commit();

	// An object edited in its dialog is shown by redrawing the page from the stored list.
	if (update) {
	    this.reCreateBitmap();
	}
    }

    /**
     * Persists a new text object before its content exists and then opens the dialog that edits
     * it. It uses the same identifier, database save and list-append steps as proceedSketchview,
     * so the dialog can find the object by its identifier.
     */
    private void showTextDialog() {
	if (this.systemGlobal.getSketchParam().getObjectIdentify() == null) {
	    this.setObjectIdentify();
	}
	// Page and file name are set before the save so the stored row belongs to the current page and
	// document.
	this.systemGlobal.getSketchParam().setPage(this.getPosition());
	this.systemGlobal.getSketchParam()
		.setFileName(
			this.systemGlobal.getSelectedDatumFile().getFile());
	
	this.getDBSketchObjectApplication().save();

	this.getSketchSerializeApplication().deSerialize();
	this.systemGlobal
		.getSketchParam()
		.getsketchBaseParamList()
		.add(this.systemGlobal.getSketchParam().getsketchBaseParam());
	this.getSketchSerializeApplication().serialize();

	this.systemGlobal.getSelectedDatumFile();

	SketchTextDialogFragment sketchTextDialogFragment = new SketchTextDialogFragment();
	String pageNum = this.getPosition();

	// The arguments tell the dialog which object to open, with the INFO behavior, and flag this as
	// the first edit of a newly saved object.
	Bundle bundle = new Bundle();

	bundle.putString("object_identify",
		this.systemGlobal.getSketchParam().getObjectIdentify());
	bundle.putString("page_num", pageNum);
	bundle.putString("object_type", this.systemGlobal.getSketchParam()
		.getSketchType().toString());
	bundle.putString("object_behavior", SketchObjectBehavior.INFO.toString());
	bundle.putBoolean("is_save_sketch_object", true);
	bundle.putBoolean("is_fisrt_time", true);

	sketchTextDialogFragment.setArguments(bundle);
	sketchTextDialogFragment.show(((FragmentActivity) this.getContext())
		.getSupportFragmentManager(), SketchTextDialogFragment.class
		.getSimpleName());

    }

    /**
     * Uses getObjectCount for the selected file's course, file and current page as the identifier
     * string, and stores it on the sketch param.
     */
    private void setObjectIdentify() {
	DatumFile datumFile = this.systemGlobal.getSelectedDatumFile();
	String object_identify = this.getDBSketchObjectApplication()
		.getObjectCount(datumFile.getCourseId(), datumFile.getFile(),
			this.getPosition());
	this.systemGlobal.getSketchParam().setObjectIdentify(object_identify);
    }

    /**
     * Divides by the pinch zoom factor so that stored coordinates don't depend on zoom. For
     * example, a raw x of 300 at scale 1.5 becomes 200.
     */
    private void initCoordinate(MotionEvent event) {
	endX = event.getX() / mPinchWidget.getScaleFactor();
	endY = event.getY() / mPinchWidget.getScaleFactor();
    }

    /**
     * Clears both flags and then sets exactly one. Any orientation other than portrait counts as
     * landscape.
     */
    private void setSketchOrientation() {
	this.systemGlobal.getSketchParam().setPortrait(false);
	this.systemGlobal.getSketchParam().setLandscape(false);
	if (this.sketchOrientation == Configuration.ORIENTATION_PORTRAIT) {
	    this.systemGlobal.getSketchParam().setPortrait(true);
	} else {
	    this.systemGlobal.getSketchParam().setLandscape(true);
	}
    }

    /**
     * Returns a new instance on each call, so no state is kept between calls.
     */
    private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication() {
	return new SketchSyncTransmitterApplicationImpl();
    }

    /**
     * Returns a new instance on each call, as every database step here creates its own.
     */
    private DBSketchObjectApplication getDBSketchObjectApplication() {
	return new DBSketchObjectApplicationImpl();
    }
}
