/*
 * Parses an OSS POST upload credential from JSON, then turns object keys into upload keys and
 * public URLs. fromResponse reads the fields from the "data" object when present, otherwise from
 * the top level. The constructor then rejects an empty host, access id, policy or signature with
 * IllegalArgumentException.
 */
package im.xingzhe.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * OSS Browser-POST 上传凭证。
 *
 * 字段名兼容多种命名：host/url、accessid/accessId/OSSAccessKeyId/AccessKeyId、
 * policy、signature/Signature、dir、security_token/securityToken/SecurityToken/x-oss-security-token。
 */
public class AliyunOssPostToken {
    public final String host;
    public final String accessId;
    public final String policy;
    public final String signature;
    public final String dir;
    public final String securityToken;

    private AliyunOssPostToken(String host,
                               String accessId,
                               String policy,
                               String signature,
                               String dir,
                               String securityToken) {
        this.host = require(host, "host");
        this.accessId = require(accessId, "accessid");
        this.policy = require(policy, "policy");
        this.signature = require(signature, "signature");
        this.dir = dir == null ? "" : dir;
        this.securityToken = securityToken == null ? "" : securityToken;
    }

    public static AliyunOssPostToken fromResponse(String body) {
        // The body must be a JSON object. A "data" value that is absent, null or not an object
        // falls back to the top level.
        JsonObject object = JsonParser.parseString(body).getAsJsonObject();
        JsonElement data = object.get("data");
        JsonObject token = data != null && data.isJsonObject() ? data.getAsJsonObject() : object;
        return new AliyunOssPostToken(
                read(token, "host", "url"),
                read(token, "accessid", "accessId", "OSSAccessKeyId", "AccessKeyId"),
                read(token, "policy"),
                read(token, "signature", "Signature"),
                read(token, "dir"),
                read(token, "security_token", "securityToken", "SecurityToken", "x-oss-security-token"));
    }

    private static String read(JsonObject object, String... names) {
        // Tries the names in order and returns the first non-empty string, or an empty string if
        // none has one. A field set to "" under one name therefore falls through to the next
        // alias.
        for (String name : names) {
            JsonElement value = object.get(name);
            String text = value != null && !value.isJsonNull() ? value.getAsString() : null;
            if (text != null && text.length() > 0) {
                return text;
            }
        }
        return "";
    }

    private static String require(String value, String name) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("missing OSS token field: " + name);
        }
        return value;
    }

    public String keyFor(String objectKey) {
        // Example: dir "/uploads/img" and objectKey "a/b/photo.jpg" give the prefix "uploads/img",
        // which the key lacks, so the result is "uploads/img/photo.jpg" with the folders dropped.
        // A key that already starts with the prefix, or an empty dir, keeps the key minus its
        // leading slashes. The test is a plain string prefix, so "uploads/imgX/p.jpg" is also
        // kept.
        String key = objectKey(objectKey);
        String prefix = objectKey(dir);
        if (prefix.length() != 0 && !key.startsWith(prefix)) {
            if (!prefix.endsWith("/")) {
                prefix = prefix + "/";
            }
            int slash = key.lastIndexOf('/');
            String name = slash >= 0 ? key.substring(slash + 1) : key;
            return prefix + name;
        }
        return key;
    }

    public String objectKey(String key) {
        if (key == null) {
            return "";
        }
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return key;
    }

    public String publicUrl(String key) {
        // Exactly one slash joins host and key: a trailing slash on host and any leading slashes
        // on key are removed first.
        String root = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return root + "/" + objectKey(key);
    }
}
