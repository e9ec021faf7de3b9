/*
 * Immutable cookie value passed between the client and an ApiCookieProvider. Instances are made
 * through the Builder, which defaults the path to "/" and the expiry to Long.MAX_VALUE and rejects
 * a missing name, value or domain when build() runs.
 */
package im.xingzhe.net.core;

public final class ApiCookie {

    private final String name;
    private final String value;
    private final long expiresAt;
    private final String domain;
    private final String path;

    public String domain() {
        return domain;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public String name() {
        return name;
    }

    public String path() {
        return path;
    }

    public String value() {
        return value;
    }

    private ApiCookie(String name, String value, long expiresAt, String defautDomain, String path) {
        this.name = name;
        this.value = value;
        this.expiresAt = expiresAt;
        this.domain = defautDomain;
        this.path =path;
    }


    private ApiCookie(Builder builder) {
        // Checks happen only at build time, so a builder can be filled in any order; the path is
        // not checked and may be set to null.
        if (builder.name == null) {
            throw new NullPointerException("builder.name == null");
        }
        if (builder.value == null) {
            throw new NullPointerException("builder.value == null");
        }
        if (builder.domain == null) {
            throw new NullPointerException("builder.domain == null");
        }

        this.name = builder.name;
        this.value = builder.value;
        this.expiresAt = builder.expiresAt;
        this.domain = builder.domain;
        this.path = builder.path;
    }

    public static final class Builder {

        String name;
        String value;
        /**
         * Default used when expiresAt is never called; it is the largest long, so no other expiry
         * value can exceed it.
         */
        long expiresAt = Long.MAX_VALUE;
        String domain;
        String path = "/";

        /**
         * Each call builds a new cookie from the builder's current fields, so one builder can
         * produce several cookies.
         */
        public ApiCookie build(){
            return new ApiCookie(this);
        }

        public Builder domain(String domain){
            this.domain = domain;
            return this;
        }

        public Builder expiresAt(long expiresAt){
            this.expiresAt =expiresAt;
            return this;
        }

        public  Builder name(String name){
            this.name = name;
            return this;
        }

        public Builder path(String path){
            this.path = path;
            return this;
        }

        public Builder value(String value){
            this.value =value;
            return this;
        }
    }

}
