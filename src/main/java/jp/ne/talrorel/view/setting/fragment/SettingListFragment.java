/*
 * Lists SettingContent.ITEMS and reports the id of a clicked item to the hosting activity through
 * Callbacks. onAttach stores the activity as the callback target before any click can arrive.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.ne.talrorel.view.setting.content.SettingContent;

/**
 * 設定項目一覧のFragmentです。The hosting activity must implement Callbacks.
 */
public class SettingListFragment extends ListFragment {

    public interface Callbacks {
        void onItemSelected(String id);
    }

    /**
     * Set in onAttach. The cast there throws ClassCastException if the host does not implement
     * Callbacks.
     */
    private Callbacks callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<SettingContent.SettingItem>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, SettingContent.ITEMS));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbacks = (Callbacks) activity;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The item's own id, not the row position: ids skip "3" and "5".
        callbacks.onItemSelected(SettingContent.ITEMS.get(position).index);
    }

    /**
     * With true, the clicked row stays activated (two-pane mode).
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // getListView needs the list view to exist already, so call this only after the fragment's
        // view has been created.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
}
