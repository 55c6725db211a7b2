/*
 * Declares one operation that clears an annotation object described by a Bundle's values.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public interface SketchAnnotationDialogApplication {

	public void clearObject(Bundle saveInstanceState, FragmentActivity activity);
}
