package im.xingzhe.network;

/**
 * Hears how much of a request's body has been sent (ProgressIntercept, for requests tagged with
 * it); total is -1 when the length is unknown.
 */
public interface OkUploadListener {

    void upload(long alreadyUpload, long total);
}
