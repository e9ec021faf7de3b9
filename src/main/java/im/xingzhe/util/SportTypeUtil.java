package im.xingzhe.util;

/**
 * Another name of SportTypeResources: a sport type's texts and icons.
 */
public class SportTypeUtil extends SportTypeResources {
}
