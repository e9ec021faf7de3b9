/*
 * Builds one label from a waypoint's name and description: when both are non-empty it gives the
 * name, a full-width colon, then the description; otherwise it gives whichever is non-empty, or an
 * empty string.
 */
package im.xingzhe.io;

class NameDescCombiner {
    public String name = "";
    public String desc = "";

    public String getContent() {
        StringBuilder builder = new StringBuilder();

        if (!name.equals("") && !desc.equals("")) {
            builder.append(name);
            builder.append("：");
            builder.append(desc);
        } else if (!name.equals("")) {
            builder.append(name);
        } else if (!desc.equals("")) {
            builder.append(desc);
        }

        return builder.toString();
    }

    public void reset() {
        name = "";
        desc = "";
    }
}
