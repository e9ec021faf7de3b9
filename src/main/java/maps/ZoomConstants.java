package maps;

public interface ZoomConstants {

	/**
	 * A class implementing both MapConstants and ZoomConstants gets an ambiguity error for
	 * unqualified DEBUGMODE or NOT_SET.
	 */
	boolean DEBUGMODE = false;

	/**
	 * Constant that is set as default value for a zoomlevel.
	 * */
	static final int NOT_SET = Integer.MIN_VALUE;

	/**
	 * Constant that is set as default value for the zoomlevel difference
	 * between the mini world map and the actual map.
	 * */
	public static final int DEFAULT_ZOOMLEVEL_MINIMAP_DIFFERENCE = 3;
}
