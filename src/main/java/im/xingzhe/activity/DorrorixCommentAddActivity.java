/*
 * Screen for writing a comment on the item given by the intent's server id, optionally as a reply
 * whose prefix is highlighted at the start of the text, with images from the camera or gallery
 * shown as thumbnails. Pressing submit checks the text and sign-in, then either posts at once
 * through release() or first re-encodes and uploads each attached image on a pool thread. Each
 * upload callback appends its URL to comment's image URL string, and the last one calls release()
 * on the UI thread. clickCount blocks repeat submits until a failure resets it, and isCommit lets
 * a retry skip uploads already done.
 */
package im.xingzhe.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.thread.BaseTaskWithCallBack;
import im.xingzhe.thread.ImageUploadTask;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.img.ImageChooserUtil;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.PopupMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;

@Deprecated
public class DorrorixCommentAddActivity extends BaseActivity implements
		View.OnClickListener
{
	@InjectView(R.id.Title)
	TextView titleView;
	@InjectView(R.id.Button1)
	TextView nextBtn;
	@InjectView(R.id.bubble_description)
	EditText contentText;
	@InjectView(R.id.photoCotent)
	LinearLayout photoContent;
	@InjectView(R.id.photoAddBtn)
	View photoAddBtn;

	/**
	 * Trimmed text with the reply prefix removed, captured on the first press and sent by
	 * release().
	 */
	private String content;
	private final static int IMAGE_FROM_PHOTO = 0;
	private final static int IMAGE_FROM_FILE = 1;
	private ImageButton imageOptionView = null;
	private Dialog imageSelectDialog;
	private String imagePath = null;
	/**
	 * Read from the intent extra; -1 when the extra is absent.
	 */
	private long dorrorixServerId;
	/**
	 * Used only to gather the uploaded image URLs joined by ';'.
	 */
	private DorrorixComment comment;
	private int uploadedCount = 0;
	/**
	 * Submit presses since the last reset; only the press that makes it 1 starts a submission.
	 */
	private int clickCount = 0;
	/**
	 * True once every image in urlList is uploaded and its URL is in comment's image URL string.
	 */
	private boolean isCommit = false;
	/**
	 * Local paths of attached images; index i matches child i of photoContent and that thumbnail's
	 * tag.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Cache directory, set each time the add button is pressed with an SD card present; null until
	 * then.
	 */
	private String dir;
	private Map<ImageButton, String> imageMap = new HashMap<ImageButton, String>();
	private int itemIndex = 0;
	/**
	 * The comment being replied to; null when not replying or after its prefix was deleted.
	 */
	private DorrorixComment atComment;
	private ForegroundColorSpan highLightSpan;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.avatar_team).showImageOnFail(
					R.drawable.avatar_team).cacheInMemory(true).cacheOnDisk(
					true).build();

	private View.OnClickListener submitListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Counted before any check; each path that aborts decrements it so the next press
			// tries again, while presses during a running submit only reshow the progress dialog.
			clickCount++;
			if (clickCount == 1)
			{
				content = contentText.getText().toString().trim();
				// The prefix is stripped so text holding only the prefix counts as empty; with a
				// prefix P, text "P hello" leaves content "hello".
				if (atComment != null)
				{
					String atTo = buildAtTo(atComment.getUserName()).trim();
					content = content.replace(atTo, "").trim();
				}

				if (content.equals(""))
				{
					App.getContext().showMessage("评论的内容不能为空！！");
					clickCount--;
				} else
				{
					if (App.getContext().isUserSignin())
					{
						showMyProgressDialog();
						// 统计加回帖的用户数
						MobclickAgent.onEventValue(DorrorixCommentAddActivity.this, "v20_dorrorix_comment",
								null, 1);
						// Uploads run only when images exist and were not uploaded already;
						// otherwise the comment posts with the URLs it holds, empty or kept from
						// an earlier batch.
						if (!isCommit && urlList.size() != 0)
						{
							// Clear the URL accumulator and counter so results of an earlier
							// partial batch are not mixed in.
							comment.setImageUrl("");
							uploadedCount = 0;
							ThreadPools.getInstance().addTask(new Runnable()
							{
								@Override
								public void run()
								{
									for (String path : urlList)
									{
										// Each picked image is re-encoded as a JPEG at quality 80
										// in the cache directory before upload. The directory is
										// emptied once the comment is posted.
										Bitmap photoBitmap = ImageUtil
												.getCanUploadSourceImage(path,
														true);
										// The 300 ms pause below keeps these millisecond-based
										// names of successive images apart.
										String desPath = dir + File.separator
												+ System.currentTimeMillis()
												+ ".jpg";
										ImageUtil.storeJPGImage(photoBitmap,
												desPath, 80);
										// The total is passed so each callback can tell whether it
										// completes the batch.
										uploadImageToUPYun(desPath,
												urlList.size());
										try
										{
											Thread.sleep(300);
										} catch (InterruptedException e)
										{
											e.printStackTrace();
										}
									}
								}
							});
						} else
						{
							release();
						}

					} else
					{
						App.getContext().userSignin();
						clickCount--;
					}
				}
			} else
			{
				// A second press while submitting only reshows progress and a wait message.
				showMyProgressDialog();
				App.getContext().showMessage("正在提交，请稍等...");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dorrorix_comment_add);
		ButterKnife.inject(this);

		comment = new DorrorixComment();
		dorrorixServerId = this.getIntent().getLongExtra("dorrorix_server_id", -1);
		atComment = (DorrorixComment) this.getIntent().getSerializableExtra(
				"atComment");
		// In reply mode the prefix is inserted at the start and colored from index 2 to its end,
		// leaving its first two characters uncolored.
		if (atComment != null)
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					contentText.getText());
			String atTo = buildAtTo(atComment.getUserName());
			ssb.insert(0, atTo);
			highLightSpan = new ForegroundColorSpan(getResources().getColor(
					R.color.global_blue_color));
			ssb.setSpan(highLightSpan, 2, atTo.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentText.setText(ssb);
			contentText.setSelection(ssb.length());

			// Text and cursor are set again after the keyboard is requested, so the cursor ends up
			// after the prefix.
			InputHelper.showSoftInput(contentText);
			contentText.setText(ssb);
			contentText.setSelection(ssb.length()); // set the cursor after "To"
		}
		contentText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				// after == 0 means a deletion; one starting inside the prefix drops the whole
				// prefix, e.g. with a 10-character prefix, deleting the character at start 9
				// triggers removeAtTo().
				if (atComment != null && after == 0)
				{
					String atTo = buildAtTo(atComment.getUserName());
					if (start < atTo.length())
					{
						removeAtTo();
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		titleView.setText("输入内容");

		nextBtn.setText("评论");
		nextBtn.setOnClickListener(submitListener);
		photoAddBtn.setOnClickListener(this);
	}

	/**
	 * Formats the reply string resource with the user name plus a trailing space; submit and the
	 * text watcher match against this exact string.
	 */
	private String buildAtTo(String userName)
	{
		return getString(R.string.topic_post_reply_to, userName) + " ";
	}
	
	/**
	 * Acts only if the full prefix is still present; clearing atComment ends reply mode, so
	 * replyTo becomes 0 and the watcher stops checking.
	 */
	private void removeAtTo()
	{
		if (atComment != null)
		{
			String atTo = buildAtTo(atComment.getUserName());
			String content = contentText.getText().toString();
			if (content.contains(atTo))
			{
				atComment = null;
				contentText.setText(content.replace(atTo, "").trim());
				if (highLightSpan != null)
				{
					contentText.getText().removeSpan(highLightSpan);
					highLightSpan = null;
				}
				contentText.setSelection(contentText.getText().length());
			}
		}
	}

	/**
	 * Posts content, the image URL string and the reply target. Failures reset clickCount so the
	 * user can press again; success clears the images, empties the cache directory, sets result
	 * 4354 and finishes.
	 */
	public void release()
	{
		BiCiCallback callback = new BiCiCallback(this)
		{
			@Override
			public void onFailure(Request request, IOException e)
			{
				super.onFailure(request, e);
				App.getContext().showMessage("评论失败");
				clickCount = 0;
			}

			@Override
			public void onResponseFail(String string)
			{
				super.onResponseFail(string);
				clickCount = 0;
			}

			@Override
			public void onResponseString(String string) throws JSONException
			{
				closeMyProgressDialog();
				App.getContext().showMessage("评论成功");
				urlList.clear();
				if (dir != null)
				{
					FileUtils.cleanDirectory(dir);
				}
				try
				{
					DorrorixCommentAddActivity.this.setResult(4354);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				clickCount = 0;

				finish();
			}
		};

		// 0 is sent when the comment is not a reply.
		long replyTo = atComment == null ? 0 : atComment.getUserId();
		BiciHttpClient.commentDorrorix(
				dorrorixServerId, content, comment.getImageUrl(), replyTo).enqueue(callback);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.photoAddBtn)
		{
			uploadImage();
		}
	}

	/**
	 * tag is the thumbnail's index in photoContent and urlList; both entries are removed and each
	 * later thumbnail's tag drops by one, e.g. tags 0,1,2 with 1 deleted leave 0,1.
	 */
	void showDeleteOption(final ImageView imageButton, final int tag)
	{
		PopupMenu popupMenu = new PopupMenu(this, imageButton);
		popupMenu.inflate(R.menu.menu_image_delete);
		popupMenu.show();
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						imageButton.setVisibility(View.GONE);
						photoAddBtn.setVisibility(View.VISIBLE);
						photoContent.removeViewAt(tag);
						urlList.remove(tag);
						for (int i = tag; i < photoContent.getChildCount(); i++)
						{
							ImageView imageView = (ImageView) photoContent.getChildAt(i);
							int tags = ((Integer) imageView.getTag()) - 1;
							imageView.setTag(tags);
						}

						Log.d("hh", "urlList.size = " + urlList.size());
						// The list changed, so a retry must upload the remaining images again.
						if (isCommit)
						{
							isCommit = false;
						}

						if (urlList.size() == 0)
						{
							comment.setImageUrl("");
						}
						return true;
					}

				});
	}

	/**
	 * Needs an SD card for the cache directory; the dialog's item 0 opens the camera and item 1
	 * opens the gallery chooser with a limit of 3 and the current list.
	 */
	private void uploadImage()
	{
		if (!FileUtils.isSdCardAvailable())
		{
			App.getContext().showMessage(R.string.sdcard_null);
		} else
		{
			dir = FileUtils.buildExternalDirectoryPath("dorrorix/cache/");
			if (dir != null)
			{
				CharSequence[] items = new CharSequence[] {
						getText(R.string.dialog_take_photo),
						getText(R.string.dialog_photo_album) };

				imageSelectDialog = new BiciAlertDialogBuilder(this)
						.setTitle(R.string.dialog_choose_image)
						.setItems(items, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								if (which == 0)
								{ // take photo

									// The path is kept in imagePath so onActivityResult can add
									// the photo once the camera returns.
									imagePath = dir + System.currentTimeMillis()
											+ ".jpg";

									File imageFile = new File(imagePath);
									Intent takePhotoIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									takePhotoIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(imageFile));
									// Starting the camera throws when no app handles the intent;
									// the user sees a message instead.
									try
									{
										startActivityForResult(
												takePhotoIntent,
												IMAGE_FROM_PHOTO);
									} catch (Exception e)
									{
										App.getContext().showMessage(
												"找不到可以处理图片的应用。");
									}

								} else if (which == 1)
								{ // photo album
									ImageChooserUtil.startChooser(DorrorixCommentAddActivity.this, 3, urlList, IMAGE_FROM_FILE);
								}
							}
						}).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled, so a cancelled pick leaves urlList unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case IMAGE_FROM_PHOTO:
				photoImagePath(imagePath);
				break;
			case IMAGE_FROM_FILE:
				afterFileChoose(data);
				break;
			default:
				break;
			}
		}
	}

	private void afterFileChoose(Intent data)
	{
		// The chooser result replaces the whole list; it was started with the current list.
		urlList = ImageChooserUtil.getSelectedImagePath(data);
        updateImage();
	}

	/**
	 * Rebuilds every thumbnail from urlList, tagging each with its index so deletion can find it.
	 */
	public void updateImage()
    {
		// The image list changed, so URLs uploaded earlier are stale.
		isCommit = false;
		
		photoContent.removeAllViews();
        for (int i = 0; i < urlList.size(); i ++)
        {
            // Inflated against photoContent for layout parameters but not attached, then added
            // explicitly.
            ImageView imageView = ( ImageView )this.getLayoutInflater().inflate(R.layout.dorrorix_commit_add_photo_item, photoContent, false);
            photoContent.addView(imageView);
            imageView.setTag(i);
            ImageLoader.getInstance().displayImage("file://" + urlList.get(i), imageView, options);
            imageView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					ImageView imageButton = (ImageView) v;
					int tag = (Integer) v.getTag();
					showDeleteOption(imageButton, tag);
				}
			});
        }
        // The add button is hidden at three images. A deletion shows it again.
        if (urlList.size() >= 3)
		{
			photoAddBtn.setVisibility(View.GONE);
		}
    }
	 

	public void photoImagePath(String path)
	{
		// An empty path is ignored and nothing is added.
		if (!TextUtils.isEmpty(path))
		{
			urlList.add(path);
			updateImage();
		}
	}

	/**
	 * Runs an ImageUploadTask on the thread pool. On success the callback prefixes the returned
	 * path with a fixed base URL and appends it with ';', so two uploads a and b give
	 * "base/a;base/b"; when the count reaches urlListSize, release() runs on the UI thread.
	 */
	private void uploadImageToUPYun(String path, final int urlListSize)
	{
		Log.d("bici_bike", "uploadImageToUPYun local path === " + path);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sourceFile", path);
		params.put("saveKey", ImageUtil.buildDorrorixCommentImagePath());

		ImageUploadTask<String> task = new ImageUploadTask<String>(params);

		task.setOnGetResultListener(new BaseTaskWithCallBack.OnGetResultListener<String>()
		{

			@Override
			public void getResult(boolean success, String path)
			{
				if (success)
				{
					// The returned path is relative, so it is made a full URL before being stored.
					path = "http://static.example/" + path;
					String photoUrlTems = comment.getImageUrl();

					if (TextUtils.isEmpty(photoUrlTems))
						comment.setImageUrl(path);
					else
						comment.setImageUrl(photoUrlTems + ";" + path);
					uploadedCount++;

					if (uploadedCount == urlListSize)
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								uploadedCount = 0;
								isCommit = true;
								release();
							}
						});
					}

				} else
				{
					// A failed upload resets the counters and isCommit so the next press starts
					// the whole batch again.
					App.getContext().showMessage("图片上传失败！！");
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							isCommit = false;
							closeMyProgressDialog();
							uploadedCount = 0;
							clickCount = 0;

						}
					});
				}
			}
		});
		ThreadPools.getInstance().addTask(task);
	}

}
