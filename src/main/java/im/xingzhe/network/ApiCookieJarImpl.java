/*
 * Supplies the domain fixed at construction to CookieJarImpl through getDomain().
 */
package im.xingzhe.network;

public class ApiCookieJarImpl extends CookieJarImpl {


    private String domain;

    public ApiCookieJarImpl(String domain){
        this.domain=domain;
    }


    @Override
    protected String getDomain() {
        return domain;
    }
}
