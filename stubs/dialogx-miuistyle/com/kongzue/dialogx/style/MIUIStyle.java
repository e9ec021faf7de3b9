/* Stand-in for DialogX's MIUI style (com.kongzue.dialogx.style, DialogXMIUIStyle), which no registry
 * here serves: the dialogs keep DialogX's own Material layouts. */
package com.kongzue.dialogx.style;

public class MIUIStyle extends MaterialStyle {

    public static MIUIStyle style() {
        return new MIUIStyle();
    }
}
