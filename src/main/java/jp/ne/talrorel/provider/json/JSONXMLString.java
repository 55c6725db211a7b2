/*
 * Contract for objects that render themselves as a JSON string.
 */
package jp.ne.talrorel.provider.json;

public interface JSONXMLString {

    /**
     * JSONへ変換
     */
    public String toJSONString();
}
