/*
 * Declares one drawing operation per annotation kind, plus clear; SketchObjectApplicationImpl
 * chooses which one to call from the current sketch type.
 */
package jp.ne.talrorel.sketch;

public interface SketchObject {

	public void drawRect();
	
	public void drawEllipse();
	
	public void drawInk();
	
	public void drawHighlight();
	
	public void drawLine();
	
	public void drawBrush();
	
	public void drawText();
	
	public void clear();
	
	public void drawStamp();
	
	public void drawPicture();

    public void drawFileAttache();

    public void drawFreeText();
	
}
