package im.xingzhe.util;

/**
 * Another name of ShareUtil: shares links and saves images.
 */
public class ArticleShareUtils extends ShareUtil {
}
