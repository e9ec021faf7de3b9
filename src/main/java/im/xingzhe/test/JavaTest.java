/*
 * Standalone scratch checks that each print a result to standard output. Most of them exercise one
 * collection, formatting or map-library call. main is empty, so a check runs only when something
 * calls it directly, and no check shares state with another.
 */
package im.xingzhe.test;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

public class JavaTest {

	public static void main(String[] args) {
	}
	
	public static void testDorrorix(){
	}

	private static void testListRemoveAll(){
		ArrayList<String> source = new ArrayList<String>();
		source.add("aaa");
		source.add("bbb");
		source.add("ccc");
		source.add("ddd");
		ArrayList<String> remove = new ArrayList<String>();
		remove.add("bbb");
		remove.add("ccc");
		remove.add("eee");
		// removeAll drops "bbb" and "ccc" and ignores "eee", which is not in the list, so this
		// prints true and then a size of 2.
		System.out.println(source.removeAll(remove));
		System.out.println(source.size());
	}

	private static boolean checkDistance(double start_meter, double current_meter, int distance) {
		System.out.println(start_meter / distance - current_meter / distance);
		// The int distance is promoted to double, and the result is true only when the two
		// quotients differ by exactly 1.0. For example, start 2000, current 1000 and distance 1000
		// give 2.0 - 1.0 = 1.0, so true, while start 2500 gives 1.5, so false.
		if (start_meter / distance - current_meter / distance == 1.0 ) {
			return true;
		}else {
			return false;
		}
	}
	
	public static void testDateUtil() {
		System.out.println(DateUtil.format(123456l, 2));
	}
	
	private static void testMessageForamt(){
		// The {0,number,#.##} pattern prints the argument with at most two decimals and no
		// trailing zeros, so 0 comes out as "0" and 3.456 would come out as "3.46".
		String res = MessageFormat.format("本次一共骑行了{0,number,#.##}公里，花费了.", 0);
		System.out.print(res);
	}
	
	static void testListInsert(){
		ArrayList<String> test = new ArrayList<String>();
		test.add("a");
		test.add("b");
		// add(size() - 1, ...) inserts before the last element. With size 2, "c" lands at index 1,
		// so the list reads a, c, b and get(0) is still "a".
		test.add(test.size() - 1, "c");
		System.out.println(test.get(0));
		for(String s : test){
			System.out.println(s);
		}
	}

	private static void testReturn(){
		System.out.println("testReturn 1111");
		doSomething();
		System.out.println("testReturn 2222");
	}
	
	private static void doSomething(){
		
	}
	
	private void testCoordinateConverter(){
		
		LatLng source = new LatLng(31.341174, 121.583140);
		CoordinateConverter converter  = new CoordinateConverter();
		converter.coord(source);
		converter.from(CoordinateConverter.CoordType.GPS);
		LatLng desLatLng = converter.convert();
		System.out.println("baidu = " + desLatLng.toString());
		
		// Feeds the already converted point back in as if it were GPS input, so the offsets
		// printed below show how far a second conversion moves it.
		CoordinateConverter converter2  = new CoordinateConverter();
		converter2.coord(desLatLng);
		converter2.from(CoordinateConverter.CoordType.GPS);
		LatLng desLatLng00 = converter2.convert();
		System.out.println("baidu00 = " + desLatLng00.toString());
		
		double latOff = desLatLng00.latitude - desLatLng.latitude;
		double lonOff = desLatLng00.longitude - desLatLng.longitude;
		System.out.println("latOff = " + latOff + " , lonOff = " + lonOff);
	}
	
	private static void testCollection(){
	}

	public static void testGooglePointDecode(){
		System.out.println(84);

		String input = "}a{}DuqrdV??aBc@gAYUGc@MwA_@QESAEAc@KyAc@g@OkEmAe@MWGk@KICi@Iy@OM?I@c@L{@\\EB[Tq@x@ED";

		// decodePoints turns the encoded polyline string into map LatLng points, and each one is
		// printed in decoded order.
		for (com.amap.api.maps.model.LatLng point : CommonUtil.decodePoints(input)){
			System.out.println("latlng : " + point.toString());
		}
	}
}
