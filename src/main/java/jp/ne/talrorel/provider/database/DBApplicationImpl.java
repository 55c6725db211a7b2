/*
 * Facade that routes each receive call to a matching per-entity handler. Every handler gets the
 * same RequestParam and InputStream given at construction. Handlers are built fresh on each call
 * and never cached. Only receiveUser returns a value; the other calls leave their results to the
 * handler.
 */
package jp.ne.talrorel.provider.database;

import java.io.InputStream;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.database.datum.DBDatumApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumApplicationImpl;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplicationImpl;
import jp.ne.talrorel.provider.database.memo.DBMemoApplication;
import jp.ne.talrorel.provider.database.memo.DBMemoApplicationImpl;
import jp.ne.talrorel.provider.database.room.DBRoomApplication;
import jp.ne.talrorel.provider.database.room.DBRoomApplicationImpl;
import jp.ne.talrorel.provider.database.user.DBUserApplication;
import jp.ne.talrorel.provider.database.user.DBUserApplicationImpl;

public class DBApplicationImpl implements DBApplication {
	public static final String TAG = DBApplicationImpl.class.getSimpleName();
	
	private RequestParam requestParam;
	/**
	 * The one stream goes to whichever receive method runs, and nothing here resets, reopens or
	 * closes it. What a second call reads therefore depends on what the first one consumed.
	 */
	private InputStream inputStream; 

	public DBApplicationImpl(RequestParam requestParam, InputStream inputStream) {
		this.requestParam = requestParam;
		this.inputStream = inputStream;
	}

	@Override
	public String receiveUser() {
		return getDBUserApplication().getUser(inputStream);
	}

	@Override
	public void receiveDatumList() {
		getDBDatumApplication().receiveDatumList(inputStream);
	}

	@Override
	public void receiveRoomList() {
		getDBRoomApplication().receiveRoomList(inputStream);
	}

	@Override
	public void receiveDatumFile() {
		getDBDatumFileApplication().receiveDatumFile(inputStream);
	}
	
	@Override
	public void receiveMemo() {
		getDBMemoApplication().receiveMemo(inputStream);
	}

	/**
	 * Uses the same handler type as receiveUser, but through a separate instance.
	 */
	@Override
	public void receiveActiveUserList() {
		getDBUserApplication().receiveActiveUserList(inputStream);
	}

	/**
	 * Each call constructs a new handler, so state held by one handler is not seen by the next.
	 */
	private DBUserApplication getDBUserApplication() {
		return new DBUserApplicationImpl(requestParam);
	}

	private DBDatumApplication getDBDatumApplication() {
		return new DBDatumApplicationImpl(requestParam);
	}

	private DBRoomApplication getDBRoomApplication() {
		return new DBRoomApplicationImpl(requestParam);
	}

	private DBMemoApplication getDBMemoApplication() {
		return new DBMemoApplicationImpl(requestParam);
	}

	private DBDatumFileApplication getDBDatumFileApplication() {
		return new DBDatumFileApplicationImpl(requestParam);
	}

}
