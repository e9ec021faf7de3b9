/*
 * Turns two millisecond timestamps, raw or taken from SourcePoint objects, into elapsed seconds
 * rounded to nearest.
 */
package im.xingzhe.util;

import im.xingzhe.calc.data.SourcePoint;

public class TimeDeltaUtil {
	
	private static long secondsBetween(long curTime, long lastTime) {
		
		// 1499 ms rounds to 1, while 1500 ms rounds to 2.
		return Math.round((curTime -lastTime) / 1000.0);
		
	}
	
	public static long get(SourcePoint curPoint, SourcePoint lastPoint) {
		return secondsBetween(curPoint.getTimestamp(), lastPoint.getTimestamp());
	}
	
	public static long get(long curTime, long lastTime) {
		return secondsBetween(curTime, lastTime);
	}

}
