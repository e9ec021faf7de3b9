/*
 * Wraps one int type code, such as TYPE_REFRESH, set at construction and read-only afterwards.
 */
package im.xingzhe.chat.domain;

public class BusChatInfo {
    private int type = 0;
    public static final int TYPE_REFRESH = 1;

    public BusChatInfo(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
