/*
 * Contract for refreshing the cached sketch parameters and then drawing the annotation they
 * describe.
 */
package jp.ne.talrorel.sketch;

public interface SketchObjectApplication {
	
	public void renew();
	
	public void draw();
}
