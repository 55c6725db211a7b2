/*
 * Static helpers that forward query, insert, delete and update to the content resolver of the
 * given Context, so callers reach the provider by its content URIs. Each call fetches the resolver
 * from its Context argument before forwarding.
 */
package jp.ne.talrorel.provider.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * データベースのユーティリティクラス
 */
public class DBUtil {

	/**
	 * Overwritten by every helper and read only within that same call, so it always holds the
	 * resolver of the last Context passed in.
	 */
	private static ContentResolver contentResolver;

	/** 指定したURIによってデータを検索する */
	public static Cursor query(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		contentResolver = context.getContentResolver();
		return contentResolver.query(uri, projection, selection, selectionArgs,
				sortOrder);
	}

	/** 指定したURIによってデータを挿入する */
	public static Uri insert(Context context, Uri uri, ContentValues cv) {
		contentResolver = context.getContentResolver();
		return contentResolver.insert(uri, cv);
	}

	/** 指定したURIによってデータを削除する */
	public static int delete(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		contentResolver = context.getContentResolver();
		return contentResolver.delete(uri, selection, selectionArgs);
	}

	/** 指定したURIによってデータを更新する */
	public static int update(Context context, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		contentResolver = context.getContentResolver();
		return contentResolver.update(uri, values, selection, selectionArgs);
	}
}
