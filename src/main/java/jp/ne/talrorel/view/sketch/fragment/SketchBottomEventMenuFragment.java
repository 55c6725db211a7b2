/*
 * Inflates the bottom menu layout and registers its navigation view with SystemGlobal under
 * BOTTOM_MENU, so other code can reach it through the shared view map. onCreateView must fill the
 * view field before initToolView runs, because the lookup happens inside that inflated layout.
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
import jp.ne.talrorel.view.sketch.view.SketchBottomNaviView;
import jp.ne.talrorel.view.sketch.view.SketchMenuType;

public class SketchBottomEventMenuFragment extends Fragment {

    private View view;
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sketch_bottom_menu, container, false);
        initToolView();
        return view;
    }

    //下部メニューのビューを登録
    private void initToolView() {
        SketchBottomNaviView sketchBottomNaviView = (SketchBottomNaviView) view.findViewById(R.id.sketch_bottom_menu);
        // A new map holding just this entry is passed on each time the view is created.
        Map<SketchMenuType, View> viewMap = new HashMap<>();
        viewMap.put(SketchMenuType.BOTTOM_MENU, sketchBottomNaviView);

        systemGlobal.setSketchViewGroup(viewMap);
    }
}
