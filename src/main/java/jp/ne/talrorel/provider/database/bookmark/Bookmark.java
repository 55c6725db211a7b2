package jp.ne.talrorel.provider.database.bookmark;

/**
 * A bookmark of the bookmark list.
 */
public class Bookmark {
}
