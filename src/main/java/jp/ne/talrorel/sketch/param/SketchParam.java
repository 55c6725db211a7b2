/*
 * Serializable holder that gathers the state of one sketch operation and keeps it in two inner
 * objects. SketchObjectParam holds the drawing objects (bitmap, canvas, path, paint, matrix, view
 * pager and sketch view). SketchBaseParam holds the attributes of the item (type, bounds, points,
 * colours, font, page, dates and ids). Most of the flat getters and setters just forward to one of
 * these two, so they always act on whichever instance is currently set. Alongside these, the class
 * keeps a list of base params, a redo list and a separate sync base param, which the forwarding
 * accessors never touch.
 */
package jp.ne.talrorel.sketch.param;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.view.sketch.view.SketchView;
import jp.ne.talrorel.view.sketch.viewpager.SketchViewPager;

public class SketchParam implements Serializable {

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every drawing-object accessor from getSketchBitmap to setSketchView reads and writes through
	 * this field, so it must not be null when they are called or they throw NullPointerException.
	 */
	private SketchObjectParam sketchObjectParam = new SketchObjectParam();

	/**
	 * Target of the attribute accessors from getSketchType to setLandscape; replacing it with
	 * setsketchBaseParam sends all later calls to the new instance, and no values are copied over.
	 */
	private SketchBaseParam sketchBaseParam = new SketchBaseParam();

	/**
	 * Starts empty; if a caller sets it to null, getsketchBaseParamList puts a new empty list back
	 * on the next read.
	 */
	private List<SketchBaseParam> sketchBaseParamList = new ArrayList<SketchBaseParam>();

	// REDOボタンの押下時に保持している描画の終わりのオブジェクト情報を保持するためのリスト。
	private List<SketchBaseParam> sketchBaseParamRedoList = new ArrayList<SketchBaseParam>();

	/**
	 * Left uninitialized, so it stays null until setSketchSyncBaseParam is called; only its own
	 * getter reads it.
	 */
	private SketchBaseParam sketchSyncBaseParam;

	/* *** getter/setter *** */

	public SketchObjectParam getsketchObjectParam() {
		// Returns the held instance itself, so changes the caller makes to it show up through the
		// forwarding accessors here.
		return sketchObjectParam;
	}

	/**
	 * Swaps the object that backs every drawing-object accessor below; passing null makes those
	 * accessors throw.
	 */
	public void setsketchObjectParam(SketchObjectParam sketchObjectParam) {
		this.sketchObjectParam = sketchObjectParam;
	}

	/**
	 * Returns the live attribute record, not a copy.
	 */
	public SketchBaseParam getsketchBaseParam() {
		return sketchBaseParam;
	}

	/**
	 * Rebinds all attribute accessors to the given instance; a null here makes them throw
	 * NullPointerException.
	 */
	public void setsketchBaseParam(SketchBaseParam sketchBaseParam) {
		this.sketchBaseParam = sketchBaseParam;
	}

	/**
	 * Holds no value of its own, like each accessor through setSketchView, and forwards to
	 * sketchObjectParam.
	 */
	public Bitmap getSketchBitmap() {
		return sketchObjectParam.getSketchBitmap();
	}

	public void setSketchBitmap(Bitmap sketchBitmap) {
		sketchObjectParam.setSketchBitmap(sketchBitmap);
	}

	public Canvas getCanvas() {
		return sketchObjectParam.getCanvas();
	}

	public void setCanvas(Canvas canvas) {
		sketchObjectParam.setCanvas(canvas);
	}

	public Path getPath() {
		return sketchObjectParam.getPath();
	}

	public void setPath(Path path) {
		sketchObjectParam.setPath(path);
	}

	public Paint getPaint() {
		return sketchObjectParam.getPaint();
	}

	public void setPaint(Paint paint) {
		sketchObjectParam.setPaint(paint);
	}

	public Matrix getMatrix() {
		return sketchObjectParam.getMatrix();
	}
	
	public void setMatrix(Matrix matrix) {
		sketchObjectParam.setMatrix(matrix);
	}

	public SketchViewPager getViewPager() {
		return sketchObjectParam.getViewPager();
	}

	public void setViewPager(SketchViewPager viewPager) {
		sketchObjectParam.setViewPager(viewPager);
	}

	public SketchView getSketchView() {
		return sketchObjectParam.getSketchView();
	}

	public void setSketchView(SketchView sketchView) {
		sketchObjectParam.setSketchView(sketchView);
	}

	/* *** getter/setter *** */
	
	// REDOボタンの押下時に描画の終わりのオブジェクト情報を保持するリストを取得する。
	public List<SketchBaseParam> getSketchBaseParamRedoList() {
		// There is no setter, so callers change the list created at construction directly, adding
		// and removing entries as redo state changes.
		return sketchBaseParamRedoList;
	}

	/* *** getter/setter *** */

	public List<SketchBaseParam> getsketchBaseParamList() {
		// Null guard for a null passed to setsketchBaseParamList: for example, set(null) followed
		// by get() stores a new empty list and returns it, so callers never receive null from this
		// getter.
		if (sketchBaseParamList == null) {
			sketchBaseParamList = new ArrayList<SketchBaseParam>();
		}
		return sketchBaseParamList;
	}

	/**
	 * Stores the caller's list by reference, so later changes the caller makes to that list are
	 * seen here; null is allowed and is repaired on the next get.
	 */
	public void setsketchBaseParamList(List<SketchBaseParam> sketchBaseParamList) {
		this.sketchBaseParamList = sketchBaseParamList;
	}

	/**
	 * This and each accessor below through setLandscape forward to sketchBaseParam and keep
	 * nothing in this class.
	 */
	public SketchType getSketchType() {
		return sketchBaseParam.getSketchType();
	}

	public void setSketchType(SketchType drawingType) {
		sketchBaseParam.setSketchType(drawingType);
	}

	public float getLLX() {
		return sketchBaseParam.getLLX();
	}

	public void setLLX(float llx) {
		sketchBaseParam.setLLX(llx);
	}

	public float getLLY() {
		return sketchBaseParam.getLLY();
	}

	public void setLLY(float lly) {
		sketchBaseParam.setLLY(lly);
	}

	public float getURX() {
		return sketchBaseParam.getURX();
	}

	public void setURX(float urx) {
		sketchBaseParam.setURX(urx);
	}

	public float getURY() {
		return sketchBaseParam.getURY();
	}

	public void setURY(float ury) {
		sketchBaseParam.setURY(ury);
	}

	public float getWidth() {
		return sketchBaseParam.getWidth();
	}

	public void setWidth(float width) {
		sketchBaseParam.setWidth(width);
	}

	public float getHeight() {
		return sketchBaseParam.getHeight();
	}

	public void setHeight(float height) {
		sketchBaseParam.setHeight(height);
	}

	public float getStartPointX() {
		return sketchBaseParam.getStartPointX();
	}

	public void setStartPointX(float startPointX) {
		sketchBaseParam.setStartPointX(startPointX);
	}

	public float getStartPointY() {
		return sketchBaseParam.getStartPointY();
	}

	public void setStartPointY(float startPointY) {
		sketchBaseParam.setStartPointY(startPointY);
	}

	public float getEndPointX() {
		return sketchBaseParam.getEndPointX();
	}

	public void setEndPointX(float endX) {
		sketchBaseParam.setEndPointX(endX);
	}

	public float getEndPointY() {
		return sketchBaseParam.getEndPointY();
	}

	public void setEndPointY(float endY) {
		sketchBaseParam.setEndPointY(endY);
	}

	/**
	 * Write-only here; this class has no matching getter for the line direction.
	 */
	public void setLineDirection(int lineDirection) {
		sketchBaseParam.setLineDirection(lineDirection);
	}

	public int getAlpha() {
		return sketchBaseParam.getAlpha();
	}

	public void setAlpha(int alpha) {
		sketchBaseParam.setAlpha(alpha);
	}

	public String getMarkupType() {
		return sketchBaseParam.getMarkupType();
	}

	public void setMarkupType(String markupType) {
		sketchBaseParam.setMarkupType(markupType);
	}

	/**
	 * Uses the get prefix rather than is, unlike isRemote, isPortrait and isLandscape further
	 * down.
	 */
	public boolean getAntialias() {
		return sketchBaseParam.getAntialias();
	}

	public void setAntialias(boolean antialias) {
		sketchBaseParam.setAntialias(antialias);
	}

	public boolean getDither() {
		return sketchBaseParam.getDither();
	}

	public void setDither(boolean dither) {
		sketchBaseParam.setDither(dither);
	}

	public int getColor() {
		return sketchBaseParam.getColor();
	}

	public void setColor(int color) {
		sketchBaseParam.setColor(color);
	}

	public int getStrokeWidth() {
		return sketchBaseParam.getStrokeWidth();
	}

	public void setStrokeWidth(int strokeWidth) {
		sketchBaseParam.setStrokeWidth(strokeWidth);
	}

	public String getTextColor() {
		return sketchBaseParam.getTextColor();
	}

	public void setTextColor(String textColor) {
		sketchBaseParam.setTextColor(textColor);
	}

	public String getBorderStyle() {
		return sketchBaseParam.getBorderStyle();
	}

	public void setBorderStyle(String borderStyle) {
		sketchBaseParam.setBorderStyle(borderStyle);
	}

	public String getBorderColor() {
		return sketchBaseParam.getBorderColor();
	}

	public void setBorderColor(String borderColor) {
		sketchBaseParam.setBorderColor(borderColor);
	}

	public String getFontName() {
		return sketchBaseParam.getFontName();
	}

	public void setFontName(String fontName) {
		sketchBaseParam.setFontName(fontName);
	}

	public int getFontSize() {
		return sketchBaseParam.getFontSize();
	}

	public void setFontSize(int fontSize) {
		sketchBaseParam.setFontSize(fontSize);
	}

	public int getBeginLineStyle() {
		return sketchBaseParam.getBeginLineStyle();
	}

	public void setBeginLineStyle(int beginLineStyle) {
		sketchBaseParam.setBeginLineStyle(beginLineStyle);
	}

	public int getEndLineStyle() {
		return sketchBaseParam.getEndLineStyle();
	}

	public void setEndLineStyle(int endLineStyle) {
		sketchBaseParam.setEndLineStyle(endLineStyle);
	}

	public String getPage() {
		return sketchBaseParam.getPage();
	}

	public void setPage(String page) {
		sketchBaseParam.setPage(page);
	}

	public String getFileName() {
		return sketchBaseParam.getFileName();
	}

	public void setFileName(String fileName) {
		sketchBaseParam.setFileName(fileName);
	}

	public void setCoordinateList(List<Float[]> coordinateList) {
		sketchBaseParam.setCoordinateList(coordinateList);

	}

	public List<Float[]> getCoordinateList() {
		return sketchBaseParam.getCoordinateList();
	}

	public String getSubject() {
		return sketchBaseParam.getSubject();
	}

	public void setSubject(String subject) {
		sketchBaseParam.setSubject(subject);
	}

	public String getInteriorColor() {
		return sketchBaseParam.getInteriorColor();
	}

	public void setInteriorColor(String interiorColor) {
		sketchBaseParam.setInteriorColor(interiorColor);
	}

	public String getObjectIdentify() {
		return sketchBaseParam.getObjectIdentify();
	}

	public void setObjectIdentify(String objectIdentify) {
		sketchBaseParam.setObjectIdentify(objectIdentify);
	}

	public String getCreationDate() {
		return sketchBaseParam.getCreationDate();
	}

	public void setCreationDate(String creationDate) {
		sketchBaseParam.setCreationDate(creationDate);
	}

	public String getModifiedDate() {
		return sketchBaseParam.getModifiedDate();
	}

	public void setModifiedDate(String modifiedDate) {
		sketchBaseParam.setModifiedDate(modifiedDate);
	}

	public String getIcon() {
		return sketchBaseParam.getIcon();
	}

	public void setIcon(String icon) {
		sketchBaseParam.setIcon(icon);
	}

	public String getIconName() {
		return sketchBaseParam.getIconName();
	}

	/**
	 * Despite the parameter name stampIdentify, the value is stored as the icon name.
	 */
	public void setIconName(String stampIdentify) {
		sketchBaseParam.setIconName(stampIdentify);
	}

	public String getStampBitmap() {
		return sketchBaseParam.getStampBitmap();
	}

	public void setStampBitmap(String stampBitmap) {
		sketchBaseParam.setStampBitmap(stampBitmap);
	}

	public String getContent() {
		return sketchBaseParam.getContent();
	}

	/**
	 * The parameter is named contents, but it sets the single content value.
	 */
	public void setContent(String contents) {
		sketchBaseParam.setContent(contents);
	}

	public boolean isRemote() {
		return sketchBaseParam.isRemote();
	}

	public void setRemote(boolean remote) {
		sketchBaseParam.setRemote(remote);
	}

	public int getSketchOrientation() {
		return sketchBaseParam.getSketchOrientation();
	}

	public void setSketchOrientation(int sketchOrientation) {
		sketchBaseParam.setSketchOrientation(sketchOrientation);
	}

	public String getUniqueObjectId() {
		return sketchBaseParam.getUniqueObjectId();
	}

	public void setUniqueObjectId(String uniqueObjectId) {
		sketchBaseParam.setUniqueObjectId(uniqueObjectId);
	}

	/**
	 * Portrait and landscape are forwarded as two separate flags; this class does not keep them
	 * mutually exclusive.
	 */
	public boolean isPortrait() {
		return sketchBaseParam.isPortrait();
	}

	/**
	 * Sets only the portrait flag; the landscape flag keeps its current value unless
	 * SketchBaseParam changes it.
	 */
	public void setPortrait(boolean isPortrait) {
		sketchBaseParam.setPortrait(isPortrait);
	}

	/**
	 * Read separately from isPortrait, so a caller that needs one orientation should check both.
	 */
	public boolean isLandscape() {
		return sketchBaseParam.isLandscape();
	}

	public void setLandscape(boolean isLandscape) {
		sketchBaseParam.setLandscape(isLandscape);
	}

	/**
	 * Returns null until setSketchSyncBaseParam has been called.
	 */
	public SketchBaseParam getSketchSyncBaseParam() {
		return sketchSyncBaseParam;
	}

	/**
	 * Kept apart from sketchBaseParam, so setting it has no effect on any of the flat attribute
	 * accessors.
	 */
	public void setSketchSyncBaseParam(SketchBaseParam sketchSyncBaseParam) {
		this.sketchSyncBaseParam = sketchSyncBaseParam;
	}

}
