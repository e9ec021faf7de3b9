/*
 * Cookie fields that CookieProvider passes to subclasses: name, value, domain.
 */
package im.xingzhe.net.client;

public interface ICookie {
    String getName();

    String getValue();

    String getDomain();
}
