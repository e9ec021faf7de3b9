/*
 * Declares a final class that has no members and no behaviour.
 */
package im.xingzhe.chat.ui;

public final class ChatUiUtils {
}
