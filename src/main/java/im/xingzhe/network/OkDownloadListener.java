package im.xingzhe.network;

/**
 * Hears how much of a response's body has been read (ProgressIntercept, for requests tagged with
 * it); total is -1 when the length is unknown.
 */
public interface OkDownloadListener {

    void download(long alreadyRead, long total);
}
