package jp.ne.talrorel.view.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.ne.talrorel.R;
import jp.ne.talrorel.view.setting.fragment.SettingDetailFragment;

/**
 * One-pane detail screen; SettingListActivity opens it with the chosen "item_id".
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_item_detail);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            SettingDetailFragment fragment = new SettingDetailFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }
}
