/*
 * Holds three fixed strings in nested class DB: a dotted URI and two product labels.
 */
package jp.ne.talrorel.provider;

public class Authority {
	public class DB {
		// URI 定義とプロダクト名
		public static final String URI = "jp.ne.talrorel";
		public static final String Prefix = "talroRel E-Server";
		public static final String ProdName = "talroRel Viewer";
	}
}
