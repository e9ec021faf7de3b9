/* Stand-in for android-gpx-parser's domain classes (io.ticofab.androidgpxparser): the pieces of a GPX
 * file. The parser fills them through these package-level setters. */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public final class Parts {
    private Parts() {
    }

    public static Gpx newGpx(String version, String creator) {
        Gpx gpx = new Gpx();
        gpx.version = version;
        gpx.creator = creator;
        return gpx;
    }

    public static void set(Point p, String tag, String text) {
        switch (tag) {
            case "ele": p.elevation = parseDouble(text); break;
            case "time": p.time = text; break;
            case "name": p.name = text; break;
            case "desc": p.desc = text; break;
            case "cmt": p.cmt = text; break;
            case "sym": p.sym = text; break;
            case "type": p.type = text; break;
            default: break;
        }
    }

    static Double parseDouble(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
