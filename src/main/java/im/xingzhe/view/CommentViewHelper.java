/*
 * Manages a comment input bar: a text field, a send button, an optional strip of up to 9 attached
 * images and an optional collapsed view that swaps with the image controls. The host builds it
 * from a Fragment or an Activity whose layout holds comment_container, and must forward its
 * activity results to onActivityResult so camera and gallery picks reach the image list. Replying
 * to someone puts a highlighted prefix from buildAtTo at the start of the text, tracked by
 * atTarget; the prefix is stripped before the text goes to the listener. Image paths live in
 * selectedImgs, whose positions match the thumbnails' tags in imgContainer.
 */
package im.xingzhe.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.BitmapUtil2;
import im.xingzhe.util.FileProviderUtils;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.UriFileUtils;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.ui.InputHelper;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class CommentViewHelper implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick.
     */
    private static final int REQUEST_IMAGE_FROM_PHOTO = 61441;
    private static final int REQUEST_IMAGE_FROM_FILE = 61442;

    private ViewGroup container;
    private ViewGroup contentContainer;
    private FrameLayout imageSelectLayout;
    private View sendView;
    private View imgAdd;
    private TextView imgCount;
    private View collapsedView = null;
    private EditText editInput;
    private TextView errorText;
    private LinearLayout imgContainer;
    private ImageView imgSelectView;
    /**
     * Name being replied to; while non-null the editor text is expected to begin with
     * buildAtTo(atTarget).
     */
    private String atTarget;
    /**
     * Colour span over the reply prefix, kept so removeAtTo can detach it.
     */
    private ForegroundColorSpan highLightSpan;
    private CommentActionListener listener;
    private Context context;
    private boolean enableImage;
    private Activity activity;
    private Fragment fragment;
    /**
     * Absolute paths of attached images, at most 9; index i matches the thumbnail at child i of
     * imgContainer and its tag.
     */
    private List<String> selectedImgs;
    /**
     * Camera photos taken here, which deleteTemp removes from disk; paths sent with a comment are
     * taken out first.
     */
    private List<String> tempImages;
    
    /**
     * Output file of the camera capture in progress, read when REQUEST_IMAGE_FROM_PHOTO returns.
     */
    private String imagePath;
    /**
     * Built on first use and reused afterwards.
     */
    private AlertDialog permissionDialog = null;   // 提示对话框   

    /**
     * The context comes from fragment.getActivity(), so the fragment must already be attached, and
     * the given view must contain comment_container.
     */
    public CommentViewHelper(Fragment fragment, View container,
                             CommentActionListener listener, boolean enableImg) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.listener = listener;
        this.enableImage = enableImg;
        this.tempImages = new LinkedList<>();
        initView((ViewGroup) container.findViewById(R.id.comment_container));
        init();
    }

    public CommentViewHelper(Activity activity, CommentActionListener listener, boolean enableImg) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;
        this.enableImage = enableImg;
        this.tempImages = new LinkedList<>();
        initView((ViewGroup) activity.findViewById(R.id.comment_container));
        init();
    }

    /**
     * Looks up all child views of the bar; every id must exist in the layout or later calls fail
     * on null.
     */
    private void initView(ViewGroup container) {
        this.container = container;
        contentContainer = container.findViewById(R.id.comment_content_container);
        imageSelectLayout = container.findViewById(R.id.imageSelectLayout);
        imgSelectView = container.findViewById(R.id.comment_img);
        editInput = container.findViewById(R.id.comment_edit);
        sendView = container.findViewById(R.id.comment_send);
        imgCount = container.findViewById(R.id.comment_img_count);
        imgContainer = container.findViewById(R.id.comment_img_container);
        imgAdd = container.findViewById(R.id.comment_img_add);
        errorText = container.findViewById(R.id.comment_error_text);
    }

    /**
     * Wires clicks, the text watcher, the layout listener and the IME send action; it must run
     * after initView because every step uses its views.
     */
    private void init() {
        sendView.setOnClickListener(this);
        imgSelectView.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        selectedImgs = new LinkedList<>();
        imgSelectView.setVisibility(enableImage ? View.VISIBLE : View.GONE);
        if (collapsedView != null) {
            collapsedView.setVisibility(View.VISIBLE);
            imageSelectLayout.setVisibility(View.GONE);
        }
        editInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after == 0 means characters are being deleted; if the deletion starts inside the
                // reply prefix, the whole prefix is dropped at once instead of leaving part of it
                // behind.
                if (atTarget != null && after == 0) {
                    if (start < buildAtTo(atTarget).length()) {
                        removeAtTo();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only by text beyond the reply prefix, so an input holding just
                // the prefix leaves the button disabled.
                CharSequence input = getInput();
                if (atTarget != null) {
                    input = TextUtils.replace(input, new String[]{buildAtTo(atTarget)}, new String[]{""});
                }
                sendView.setEnabled(!TextUtils.isEmpty(input));
            }
        });

        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Treats a rise of the container's top edge by more than 100dp as the panel being
                // pushed up and a drop of the same size as it coming back down. With a 300px
                // threshold, oldTop 1500 and top 900 give dist 600, taking the first branch.
                int threshold = DensityUtils.dp2px(context, 100.0F);
                int dist = oldTop - top;
                if (dist > threshold) {
                    if (enableImage && imgContainer.getVisibility() == View.VISIBLE) {
                        imgContainer.setVisibility(View.GONE);
                        imgContainer.getParent().requestLayout();
                    }
                    sendView.setVisibility(View.VISIBLE);
                    if (collapsedView != null && collapsedView.getVisibility() == View.VISIBLE) {
                        collapsedView.setVisibility(View.GONE);
                        imageSelectLayout.setVisibility(View.VISIBLE);
                    }
                    editInput.getParent().requestLayout();
                } else if (dist < -threshold) {
                    sendView.setVisibility((TextUtils.isEmpty(getInput())
                            && imgContainer.getVisibility() != View.VISIBLE)
                            ? View.GONE : View.VISIBLE);
                    if (collapsedView != null && imgContainer.getVisibility() != View.VISIBLE && sendView.getVisibility() != View.VISIBLE) {
                        collapsedView.setVisibility(View.VISIBLE);
                        imageSelectLayout.setVisibility(View.GONE);
                    }
                    editInput.getParent().requestLayout();
                }
            }
        });
        editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send key goes through onClick so the level check and prefix stripping
                // apply; with empty text or any other action it returns false and the default
                // handling runs.
                if (EditorInfo.IME_ACTION_SEND == actionId ) {
                    if (!TextUtils.isEmpty(editInput.getEditableText())) {
                        onClick(sendView);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Formatted reply prefix plus a trailing space; its length is used as the prefix length at the
     * start of the text.
     */
    private String buildAtTo(String to) {
        return context.getString(R.string.topic_post_reply_to, to) + " ";
    }

    /**
     * atTarget is cleared before setText so the watcher's beforeTextChanged, triggered by that
     * call, does not re-enter here. The listener is told whenever a target was set, even if the
     * prefix was no longer in the text.
     */
    private void removeAtTo() {
        if (atTarget != null) {
            String at = buildAtTo(atTarget);
            String input = editInput.getText().toString();
            if (input.contains(at)) {
                atTarget = null;
                editInput.setText(input.replace(at, "").trim());
                if (highLightSpan != null) {
                    editInput.getText().removeSpan(highLightSpan);
                    highLightSpan = null;
                }
                editInput.setSelection(editInput.getText().length());
            }
            if (listener != null) {
                listener.onCommentAtRemove();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three wired buttons; the IME send action also arrives here with sendView.
        int id = v.getId();
        if (id == R.id.comment_send) {
            // Users below level 2 get a toast and nothing is sent.
            if (App.getContext().getSigninUser().getLevel()<2){
                Toast.makeText(context, "您的等级过低无法发布。快去记录运动吧，升级到 LV2 就可发布啦!", Toast.LENGTH_SHORT).show();
                return;
            }
            CharSequence input = getInput();
            if (atTarget != null) {
                input = TextUtils.replace(input, new String[]{buildAtTo(atTarget)}, new String[]{""});
            }
            if (listener != null) {
                clearError();
                // The listener receives the live selectedImgs list, which is cleared below when
                // the text is not empty, so a listener that keeps the paths must copy them.
                listener.onSend(input, enableImage ? selectedImgs : null);
            }
            // The bar is reset only when there was text; a send with images and no text leaves the
            // text, images and panel unchanged.
            if (!TextUtils.isEmpty(input)) {
                editInput.setText(null);
                InputHelper.hideSoftInput(editInput);
                if (enableImage) {
                    // Sent camera photos leave tempImages so deleteTemp will not delete files that
                    // were just sent.
                    tempImages.removeAll(selectedImgs);
                    selectedImgs.clear();
                    notifyImages();
                    if (imgContainer.getVisibility() == View.VISIBLE){
                        imgContainer.setVisibility(View.GONE);
                    }
                }
                sendView.setVisibility(View.GONE);
                if (collapsedView != null && collapsedView.getVisibility() != View.VISIBLE) {
                    collapsedView.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.comment_img) {
            // Toggles the image strip: closing it brings the keyboard back if the editor is
            // focused, otherwise hides send; opening it hides the keyboard and the collapsed view
            // and shows send.
            if (imgContainer.getVisibility() == View.VISIBLE) {
                imgContainer.setVisibility(View.GONE);
                if (editInput.hasFocus()){
                    InputHelper.showSoftInput(editInput);
                } else {
                    sendView.setVisibility(View.GONE);
                }
            } else {
                sendView.setVisibility(View.VISIBLE);
                imgContainer.setVisibility(View.VISIBLE);
                InputHelper.hideSoftInput(editInput);
                if (this.collapsedView != null) {
                    if (this.collapsedView.getVisibility() == View.VISIBLE) {
                        this.collapsedView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == R.id.comment_img_add) {
            // Picking needs a host to start activities; either constructor sets one.
            if (fragment != null || activity != null) {
                addImage();
            }
        }
    }

    /**
     * Editable text of the input, or null before initView has found the editor.
     */
    @Nullable
    private Editable getInput() {
        return editInput == null ? null : editInput.getText();
    }

    /**
     * Does nothing if the layout has no error text view.
     */
    public void showError(@NonNull String errorMsg) {
        if (errorText == null) {
            return;
        }
        errorText.setText(errorMsg);
        errorText.setVisibility(View.VISIBLE);
    }

    public void clearError() {
        if (errorText == null) {
            return;
        }
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    /**
     * Inflates against contentContainer for its layout params, then adds it, and makes it the view
     * that swaps with the image controls.
     */
    public View addCollapsedView(@LayoutRes int layoutId) {
        collapsedView = LayoutInflater.from(context).inflate(layoutId, contentContainer, false);
        contentContainer.addView(collapsedView);
        if (collapsedView != null) {
            collapsedView.setVisibility(View.VISIBLE);
        }
        return collapsedView;
    }

    /**
     * Looks only inside the collapsed view; null until addCollapsedView has been called.
     */
    public View findCollapsedView(@IdRes int viewId) {
        if (collapsedView == null) {
            return null;
        }
        return collapsedView.findViewById(viewId);
    }

    /**
     * Puts the reply prefix for target at the start of the text, replacing a previous target's
     * prefix if one is set, colours it, moves the cursor to the end and shows the keyboard.
     */
    public void commentAt(String target) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(editInput.getText());
        String at = buildAtTo(target);
        // Start of the name inside the prefix, given that the formatted text ends with the name
        // and then one space. For a prefix "Re Bob " (length 7) and target "Bob", atStart is 7 - 3
        // - 1 = 3, so the span covers "Bob ".
        int atStart = at.length() - target.length() - 1;
        // An existing target's prefix occupies exactly positions 0 to its length, so that range is
        // replaced.
        if (atTarget != null) {
            ssb.replace(0, buildAtTo(atTarget).length(), at);
        } else {
            ssb.insert(0, at);
        }
        atTarget = target;
        highLightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.global_blue_color));
        ssb.setSpan(highLightSpan, atStart, at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editInput.setText(ssb);
        editInput.setSelection(ssb.length());
        InputHelper.showSoftInput(editInput);
    }

   
    /**
     * Offers camera or gallery; the result comes back through onActivityResult under the matching
     * request code.
     */
    private void addImage() {
        if (!FileUtils2.isSdCardAvailable()) {
            App.getContext().showMessage(R.string.sdcard_null);
            return;
        }

        // Returns with no dialog if storage is unavailable or the photo directory cannot be made.
        final File mediaFile = BitmapUtil2.buildTakePhotoDir();
        if (mediaFile == null) {
            return;
        }

        final CharSequence[] items = {
                context.getString(R.string.dialog_take_photo),
                context.getString(R.string.dialog_photo_album),
        };

        new BiciAlertDialogBuilder(context)
                .setTitle(R.string.dialog_choose_image)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Without camera permission the explanation dialog is shown instead,
                            // and the capture resumes from requestPermission once permission is
                            // granted.
                            if (!PermissionHelper.getInstance().checkPermission(
                                    context, PermissionHelper.getCameraOnlyPermission())) {
                                showPermissionDialog(0);
                                return;
                            }
                            if (!App.isManagersInit){
                                App.getContext().initManagersWithPermissions();
                            }
                            // Timestamped name in the photo directory; the path is kept in
                            // imagePath because the camera's result intent is not used to find the
                            // file.
                            File file = new File(mediaFile, File.separator + System.currentTimeMillis() + ".jpg");
                            imagePath = file.getAbsolutePath();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The file is passed as a content URI from FileProviderUtils for the
                            // camera app to write to.
                            Uri uri = FileProviderUtils.getUriForFile(fragment != null ? fragment.getActivity() : (FragmentActivity) activity, file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // Stops with a message when no app can handle the capture intent.
                            if (intent.resolveActivity(context.getPackageManager()) == null) {
                                App.getContext().showMessage(R.string.toast_find_no_image_app);
                                return;
                            }   //将保存图片的地址对象传过去
                            // A fragment host starts the capture itself, so the result lands in
                            // the fragment's onActivityResult, which must pass it on here.
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, REQUEST_IMAGE_FROM_PHOTO);
                                return;
                            }
                            if (activity != null) {
                                activity.startActivityForResult(intent, REQUEST_IMAGE_FROM_PHOTO);
                                return;
                            }
                        } else if (which == 1) {
                            if (!App.isManagersInit){
                                App.getContext().initManagersWithPermissions();
                            }
                            //调用系统内的相册，打开相册选照片
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setType("image/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            // Allows choosing several images; onActivityResult reads them all
                            // through UriFileUtils.getSelectedUris.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            try {
                                if (fragment != null) {
                                    // The gallery pick starts from the fragment's activity, so
                                    // with a fragment host the result arrives at the activity,
                                    // which must forward it here.
                                    fragment.getActivity().startActivityForResult(intent, REQUEST_IMAGE_FROM_FILE);
                                    return;
                                }
                                if (activity != null) {
                                    activity.startActivityForResult(intent, REQUEST_IMAGE_FROM_FILE);
                                    return;
                                }
                            } catch (Exception e) {
                                App.getContext().showMessage(R.string.toast_find_no_image_app);
                            }

                        }
                    }
                })
                .show();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getImages() {
        return selectedImgs;
    }

    /**
     * Deletes only camera photos still listed in tempImages; gallery copies are never added to
     * that list.
     */
    public void deleteTemp() {
        for (String image : tempImages) {
            File file = new File(image);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_IMAGE_FROM_FILE) {  // 选择文件中的图片
            if (data == null){
                return;
            }
            // Already at the 9-image limit, a tip is shown and nothing is added.
            if (selectedImgs.size() == 9) {
                Toast.makeText(context, context.getString(R.string.component_picker_photo_count_tips, 9 + ""), Toast.LENGTH_SHORT).show();
                return;
            }

            // Free slots left under the limit of 9.
            int selectedImageCount = 9 - selectedImgs.size();
            List<Uri> uriList = UriFileUtils.getSelectedUris(data);
            if (uriList.isEmpty()){
                return;
            }
            // Extra picks beyond the free slots are dropped after a tip. With 6 attached and 5
            // picked, 3 slots remain, so only the first 3 URIs are copied; with 2 picked, the
            // count becomes 2.
            if (uriList.size() > selectedImageCount) {
                Toast.makeText(context, context.getString(R.string.component_picker_photo_count_tips, 9 + ""), Toast.LENGTH_SHORT).show();
            } else {
                selectedImageCount = uriList.size();
            }

            for (int i = 0; i < selectedImageCount; i++) {
                String imagesDir = FileUtils2.buildExternalDirectoryPath("photo/");
                if (imagesDir == null) {
                    return;
                }
                // Each pick is copied into the app's photo/ directory under a nanoTime name; this
                // local imagePath is only a file name and shadows the field, so a pending camera
                // path is not touched.
                String imagePath = "comment_photo_" + System.nanoTime();
                String filePath = imagesDir + imagePath;
                File file = new File(filePath);
                // A leftover file with the same name is deleted before the copy.
                if (file.exists()) {
                    FileUtils2.deleteFile(filePath);
                }
                Uri uri = uriList.get(i);
                try {
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    FileUtils2.saveImageFromInputStream(inputStream, file);
                    // Only copies that pass checkSelectImageAvalible are attached; a failing copy
                    // shows a toast, and an exception skips just that image.
                    if (FileUtils2.checkSelectImageAvalible(filePath)){
                        selectedImgs.add(filePath);
                    } else {
                        Toast.makeText(context, R.string.st_notice_image_not_avalible, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyImages();

        } else if (requestCode == REQUEST_IMAGE_FROM_PHOTO) { // 拍照获取图片
            // Uses the path saved when the capture started, since the camera wrote to that file.
            if (FileUtils2.checkSelectImageAvalible(imagePath)) {
                selectedImgs.add(imagePath);
                tempImages.add(imagePath);
                notifyImages();
                // Cleared after a successful capture so a later result cannot attach the same file
                // again.
                imagePath = null;
            } else {
                Toast.makeText(context, R.string.st_notice_image_not_avalible, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Rebuilds all thumbnails from selectedImgs; called after any change to the list.
     */
    private void notifyImages() {
        // Removes every child except the last, which is expected to be the add button, so new
        // thumbnails are inserted in front of it.
        imgContainer.removeViews(0, imgContainer.getChildCount() - 1);
        for (int i = 0; i < selectedImgs.size(); i++) {
            ImageView view = (ImageView) LayoutInflater.from(imgContainer.getContext())
                    .inflate(R.layout.channel_topic_add_photo_item, imgContainer, false);
            imgContainer.addView(view, i);
            // The tag holds the thumbnail's index in selectedImgs, which showDeleteOption uses to
            // remove the right path.
            view.setTag(Integer.valueOf(i));
            GlideImageLoader.Companion.loadImage(view.getContext(), "file://" + selectedImgs.get(i), view, R.drawable.avatar_team, R.drawable.avatar_team);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    final int tag = (int) v.getTag();
                    showDeleteOption(imageView, tag);
                }
            });
        }
        int size = selectedImgs.size();
        // The add button hides at 9 images; the counter and selector icon switch between empty and
        // non-empty states.
        imgAdd.setVisibility(size >= 9 ? View.GONE : View.VISIBLE);
        if (size == 0) {
            imgCount.setVisibility(View.GONE);
            imgSelectView.setImageResource(R.drawable.btn_select_img_none);
        } else {
            if (selectedImgs.size() == 9) {
                imgAdd.setVisibility(View.GONE);
            }
            imgCount.setVisibility(View.VISIBLE);
            imgCount.setText(String.valueOf(size));
            imgSelectView.setImageResource(R.drawable.btn_select_img);
        }

    }

    /**
     * Any item of the popup menu removes the thumbnail at index tag and its path, then renumbers
     * the rest.
     */
    private void showDeleteOption(final ImageView imageView, final int tag) {
        PopupMenu popupMenu = new PopupMenu(imgContainer.getContext(), imageView);
        popupMenu.inflate(R.menu.menu_image_delete);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Room is freed below the limit, so the add button is shown again.
                imageView.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);
                imgContainer.removeViewAt(tag);
                // tag is an int, so List.remove(int) removes by position, not by value.
                selectedImgs.remove(tag);
                // Later thumbnails move down by one, so their tags are lowered to keep matching
                // list positions. With 3 images and tag 1, the former third thumbnail goes from
                // tag 2 to 1.
                for (int i = tag; i < imgContainer.getChildCount() - 1; i++) {
                    View imgView = imgContainer.getChildAt(i).findViewById(R.id.photoTopic);
                    imgView.setTag(((int) imgView.getTag()) - 1);
                }
                // Updates the counter and selector icon the same way notifyImages does.
                int size = selectedImgs.size();
                if (size == 0) {
                    imgCount.setVisibility(View.GONE);
                    imgSelectView.setImageResource(R.drawable.btn_select_img_none);
                } else {
                    imgCount.setText(String.valueOf(size));
                    imgCount.setVisibility(View.VISIBLE);
                    imgSelectView.setImageResource(R.drawable.btn_select_img);
                }
                return true;
            }
        });

    }


    /**
     * 相机权限的请求，授权后拍照或打开相册
     *
     * @param type 0 为拍照，其他为相册
     */
    private void requestPermission(final int type) {

        // Requests the camera permission as one combined request; a denial does nothing.
        PermissionHelper permissionHleper = PermissionHelper.getInstance().setPermissions(PermissionHelper.getCameraOnlyPermission());
        permissionHleper.permissionRequestEachCombined(fragment != null ? fragment.getActivity() : (FragmentActivity) activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void granted() {
                if (!App.isManagersInit) {
                    App.getContext().initManagersWithPermissions();
                }
                // On grant it opens the camera or gallery just as the dialog in addImage does, so
                // results come back through onActivityResult under the same request codes.
                if (type == 0) {   //拍照
                    if (!App.isManagersInit) {
                        App.getContext().initManagersWithPermissions();
                    }
                    File file = new File(BitmapUtil2.buildTakePhotoDir(), File.separator + System.currentTimeMillis() + ".jpg");
                    imagePath = file.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = FileProviderUtils.getUriForFile(fragment != null ? fragment.getActivity() : (FragmentActivity) activity, file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        App.getContext().showMessage(R.string.toast_find_no_image_app);
                        return;
                    }
                    //将保存图片的地址对象传过去
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, REQUEST_IMAGE_FROM_PHOTO);
                        return;
                    }
                    if (activity != null) {
                        activity.startActivityForResult(intent, REQUEST_IMAGE_FROM_PHOTO);
                        return;
                    }
                } else {
                    if (!App.isManagersInit) {
                        App.getContext().initManagersWithPermissions();
                    }
                    //调用系统内的相册，打开相册选照片
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        if (fragment != null) {
                            fragment.getActivity().startActivityForResult(intent, REQUEST_IMAGE_FROM_FILE);
                            return;
                        }
                        if (activity != null) {
                            activity.startActivityForResult(intent, REQUEST_IMAGE_FROM_FILE);
                        }
                    } catch (Exception e) {
                        App.getContext().showMessage(R.string.toast_find_no_image_app);
                    }
                }
            }

            @Override
            public void deny() {

            }
        });
    }

    /**
     * 权限请求，权限缺失时提示对话框
     * @param type 授权后执行的操作类型，0 为拍照
     */
    private void showPermissionDialog(final int type) {
        // The dialog and its button handler are built once, so the type captured on the first call
        // is reused by later calls.
        if (permissionDialog == null) {
            permissionDialog = new BiciAlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.permission_request_permission_tips))
                    .setMessage(context.getResources().getString(R.string.permission_common_need_camera_and_storage))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming starts the system permission request; skipping only
                            // closes the dialog.
                            requestPermission(type);
                        }
                    }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
        }

        permissionDialog.show();
    }
    /**
     * Callbacks from the bar to the screen that hosts it.
     */
    public interface CommentActionListener {

        /**
         * input has the reply prefix removed; images is null when the helper was built with images
         * disabled, otherwise the live selected list.
         */
        void onSend(CharSequence input, @Nullable List<String> images);

        /**
         * Called when the reply target is cleared, through removeAtTo.
         */
        void onCommentAtRemove();
    }


}
