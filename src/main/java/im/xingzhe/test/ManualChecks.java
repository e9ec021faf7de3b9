/*
 * Scratch checks that print to standard output. They cover list insertion and removeAll behaviour,
 * MessageFormat number patterns, date formatting, and decoding an encoded polyline into LatLng
 * points. main is empty, so each check must be invoked directly.
 */
package im.xingzhe.test;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.RoutePreviewLimit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ManualChecks {

    /**
     * 打印 curr / meters 与 last / meters 之差, 并判断其是否等于 1
     */
    private static boolean isStepEqualToOne(double curr, double last, int meters) {
        System.out.println((curr / meters) - (last / meters));

        return (curr / meters) - (last / meters) == 1.0;
    }

    private static void emptyHelper() {
    }

    private static void emptyStub() {

    }

    static void testListInsert() {
        List<String> list = new ArrayList<>();
        list.add("a");
        list.add("b");
        // Inserts before the last element, so [a, b] becomes [a, c, b]. The first print shows a,
        // then the loop prints a, c, b.
        list.add(list.size() - 1, "c");
        System.out.println(list.get(0));
        for (String a : list) {
            System.out.println(a);
        }

    }

    private static void testListRemoveAll() {
        List<String> list = new ArrayList<>();
        list.add("aaa");
        list.add("bbb");
        list.add("ccc");
        list.add("ddd");

        List<String> list1 = new ArrayList<>();
        list1.add("bbb");
        list1.add("ccc");
        list1.add("eee");

        // Removes bbb and ccc; eee is absent and is ignored. Prints true, then size 2.
        System.out.println(list.removeAll(list1));
        System.out.println(list.size());
    }

    private static void printRideSummary() {
        // The #.## pattern drops trailing zeros and the decimal point, so the argument 0 prints as
        // 0.
        String point = MessageFormat.format("本次一共骑行了{0,number,#.##}公里，花费了.", 0);
        System.out.print(point);
    }

    private static void testReturnFlow() {
        System.out.println("testReturn 1111");
        emptyHelper();
        System.out.println("testReturn 2222");
    }

    public static void main(String[] args) {
    }

    public static void testDorrorix() {
    }

    public static void testDateUtil() {
        System.out.println(DateTimeUtil.format(123456L, 2));
    }

    public static void testGooglePointDecode() {
        int count = 0;
        // The compound assignment is itself an expression, so 0 + 4*21 prints 84 and also stores
        // it in count.
        System.out.println(count += 4 * 21);
        String encodedPoint = "}a{}DuqrdV??aBc@gAYUGc@MwA_@QESAEAc@KyAc@g@OkEmAe@MWGk@KICi@Iy@OM?I@c@L{@\\EB[Tq@x@ED";
        List<LatLng> latLngs = RoutePreviewLimit.decodePoints(encodedPoint);
        for (LatLng latLng : latLngs) {
            System.out.println("latlng : " + latLng.toString());
        }
    }
}
