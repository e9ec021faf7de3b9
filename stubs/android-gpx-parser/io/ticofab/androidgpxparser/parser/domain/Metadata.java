/* Stand-in for android-gpx-parser's Metadata (io.ticofab.androidgpxparser): the file's name,
 * description, author and copyright. */
package io.ticofab.androidgpxparser.parser.domain;

public class Metadata {
    public String name;
    public String desc;
    /**
     * Author holds only a name and time holds raw text; the library gives an Author object and a
     * DateTime.
     */
    public String author;
    public String time;
    public Copyright copyright;

    public String getName() { return name; }
    public String getDesc() { return desc; }
    public String getAuthor() { return author; }
    public String getTime() { return time; }
    public Copyright getCopyright() { return copyright; }

    public static class Copyright {
        public String author;
        public String year;
        public String license;

        public String getAuthor() { return author; }
        public String getYear() { return year; }
        public String getLicense() { return license; }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            if (year != null) s.append("© ").append(year);
            if (author != null) s.append(s.length() > 0 ? " " : "").append(author);
            if (license != null) s.append(s.length() > 0 ? ", " : "").append(license);
            return s.toString();
        }
    }
}
