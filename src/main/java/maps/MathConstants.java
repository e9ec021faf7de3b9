/*
 * Float-precision angle constants: multiply degrees by DEG2RAD to get radians, so 180 * DEG2RAD
 * gives PI.
 */
package maps;

public interface MathConstants {

	public final static float RAD2DEG = (180.0f / (float) Math.PI);
	public final static float DEG2RAD = ((float) Math.PI / 180.0f);

	public final static float PI = (float) Math.PI;
	public final static float PI_2 = (((float) Math.PI) / 2);
	public final static float PI_4 = (((float) Math.PI) / 4);
}
