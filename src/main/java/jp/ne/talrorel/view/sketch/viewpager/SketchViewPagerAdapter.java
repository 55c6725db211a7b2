/*
 * Supplies one new SketchDatumFragment per page to the sketch ViewPager, passing the zero-based
 * position as "page_num", and tracks the fragments it created that have not yet been destroyed.
 * getItemPosition uses that list: a SketchDatumFragment not in it reports POSITION_NONE. So after
 * setPageCount clears the list, notifyDataSetChanged makes the pager drop and recreate every page.
 */
package jp.ne.talrorel.view.sketch.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.view.sketch.fragment.SketchDatumFragment;

/**
 * スケッチ画面　viewpagerのアダプタ
 */
public class SketchViewPagerAdapter extends FragmentStatePagerAdapter {
	// global
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private List<Fragment> mFragments;
	
	/**
	 * Stays 0 with the one-argument constructor, so the pager shows no pages until setPageCount is
	 * called.
	 */
	private int pageCount;
	
	/**
	 * コンストラクタ
	 * 
	 * @param fm
	 */
	public SketchViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param fm
	 * @param pageCount			ページ数
	 */
	public SketchViewPagerAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		// Both constructors create the fragment list that setPageCount, getItem and
		// getItemPosition use.
		mFragments = new ArrayList<Fragment>();
		this.pageCount = pageCount;
	}
	
	/**
	 * ページ数をセットする
	 * 
	 * @param pageCount			ページ数
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		// Clearing the list marks every current page as stale. The caller still has to call
		// notifyDataSetChanged for the new count and the POSITION_NONE results to take effect.
		mFragments.clear();
	}

	@Override
	public int getItemPosition(Object object) {
	    // Fragments of other types fall back to the base class, which reports POSITION_UNCHANGED.
	    if (object instanceof SketchDatumFragment) {
	        if (!mFragments.contains(object)) {
	            return POSITION_NONE;
	        } else {
	            return POSITION_UNCHANGED;
	        }
	    } else {
	        return super.getItemPosition(object);
	    }
	}
	@Override
	public Fragment getItem(int position) {
		// アイテム取得時に、fragments に追加する。
		Fragment sketchDatumFragment = new SketchDatumFragment();
		// Fragments the base class restores from saved state do not pass through getItem, so they
		// are not added to this list.
		mFragments.add(sketchDatumFragment);

		Bundle bundle = new Bundle();
		bundle.putInt("page_num", position);
		sketchDatumFragment.setArguments(bundle);
		
		return sketchDatumFragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
	
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Destroyed fragments are removed from mFragments.
        mFragments.remove(object);
        // Removing the fragment first keeps the list limited to fragments the pager still holds.
        super.destroyItem(container, position, object);
    }	
}
