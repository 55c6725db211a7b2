/*
 * Gathers string constants into nested groups (annotation attribute names, preference and setting
 * keys, date patterns, XML element names, drawing modes) so other code can share one spelling of
 * each. There are no methods and no mutable state. Each field is a compile-time constant String,
 * so javac copies its value into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled. The nested classes are inner (non-static) classes,
 * yet their constant fields are read through the class name alone, with no enclosing instance.
 */
package jp.ne.talrorel.provider;

public class Constants {

	// 分離文字
	public class Separator {

		/**
		 * Joining "a" and "b" with this separator gives "a;b".
		 */
		public static final String SEMICOLON = ";";
	}

	public class FileExtension {

		/**
		 * Both extensions include their leading dot, so a base name "page1" plus PNG becomes
		 * "page1.png" with no separator added.
		 */
		public static final String PNG = ".png";
		public static final String PDF = ".pdf";
	}

	public class AutoList {

		/**
		 * These four key values are lower-case snake case, the same style as the Config and
		 * Setting keys.
		 */
		public static final String IS_AUTO_LIST = "is_auto_list";
		public static final String IS_SELECTED_AUTO_LIST_URL = "is_selected_auto_list_url";
		public static final String SELECTED_AUTO_LIST_URL = "selected_auto_list_url";
		public static final String AUTO_LIST = "auto_list";
	}

	public class Room {

		/**
		 * The value is a plain string, so compare it with equals; == only matches when the other
		 * side is also this interned constant.
		 */
		public static final String NOT_SPECIFIED = "not_specified";
	}

	public class Sync {

		/**
		 * SYNC_ON, SYNC_OFF and PING are lower case while ANDROID_IDENTIFY is upper case, so a
		 * case-sensitive equals on any of them fails on differently cased input.
		 */
		public static final String SYNC_ON = "syncon";
		public static final String SYNC_OFF = "syncoff";
		public static final String PING = "ping";
		public static final String ANDROID_IDENTIFY = "ANDROID";
		public static final String INK_FILE = "ink_file";
		/**
		 * STICKY_DESCRIPTION holds "Comment", not a form of its field name, so code that matches
		 * on it compares against that word.
		 */
		public static final String STICKY_DESCRIPTION = "Comment";
		public static final String IS_BLOCK_SESSION_DATA = "is_block_session_data";
	}

	public class Annotation {

		/**
		 * CONTENT is the only lower-case value in this group. CONTENT, CREATION_DATE,
		 * MODIFIED_DATE and AUTHOR hold the same values as the same-named Memo fields, so either
		 * group's field yields the same key.
		 */
		public static final String CONTENT = "content";
		public static final String CREATION_DATE = "CreationDate";
		public static final String MODIFIED_DATE = "ModifiedDate";
		public static final String DESCRIPTION = "Description"; // 備考（追記等）
		public static final String LINE_DIRECTION = "LineDirection";
		public static final String BEGIN_LINE_STYLE = "BeginLineStyle";
		public static final String END_LINE_STYLE = "EndLineStyle";
		public static final String ICON_NAME = "IconName";
		public static final String QUAD_POINTS = "QuadPoints";
		public static final String POINTS = "Points";
		public static final String HEIGHT = "Height";
		public static final String WIDTH = "Width";
		public static final String URX = "URX";
		public static final String URY = "URY";
		public static final String LLX = "LLX";
		public static final String LLY = "LLY";
		public static final String ICON = "Icon";
		public static final String BORDER = "Border";
		public static final String TEXT_COLOR = "TextColor";
		public static final String COLOR = "Color";
		public static final String BORDER_COLOR = "BorderColor";
		public static final String BORDER_STYLE = "BorderStyle";
		public static final String INTERIOR_COLOR = "InteriorColor";
		public static final String AUTHOR = "Author";
		public static final String FLAGS = "Flags";
		public static final String OPACITY = "Opacity";
		public static final String START_POINT_X = "StartPointX";
		public static final String START_POINT_Y = "StartPointY";
		public static final String END_POINT_X = "EndPointX";
		public static final String END_POINT_Y = "EndPointY";
		public static final String FONT_NAME = "FontName";
		public static final String FONT_SIZE = "FontSize";
		public static final String SUBJECT = "Subject";
		public static final String STATE = "State";
		public static final String TYPE = "Type";
		public static final String PICRURE = "Picture";
		public static final String FILENAME = "FileName";
		public static final String PICNAME = "PicName";
		/**
		 * These two values repeat the same-named Memo fields as separate literals; editing one
		 * group leaves the other unchanged, and the pairs stop being equal.
		 */
		public static final String ISTUDYVIEW_ATTACHMENTPAGE = "talroRelView_AttachmentPage";
		public static final String ISTUDYVIEW_STAMPIMAGE = "talroRelView_StampImage";
		/**
		 * Each value from ROTATION to FREETEXT is its field name in camel case; for example,
		 * FILEATTACHMENT holds "FileAttachment" and MARKUP_TYPE holds "MarkupType".
		 */
		public static final String ROTATION = "Rotation";
		public static final String TEXT = "Text";
		public static final String FILEATTACHMENT = "FileAttachment";
		public static final String STAMP = "Stamp";
		public static final String INK = "Ink";
		public static final String ELLIPSE = "Ellipse";
		public static final String RECTANGLE = "Rectangle";
		public static final String MARKUP_TYPE = "MarkupType";
		public static final String HIGHLIGHT = "Highlight";
		public static final String LINE = "Line";
		public static final String FREETEXT = "FreeText";
	}

	// コンフィグ設定
	public class Config {

		/**
		 * Unlike the other Config entries, which are short snake-case keys, this value is a full
		 * identifier string and is kept exactly as written.
		 */
		public static final String ANDROID_PRETTY_PRINT_ADDRESS = "http://xmlpull.org/v1/doc/features.html#indent-output";
		public static final String HELP_URL = "help_url";
		/**
		 * The value equals Authority.DB.URI followed by "_preferences", but it is its own literal,
		 * so changing URI does not change it.
		 */
		public static final String TALROREL_PREFERENCES = "jp.ne.talrorel_preferences";
		public static final String IS_UNAVALIABLE = "is_unavaliable";
		public static final String IS_DATUM_FILE_LOADED = "is_datum_file_loaded";
		/**
		 * Config.AUTO_LOGIN_USER_ID and Setting.AUTO_LOGIN_USER_ID share a name but hold different
		 * values, as do the two AUTO_LOGIN_PASSWORD fields, so the class qualifier decides which
		 * key is used.
		 */
		public static final String AUTO_LOGIN_USER_ID = "auto_login_user_id";
		public static final String AUTO_LOGIN_PASSWORD = "auto_login_password";
		public static final String SERIALIZE = "serialize";
		public static final String IS_ONLINE = "is_online";
		public static final String IS_FROM_LOGIN = "is_from_login";
		public static final String IS_RESTORED_MEMO = "is_restored_memo";
		public static final String IS_RELOGIN = "is_relogin";
		public static final String IS_SWIPE_ABLE = "is_swipe_able";
		public static final String IS_CHANGE_AUTO_LOGIN_ID = "is_change_auto_login_id";
	}


	public class Date {

		/**
		 * In the usual Java pattern letters, MM is month and mm is minute. MM_DD_YYYY_HH_I_S puts
		 * the day first, as its value "dd/MM/yyyy" shows, unlike month-first MM_DD_YYYY. Day 5 of
		 * month 3 prints as "05/03" under dd/MM but "03/05" under MM/dd.
		 */
		public static final String YYYY_MM_DD = "yyyy/MM/dd";
		public static final String MM_DD_YYYY = "MM/dd/yyyy";
		public static final String MM_DD_YYYY_HH_I_S = "dd/MM/yyyy HH:mm:ss";
		public static final String YYYY_MM_DD_HH_I_S = "yyyy/MM/dd HH:mm:ss";
		/**
		 * YEAR, MONTH and DAY are plain key names, not pattern letters.
		 */
		public static final String YEAR = "year";
		public static final String MONTH = "month";
		public static final String DAY = "day";
	}

	public class Memo {
		
		public static final String BY = "By";
		public static final String MEMO = "memo";
		public static final String CONTENT = "content";
		public static final String TITLE = "Title";
		public static final String PAGE_COUNT = "PageCount";
		public static final String CREATION_DATE = "CreationDate";
		public static final String MODIFIED_DATE = "ModifiedDate";
		public static final String AUTHOR = "Author";
		public static final String FILE_NAME = "FileName";
		/**
		 * COURSE_ID's value "CourseID" equals Datum.TRAINING_COURSE_ID. DatumFile.COURSE_ID is
		 * instead "id", the same as Datum.MEETING_COURSE_ID.
		 */
		public static final String COURSE_ID = "CourseID";
		public static final String COURSE_SCHID = "CourseSchID";
		public static final String PAGE = "page";

		/**
		 * All seven values start with "talroRelView_". Because "talroRelView_Annotation" is a
		 * prefix of "talroRelView_Annotations", a startsWith test for ISTUDYVIEW_ANNOTATION also
		 * matches ISTUDYVIEW_ANNOTATIONS.
		 */
		public static final String ISTUDYVIEW_PAGE = "talroRelView_Page";
		public static final String ISTUDYVIEW_ANNOTATION = "talroRelView_Annotation";
		public static final String ISTUDYVIEW_ANNOTATIONS = "talroRelView_Annotations";
		public static final String ISTUDYVIEW_NOTES = "talroRelView_Notes";
		public static final String ISTUDYVIEW_ATTACHMENTPAGE = "talroRelView_AttachmentPage";
		public static final String ISTUDYVIEW_STAMPIMAGE = "talroRelView_StampImage";
		public static final String ISTUDYVIEW_VIEW = "talroRelView_View";
	}

	public class Server {

		/**
		 * Both server keys are lower-case snake case.
		 */
		public static final String RESPONSE_STATUS = "response_status";	
		public static final String AUTH = "auth";		
	}
    
    public class DatumFile {
    	public static final String FILE_NAME = "name";
    	public static final String FILE = "file";
    	/**
    	 * PAGE holds "page", the same value as Memo.PAGE. USER_ID is "uid", while XML.USER_ID is
    	 * "UserID".
    	 */
    	public static final String PAGE = "page";
    	public static final String USER_ID = "uid";
    	public static final String COURSE_ID = "id";
    	public static final String TALROREL_COURSE = "talroRel_Course";
        public static final String TALROREL_EKIT = "talroRel_eKit";
        public static final String PAGE_LIST = "page_list";
    }


    public class XML {

		/**
		 * COURSE's value is "Cource", not its field name, so use the field rather than retyping
		 * the text. REQUEST_XML_KEY "xml" is a prefix of REQUEST_XML_DATA_KEY "xmldata", so a
		 * startsWith test on the first also accepts the second.
		 */
		public static final String XML_DATA = "XMLData";
		public static final String CUST_CD = "CustCD";
		public static final String USER_ID = "UserID";
		public static final String USER_NAME = "UserName";
		/**
		 * ROOM is upper case "ROOM", while Datum.MEETING_ROOM_ID is lower-case "room", so a
		 * case-sensitive comparison keeps them apart.
		 */
		public static final String ROOM = "ROOM";
		public static final String COURSE = "Cource";
		public static final String MESSAGE = "Message";
		public static final String REQUEST_XML_KEY = "xml";
		public static final String REQUEST_XML_DATA_KEY ="xmldata";
	}

	public class Mode {

		/**
		 * Each Mode value is its field name in lower case; HIGHTLIGHT holds "hightlight" and
		 * STRAIGHT_LINE holds "straight_line". These differ from capitalized Annotation values
		 * such as "Highlight" and "Line", so a mode string does not equal an annotation type
		 * string.
		 */
		public static final String INK = "ink";
		public static final String RECTANGLE = "rectangle";
		public static final String ELLIPSE = "ellipse";
		public static final String STRAIGHT_LINE = "straight_line";
		public static final String HIGHTLIGHT = "hightlight";
		public static final String TEXT = "text";
		public static final String CLEAR = "clear";

	}

	public class InitSketchParam {

		/**
		 * BEGIN_LINE_STYLE and END_LINE_STYLE here hold snake-case values, unlike the camel-case
		 * Annotation fields of the same names, so the two groups are not interchangeable.
		 */
		public static final String COLOR = "color";
		public static final String ALPHA = "alpha";
		public static final String ANTIALIAS = "antialias";
		public static final String DITHER = "dither";
		public static final String FILL_COLOR = "fill_color";
		public static final String STROKE_WIDTH = "stroke_width";
		public static final String BEGIN_LINE_STYLE = "begin_line_style";
		public static final String END_LINE_STYLE = "end_line_style";
	}

	public class Setting {
		
		/**
		 * Most values carry a "setting_" prefix, but VERSION, CLASS, SERVER_TYPE, LOGIN_ID_TEMP
		 * and the UPnP and item-id entries do not, so the prefix alone does not mark a Setting
		 * key.
		 */
		public static final String CONTROL_URL = "setting_control_url";
		public static final String USE_TYPE = "setting_use_type";
		public static final String IS_USE_SYNC = "setting_use_sync";
		public static final String VERSION = "version";
		public static final String DOCUMENT_SREVER_URL = "setting_doc_server_url";
		public static final String COMMENT_SERVER_URL = "setting_comment_server_url";
		public static final String SERVER_URL1 = "setting_server_url1";
		public static final String SERVER_URL2 = "setting_server_url2";
		public static final String MANAGER_PORT = "setting_manager_port";
		public static final String LOCAL_PORT = "setting_local_port";
		public static final String MESSAGE_SERVER_URL = "setting_message_server_url";
		public static final String MESSAGE_RECEIVE_INTERVAL = "setting_receive_message_interval";
		/**
		 * SETTING_CLASS is "setting_class" and CLASS below is "class", two distinct keys.
		 */
		public static final String SETTING_CLASS = "setting_class";
		public static final String GROUP_NAME = "setting_group_name";
		public static final String CLASS = "class";
		public static final String COMMON_USER_ID = "setting_common_user_id";
		public static final String AUTO_LOGIN_USER_ID = "setting_login_id";
		public static final String AUTO_LOGIN_PASSWORD = "setting_password";
		public static final String LOGIN_ID_TEMP = "login_id_temp";
		public static final String AUTH_USER_ID = "setting_auth_user_id";
		public static final String AUTH_PASSWORD = "setting_auth_password";
		public static final String IS_SAVE_LOGINID = "setting_save_loginid";
		public static final String IS_RESUME_PASSWORD = "setting_resume_password";
		public static final String IS_USE_AUTO_LOGIN = "setting_effectual_autologin";
		public static final String IS_USE_PAGE_LIST = "setting_use_page_list";
		public static final String IS_SHOW_HINT = "setting_show_hint";
		public static final String IS_USE_HYPERLINK = "setting_show_hyperlink";
		public static final String IS_USE_QUIZ = "setting_use_quiz";
		public static final String USE_PROXY = "setting_use_proxy";
		public static final String SERVER_TYPE = "server_type_setting";
		public static final String LOCAL_SAVE = "setting_local_save";
		public static final String IS_USE_CACHE_SERVER = "setting_use_cache";
		public static final String MESSAGE_AUTO_RECEIVE = "setting_auto_receive";
		public static final String IS_SINGLE_SYNC = "setting_single_sync";
		public static final String IS_OA_BOARD_READ = "setting_oa_board_read";
		public static final String IS_OFFLINE_USE = "setting_offline_use";
		public static final String AUTO_CREATE_USER = "setting_auto_create_user";
		public static final String MESSAGE_SETTING = "setting_message";
		public static final String CONSTRUCTION_SETTING = "construction_setting";
		public static final String TEACHER_IP_ADDRESS = "setting_teacher_ipaddress";
		public static final String USE_AS_TEACHER = "setting_as_teacher";
		public static final String IS_USE_DROPBOX = "setting_use_dropbox";
		public static final String RELAY_SERVER_URL = "setting_relay_server_url";
		/**
		 * The value equals Authority.DB.Prefix, written as a separate literal, so a change to one
		 * leaves the other as it was.
		 */
		public static final String UPNP_IDENTIFY = "talroRel E-Server";
		public static final String IS_MEMORY_UPNP = "is_memeory_upnp";
		public static final String IS_SYNC_PARENT = "is_sync_parent";
		public static final String IS_SELECTED_UPNP_URL = "is_selected_upnp_url";
		public static final String PICKED_UPNP_URL = "picked_upnp_url";
		public static final String SETTIGN_ACTION = "setting_action";
		public static final String LOGIN_RESET_DATA = "setting_reset_data";
		public static final String INFO_GUIID = "setting_guiid";
		public static final String ARG_ITEM_ID = "item_id";
        /**
         * The initial value is the string "0", not an int. Compare it with equals, or parse it
         * with Integer.parseInt to get 0.
         */
        public static final String ARG_ITEM_ID_INIT_VALUE = "0";
        public static final String INFO_VERSION = "setting_version";
        public static final String MEETING_ROOM = "setting_meeting_room";
	}

    public class Sketch {
        /**
         * Several values here are spelled differently from their field names (IS_DRAWING,
         * IS_FIRST_TIME, IS_SVAE_SKETCH_OBJECT), so read the keys through the fields.
         */
        public static final String OBJECT_IDENTIFY = "object_identify";
        public static final String PAGE_NUM = "page_num";
        public static final String OBJECT_TYPE = "object_type";
        public static final String SKETCH_TYPE = "sketch_type";
        public static final String OBJECT_BEHAVIOR = "object_behavior";
        public static final String IS_DRAWING = "is_drawaing";
        public static final String IS_FIRST_TIME = "is_fisrt_time";
        /**
         * PAGE_COUNT holds "page_count", while Memo.PAGE_COUNT holds "PageCount"; the two are
         * different keys.
         */
        public static final String PAGE_COUNT = "page_count";
        public static final String IS_SVAE_SKETCH_OBJECT = "is_save_sketch_object";
    }
    
	public class Datum {
    
		// training course constants
		public static final String DATUM_PAGE_LIST = "datum_page_list";
    	/**
    	 * Training keys are capitalized, such as "CourseID" and "RoomID", while the meeting keys
    	 * below are short lower-case words. TRAINING_ROOM_ID and MEETING_ROOM_ID therefore never
    	 * share a value.
    	 */
    	public static final String TRAINING_COURSE_ID = "CourseID";
    	public static final String TRAINING_COURSE_NAME = "CourseName";
		public static final String TRAINING_ROOM_ID = "RoomID";
		public static final String TRAINING_START_DATE = "StartDate";
		
		// meeting course constants
		public static final String MEETING_COURSE_ID = "id";
		public static final String MEETING_COURSE_NAME = "name";
		public static final String MEETING_COURSE_SCHID = "schid";
		public static final String MEETING_ROOM_ID = "room";
		public static final String MEETING_START_TIME = "start";
		public static final String MEETING_END_TIME = "end";
		public static final String MEETING_START_DATE = "date";
		public static final String MEETING_ROOM_NAME = "roomname";
		public static final String MEETING_ROOM_POSITION = "position";
		/**
		 * METTING_ACTIVE_USER holds its field name in lower case, snake case like the other keys
		 * but unlike the single-word meeting keys above.
		 */
		public static final String METTING_ACTIVE_USER = "metting_active_user";
	}
}
