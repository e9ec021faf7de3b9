package im.xingzhe.util.shape;

/**
 * Another name of ShapeUtils: builds XzShape drawables.
 */
public class ShapeFactory extends ShapeUtils {
}
