/*
 * Starts ImageChooserActivity for a result and reads the answer back. Both startChooser overloads
 * put the maximum count and the already selected paths into the intent under the keys below. They
 * differ only in whether the Activity or the Fragment receives onActivityResult with requestCode.
 * The getters read the returned LocalFile list and map it, in order, to paths or Uris.
 */
package im.xingzhe.util.img;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class ImageChooserUtil {

    /**
     * Key under which the result intent carries a Parcelable list of LocalFile, which
     * getSelectedImage reads.
     */
    public static final String EXTRA_RETURN_PICTURES = "multi-image-data";
    public static final String EXTRA_SELECTED_LIST = "multi-image-selected_list";
    public static final String EXTRA_MAX_SELECTABLE = "multi-image-max_selectable";


    public static void startChooser(Activity activity, int max_selectable, ArrayList<String> selected, int requestCode) {
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        intent.putExtra(EXTRA_MAX_SELECTABLE, max_selectable);
        intent.putStringArrayListExtra(EXTRA_SELECTED_LIST, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The fragment's host activity builds the intent, but the fragment starts it so the result is
     * delivered to the fragment.
     */
    public static void startChooser(Fragment fragment, int max_selectable, ArrayList<String> selected, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ImageChooserActivity.class);
        intent.putExtra(EXTRA_MAX_SELECTABLE, max_selectable);
        intent.putStringArrayListExtra(EXTRA_SELECTED_LIST, selected);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 从 Activity result 中获取图片的fileString路径
     */
    public static ArrayList<String> getSelectedImagePath(Intent data) {
        // Output keeps the returned order, one path for each LocalFile.
        ArrayList<LocalFile> localFiles = getSelectedImage(data);
        ArrayList<String> strings = new ArrayList<>(localFiles.size());
        for (LocalFile file : localFiles) {
            strings.add(file.getPath());
        }
        return strings;
    }

    /**
     * 从 Activity result 中获取图片的fileUri路径
     */
    public static ArrayList<Uri> getSelectedImageUri(Intent data) {
        ArrayList<LocalFile> localFiles = getSelectedImage(data);
        ArrayList<Uri> strings = new ArrayList<>(localFiles.size());
        for (LocalFile file : localFiles) {
            strings.add(file.getUri());
        }
        return strings;
    }

    /**
     * 从 Activity result 中获取图片的 localFile
     */
    public static ArrayList<LocalFile> getSelectedImage(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RETURN_PICTURES);
    }
}
