package im.xingzhe.net.core;

/**
 * response convert to ApiResponse
 *
 * @param <RESP> underlying response type
 */
public interface ApiResponseConvert<RESP> {

    /**
     * Maps a response from the underlying client into the common ApiResponse form.
     */
    ApiResponse convert(RESP resp);
}
