/*
 * Edits one waypoint's title, description, visibility switch and photos, then hands them back to
 * the calling activity as result extras. The intent extras fill the fields. Existing photos arrive
 * as one ';'-joined string, are split into remoteImagePaths and are shown in photoView. New photos
 * from the camera or album are re-encoded as JPEG files in a cache directory, listed in
 * localImagePaths and shown in photoContent. On commit each local file is uploaded in the
 * background, and the callbacks join the returned URLs. Once every upload of the current batch
 * succeeds, returnResult merges old and new paths into one string and finishes. Each thumbnail's
 * tag holds its index in the matching list and is shifted down when an earlier photo is removed.
 */
package im.xingzhe.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.config.AppConfig;
import im.xingzhe.network.BackgroundExecutor;
import im.xingzhe.network.ImageUploader;
import im.xingzhe.network.UploadTask;
import im.xingzhe.util.DistanceFormatter;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.Logger;
import im.xingzhe.util.PathUtils;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.UriUtils;
import im.xingzhe.util.img.ImageChooserUtil;
import im.xingzhe.view.DialogBuilder;
import im.xingzhe.view.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DorrorixWaypointEditActivity extends BaseActivity {

    @InjectView(R.id.showWaypointSwitch)
    Switch showWaypointSwitch;
    @InjectView(R.id.waypointTitleView)
    TextView waypointTitleView;
    @InjectView(R.id.waypointDescView)
    TextView waypointDescView;
    /**
     * Sent back unchanged as "position" in the result; -1 when the extra is absent.
     */
    private int waypointPosition;
    /**
     * Original title and content, used by returnResult when the user leaves the matching field
     * blank.
     */
    private String waypointTitle;
    private String waypointContent;
  private static final int REQUEST_CAMERA = 0;

  private static final int REQUEST_ALBUM = 1;


  @InjectView(R.id.photoView)
  LinearLayout photoView;
  @InjectView(R.id.photoCotent)
  LinearLayout photoContent;
  @InjectView(R.id.photoAddBtn)
  View photoAddBtn;

  /**
   * Cached JPEG paths still to upload; index i matches child i of photoContent and that
   * thumbnail's tag.
   */
  private ArrayList<String> localImagePaths = new ArrayList<>();
  /**
   * Image URLs that were already uploaded, taken from the "image" extra; index i matches child i
   * of photoView.
   */
  private List<String> remoteImagePaths = new ArrayList<>();

  /**
   * Becomes true after a whole batch uploads, so a later commit skips uploading; removing a local
   * photo or a failed upload sets it back to false.
   */
  private boolean uploadFinished = false;

  /**
   * Camera output file, kept in the saved state so onActivityResult can still find it if the
   * activity is recreated while the camera app runs.
   */
  private File cameraFile;
  private String cacheDir;

  /**
   * Successful uploads in the current batch, compared against the batch size in the upload
   * callback.
   */
  private int uploadedCount;
  /**
   * Full URLs of uploaded images joined by ';' with no trailing separator, for example "u1;u2".
   */
  private String uploadedImagePaths;
  private String imagePath;

  private int commitCount = 0;
  /**
   * Bumped at the start of each upload run; every callback compares it with the value it captured,
   * so results of an earlier run are ignored. volatile makes the new value visible to callbacks on
   * other threads.
   */
  private volatile int uploadBatch = 0;
  /**
   * Maps each cached copy path to the album file it came from, so the same album file is not
   * imported twice.
   */
  private Map<String, String> pickedSourcePaths = new HashMap<>();

  /**
   * Thumbnails use a placeholder for empty or failing URIs and are cached in memory and on disk.
   */
  private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
      .showImageForEmptyUri(R.drawable.avatar_team)
      .showImageOnFail(R.drawable.avatar_team)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix_waypoint_edit);
        ButterKnife.inject(this);
        setupActionBar(true);

        // Restores the camera target and cache directory before the extras are loaded, so a
        // capture result after recreation still resolves.
        if (savedInstanceState != null) {
          String savedCameraPath = savedInstanceState.getString("cameraFile");
          if (savedCameraPath != null) {
            cameraFile = new File(savedCameraPath);
          }
          cacheDir = savedInstanceState.getString("cacheDir");
        }

        loadIntentExtras();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
          outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
        // cacheDir may still be null here if the chooser was never opened.
        outState.putString("cacheDir", cacheDir);
    }

    private void loadIntentExtras(){


        waypointPosition = getIntent().getIntExtra("position", -1);
        waypointTitle = getIntent().getStringExtra("title");
        waypointContent = getIntent().getStringExtra("content");
        String  image = getIntent().getStringExtra("image");
        // Waypoints count as shown unless the caller passes false.
        boolean showWaypoint = getIntent().getBooleanExtra("isShow", true);

      if (waypointTitle != null) {
        waypointTitleView.setText(waypointTitle);
      }

      if (waypointContent !=null) {
        waypointDescView.setText(waypointContent);

      }
         showWaypointSwitch.setChecked(showWaypoint);

        showWaypointSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showWaypointSwitch.setChecked(isChecked);
            }
        });

        if (!TextUtils.isEmpty(image)) {
            Logger.d("hh", "old image :" + image);

          // Wrapped in an ArrayList because Arrays.asList is fixed-size and removeRemoteImage
          // removes from it. split drops trailing empty strings, so "a;b;" gives ["a","b"].
          remoteImagePaths=new ArrayList<>(Arrays.asList(image.split(";")));
          // Starts at -1 and is incremented before use, so the first image gets position 0.
          int position =-1;
          for (String path:remoteImagePaths) {
            position ++;
            addRemoteImage(path.toString(),position);
          }


        }

    }

    /**
     * commitCount lets only the first tap start the work. It returns to 0 when an upload fails or
     * sign-in is needed, which re-enables commit for a retry.
     */
    private void commit() {

       commitCount++;

      // only the first tap commits; later taps just show the progress message
      if (commitCount == 1) {
        if (!App.getContext().isUserSignin()) {
          commitCount = 0;
          App.getContext().userSignin();
          return;
        }

        showLoadingDialog(R.string.dialog_committing, false);

        // Uploads only when there are local photos not yet uploaded; otherwise the result is
        // returned at once.
        if (!uploadFinished && localImagePaths.size() !=0) {
          // Clears the joined URLs and the counter and starts a new batch, so callbacks from an
          // earlier failed run cannot count toward this one.
          uploadedImagePaths ="";
          uploadedCount = 0;
          uploadBatch++;
          for (String path : localImagePaths) {

            // The batch size is the full local list, so returnResult runs only once every image in
            // the batch has succeeded.
            uploadImage(path,localImagePaths.size());
            // Waits 200 ms after queuing each upload, so three images hold this call for about 600
            // ms.
            try {
              Thread.sleep(200);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        } else {
          returnResult();
        }

      }else {
        toast(R.string.dialog_committing);

      }
    }

    @OnClick(R.id.photoAddBtn)
    void addImage() {
      showImageChooser();
    }

  private void showImageChooser() {
    // Stops with a message when no SD card is available; cacheDir is set only after this check.
    if (!PathUtils.isSdCardAvailable()) {
      App.getContext().showMessage(R.string.sdcard_null);
      return;
    }
    cacheDir = PathUtils.getDirectory("dorrorix/cache/");
    // Stops without a message when the cache directory cannot be obtained.
    if (cacheDir == null) {
      return;
    }
    CharSequence[] items = {
        getText(R.string.dialog_take_photo),
        getText(R.string.dialog_photo_album)
    };

    new DialogBuilder(this).setTitle(R.string.dialog_choose_image)


        .setItems(items, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, int which) {
            if (which == 0) {
              PermissionHelper.getInstance().setPermissions(Manifest.permission.CAMERA)
                  .permissionRequest(DorrorixWaypointEditActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void granted() {
                      // A timestamp name gives each capture its own file in the cache directory.
                      cameraFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                      // The camera writes the full image to this content URI, so onActivityResult
                      // reads cameraFile and not the returned intent.
                      intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(DorrorixWaypointEditActivity.this, cameraFile));
                      try {
                        startActivityForResult(intent, REQUEST_CAMERA);
                      } catch (Exception e) {
                        App.getContext().showMessage(R.string.toast_find_no_image_app);
                      }
                    }

                    @Override
                    public void deny() {
                    }
                    });
            } else if (which == 1) {
              // Allows as many picks as the remote images leave of 3, passing the current local paths as
              // the existing selection.
              ImageChooserUtil.startChooser(DorrorixWaypointEditActivity.this, 3 - remoteImagePaths.size(), localImagePaths, REQUEST_ALBUM);
            }
            }
        }).show();
  }


  public void returnResult() {
      // Called both directly from commit and from the upload callback after the last image in the
      // batch.
      dismissLoadingDialog();
      // A blank trimmed field falls back to the value passed in, which may itself be null.
      String title = waypointTitleView.getText().toString().trim();
      if (TextUtils.isEmpty(title)) {
        title = waypointTitle;
      }

      String desc = waypointDescView.getText().toString().trim();
      if (TextUtils.isEmpty(desc)) {
        desc = waypointContent;
      }

    // Each old URL gets a trailing ';', so ["a","b"] becomes "a;b;" and appending uploads "c;d"
    // gives "a;b;c;d".
    String oldImagePath="";
    if (remoteImagePaths.size()>0) {
      for (String path:remoteImagePaths) {
        oldImagePath +=path +";";
      }
    }

      if (!TextUtils.isEmpty(oldImagePath) && !TextUtils.isEmpty(uploadedImagePaths)) {
        imagePath =oldImagePath + uploadedImagePaths;
      }else if (!TextUtils.isEmpty(oldImagePath)){
        imagePath = oldImagePath;
      }else if (!TextUtils.isEmpty(uploadedImagePaths)){
        // If there are neither old nor uploaded paths, imagePath keeps its earlier value, which is
        // null on the first call.
        imagePath = uploadedImagePaths;
      }

      Logger.d("hh","last  imagePath:"+imagePath);

      Intent intent = new Intent();
      intent.putExtra("position", waypointPosition);
      intent.putExtra("title", title);
      intent.putExtra("content", desc);
     intent.putExtra("image", imagePath);
      intent.putExtra("isShow", showWaypointSwitch.isChecked());

      // Sets result code 0x1103 with the extras and closes the screen.
      setResult(0x1103, intent);
      finish();

    }

  public void addLocalImage(String newPath) {
    // The index is the list size before adding, which matches the new child's slot in photoContent
    // while the two stay in step.
    int index = localImagePaths.size();
    ImageView newImageView = (ImageView) getLayoutInflater().inflate(R.layout.dorrorix_commit_add_photo_item, photoContent, false);
    photoContent.addView(newImageView);
    newImageView.setTag(index);
    ImageLoaderUtil.getInstance().showImage("file://" + newPath, newImageView,imageOptions,8);
    localImagePaths.add(index, newPath);
    // Hides the add button once remote and local photos together reach three.
    if((remoteImagePaths.size()+localImagePaths.size())==3){
      photoAddBtn.setVisibility(View.GONE);

    }


    newImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageView imageView=(ImageView)v;
        // The tag is read at click time, so shifts made by earlier removals apply.
        int  tag =(int)v.getTag();
        showImageMenu(imageView,tag,1);

      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed picks and captures are ignored.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_CAMERA) {
        // Relies on cameraFile being set by the chooser or restored in onCreate.
        String cameraPath = cameraFile.getAbsolutePath();
        processCapturedImage(cameraPath);
      } else if (requestCode == REQUEST_ALBUM) {
        addImagesFromIntent(data);
      }

    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_route_waypoint_edit, menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Done starts commit; repeated taps are handled there.
      case R.id.action_done:
        commit();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public void processCapturedImage(String capturePath) {

    // A non-zero rotation for the file is applied to the decoded bitmap before it is saved.
    int rotation = DistanceFormatter.getImageRotation(capturePath);
    Bitmap bitmap = ImageUtil.getCanUploadSourceImage(capturePath);
    if (rotation != 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

      bitmap = rotatedBitmap;
    }
    // The cache directory string is joined directly with a timestamp name, and the bitmap is
    // stored as JPEG at quality 80.
    final String path = cacheDir + System.currentTimeMillis() + ".jpg";
    ImageUtil.storeJPGImage(bitmap, path, 80);

    addLocalImage(path);
  }

  public void addImagesFromIntent(Intent data) {
    List<String> pickedImagePaths = ImageChooserUtil.getSelectedImagePath(data);
    for (String path : pickedImagePaths) {
      // Paths already in localImagePaths, or already picked from the album, are skipped, so
      // picking the same entry twice adds one thumbnail.
      if (localImagePaths.contains(path) || pickedSourcePaths.containsValue(path)) {
        continue;
      }
      int rotation = DistanceFormatter.getImageRotation(path);
      Bitmap bitmap = ImageUtil.getCanUploadSourceImage(path);
      if (rotation != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap = rotatedBitmap;
      }
      // The upright copy goes into the cache directory, and the map keeps a link back to the album
      // file.
      String dstPath = cacheDir + System.currentTimeMillis() + ".jpg";
      ImageUtil.storeJPGImage(bitmap, dstPath, 80);
      pickedSourcePaths.put(dstPath, path);

      addLocalImage(dstPath);
    }
  }


  public void addRemoteImage(String newPath,int position) {
    // Remote thumbnails go into photoView, apart from local ones in photoContent.
    ImageView newImageView = (ImageView) getLayoutInflater().inflate(R.layout.dorrorix_commit_add_photo_item, photoContent, false);
    photoView.addView(newImageView);
    // The tag is the image's index in remoteImagePaths, as assigned by loadIntentExtras.
    newImageView.setTag(position);
    ImageLoaderUtil.getInstance().showImage(newPath, newImageView, imageOptions, 12);

    // Only the remote count is checked here; addLocalImage checks the combined count.
    if(remoteImagePaths.size()==3){
      photoAddBtn.setVisibility(View.GONE);
    }
    newImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageView imageView=(ImageView)v;
        int  tag =(int)v.getTag();
        showImageMenu(imageView,tag,0);

      }
    });
  }

  // mode 0 removes a remote image, any other mode a local one
  void showImageMenu(ImageView imageView,int position,int mode) {
    PopupMenu menu = new PopupMenu(this, imageView);
    menu.inflate(R.menu.menu_image_delete);
    menu.show();
    // mode and the other parameters are captured by the listener, so a tap removes the photo the
    // menu was opened for.
    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(final MenuItem item) {
        if (mode ==0) {
          removeRemoteImage(imageView, position);
        }else {
          removeLocalImage(imageView, position);

        }

        return true;
      }
    });
  }

  public void removeLocalImage(ImageView imageView,int position) {
    imageView.setVisibility(View.GONE);
    // A photo was removed, so fewer than three remain and adding is possible again.
    photoAddBtn.setVisibility(View.VISIBLE);
    photoContent.removeViewAt(position);
    // Drops the path and its album link, so that album file can be picked again.
    pickedSourcePaths.remove(localImagePaths.remove(position));

    // Later thumbnails slid down one slot, so their tags are decremented; removing 0 from tags
    // 0,1,2 leaves 0,1.
    for (int i = position; i < photoContent.getChildCount(); i++) {
      View child = photoContent.getChildAt(i);
      ImageView localImageView = (ImageView) child.findViewById(R.id.photoDorrorix);
      int tag = (int) localImageView.getTag();
      localImageView.setTag(tag - 1);
    }

    // The set of local photos changed, so the next commit must upload again.
    if (uploadFinished) {
      uploadFinished = false;
    }

    // With no local photos left, no earlier upload URLs should reach the result.
    if (localImagePaths.size()==0) {
        uploadedImagePaths="";
    }
  }

  /**
   * Removes the thumbnail and its URL at the same index, then decrements the tags after it, as
   * removeLocalImage does.
   */
  public void removeRemoteImage(ImageView imageView,int position) {
    imageView.setVisibility(View.GONE);
    photoAddBtn.setVisibility(View.VISIBLE);
    photoView.removeViewAt(position);
    remoteImagePaths.remove(position);
    for (int i = position; i < photoView.getChildCount(); i++) {
      View child = photoView.getChildAt(i);
      ImageView remoteImageView = (ImageView) child.findViewById(R.id.photoDorrorix);
      int tag = (int) remoteImageView.getTag();
      remoteImageView.setTag(tag - 1);
    }
  }

  private void uploadImage(final String path,final int totalCount) {
    Logger.d("bici_bike", "uploadImageToUPYun local path === " + path);


    // The uploader gets the local file and a storage key built for waypoint images.
    Map<String, String> uploadParams = new HashMap<String, String>();
    uploadParams.put("sourceFile", path);
    uploadParams.put("saveKey", ImageUtil.buildDorrorixWaypointImagePath());

    UploadTask task = new ImageUploader<>(uploadParams);
    // Captures the batch number so this callback can tell whether a newer commit has started.
    final int batch = uploadBatch;
    task.setCallback(new UploadTask.UploadCallback<String>() {
      @Override
      public void onComplete(boolean success, String imagePath) {
        if (batch != uploadBatch) {
          return;
        }
        if (success) {
          toast(R.string.toast_upload_image_successful);
          // The returned path is relative; the configured image URL prefix makes it a full URL.
          String finalPath = AppConfig.IMAGE_URL_PREFIX + imagePath;
          if (TextUtils.isEmpty(uploadedImagePaths)) {
            uploadedImagePaths = finalPath;
          } else {
            uploadedImagePaths =uploadedImagePaths+";"+finalPath;
          }

          uploadedCount++;
          // For example with three images, the third success runs the completion block.
          if (uploadedCount == totalCount) {
            // The final steps touch views and finish the activity, so they run on the UI thread.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                uploadedCount = 0;
                // Deletes the cached copies only after all of them have uploaded.
                PathUtils.deleteDirectory(cacheDir);
                uploadFinished = true;
                returnResult();
              }
            });
          }
        } else {
          toast(R.string.toast_upload_image_failed);
          // Any failure dismisses the dialog and resets commitCount, so the next Done tap retries
          // the upload.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              uploadFinished = false;
              dismissLoadingDialog();
              uploadedCount = 0;
              commitCount = 0;
            }
          });
        }

      }
    });
    BackgroundExecutor.getInstance().execute(task);

  }

}
