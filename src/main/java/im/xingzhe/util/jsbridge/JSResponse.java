/*
 * Carries one bridge reply: the response id and its data string.
 */
package im.xingzhe.util.jsbridge;

/**
 * 回调时的响应结构
 */
class JSResponse {

    @SuppressWarnings("unused")
    public String responseId;

    @SuppressWarnings("unused")
    public String responseData;
}
