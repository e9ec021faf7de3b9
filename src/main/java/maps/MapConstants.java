package maps;

/*
 * Constants used to control some properties/actions of the map view
 * */
public interface MapConstants {

	/**
	 * Interface fields are implicitly public static final; ZoomConstants declares the same names.
	 */
	boolean DEBUGMODE = false;

	/**
	 * Integer.MIN_VALUE is a sentinel for "not set" and must be checked before the value is used
	 * as a real level.
	 */
	static final int NOT_SET = Integer.MIN_VALUE;

	/**
	 * Minimum zoom level.
	 * */
	public static final int MINIMUM_ZOOMLEVEL = 0;

	/**
	 * animation durations
	 */
	public static final int ANIMATION_DURATION_SHORT = 300;
	public static final int ANIMATION_DURATION_DEFAULT = 1000;
	public static final int ANIMATION_DURATION_LONG = 2000;

	/**
	 * animation resolutions
	 */
	public static final int ANIMATION_SMOOTHNESS_LOW = 4;
	public static final int ANIMATION_SMOOTHNESS_DEFAULT = 10;
	public static final int ANIMATION_SMOOTHNESS_HIGH = 20;
}
