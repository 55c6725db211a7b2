/*
 * Defines only string constants that name the kinds of synchronization messages, grouped into
 * annotation, control, pooling and note families, with no methods or state. Annotation and control
 * names join their prefix and suffix with "-", while pooling and note names use "_", so a new
 * constant should follow its family's separator.
 */
package jp.ne.talrorel.provider.sync;

/**
 * 同期ビヘイビアセット
 */
public class SyncBehavior
{
	/**
	 * prefix 
	 */
	public static final String ANNOTATION_PREFIX = "annotation";
	
	/**
	 * Built by concatenation when the class loads, so this value is "annotation-ink"; every
	 * ANNOTATION_ name below follows the same prefix-dash-suffix pattern.
	 */
	public static final String ANNOTATION_INK = ANNOTATION_PREFIX + "-" + "ink";
	/**
	 * The file variants append "-file" to their base name, giving "annotation-ink-file" and, for
	 * the brush, "annotation-brush-file".
	 */
	public static final String ANNOTATION_INK_FILE = ANNOTATION_INK + "-file";
	public static final String ANNOTATION_BRUSH = ANNOTATION_PREFIX + "-" + "brush";
	public static final String ANNOTATION_BRUSH_FILE = ANNOTATION_BRUSH + "-file";
	
	public static final String ANNOTATION_LINE = ANNOTATION_PREFIX + "-" + "line";
	public static final String ANNOTATION_RECTANGLE = ANNOTATION_PREFIX + "-" + "rectangle";
	public static final String ANNOTATION_ELLIPSE = ANNOTATION_PREFIX + "-" + "ellipse";
	
	public static final String ANNOTATION_TEXT = ANNOTATION_PREFIX + "-" + "text";
	
	public static final String ANNOTATION_HIGHLIGHT = ANNOTATION_PREFIX + "-" + "highlight";
	public static final String ANNOTATION_PICTURE = ANNOTATION_PREFIX + "-" + "picture";
	
	public static final String ANNOTATION_MOVE = ANNOTATION_PREFIX + "-" + "move";
	public static final String ANNOTATION_RESIZE = ANNOTATION_PREFIX + "-" + "resize";
	
	public static final String ANNOTATION_SHOW_FILE = ANNOTATION_PREFIX + "-" + "showfile";
	public static final String ANNOTATION_SHOW_END = ANNOTATION_PREFIX + "-" + "showend";
	
	/**
	 * Unlike the other annotation names, this suffix ends in "-s", so the value is
	 * "annotation-fileattachment-s".
	 */
	public static final String ANNOTATION_FILE_ATTACHMENT = ANNOTATION_PREFIX + "-" + "fileattachment-s";
	
	public static final String ANNOTATION_FREE_TEXT = ANNOTATION_PREFIX + "-" + "freetext";
	
	public static final String ANNOTATION_STAMP = ANNOTATION_PREFIX + "-" + "stamp";
	
	/**
	 * prefix
	 */
	public static final String CONTROL_PREFIX = "control";
	/**
	 * Control names are joined with a dash in the same way, for example "control-msg"; multi-word
	 * suffixes such as "pointer-set" and "to-msg" keep their inner dashes.
	 */
	public static final String CONTROL_MSG = CONTROL_PREFIX + "-" + "msg";
	public static final String CONTROL_ZOOM = CONTROL_PREFIX + "-" + "zoom";
	public static final String CONTROL_PAGE = CONTROL_PREFIX + "-" + "page";
	public static final String CONTROL_CLEAR = CONTROL_PREFIX + "-" + "clear";
	public static final String CONTROL_POINTER_SET = CONTROL_PREFIX + "-" + "pointer-set";
	public static final String CONTROL_POINTER_RESET = CONTROL_PREFIX + "-" + "pointer-reset";
	public static final String CONTROL_LOCKON = CONTROL_PREFIX + "-" + "lockon";
	public static final String CONTROL_LOCKOFF = CONTROL_PREFIX + "-" + "lockoff";
	public static final String CONTROL_ALL_CLEAR = CONTROL_PREFIX + "-" + "allclear";
	public static final String CONTROL_TAB = CONTROL_PREFIX + "-" + "tab";
	public static final String CONTROL_TO_MSG = CONTROL_PREFIX + "-" + "to-msg";
	public static final String CONTROL_ADMIN_MSG = CONTROL_PREFIX + "-" + "admin-msg";
	public static final String CONTROL_SYNC_ON = CONTROL_PREFIX + "-" + "syncon";
	public static final String CONTROL_SYNC_OFF = CONTROL_PREFIX + "-" + "syncoff";
	public static final String CONTROL_FULLSCREEN = CONTROL_PREFIX + "-" + "fullscreen";
	public static final String CONTROL_NORMALSCREEN = CONTROL_PREFIX + "-" + "normalscreen";
	
	public static final String POOLING_PREFIX = "pooling";
	/**
	 * POOLING is the bare prefix with no suffix, so its value is just "pooling".
	 */
	public static final String POOLING = POOLING_PREFIX;
	/**
	 * Joined with an underscore, giving "pooling_response".
	 */
	public static final String POOLING_RESPONSE = POOLING_PREFIX + "_" + "response";
	
	/**
	 * prefix
	 */
	public static final String NOTE_PREFIX = "note";
	/**
	 * Also joined with an underscore, giving "note_text".
	 */
	public static final String NOTE_TEXT = NOTE_PREFIX + "_" + "text";
}
