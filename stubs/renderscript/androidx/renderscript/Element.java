/* Stand-in for androidx.renderscript (see RenderScript): the element type of an allocation; a bitmap's
 * allocation always holds 8-bit ARGB pixels here. */
package androidx.renderscript;

public class Element {

    static final Element U8_4 = new Element();

    private Element() {
    }
}
