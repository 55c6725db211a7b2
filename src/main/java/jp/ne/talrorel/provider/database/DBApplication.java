package jp.ne.talrorel.provider.database;

/**
 * Loads each kind of record. DBApplicationImpl reads them all from one input stream.
 */
public interface DBApplication {
	// for User
	String receiveUser();
	
	// for Datum
	void receiveDatumList();
	
	// for Room
	void receiveRoomList();

	void receiveActiveUserList();

	// for DatumFile
	void receiveDatumFile();

	void receiveMemo();
}
