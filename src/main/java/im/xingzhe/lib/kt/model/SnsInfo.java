/*
 * Mutable holder for a linked social account's connection flag, username and avatar. Public
 * constructors start empty or with only the flag, and the package-private one copies all three
 * fields from another instance.
 */
package im.xingzhe.lib.kt.model;

public final class SnsInfo {
    private boolean connected;
    private String username;
    private String avatar;

    public SnsInfo() {
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public SnsInfo(boolean connected) {
        this();
        this.connected = connected;
    }

    /**
     * The copy shares the source's String references, and a null argument throws
     * NullPointerException.
     */
    SnsInfo(SnsInfo sns) {
        this();
        this.username = sns.username;
        this.avatar = sns.avatar;
        this.connected = sns.connected;
    }
}
