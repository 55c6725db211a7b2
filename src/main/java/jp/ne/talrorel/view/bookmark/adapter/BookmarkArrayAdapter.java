/*
 * Adapts a list of Bookmark objects for a ListView, keeping the context and the list so getView
 * can build each row from the bookmark_rows layout.
 */
package jp.ne.talrorel.view.bookmark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.database.bookmark.Bookmark;

/**
 * BookmarkArrayAdapter
 * 
 */
public class BookmarkArrayAdapter extends ArrayAdapter<Bookmark> {

	/** コンテキスト */
	private Context context;

	/** ブックマークリスト */
	private List<Bookmark> bookmarkList;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param textViewResourceId
	 *            ResourceId
	 * @param bookmarkList
	 *            ブックマークリスト
	 */
	public BookmarkArrayAdapter(Context context, int textViewResourceId, List<Bookmark> bookmarkList) {

		// ArrayAdapter keeps this same list, so its getCount and getItem reflect later changes the
		// caller makes to it.
		super(context, textViewResourceId, bookmarkList);
		this.context = context;
		this.bookmarkList = bookmarkList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent supplies only layout parameters; attachToRoot is false because the ListView
		// attaches returned rows itself.
		View v = inflater.inflate(R.layout.bookmark_rows, parent, false);

		return v;
	}
}
