/*
 * Turns an item id passed in the arguments into the matching settings page and places that page
 * inside its own frame layout. onCreate resolves the id through SettingContent.ITEM_MAP.
 * onCreateView then inflates the frame and commits a transaction that puts the chosen page
 * fragment into item_detail.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.view.setting.content.SettingContent;

/**
 *詳細表示Fragmentです。
 */
public class SettingDetailFragment extends Fragment {

    /**
     * Stays null when the arguments lack item_id or when the id is not a key of ITEM_MAP.
     */
    private SettingContent.SettingItem mItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced without a null check; both creation paths in
        // SettingListActivity pass the id, and the two-pane path sets it with setArguments.
        if (getArguments().containsKey("item_id")) {
            mItem = SettingContent.ITEM_MAP.get(getArguments().getString("item_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment_item_detail, container, false);

        // With no item, the empty frame is returned and no page is added.
        if (!ObjectUtil.isEmpty(mItem)) {
            // The id string becomes the switch value; for example, id "4" selects the auto-login
            // page.
            int index = Integer.parseInt(mItem.index);
            switch(index) {
                case 0 :
                    // Each case commits its own transaction, and commit is asynchronous, so the
                    // page is attached after this view has been returned.
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingConstructionFragment()).commit();
                    break;
                case 1 :
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingManualFragment()).commit();
                    break;
                case 2 :
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingIndividualFragment()).commit();
                    break;
                case 3 :
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingFunctionExtensionFragment()).commit();
                    break;
                case 4 :
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingAutoLoginFragment()).commit();
                    break;
                case 5 :
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingDeleteUserFragment()).commit();
                    break;
                case 6 :
                    getFragmentManager().beginTransaction()
                        .replace(R.id.item_detail, new SettingInfoFragment()).commit();
                    break;
                // Any other number leaves the frame empty.
                default :
                    break;
            }
        }

        return rootView;
    }
}
