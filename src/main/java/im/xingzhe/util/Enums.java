package im.xingzhe.util;

/**
 * States shared across the app.
 */
public class Enums {

    /**
     * A workout's sync state with the server (stored as 0, 1, 2 by Workout.ParseUploadStatus).
     */
    public enum UploadStatus {
        NotUpload, Uploading, Uploaded
    }

    /**
     * The connection in use; its name is stored as text (PoiImage's net type).
     */
    public enum NetworkState {
        disable, wifi, mobile
    }

    /**
     * A section of a route by its grade.
     */
    public enum RoadType {
        Up, Flat, Down
    }
}
