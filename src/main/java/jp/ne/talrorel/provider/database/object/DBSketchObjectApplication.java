/*
 * Declares the operations on sketch objects: saving, deleting, updating an object's status,
 * clearing by course, user and page or clearing only unsaved objects, and looking up object info
 * or counts. The two getObjectCount overloads return boolean and String respectively.
 */
package jp.ne.talrorel.provider.database.object;

import java.util.List;

public interface DBSketchObjectApplication {

	void save();
	void delete();
	void clearObjectInfo();
	void updateObjectStatus(String objectId, String status);
	void clearObjectInfo(String courseId, String userId, String page);
	void clearUnsavedObject();

	boolean getObjectCount(String courseId, String userId);
	SketchObjectInfo getSketchObjectInfo(String userId, String fileName, String page, String loginUserId, String serverUrl);
	SketchObjectInfo getLastSketchObjectInfo(String courseId, String fileName);
	String getObjectCount(String courseId, String userId, String page);
	List<SketchObjectInfo> getSketchObjectInfoList(String courseId, String userId, String page);

}
