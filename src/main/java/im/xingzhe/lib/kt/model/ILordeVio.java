/*
 * Entity exposing the highest and lowest altitude of a route as doubles.
 */
package im.xingzhe.lib.kt.model;

public interface ILordeVio extends IBaseEntity {
	/**
	 * 	路线最大高程度
	 */
	double getMaxAltitude();

	/**
	 * 	路线最小高程度
	 */
	double getMinAltitude();
}
