/*
 * Builds the fixed list of setting entries shown in the list, plus a map from id to entry that the
 * detail fragment uses. Both are filled once, when the class is first loaded. Titles are read from
 * string resources through SystemGlobal's context at that moment.
 */
package jp.ne.talrorel.view.setting.content;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;

/**
 * 設定画面 ListContentクラス
 */
public class SettingContent {
    public static List<SettingItem> ITEMS = new ArrayList<SettingItem>();

    public static Map<String, SettingItem> ITEM_MAP = new HashMap<String, SettingItem>();

    static {
        // 設定項目
        addItem();
    }

    private static void addItem() {
        Resources res = SystemGlobal.getInstance().getContext().getResources();
        // Ids "3" and "5" are not added, and the ids double as the switch values in
        // SettingDetailFragment.
        addItem(new SettingItem("0", res.getString(R.string.construction_setting)));
        addItem(new SettingItem("1", res.getString(R.string.manual_setting)));
        addItem(new SettingItem("2", res.getString(R.string.individual_setting)));
        addItem(new SettingItem("4", res.getString(R.string.auto_login_setting)));
        addItem(new SettingItem("6", res.getString(R.string.info_setting)));
    }

    private static void addItem(SettingItem item) {
        ITEMS.add(item);
        // ITEM_MAP is keyed by index, so a repeated id would replace the map entry while ITEMS
        // kept both items.
        ITEM_MAP.put(item.index, item);
    }

    public static class SettingItem {
        public String index;
        public String content;

        public SettingItem(String id, String content) {
            this.index = id;
            this.content = content;
        }

        @Override
        public String toString() {
            // Returns the title, so anything that renders the item through toString shows its
            // title.
            return content;
        }
    }
}
