/*
 * Registers a fake media store under the "media" authority that returns two rows, the first with a
 * null path. It then starts LocalImageManager's scan and waits for its first onLoad. The result
 * arrives through a listener, so the test polls, sleeping and draining the main looper, for up to
 * five seconds. The loaded map is checked under the all-images key and under the name of the
 * image's folder, Camera, which is created in a temporary folder. release runs after each test to
 * undo init.
 */
package im.xingzhe.util.img;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The picker's image scan: a media store row without a file path is left out, and the scan still
 * reports the other images.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalImageManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because Robolectric creates the provider itself; the test sets the path before
     * registering the provider, and query reads it.
     */
    static String imagePath;

    /** The media store: one row without a path (newest), then one image on disk. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the selection and sort order and always returns the same two rows. Values are
         * placed by position, so the requested projection must be three columns: an id, the path,
         * then a time. MatrixCursor.addRow throws if the column count differs.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, null, 2000L});
            cursor.addRow(new Object[]{2, imagePath, 1000L});
            return cursor;
        }

        /**
         * Type lookups and writes return null or 0; the scan only needs query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void release() {
        LocalImageManager.release();
    }

    @Test
    public void aRowWithoutPathIsSkippedAndTheScanStillReports() throws Exception {
        File image = new File(folder.newFolder("Camera"), "ride.jpg");
        image.createNewFile();
        imagePath = image.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LocalImageManager.init(RuntimeEnvironment.getApplication());

        final List<Map<String, List<LocalFile>>> loaded = new ArrayList<>();
        LocalImageManager.getInstance().LoadImageMap(new LocalImageManager.LoadListener() {
            @Override
            public void onLoad(Map<String, List<LocalFile>> constructedMap) {
                loaded.add(constructedMap);
            }

            @Override
            public void onUpdate(Map<String, List<LocalFile>> updatedMap) {
            }
        });
        // Checks every 20 ms, idling the main looper so posted callbacks run, until onLoad has
        // fired or 5000 ms have passed. On timeout loaded stays empty and the size check below
        // fails.
        long until = System.currentTimeMillis() + 5000;
        while (loaded.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one onLoad: the null-path row must not end the scan early or cause a second
        // report.
        assertEquals(1, loaded.size());
        // Only the file on disk is listed; the null-path row adds nothing to the all-images list
        // or to any folder.
        List<LocalFile> all = loaded.get(0).get(LocalImageManager.allImagesFolder);
        assertEquals(1, all.size());
        assertEquals(imagePath, all.get(0).getPath());
        assertEquals(1, loaded.get(0).get("Camera").size());
    }
}
