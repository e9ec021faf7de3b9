package im.xingzhe.model.data;

/**
 * One entry of a contact (a phone number, an e-mail or an address): its text, the name of its
 * kind ("住宅", "单位" ...) and the contacts provider's type id of that kind.
 */
public class CompMessage {

    private final String content;
    private final String type;
    private final int TYPE_ID;

    public CompMessage(String content, String type, int typeId) {
        this.content = content;
        this.type = type;
        this.TYPE_ID = typeId;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public int getTYPE_ID() {
        return TYPE_ID;
    }
}
