/*
 * Keeps the sketch screen's menu views, registered as maps from SketchMenuType to View, and acts
 * on them by menu type. add appends a map in order, and select toggles every registered view whose
 * key matches. The three getters scan the maps in insertion order and return the first view found
 * for their type, or null. closeAllView empties each menu container and then forgets all
 * registered maps, so views must be added again before select or the getters find anything.
 */
package jp.ne.talrorel.view.sketch.view;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * スケッチ表示グループ.
 */
public class SketchViewGroup {

    /** ViewのMapを集めたリスト. */
    private List<Map<SketchMenuType, View>> viewMapList;

    /**
     * Constructor.
     */
    public SketchViewGroup() {
        // Several maps may be added, and they may repeat a menu type. The order of addition
        // decides which match the getters return first.
        this.viewMapList = new ArrayList<>();
    }

    /**
     * SketchViewGroup に View を追加.
     * @param viewMap 追加するView
     */
    public void add(final Map<SketchMenuType, View> viewMap) {
        // The map is stored by reference, so later changes to it are seen here.
        this.viewMapList.add(viewMap);
    }

    /**
     * View を選択.
     * @param sketchMenuType スケッチメニュータイプ
     */
    public void select(final SketchMenuType sketchMenuType) {
        // Every entry of every map is checked, so if one menu type was added more than once, each
        // of its views is toggled.
        for (Map<SketchMenuType, View> viewMap : viewMapList) {
            for (Map.Entry<SketchMenuType, View> entry : viewMap.entrySet()) {
                selectProcess(entry, sketchMenuType);
            }
        }
    }

    /**
     * SketchRightToolView を取得.
     * @return  SketchRightToolView
     */
    public SketchRightToolView getRightToolView() {
        for (Map<SketchMenuType, View> viewMap : viewMapList) {
            for (Map.Entry<SketchMenuType, View> entry : viewMap.entrySet()) {
                // Only RIGHT_MENU entries match. The value must be a SketchRightToolView, or the
                // cast throws ClassCastException.
                switch (entry.getKey()) {
                    case RIGHT_MENU:
                        return (SketchRightToolView) entry.getValue();
                    default:
                        break;
                }
            }
        }
        // Null when no map holds a RIGHT_MENU entry, which is also the case after closeAllView, so
        // callers must check for it.
        return null;
    }

    /**
     * SketchLeftNaviView を取得.
     * @return SketchLeftNaviView
     */
    public SketchLeftNaviView getLeftNaviView() {
        for (Map<SketchMenuType, View> viewMap : viewMapList) {
            for (Map.Entry<SketchMenuType, View> entry : viewMap.entrySet()) {
                switch (entry.getKey()) {
                    case LEFT_MENU:
                        return (SketchLeftNaviView) entry.getValue();
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * SketchBottomNaviView を取得.
     * @return SketchBottomNaviView
     */
    public SketchBottomNaviView getBottomNaviView() {
        for (Map<SketchMenuType, View> viewMap : viewMapList) {
            for (Map.Entry<SketchMenuType, View> entry : viewMap.entrySet()) {
                switch (entry.getKey()) {
                    case BOTTOM_MENU:
                        return (SketchBottomNaviView) entry.getValue();
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * 表示している View をすべて閉じる.
     */
    public void closeAllView() {

        for (Map<SketchMenuType, View> viewMap : viewMapList) {
            for (Map.Entry<SketchMenuType, View> entry : viewMap.entrySet()) {
                // Each menu view is cast to FrameLayout, so the registered view must be one, and
                // its child views are removed. Other menu types are left untouched.
                switch (entry.getKey()) {
                    case RIGHT_MENU:
                        ((FrameLayout) entry.getValue()).removeAllViews();
                        break;
                    case LEFT_MENU:
                        ((FrameLayout) entry.getValue()).removeAllViews();
                        break;
                    case BOTTOM_MENU:
                        ((FrameLayout) entry.getValue()).removeAllViews();
                        break;
                    default:
                        break;
                }
            }
        }
        // The list is cleared after the views are emptied, so a second call does nothing.
        this.viewMapList.clear();
    }

    /**
     * 選択時の処理.
     * @param entry View のマップエントリ
     * @param sketchMenuType スケッチメニュータイプ
     */
    private void selectProcess(Map.Entry<SketchMenuType, View> entry, SketchMenuType sketchMenuType) {
        // Entries of other types are ignored. The matching view is cast to the class for its type
        // and toggled, and a value of another class throws ClassCastException.
        if (entry.getKey() == sketchMenuType) {
            switch (sketchMenuType) {
                case RIGHT_MENU:
                    SketchRightToolView sketchToolView = (SketchRightToolView) entry.getValue();
                    sketchToolView.toggle();
                    break;
                case LEFT_MENU:
                    SketchLeftMenuView sketchLeftMenuView = (SketchLeftMenuView) entry.getValue();
                    sketchLeftMenuView.toggle();
                    break;
                case BOTTOM_MENU:
                    SketchBottomMenuView sketchBottomMenuView = (SketchBottomMenuView) entry.getValue();
                    sketchBottomMenuView.toggle();
                    break;
                default:
                    break;
            }
        }
    }

}
