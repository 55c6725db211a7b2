/*
 * Dispatches a drawing request to the SketchObject method that matches the sketch type in the
 * SketchParam held by the shared SystemGlobal. The param is read once, when this object is built,
 * and renew re-reads it, so call renew before draw whenever the global param has been replaced.
 * Each draw builds a fresh SketchObjectImpl to do the work.
 */
package jp.ne.talrorel.sketch;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.sketch.param.SketchParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchObjectApplicationImpl implements SketchObjectApplication{
	
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	
	/**
	 * Snapshot taken at construction; draw reads its sketch type from this reference until renew
	 * replaces it.
	 */
	private SketchParam sketchParam = systemGlobal.getSketchParam();

	@Override
	public void renew() {
		sketchParam = systemGlobal.getSketchParam();
	}

	@Override
	public void draw(){
		SketchType sketchType = sketchParam.getSketchType();
		// A null sketch type throws NullPointerException here, and a type with no case falls to
		// default and draws nothing.
		switch (sketchType) {
			case RECTANGLE:
				getSketchObject().drawRect();
				break;
			case LINE:
				getSketchObject().drawLine();
				break;
			case ELLIPSE:
				getSketchObject().drawEllipse();
				break;
			case HIGHLIGHT:
				getSketchObject().drawHighlight();
				break;
			case INK:
				getSketchObject().drawInk();
				break;
			case BRUSH:
				getSketchObject().drawBrush();
				break;
			case TEXT:
				getSketchObject().drawText();
				break;
			case ALL_CLEAR:
				getSketchObject().clear();
				break;
			case STAMP:
				getSketchObject().drawStamp();
				break;
			case PICTURE:
				getSketchObject().drawPicture();
				break;
			case FILE_ATTACHMENT:
				getSketchObject().drawFileAttache();
				break;
			case FREETEXT:
				getSketchObject().drawFreeText();
				break;
			default:
				break;
		}
		
	}

	/**
	 * Returns a new instance on every call, so no drawing state carries over between draws; the
	 * new object reads the global param itself, not this class's field.
	 */
	private SketchObject getSketchObject(){
		return new SketchObjectImpl();
	}

}
