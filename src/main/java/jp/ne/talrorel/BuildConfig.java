package jp.ne.talrorel;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.ne.talrorel";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "viewer";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "";
}
