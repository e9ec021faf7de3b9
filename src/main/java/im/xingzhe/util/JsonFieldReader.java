package im.xingzhe.util;

/**
 * Another name of JsonUtils: fields of a JSON object, or a default when missing.
 */
public class JsonFieldReader extends JsonUtils {
}
