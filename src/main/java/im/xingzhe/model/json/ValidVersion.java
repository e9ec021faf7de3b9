/*
 * Plain holder for four string fields with matching getters and setters. It does no parsing,
 * validation or defaulting, so each field stays null until its setter runs, and callers must
 * handle null for any value the source left out.
 */
package im.xingzhe.model.json;

public class ValidVersion {

    private String notice;
    private String system_mobile;
    private String version_min;
    private String domain_support;

    public String getNotice() {
        return notice;
    }

    public String getSystem_mobile() {
        return system_mobile;
    }

    public String getVersion_min() {
        return version_min;
    }

    public String getDomain_support() {
        return domain_support;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setSystem_mobile(String system_mobile) {
        this.system_mobile = system_mobile;
    }

    public void setVersion_min(String version_min) {
        this.version_min = version_min;
    }

    public void setDomain_support(String domain_support) {
        this.domain_support = domain_support;
    }
}
