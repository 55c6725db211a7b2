/*
 * Declares undo-list and redo-list writing plus single-object removal, which the serializer
 * delegates to.
 */
package jp.ne.talrorel.provider.serialize;

import jp.ne.talrorel.provider.database.object.SketchObjectInfo;

public interface SketchSerializeAssistApplication {

    void serializeUndoList();

    void serializeRedoList();

	void removeObject(SketchObjectInfo sketchObjectInfo);
}
