/*
 * Holds one HTTP request parameter as a mutable name and value pair, with plain getters and
 * setters and no checks.
 */
package cn.net.galbevo.common.util.http;

/**
 * @功能说明
 * http请求参数的键值对
 */
public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
