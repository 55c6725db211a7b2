/*
 * Inflates the right-side menu layout and publishes its navigation view to the shared SystemGlobal
 * instance under the RIGHT_MENU key, so code outside this fragment can reach it.
 */
package jp.ne.talrorel.view.sketch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.view.sketch.view.SketchMenuType;
import jp.ne.talrorel.view.sketch.view.SketchRightNaviView;

public class SketchRightToolMenuFragment extends Fragment {

	private View view;
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sketch_right_menu, container, false);

		initToolView();

		return view;
	}

	private void initToolView() {
		SketchRightNaviView sketchRightMenuView = (SketchRightNaviView) view
				.findViewById(R.id.sketch_right_menu);

		// A new map holding only the right menu entry is handed to SystemGlobal each time the view
		// is created. The layout must contain a SketchRightNaviView with the id sketch_right_menu.
		Map<SketchMenuType, View> viewMap = new HashMap<SketchMenuType, View>();
		viewMap.put(SketchMenuType.RIGHT_MENU, sketchRightMenuView);

		systemGlobal.setSketchViewGroup(viewMap);
	}
}
