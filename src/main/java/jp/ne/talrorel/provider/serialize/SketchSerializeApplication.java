/*
 * Declares the operations for writing, reading, page-filtering, clearing and checking saved sketch
 * object lists, plus undo, redo and removal.
 */
package jp.ne.talrorel.provider.serialize;

import jp.ne.talrorel.provider.database.object.SketchObjectInfo;

public interface SketchSerializeApplication {
	void serialize();

	void serializeUndoList();

	void serializeRedoList();

	void clearSerialize();

	void deSerialize();

	void deSerializeWithFilter();

	boolean isExistObject();

	void serializeClearList();

	void initListSerialize();

	void removeObject(SketchObjectInfo sketchObjectInfo);
}
