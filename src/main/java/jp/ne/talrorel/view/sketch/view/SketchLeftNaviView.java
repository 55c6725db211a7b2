/*
 * Left side panel of the sketch screen with two tabs, page thumbnails and comments, whose content
 * is a fragment placed in R.id.left_list. showTabType remembers the active tab, 0 for pages and 1
 * for comments, so refsreh rebuilds whichever one is showing, while setDatumPageList opens the
 * page tab. Each rebuild creates a fresh fragment carrying the page list under "datum_page_list"
 * and replaces the previous one.
 */
package jp.ne.talrorel.view.sketch.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.view.sketch.fragment.SketchCommentFragment;
import jp.ne.talrorel.view.sketch.fragment.SketchThubmnailListFragment;

/**
 * スケッチページ左　メニュー
 * 
 */
public class SketchLeftNaviView extends SketchLeftMenuView implements View.OnClickListener  {

	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	
	private ImageButton page; // 페이지
	private ImageButton comment; // 주석

	/**
	 * Starts at 0, matching the page button tinted deepskyblue in setImageButtonListener.
	 */
	private int showTabType;

	private List<String> datumPageList;

	private ImageView leftMenu; // 왼쪽 메뉴 버튼

	// Fragment를 릴로이드 하는 Fragment매니저.
	private FragmentManager fm;

	private ImageButton syncButton;

	public SketchLeftNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//left_menu_bar로 한다. 
		SketchLeftMenuView.inflate(getContext(), R.layout.sketch_left_menu_bar, this);
		showTabType = 0;

		setImageButtonListener();
	}

	/**
	 * 버튼 리스너
	 * 
	 */
	private void setImageButtonListener() {
		leftMenu = (ImageView) findViewById(R.id.left_tool_bar);
		leftMenu.setOnClickListener(this);
		page = (ImageButton) findViewById(R.id.page_list);
		// Only the page button is tinted at startup; onClick later swaps the deepskyblue and black
		// tints between the two tab buttons.
		page.setColorFilter(getResources().getColor(R.color.deepskyblue));
		page.setOnClickListener(this);
		comment = (ImageButton) findViewById(R.id.comment_list);
		comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_list:
			showTabType = 1;
			page.setColorFilter(getResources().getColor(android.R.color.black));
			comment.setColorFilter(getResources().getColor(R.color.deepskyblue));
			initCommentListView();
			break;

		case R.id.left_tool_bar:
			clickLeftMenu();
			break;

		case R.id.page_list:
			showTabType = 0;
			page.setColorFilter(getResources().getColor(R.color.deepskyblue));
			comment.setColorFilter(getResources().getColor(android.R.color.black));
			initThumbNailView();
			break;

		default:
			break;
		}
	}

	/**
	 * 초기 세팅
	 * 
	 * @param datumPageList
	 */
	public void setDatumPageList(List<String> datumPageList) {
		this.datumPageList = datumPageList;
		initThumbNailView();
	}

	/**
	 * 새로고침
	 * 
	 * @param datumPageList
	 */
	public void refsreh(List<String> datumPageList) {
		this.datumPageList = datumPageList;
		if (showTabType == 0) {
			initThumbNailView();
		} else {
			initCommentListView();
		}
	}

	/**
	 * 公開文書ページThumnail
	 */
	private void initThumbNailView() {
		Fragment thubmnailListFragment = new SketchThubmnailListFragment();

		Bundle bundle = new Bundle();
		// The cast requires callers to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		bundle.putStringArrayList("datum_page_list",
				(ArrayList<String>) datumPageList);
		//Fragment절차에서 Argument를 setting.
		thubmnailListFragment.setArguments(bundle);
		fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
		
		// replace discards whichever tab fragment was in left_list. commit is asynchronous and
		// throws IllegalStateException if the activity has already saved its state.
		fm.beginTransaction().replace(R.id.left_list, thubmnailListFragment)
				.commit();
	}

	/**
	 * コメント一覧を表示する
	 */
	private void initCommentListView() {
		Fragment sketchCommentFragment = new SketchCommentFragment();

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("datum_page_list",
				(ArrayList<String>) datumPageList);
		//Fragment절차에서 Argument를 setting.
		sketchCommentFragment.setArguments(bundle);
		fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
		
		fm.beginTransaction().replace(R.id.left_list, sketchCommentFragment)
				.commit();
	}

	/**
	 * 메뉴 클릭
	 * 
	 */
	private void clickLeftMenu() {
		
		// Passes the left menu selection to the shared view group before the icon is toggled.
		systemGlobal.getSketchViewGroup().select(SketchMenuType.LEFT_MENU);
		
		ImageView clickL = (ImageView) findViewById(R.id.left_tool_bar);
		// The tag tracks the toggle: a null tag on the first click counts as not "1", so the icon
		// becomes ic_leftbar with tag "1". The next click switches to ic_rightbar with tag "0".
		if (clickL.getTag() == null || !clickL.getTag().equals("1")) {
			clickL.setImageResource(R.drawable.ic_leftbar);
			clickL.setTag("1");
		} else {
			clickL.setImageResource(R.drawable.ic_rightbar);
			clickL.setTag("0");
			

		}
	}

}
