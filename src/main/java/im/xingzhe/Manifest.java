/*
 * Holds two permission name strings as constants in the nested permission class.
 */
package im.xingzhe;

@SuppressWarnings("unused")
public final class Manifest {

    @SuppressWarnings("unused")
    public static final class permission {

        public static final String xingzhe = "getui.permission.GetuiService.im.xingzhe";

        public static final String statues = "im.xingzhe.sport.statues";

    }

}
