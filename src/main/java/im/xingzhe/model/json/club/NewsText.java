/*
 * Wraps the text of news types 0 and 1 as both a NewsContent and a CharSequence, so it can be
 * passed wherever text is expected.
 */
package im.xingzhe.model.json.club;

public class NewsText implements NewsContent, CharSequence {

    private CharSequence content;

    public NewsText(CharSequence view) {
        this.content = view;
    }

    @Override
    public char charAt(int index) {
        // With null content, every index returns char 0 instead of throwing.
        return content != null? content.charAt(index) : (char)0;
    }


    public CharSequence getContent() {
        return content;
    }

    @Override
    public int length() {
        return content != null? content.length() : 0;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return content != null? content.subSequence(start, end) : null;
    }

    @Override
    public String toString() {
        // Null content falls back to Object.toString, which gives the class name and hash, not an
        // empty string.
        return content != null ? content.toString() : super.toString();
    }
}
