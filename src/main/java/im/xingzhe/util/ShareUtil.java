/*
 * Static helpers that send images, files, links and text to WeChat, QQ, Qzone, Weibo, the system
 * share sheet or the gallery, and build the images and text those shares carry. Public entry
 * points such as shareWorkout, shareArticle, shareTopic and shareWebUrl first pass a numeric share
 * type through checkShareAvailable and then switch on it. QQ, Qzone and Weibo mostly go through a
 * Umeng ShareAction built by shareUrlByUmeng, shareWebPage, shareTextImage or shareMiniProgram.
 * WeChat images go through shareToWeixin and launchWeChatImageShare, and OTHER_SHARE builds an
 * ACTION_SEND intent for shareOthers. The type codes, URL prefixes and text templates sit at the
 * end of the class, and the URL prefixes are fixed at class load after the static block has made
 * sure the domain is set.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.chat.domain.Article;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.model.json.Topic;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 封装各种分享工具。
 */
public class ShareUtil {

	public static void refreshGallery(String fileName, Context context) {
		// Passes delete as false, so this overload always asks for a gallery rescan.
		refreshGallery(fileName, context, false);
	}

	/**
	 * When delete is false, CommonUtils rescans fileName under its bare file name so it shows in
	 * the gallery; when delete is true the method does nothing.
	 */
	public static void refreshGallery(String fileName, Context context, boolean delete) {
		if (!delete) {
			CommonUtils.refreshGallery(context, fileName, new File(fileName).getName());//刷新相册
		}
	}
	/**
	 * 图片压缩
	 * @param bitmap 图片位图
	 * @param compress 压缩比率
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int compress) {
		// Round-trips the bitmap through a JPEG encode at the given quality (0 to 100) and decodes
		// it again as RGB_565. The result therefore carries JPEG artifacts, uses 2 bytes per pixel
		// instead of 4 and has no alpha. The input bitmap is neither changed nor recycled.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);
		byte[] w_bt = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeByteArray(w_bt, 0, w_bt.length, options);
	}

	private static Uri toShareUri(Context context, String imgPath) {
		if (TextUtils.isEmpty(imgPath)) {
			return null;
		}
		if (imgPath.startsWith("content://")) {
			return Uri.parse(imgPath);
		}

		File imageFile = new File(imgPath);
		if (!imageFile.exists()) {
			return null;
		}
		return FileProviderUtils.getUriForFile(context, imageFile);
	}

	private static final String LOG_TAG = "CustomShareUtil";

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	/**
	 * QQ, TIM, the lite client and the HD client, in the order shareToQQ probes them; the WeChat
	 * package above is also the target of URI grants and explicit intents.
	 */
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String TIM_PACKAGE = "com.tencent.tim";
	private static final String QQ_LITE_PACKAGE = "com.tencent.qqlite";
	private static final String QQ_MINI_PACKAGE = "com.tencent.minihd.qq";

	/**
	 * Prefers the WeChat SDK's own check when App holds a wxApi. Otherwise getPackageInfo throws
	 * NameNotFoundException for a missing package, and the catch turns that into false. On false
	 * the method shows its own toast, so callers that just return on false need no message. The
	 * context argument is only used for the package-manager fallback.
	 */
	private static boolean isWeChatInstalled(Context context) {
		boolean installed = false;
		try {
			if (App.getContext().wxApi != null) {
				installed = App.getContext().wxApi.isWXAppInstalled();
			} else {
				// wxApi 尚未初始化时，直接查询包名进行兜底
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				installed = true;
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "Cannot find WeChat client", e);
			installed = false;
		}
		if (!installed) {
			App.getContext().showMessage("您还未安装微信客户端");
		}
		return installed;
	}

	/**
	 * Returns a FileProvider content URI as a string with read access granted to the WeChat
	 * package, or null for a null or missing file. shareFitFileToWeChat uses it from Android 11
	 * on, where WeChat is given this URI instead of a raw path.
	 */
	public static String getFileUri(Context context, File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		Uri contentUri = FileProviderUtils.getUriForFile(context, file);
		context.grantUriPermission(WECHAT_PACKAGE, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return contentUri.toString();
	}

	public static void saveScreenshot(final Context context, final Bitmap bitmap,
	                                  String fileName) {
		String localPath = null;
		try {
			if (FileUtils2.isSdCardAvailable()) {
				// With fileName "local" the saved name is "local-" followed by the
				// yyyy-MM-dd-hhmmss timestamp and ".png". A missing SD card leaves localPath null,
				// which leads to the failure toast.
				String pathName = fileName + "-" + DateFormat.format("yyyy-MM-dd-hhmmss", new Date().getTime()) + ".png";
				localPath = FileUtils2.saveBitmapToDCIM(context, bitmap, pathName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The bitmap is recycled before the result is checked, so pixel memory is freed on every
		// path and the caller must not draw it again. The success toast appears only from Android
		// 10 on; a null path gives the failure toast on any version.
		BitmapHelper.recycleBitmap(bitmap);

		if (localPath != null) {
			// 提示保存成功
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				App.getContext().showMessage("截图已保存到相册");
			}
		} else {
			App.getContext().showMessage("截图保存失败");
		}
	}

	/**
	 * Returns true only when saveBitmapToDCIM returned a non-null path. Null inputs or an
	 * exception give false. Unlike saveScreenshot, the bitmap is not recycled, so the caller still
	 * owns it.
	 */
	public static boolean saveToLocal(Context context, Bitmap bitmap, String newFileName, boolean isNeedReturn) {
		if (bitmap == null || newFileName == null) {
			return false;
		}
		String savedPath;
		try {
			savedPath = FileUtils2.saveBitmapToDCIM(context, bitmap, newFileName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return savedPath != null;
	}

	/**
	 * Same save as the boolean overload without a result; exceptions are only printed and the
	 * bitmap stays with the caller.
	 */
	public static void saveToLocal(Context context, Bitmap bitmap, String newFileName) {
		if (bitmap == null || newFileName == null) {
			return;
		}
		try {
			FileUtils2.saveBitmapToDCIM(context, bitmap, newFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// dstDir 只作为非空检查，图片保存到相册
	public static void saveToLocal(Context context, Bitmap bitmap, String dstDir, String newFileName) {
		if (bitmap == null || dstDir == null || newFileName == null) {
			return;
		}
		try {
			FileUtils2.saveBitmapToDCIM(context, bitmap, newFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies an existing file into dstDir under newFileName and asks the gallery to rescan it. The
	 * rescan path is dstDir and newFileName joined with no separator, so dstDir is expected to end
	 * with one, e.g. "dir/" + "a.png" gives "dir/a.png". A null newFileName is not checked here.
	 */
	public static void saveToLocal(Context context, String srcPath, String dstDir, String newFileName) {
		if (srcPath != null && dstDir != null) {
			FileUtils2.copyFile(new File(srcPath), new File(dstDir), newFileName);
			CommonUtils.refreshGallery(context, dstDir + newFileName, newFileName);
		}
	}

	public static void shareToWeixin(String imgPath, byte[] imgBytes, boolean bCircle) {
		if (!isWeChatInstalled(App.getContext())) {
			return;
		}
		if (!TextUtils.isEmpty(imgPath) && imgPath.startsWith("content://")) {
			Uri uri = Uri.parse(imgPath);
			launchWeChatImageShare(App.getContext(), uri, bCircle);
			return;
		}
		WXMediaMessage wxMsg = new WXMediaMessage();
		WXImageObject wxObj = new WXImageObject();
		wxObj.imagePath = imgPath;
		wxMsg.mediaObject = wxObj;
		// 生成压缩后的缩略图
		wxMsg.thumbData = compressThumbnail(imgBytes);

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "img" followed by the current time in milliseconds.
		req.transaction = buildTransactionId("img");
		req.message = wxMsg;
		req.scene = bCircle? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession ;

		// sendSuccess stays false when wxApi is null, so a missing SDK handle takes the same
		// intent fallback as a refused request.
		boolean sendSuccess = false;
		try {
			if (App.getContext().wxApi != null) {
				sendSuccess = App.getContext().wxApi.sendReq(req);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "shareToWeixin sendReq failed", e);
		}

		if (!sendSuccess) {
			Log.w(LOG_TAG, "shareToWeixin sendReq returned false, fallback to intent. bCircle=" + bCircle);
			Uri uri = toShareUri(App.getContext(), imgPath);
			if (uri != null) {
				launchWeChatImageShare(App.getContext(), uri, bCircle);
			} else {
				Log.e(LOG_TAG, "shareToWeixin fallback failed: uri is null, imgPath=" + imgPath);
				App.getContext().showMessage(R.string.toast_share_failed);
			}
		}
	}

	/**
	 * Copies a FIT file into the cache "share" folder under a cleaned display name and sends it to
	 * WeChat as a file message titled with that name. Without wxApi it falls back to an
	 * ACTION_SEND intent aimed at the WeChat package. Any exception along the way, including a
	 * null displayFileName in the cleanup chain, ends in a toast that includes the exception
	 * message.
	 */
	public static void shareFitFileToWeChat(Activity activity, File originalFile, String displayFileName, int shareType) {
		if (activity == null || originalFile == null || !originalFile.exists()) {
			App.getContext().showMessage("文件不存在或参数错误");
			return;
		}
		// Runs after the argument checks; for the WeChat types checkShareAvailable shows its own
		// toast when WeChat is missing.
		if (!checkShareAvailable(activity, shareType)) {
			return;
		}
		try {
			File shareDir = new File(activity.getCacheDir(), "share");
			if (!shareDir.exists()) {
				shareDir.mkdirs();
			}
			// 清理一天前的分享缓存
			File[] cachedFiles = shareDir.listFiles();
			if (cachedFiles != null) {
				for (File cachedFile : cachedFiles) {
					// 86400000 ms is 24 × 60 × 60 × 1000, one day. Only cached files whose
					// lastModified is older than that are deleted before the new copy is written.
					if (System.currentTimeMillis() - cachedFile.lastModified() > 86400000L) {
						cachedFile.delete();
					}
				}
			}
			// 替换文件名中的非法字符
			String safeFileName = displayFileName.replace("/", "-").replace("\\", "-").replace(":", "-")
					.replace("*", "-").replace("?", "-").replace("\"", "-").replace("<", "-")
					.replace(">", "-").replace("|", "-").trim();
			// Each of / \ : * ? " < > | has become '-' and outer spaces are trimmed, so "ride
			// 1/2.fit" is stored as "ride 1-2.fit". The same cleaned name is used as the message
			// title.
			FileUtils2.copyFile(originalFile, shareDir, safeFileName);
			File sharedFile = new File(shareDir, safeFileName);

			WXFileObject fileObject = new WXFileObject();
			// From Android 11 WeChat gets a granted content URI string, and earlier versions get
			// the absolute path. A null URI stops the share with a toast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				String fileUri = getFileUri(activity, sharedFile);
				if (fileUri == null) {
					App.getContext().showMessage("文件URI获取失败");
					return;
				}
				fileObject.setFilePath(fileUri);
			} else {
				fileObject.setFilePath(sharedFile.getAbsolutePath());
			}
			WXMediaMessage msg = new WXMediaMessage(fileObject);
			msg.title = safeFileName;
			msg.description = "FIT文件分享";

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("file");
			req.message = msg;
			// Every type other than WEIXIN_CIRCLE_SHARE, including non-WeChat values, sends to a
			// chat.
			req.scene = shareType == WEIXIN_CIRCLE_SHARE
					? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			// Without an SDK handle the file goes through the system share intent aimed at WeChat.
			// Putting the URI into ClipData as well as EXTRA_STREAM lets
			// FLAG_GRANT_READ_URI_PERMISSION apply to it.
			if (App.getContext().wxApi == null) {
				// wxApi 尚未初始化时，通过系统分享直接发送给微信
				Uri fileUri = FileProviderUtils.getUriForFile(activity, sharedFile);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
				intent.setClipData(ClipData.newUri(activity.getContentResolver(), "shared-file", fileUri));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setPackage(WECHAT_PACKAGE);
				activity.startActivity(intent);
				return;
			}
			// A false from sendReq only shows a toast here; unlike shareToWeixin there is no
			// intent fallback.
			if (!App.getContext().wxApi.sendReq(req)) {
				App.getContext().showMessage("分享失败，请重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			App.getContext().showMessage("分享失败：" + e.getMessage());
		}
	}

	/**
	 * Sends an image to a QQ-family app by starting its share activity through an explicit
	 * component, without a chooser. All messages go through showToastOnMain, which posts them to
	 * the main looper.
	 */
	public static void shareToQQ(String filePath, boolean showLevel) {
		Uri uri = toShareUri(App.getContext(), filePath);
		if (uri == null) {
			Log.e(LOG_TAG, "shareToQQ uri is null, imgPath=" + filePath);
			showToastOnMain(App.getContext(), "图片地址无效");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setClipData(ClipData.newUri(App.getContext().getContentResolver(), "shared-image", uri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The outer loop stops at the first installed package in this order. The inner loop then
		// tries every listed package, not only the installed one, and the first that resolves and
		// starts wins. If only TIM is installed, the outer loop skips QQ and reaches TIM; the
		// inner loop finds no activity for QQ and starts TIM's.
		final String[] qqPackages = new String[]{QQ_PACKAGE, TIM_PACKAGE, QQ_LITE_PACKAGE, QQ_MINI_PACKAGE};
		PackageManager pm = App.getContext().getPackageManager();
		boolean qqInstalled = false;

		for (final String qqPackage : qqPackages) {
			try {
				pm.getPackageInfo(qqPackage, 0);
				qqInstalled = true;
			} catch (Exception ignored) {
				continue;
			}

			for (final String targetPackage : qqPackages) {
				Intent targetIntent = new Intent(intent);
				targetIntent.setPackage(targetPackage);

				List<ResolveInfo> resolveInfoList =
						pm.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (resolveInfoList == null || resolveInfoList.isEmpty()) {
					continue;
				}

				// 优先选择非QQ空间的分享入口
				ResolveInfo best = null;
				for (ResolveInfo info : resolveInfoList) {
					if (info == null || info.activityInfo == null) {
						continue;
					}
					String activityName = info.activityInfo.name == null
							? "" : info.activityInfo.name.toLowerCase(Locale.US);
					// The first activity whose lowercased class name lacks "qzone" is chosen, so a
					// Qzone publish entry is skipped when another entry exists. If every entry
					// mentions Qzone, the first one is used anyway.
					if (!activityName.contains("qzone") && !activityName.contains("qzonex")) {
						best = info;
						break;
					}
				}
				if (best == null) {
					best = resolveInfoList.get(0);
				}
				if (best == null || best.activityInfo == null) {
					continue;
				}

				final String activityName = best.activityInfo.name;
				Log.d(LOG_TAG, "shareToQQ direct target package=" + targetPackage
						+ ", activity=" + activityName);
				try {
					// The grant is made per target package so the explicitly started component can
					// read the URI. A failing grant is ignored and the start is still tried.
					App.getContext().grantUriPermission(targetPackage, uri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} catch (Exception ignored) {
				}
				try {
					Intent directIntent = new Intent(targetIntent);
					directIntent.setComponent(new ComponentName(targetPackage, activityName));
					App.getContext().startActivity(directIntent);
					// Returning after the first successful start means at most one share screen
					// opens.
					return;
				} catch (Exception e) {
					Log.e(LOG_TAG, "shareToQQ startActivity failed for package="
							+ targetPackage + ", activity=" + activityName, e);
				}
			}

			// Reached when an installed package was found but no listed package had a share
			// activity that resolved and started; the outer loop is not continued.
			showToastOnMain(App.getContext(), "当前QQ版本不支持发送给好友");
			return;
		}

		// qqInstalled is false here exactly when none of the four packages was found.
		if (!qqInstalled) {
			showToastOnMain(App.getContext(), "未安装QQ");
		}
	}

	public static boolean isBase64StringGreaterThan500KB(String base64String) {
		// The limit is on the decoded size: 500 × 1024 = 512000 bytes, and exactly 512000 returns
		// false. The whole string is decoded just to count bytes, and Base64.decode throws
		// IllegalArgumentException on malformed input.
		final int maxBytes = 500 * 1024;  // 500 KB
		byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
		return decodedBytes.length > maxBytes;
	}
	/**
	 * Writes the bitmap as a PNG into the cache "share" folder on a background thread, then starts
	 * the WeChat intent on the main thread. The caller's bitmap is read by the worker, so it must
	 * not be recycled until the compress has finished; it is not recycled here. A missing WeChat
	 * or an already recycled bitmap stops the call before the thread starts.
	 */
	public static void shareToWeixin(final Bitmap b, final boolean bCircle) {
		final Context ctx = App.getContext();
		if (!isWeChatInstalled(ctx)) {
			return;
		}
		if (b == null || b.isRecycled()) {
			App.getContext().showMessage(R.string.toast_share_failed);
			return;
		}

		new Thread(() -> {
			File shareFile = null;
			try {
				File shareDir = new File(ctx.getCacheDir(), "share");
				// isDirectory is checked first so an existing folder is reused; if mkdirs fails
				// for a missing one the share aborts through the catch.
				if (!shareDir.isDirectory() && !shareDir.mkdirs()) {
					throw new IOException("Cannot create image share directory");
				}
				// createTempFile adds a unique part between "wechat-" and ".png" and creates a new
				// file, so concurrent shares do not overwrite each other's file.
				shareFile = File.createTempFile("wechat-", ".png", shareDir);
				try (FileOutputStream out = new FileOutputStream(shareFile)) {
					if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						throw new IOException("Cannot write image for sharing");
					}
				}
				Uri uri = FileProviderUtils.getUriForFile(ctx, shareFile);
				// Posting to a main-looper Handler makes startActivity and any toast inside
				// launchWeChatImageShare run on the UI thread.
				new Handler(Looper.getMainLooper()).post(() -> launchWeChatImageShare(ctx, uri, bCircle));
			} catch (Exception e) {
				// Only a failed or half-written file is deleted; on success the file stays in the
				// cache for WeChat to read, and shareFitFileToWeChat's one-day cleanup of the same
				// folder can remove it later.
				if (shareFile != null) {
					shareFile.delete();
				}
				Log.e(LOG_TAG, "Cannot prepare WeChat image", e);
				App.getContext().showMessage(R.string.toast_share_failed);
			}
		}, "wechat-image-share").start();
	}

	/**
	 * Opens WeChat's image share screen for a chat, or the timeline screen when bCircle is true,
	 * by explicit class name. The URI reaches WeChat through grantUriPermission and again through
	 * ClipData with the read flag. FLAG_ACTIVITY_NEW_TASK allows the application context to start
	 * it. A null context or URI returns without any message.
	 */
	private static void launchWeChatImageShare(Context context, Uri uri, boolean bCircle) {
		if (context == null || uri == null) {
			return;
		}
		try {
			context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception ignored) {
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setClipData(ClipData.newUri(context.getContentResolver(), "shared-image", uri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(WECHAT_PACKAGE, bCircle
				? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
				: "com.tencent.mm.ui.tools.ShareImgUI");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When the explicit class is missing, a chat share retries with only the package set
			// so the system picks WeChat's matching activity. A timeline share has no such retry
			// and shows the toast.
			if (!bCircle) {
				try {
					intent.setComponent(null);
					intent.setPackage(WECHAT_PACKAGE);
					context.startActivity(intent);
					return;
				} catch (Exception ex) {
					Log.e(LOG_TAG, "WeChat image intent fallback failed", ex);
				}
			}
			App.getContext().showMessage("无法打开微信分享，请重试");
		} catch (Exception e) {
			Log.e(LOG_TAG, "shareToWeChatByIntent startActivity failed", e);
			App.getContext().showMessage("无法打开微信分享，请重试");
		}
	}

	/**
	 * Posts the toast to the main looper so it can be called from any thread; a null context or
	 * empty text shows nothing.
	 */
	private static void showToastOnMain(final Context context, final String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void shareWorkout(Activity activity, Bitmap b, IWorkout workout, String shareType, int type){
		// Passes isShare as true, so screenshot intents built for this call also carry the workout
		// text.
		shareWorkout(activity, b, workout, shareType, type, true);
	}

	/**
	 * Dispatches a workout screenshot by share type. QQ and Weibo go through Umeng; Qzone starts
	 * the Qzone publish activity directly when that app is installed and uses Umeng otherwise;
	 * WeChat types use the cache-file route; PHOTO_ALBUM saves to the gallery; OTHER_SHARE uses
	 * the chooser; XINGZHE_PHOTO opens WORKOUT_URL plus the workout's server id in
	 * GenericJSActivity. shareType only names the screenshot file, and the paths through
	 * saveScreenshot and buildScreenshotIntent recycle b.
	 */
	public static void shareWorkout(Activity activity, Bitmap b, IWorkout workout, String shareType, int type, boolean isShare) {
		if(!checkShareAvailable(activity, type)){
			return;
		}
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareImageByUmeng(activity, b, workout, type);
				break;
			case QZONE_SHARE:
				if (CommonUtil.isPackageInstalled(activity, QZONE_PACKAGE)) {
					// buildScreenshotIntent saves and recycles b, then shareByIntent sets the
					// explicit Qzone component on the returned intent.
					Intent intent = buildScreenshotIntent(b, workout, shareType, isShare);
					shareByIntent(activity, intent, QZONE_PACKAGE, QZONE_MOOD_ACTIVITY);
				} else {
					shareImageByUmeng(activity, b, workout, type);
				}
				break;
			case WEIXIN_SHARE:
			case WEIXIN_CIRCLE_SHARE:
				shareToWeixin(b, type == WEIXIN_CIRCLE_SHARE);
				break;
			case WEIBO_SHARE:
				shareImageByUmeng(activity, b, workout, type);
				break;
			case PHOTO_ALBUM:
				saveScreenshot(activity, b, "local");
				break;
			case OTHER_SHARE:
				Intent intent = buildScreenshotIntent(b, workout, shareType, isShare);
				shareOthers(activity, intent);
				break;
			case XINGZHE_PHOTO:
				GenericJSActivity.Companion.launch(activity, Constants.WORKOUT_URL + workout.getServerId() + "/");
				break;
			default:
				break;
		}
	}

	/**
	 * Plain image share for WeChat chat, WeChat timeline and QQ; every other type passes the
	 * availability check and then does nothing. The QQ route passes a null workout, which
	 * shareImageByUmeng reads only for Qzone and Weibo.
	 */
	public static void shareImage(Activity activity, Bitmap b, int type) {
		if(!checkShareAvailable(activity, type)){
			return;
		}
		switch (type){
			case WEIXIN_SHARE:
			case WEIXIN_CIRCLE_SHARE:
				shareToWeixin(b, type == WEIXIN_CIRCLE_SHARE);
				break;
			case QQ_SHARE:
				shareImageByUmeng(activity, b, null, type);
				break;
			default:
				break;
		}
	}

	/**
	 * Shares an article as a web link. The thumbnail is the article image URL with "!eventSmall"
	 * appended, or the default icon when that URL is null. Weibo and OTHER_SHARE put the detail
	 * URL into the text and return early, and any unlisted type returns without sharing.
	 */
	public static void shareArticle(final Activity activity, Article article, int type) {
		if(!checkShareAvailable(activity, type)){
			return;
		}
		if (article == null) {
			return;
		}
		UMImage umImage = article.getArtImageUrl() != null ? new UMImage(activity, article.getArtImageUrl() + "!eventSmall")
				: new UMImage(activity, R.drawable.xingzhe_default_icon);
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				break;
			case QZONE_SHARE:
				break;
			case WEIXIN_SHARE:
			case WEIXIN_CIRCLE_SHARE:{
				Tencent.setIsPermissionGranted(true);
				break;
			}
			case WEIBO_SHARE:{
				final String shareMsgsina = article.getShareContent() + " " + article.getDetailUrl();
				shareUrlByUmeng(activity, article.getTitle(), shareMsgsina, article.getDetailUrl(), umImage, type);
				return;
			}
			case OTHER_SHARE:
				final String shareMsgsina = article.getShareContent() + " " + article.getDetailUrl();
				Intent intent = buildShareIntent(article.getTitle(), shareMsgsina);
				shareOthers(activity, intent);
				return;
			default:
				return;
		}
		// QQ, Qzone and both WeChat types fall out of the switch to here and share the title, the
		// share content as description and the detail URL.
		final String shareMsg = article.getShareContent();
		shareUrlByUmeng(activity, article.getTitle(), shareMsg, article.getDetailUrl(), umImage, type);
	}

	/**
	 * Shares a club image: QQ with no text, Qzone with a one-space text, Weibo with WEIBO_CONTENT,
	 * WeChat through the cache-file route. TextUtils.isEmpty treats " " as non-empty, so
	 * shareTextImage adds the space for Qzone while QQ's null text is left out.
	 */
	public static void shareCLub(Activity activity, Bitmap b, int type) {
		if(!checkShareAvailable(activity, type)){
			return;
		}
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareTextImage(activity, null, new UMImage(activity, b), SHARE_MEDIA.QQ);
				break;
			case QZONE_SHARE:
				shareTextImage(activity, " ", new UMImage(activity, b), SHARE_MEDIA.QZONE);
				break;
			case WEIXIN_SHARE:
			case WEIXIN_CIRCLE_SHARE:{
				shareToWeixin(b, type == WEIXIN_CIRCLE_SHARE);
				break;
			}
			case WEIBO_SHARE:{
				shareTextImage(activity, WEIBO_CONTENT, new UMImage(activity, b), SHARE_MEDIA.SINA);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 分享踏频训练截图
	 */
	public static void shareCadenceTraining(Bitmap b, Activity activity, int cadence) {
		// Saves the image to the fixed name "tapin.png" in the external "jietu" folder, replacing
		// any earlier file, and offers it with a text through the chooser. Any save failure is
		// swallowed, and the share then goes out as text/plain with subject and text only. The
		// bitmap is not recycled.
		String filePath = "";
		boolean imageSaved = false;
		try {
			if (FileUtils2.isSdCardAvailable()) {
				String pathName = FileUtils2.buildExternalDirectoryPath("jietu");
				if (pathName != null) {
					filePath = pathName + File.separatorChar + "tapin.png";
					FileUtils2.saveImage(b, filePath);
					// imageSaved becomes true only after saveImage returns without throwing, so a
					// failed save never attaches a stream.
					imageSaved = true;
				}
			}
		} catch (Exception e) {
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(imageSaved ? "image/png" : "text/plain");
		if (imageSaved) {
			File file = new File(filePath);
			Uri imageUri = UriFileUtils.toUri(App.getContext(), file.getAbsolutePath());
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			intent.setClipData(ClipData.newRawUri("image", imageUri));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, "踏频训练");
		intent.putExtra(Intent.EXTRA_TEXT, "我的踏频" + cadence + "，使用@行者骑行软件 进行踏频训练。");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(Intent.createChooser(intent, "分享给好友"));
		} catch (Exception e) {
			App.getContext().showMessage("没有可以分享的应用。");
		}
	}

	/**
	 * b feeds the SDK routes and uri only OTHER_SHARE, so a caller needs the one its type uses.
	 * Qzone wraps the image as the thumbnail of a web page that links to BASE_URL.
	 */
	public static void shareWatermarkPhoto(Activity activity, Bitmap b, Uri uri, int shareType){
		if(!checkShareAvailable(activity, shareType)){
			return;
		}
		switch (shareType){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareTextImage(activity, null, new UMImage(activity, b), SHARE_MEDIA.QQ);
				break;
			case QZONE_SHARE:
				shareWebPage(activity, "使用行者拍摄", " ", BASE_URL, new UMImage(activity,b), SHARE_MEDIA.QZONE);
				break;
			case WEIXIN_SHARE:
			case WEIXIN_CIRCLE_SHARE:{
				shareToWeixin(b, shareType == WEIXIN_CIRCLE_SHARE);
				break;
			}
			case WEIBO_SHARE:{
				shareTextImage(activity, WEIBO_CONTENT, new UMImage(activity, b), SHARE_MEDIA.SINA);
				break;
			}
			case OTHER_SHARE:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setClipData(ClipData.newRawUri("image", uri));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_SUBJECT, "行者水印照片");
				intent.putExtra(Intent.EXTRA_TEXT,CHANNEL_SHARE_MESSAGE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
	}
	/**
	 * 是否满足分享条件
	 */
	private static boolean checkShareAvailable(Activity context, int type){
		// QQ, QZONE and WEIBO check installation through InstallerUtil. The WeChat types show
		// their own toast in isWeChatInstalled. Every other type passes.
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				if(!InstallerUtil.isAppInstalled(context, InstallerUtil.APP_QQ)){
					App.getContext().showMessage("您还未安装QQ客户端");
					return false;
				}
				break;
			case QZONE_SHARE:
				if(!InstallerUtil.isAppInstalled(context, InstallerUtil.APP_QZONE)){
					App.getContext().showMessage("您还未安装QQ空间客户端");
					return false;
				}
				break;
			case WEIXIN_SHARE:
			case WEIXIN_CIRCLE_SHARE:
				return isWeChatInstalled(context);
			case WEIBO_SHARE:
				if(!InstallerUtil.isAppInstalled(context, InstallerUtil.APP_SINA)){
					App.getContext().showMessage("您还未安装新浪微博客户端");
					return false;
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**话题分享信息
	 */
	public static void shareTopic(Activity activity, Topic topic, int type){
		if(!checkShareAvailable(activity, type)){
			return;
		}
		if (topic == null) {
			return;
		}
		// String.format with "%s" turns a null content into the text "null".
		final String shareMsg = String.format("%s", topic.getContent());
		// The link is XZB_BASE_URL, the server id and a trailing slash.
		final String url = XZB_BASE_URL + topic.getServerId() + "/";
		UMImage umImage;
		// Only values starting with "http" (which includes "https") are used as images; anything
		// else gets the default icon. The field may hold several URLs separated by ';', and only
		// the first gets the "!eventSmall" suffix.
		if (TextUtils.isEmpty(topic.getPhotoUrl()) || !topic.getPhotoUrl().startsWith("http")) {
			umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
		} else {
			String[] photoUrl = topic.getPhotoUrl().split(";");
			umImage = new UMImage(activity, photoUrl[0] + "!eventSmall");
		}

		switch (type){
			case WEIXIN_SHARE:{
				shareUrlByUmeng(activity, HELPER_TITLE, shareMsg, url, umImage, type);
				break;
			}
			case WEIBO_SHARE:{
				// Weibo gets an empty title and DORRORIX_SHARE_FORMAT puts the message first and
				// the URL last, so the link travels inside the text.
				shareUrlByUmeng(activity, "", String.format(DORRORIX_SHARE_FORMAT, shareMsg, url), url, umImage, type);
				break;
			}
			case QZONE_SHARE:
				shareUrlByUmeng(activity, "", shareMsg, url, umImage, type);
				break;
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, "", shareMsg, url, umImage, type);
				break;
			case WEIXIN_CIRCLE_SHARE:
				// The timeline title is HELPER_TITLE, " - " and the message, while a chat share
				// uses HELPER_TITLE alone with the message as description.
				shareUrlByUmeng(activity, HELPER_TITLE + " - " + shareMsg, shareMsg, url, umImage, type);
				break;
			case OTHER_SHARE:
				//url放在文字中
				Intent intent = buildShareIntent("", String.format(DORRORIX_SHARE_FORMAT, shareMsg,
						url));
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
		// Tracked after the switch for every type that passed the check, including types that
		// shared nothing.
		im.xingzhe.ali.behavior.BehaviorTracker.shareBehavior(type, im.xingzhe.ali.behavior.BehaviorTracker.topic(), String.valueOf(topic.getServerId()));
	}

	//活动分享信息
	public static void shareEvent(Activity activity, Event event, int type){
		if(!checkShareAvailable(activity, type)){
			return;
		}
		if (event == null) {
			return;
		}
		// The title is the level name from Event.getLevelName in 【】 brackets followed by the event
		// title, e.g. level name L and title T give "【L】T".
		final String title = String.format("【%s】%s", Event.getLevelName(activity, event.getLevel()), event.getTitle());
		final String url = ACTIVITY_BASE_URL + event.getEventId() + "/";
		UMImage umImage;
		if(!TextUtils.isEmpty(event.getPhotoUrl())) {
			// String.split drops trailing empty strings, so a value made only of ';' characters
			// yields length 0 and the default icon; any other non-empty value yields at least one
			// element.
			String[] photoUrl = event.getPhotoUrl().split(";");
			if (photoUrl.length > 0) {
				umImage = new UMImage(activity, photoUrl[0] + "!eventSmall");
			}else {
				umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
			}
		}else{
			umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
		}
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, "", title, url, umImage, type);
				break;
			case WEIXIN_SHARE:
				shareUrlByUmeng(activity, EVENT_TITLE, title, url, umImage, type);
				break;
			case QZONE_SHARE:
				shareUrlByUmeng(activity, "", title, url, umImage, type);
				break;
			case WEIXIN_CIRCLE_SHARE:
				shareUrlByUmeng(activity, EVENT_TITLE + " -" + title, title, url, umImage, type);
				break;
			case WEIBO_SHARE:{
				// EVENT_SHARE_FORMAT needs an int for %d, hence the cast, which truncates: 42.9
				// prints as 42.
				final String shareMsgsina = String.format(EVENT_SHARE_FORMAT, title,(int)event.getDistance(), event.getStartAddr(), url);
				shareUrlByUmeng(activity, "", shareMsgsina, url, umImage, type);
				break;
			}
			case OTHER_SHARE:
				final String shareMsgsina = String.format(EVENT_SHARE_FORMAT, title,(int)event.getDistance(), event.getStartAddr(), url);
				Intent intent = buildShareIntent("", shareMsgsina);
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
		// Tracking uses event.getId(), while the link uses getEventId().
		im.xingzhe.ali.behavior.BehaviorTracker.shareBehavior(type, im.xingzhe.ali.behavior.BehaviorTracker.activity(), String.valueOf(event.getId()));
	}

	/**
	 * Shares a Dorrorix: the title gets a prefix only when non-empty and stays "" otherwise, and
	 * the summary carries distance and creator name. The link is DORRORIX_BASE_URL, server id and
	 * a slash. A WeChat chat share becomes a mini-program card; the timeline gets a web page
	 * titled with the title, a newline and the summary.
	 */
	public static void shareDorroRix(Activity activity, Dorrorix dorrorix, int type){
		if(!checkShareAvailable(activity, type)){
			return;
		}
		if (dorrorix == null) {
			return;
		}
		String title = "";
		if (!TextUtils.isEmpty(dorrorix.getTitle())) {
			title = "路书：" + dorrorix.getTitle();
		}
		// %s prints the raw double, so distance 12000 shows as "12.0km" and 12340 as "12.34km".
		// shareNewLordeVio uses "#.##" and prints "12km" for the first.
		final String shareSummary = String.format("全程距离：%skm\n创建人：%s", dorrorix.getDistance()/1000.0, dorrorix.getUsername());
		final String shareMsgYX = shareSummary;
		final String url = DORRORIX_BASE_URL + dorrorix.getServerId() + "/";
		String imgUrl = dorrorix.getImageUrl();
		UMImage umImage;
		// Only URLs starting with "http" become the thumbnail; anything else, such as a local
		// path, falls back to the default icon.
		if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
			umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
		} else {
			umImage = new UMImage(activity, imgUrl);
		}
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, title, shareMsgYX, url, umImage, type);
				break;
			case QZONE_SHARE:
				shareUrlByUmeng(activity, title, shareMsgYX, url, umImage, type);
				break;
			case WEIXIN_SHARE:
				shareDorrorixToMiniProgram(activity, title, shareMsgYX, url, dorrorix.getServerId(), umImage);
				break;
			case WEIXIN_CIRCLE_SHARE:
				sharingToCircle = true;
				shareUrlByUmeng(activity, title + "\n" + shareMsgYX, shareMsgYX, url, umImage, type);
				break;
			case WEIBO_SHARE:{
				shareUrlByUmeng(activity, title, String.format(DORRORIX_SHARE_FORMAT, shareMsgYX, url), url, umImage, type);
				break;
			}
			case OTHER_SHARE:
				//url放在文字中
				Intent intent = buildShareIntent(title, String.format(DORRORIX_SHARE_FORMAT, shareMsgYX,
						url));
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
		// Tracked after the switch for every type that passed the check.
		im.xingzhe.ali.behavior.BehaviorTracker.shareBehavior(type, im.xingzhe.ali.behavior.BehaviorTracker.route(), String.valueOf(dorrorix.getServerId()));
	}

	/**
	 * Like shareDorroRix, but the title falls back to a fixed collection name, and the summary is
	 * the R.string.str_luhsu_summary_fm template filled with the description or, when it is empty,
	 * with str_luhsu_summary_empty. Strings are read through the separate context argument, so it
	 * must be non-null. The WeChat chat card opens the collections mini-program page.
	 */
	public static void shareDorroRixCollection(Activity activity, RecommendationDorrorix colDorrorix, int type, Context context){
		if(!checkShareAvailable(activity, type)){
			return;
		}
		if (colDorrorix == null) {
			return;
		}
		String title = "";
		if (!TextUtils.isEmpty(colDorrorix.getTitle())) {
			title = "路书集合：" + colDorrorix.getTitle();
		} else {
			title = "行者路书集合";
		}
		final String description = colDorrorix.getDescription();
		final String shareSummary = (!TextUtils.isEmpty(description))
				? context.getString(R.string.str_luhsu_summary_fm, description)
				: context.getString(R.string.str_luhsu_summary_fm, context.getString(R.string.str_luhsu_summary_empty));
		final String shareMsgYX = shareSummary;
		final String url = DORRORIX_COLLECTION_BASE_URL + colDorrorix.getId() + "/";
		String imgUrl = colDorrorix.getPic();
		UMImage umImage;
		if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
			umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
		} else {
			umImage = new UMImage(activity, imgUrl);
		}
		switch (type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, title, shareMsgYX, url, umImage, type);
				break;
			case QZONE_SHARE:
				shareUrlByUmeng(activity, title, shareMsgYX, url, umImage, type);
				break;
			case WEIXIN_SHARE:
				shareCollectionToMiniProgram(activity, title, shareMsgYX, url, umImage);
				break;
			case WEIXIN_CIRCLE_SHARE:
				sharingToCircle = true;
				shareUrlByUmeng(activity, title + "\n" + shareMsgYX, shareMsgYX, url, umImage, type);
				break;
			case WEIBO_SHARE:{
				shareUrlByUmeng(activity, title, String.format(DORRORIX_SHARE_FORMAT, shareMsgYX, url), url, umImage, type);
				break;
			}
			case OTHER_SHARE:
				//url放在文字中
				Intent intent = buildShareIntent(title, String.format(DORRORIX_SHARE_FORMAT, shareMsgYX,
						url));
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Same layout as shareDorroRix, but the link is HTTPS_BASE_URL + "/routes/" + server id +
	 * "/?from=app", the distance uses "#.##" (8500 gives "8.5"), and any non-empty thumbnail URL
	 * is used without the "http" check. getUser() must be non-null or building the summary throws.
	 */
	public static void shareNewLordeVio(Activity activity, LordeVio lordeVio, int type) {
		if (!checkShareAvailable(activity, type)) {
			return;
		}
		if (lordeVio == null) {
			return;
		}
		String title = "";
		if (!TextUtils.isEmpty(lordeVio.getTitle())) {
			title = "路书：" + lordeVio.getTitle();
		}

		DecimalFormat df = new DecimalFormat("#.##");
		final String shareSummary = String.format("全程距离：%skm\n创建人：%s", df.format(lordeVio.getDistance() / 1000.0), lordeVio.getUser().getUsername());
		final String shareMsgYX = shareSummary;
		final String url = HTTPS_BASE_URL + "/routes/" + lordeVio.getServerId() + "/?from=app";
		String imgUrl = lordeVio.getThumbnail_url();
		UMImage umImage;
		if (TextUtils.isEmpty(imgUrl)) {
			umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
		} else {
			umImage = new UMImage(activity, imgUrl);
		}
		switch (type) {
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, title, shareMsgYX, url, umImage, type);
				break;
			case QZONE_SHARE:
				shareUrlByUmeng(activity, title, shareMsgYX, url, umImage, type);
				break;
			case WEIXIN_SHARE:
				shareDorrorixToMiniProgram(activity, title, shareMsgYX, url, lordeVio.getServerId(), umImage);
				break;
			case WEIXIN_CIRCLE_SHARE:
				sharingToCircle = true;
				shareUrlByUmeng(activity, title + "\n" + shareMsgYX, shareMsgYX, url, umImage, type);
				break;
			case WEIBO_SHARE:
				shareUrlByUmeng(activity, title, String.format(DORRORIX_SHARE_FORMAT, shareMsgYX, url), url, umImage, type);
				break;
			case OTHER_SHARE:
				//url放在文字中
				Intent intent = buildShareIntent(title, String.format(DORRORIX_SHARE_FORMAT, shareMsgYX,
						url));
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
		im.xingzhe.ali.behavior.BehaviorTracker.shareBehavior(type, im.xingzhe.ali.behavior.BehaviorTracker.route(), String.valueOf(lordeVio.getServerId()));
	}

	/**
	 * 分享链接, 对接友盟分享功能.
	 */
	public static void shareWebUrl(Activity activity, String title, String text, String imageUrl,
								   String url, int type) {
		// Generic link share. A non-null imageUrl becomes the thumbnail, otherwise the default
		// icon. The timeline uses the title as both title and description. Weibo and OTHER_SHARE
		// append a space and the URL to the text. LINK_COPY puts only the URL on the clipboard
		// with a null label and shows a toast.
		if (!checkShareAvailable(activity, type)) {
			return;
		}
		UMImage umImage;
		if (imageUrl != null) {
			umImage = new UMImage(activity, imageUrl);
		} else {
			umImage = new UMImage(activity, R.drawable.xingzhe_default_icon);
		}
		switch (type) {
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, title, text, url, umImage, type);
				break;
			case QZONE_SHARE:
				shareUrlByUmeng(activity, title, text, url, umImage, type);
				break;
			case WEIXIN_CIRCLE_SHARE:
				shareUrlByUmeng(activity, title, title, url, umImage, type);
				break;
			case WEIXIN_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareUrlByUmeng(activity, title, text, url, umImage, type);
				break;
			case WEIBO_SHARE:
				shareUrlByUmeng(activity, title, text + " " + url, url, umImage, type);
				break;
			case LINK_COPY:
				ClipboardManager clipboard = (ClipboardManager)
						activity.getSystemService(Context.CLIPBOARD_SERVICE);
				//创建一个新的文本clip对象
				ClipData clip = ClipData.newPlainText(null, url);
				//把clip对象放在剪贴板中
				clipboard.setPrimaryClip(clip);
				App.getContext().showMessage(R.string.toast_link_copy);
				break;
			case OTHER_SHARE:
				//url放在文字中
				Intent intent = buildShareIntent(title, text + " " + url);
				shareOthers(activity, intent);
				break;
			default:
				break;
		}
	}

	private static void shareDorrorixToMiniProgram(Activity activity,
											   String title,
											   String description,
											   String url,
											   long dorrorix_server_id,
											   UMImage umImage) {
		// The server id goes into the page query, e.g. id 42 gives
		// "pages/dorrorix/dorrorix?id=42"; the card is always sent to a WeChat chat, and url goes
		// into the UMMin constructor.
		final String path = "pages/dorrorix/dorrorix?id=" + dorrorix_server_id;
		final String username = "gh_xxxxxxxxxxxx";
		shareMiniProgram(activity, title, description, url, path, username, umImage, SHARE_MEDIA.WEIXIN);
	}

	private static void shareCollectionToMiniProgram(Activity activity,
										 			String title,
										 			String description,
										 			String url,
										 			UMImage umImage) {
		// A fixed page path with no query parameter, also sent to a WeChat chat.
		final String path = "pages/collections/collections";
		final String username = "gh_xxxxxxxxxxxx";
		shareMiniProgram(activity, title, description, url, path, username, umImage, SHARE_MEDIA.WEIXIN);
	}

	/**
	 * 使用友盟分享组件分享网页链接, 支持QQ，QQ空间，微信，微信朋友圈，微博
	 */
	public static void shareUrlByUmeng(Activity activity,
									   String title,
									   String shareMsg,
									   String url,
									   UMImage umImage,
									   int type) {
		// Maps the share type to a Umeng platform and shares a web page there; types with no
		// mapping, such as OTHER_SHARE or LINK_COPY, do nothing.
		SHARE_MEDIA platform = null;
		switch(type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				platform = SHARE_MEDIA.QQ;
				break;
			case QZONE_SHARE:
				platform = SHARE_MEDIA.QZONE;
				break;
			case WEIXIN_SHARE:
				platform = SHARE_MEDIA.WEIXIN;
				break;
			case WEIXIN_CIRCLE_SHARE:
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case WEIBO_SHARE:
				platform = SHARE_MEDIA.SINA;
				break;
		}
		if(platform != null) {
			shareWebPage(activity, title, shareMsg, url, umImage, platform);
		}
	}

	/**
	 * QQ gets the image alone; Qzone gets a web page titled RECORD_TITLE with the workout text and
	 * link and the image as thumbnail; Weibo gets the workout text with the image. WeChat and
	 * other types do nothing. A null workout is allowed: the text builders fall back to the slogan
	 * and the site link, and the URL to BASE_URL.
	 */
	public static void shareImageByUmeng(Activity activity,Bitmap b, IWorkout workout, int type){
		switch(type){
			case QQ_SHARE:
				Tencent.setIsPermissionGranted(true);
				shareTextImage(activity, null, new UMImage(activity, b), SHARE_MEDIA.QQ);
				break;
			case QZONE_SHARE:
				shareWebPage(activity, RECORD_TITLE, buildQzoneShareText(workout), buildWorkoutShareUrl(workout), new UMImage(activity,b), SHARE_MEDIA.QZONE);
				break;
			case WEIBO_SHARE:{
				shareTextImage(activity, buildWorkoutShareText(workout), new UMImage(activity, b), SHARE_MEDIA.SINA);
				break;
			}
		}

	}

	/**
	 * Wraps the intent in a chooser. A null intent does nothing, and an exception while starting
	 * shows the no-app toast.
	 */
	public static void shareOthers(Activity activity, Intent intent){
		if(intent == null){
			return;
		}
		try {
			Intent chooserIntent = Intent.createChooser(intent, "分享");
			activity.startActivity(chooserIntent);
		} catch (Exception e) {
			App.getContext().showMessage("没有可以分享的应用。");
		}

	}
	/**
	 * Sets an explicit package and activity on the caller's intent, changing it in place. Any
	 * failure to start, for example when the installed app lacks that activity, shows the same
	 * no-app toast.
	 */
	public static void shareByIntent(Activity activity, Intent intent, String dstAppPackage,
	                                 String dstAppActivity){
		if(intent == null || TextUtils.isEmpty(dstAppPackage) || TextUtils.isEmpty(dstAppActivity)){
			return;
		}
		intent.setClassName(dstAppPackage, dstAppActivity);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			App.getContext().showMessage("没有可以分享的应用。");
		}
	}

	/**
	 * 拼接轨迹分享信息
	 */
	private static String buildWorkoutDescription(IWorkout workout, boolean isQzone) {
		// Fills a MessageFormat pattern with sport name, distance in km, duration text, average
		// speed and calories. Distance is divided by 1000, duration in seconds becomes
		// milliseconds for DateUtil.format, and the ×3.6 factor turns metres per second into km/h:
		// 36000 over 3600 gives 36 km and 36 km/h. A zero duration gives speed 0 instead of
		// dividing by zero. Calories go in as a String, so MessageFormat adds no digit grouping.
		if (workout == null) {
			return SHARE_SLOGAN_MENTION;
		}
		String sport = getSportName(workout);
		double distance = workout.getDistance() / 1000d;
		String durationText = DateUtil.format(workout.getDuration() * 1000L, 2);
		double speed = workout.getDuration() == 0 ? 0 : (workout.getDistance() / workout.getDuration() * 3.6d);
		String calorie = String.valueOf(workout.getCalorie() / 1000);
		String pattern = isQzone ? WORKOUT_STATS_RECORD_FORMAT : WORKOUT_SHARE_FORMAT_FULL;
		return MessageFormat.format(pattern, sport, distance, durationText, speed, calorie);
	}

	/**
	 * 获取分享链接（轨迹详情或首页）
	 */
	private static String buildWorkoutShareUrl(IWorkout workout) {
		// Only a positive server id links the workout's own page; 0 or a negative id links the
		// site root.
		if (workout != null && workout.getServerId() > 0L) {
			return WORKOUT_BASE_URL + workout.getServerId();
		}
		return BASE_URL;
	}

	/**
	 * 获取轨迹类型名
	 */
	private static String getSportName(IWorkout workout) {
		// workout must be non-null here; buildWorkoutDescription checks that first. Walking and
		// hiking share one label, and any sport not listed gets the generic label.
		switch (workout.getSport()) {
			case Workout.TYPE_RUNNING:
				return SPORT_RUNNING;
			case Workout.TYPE_CYCLING:
				return SPORT_CYCLING;
			case Workout.TYPE_WALKING:
			case Workout.TYPE_HIKING:
				return SPORT_WALKING;
			default:
				return SPORT_GENERIC;
		}
	}

	/**
	 * 拼接纯文字分享信息
	 */
	private static String buildWorkoutShareText(IWorkout workout) {
		// A positive server id appends the track-detail text plus the id, otherwise the site link
		// text; buildQzoneShareText differs only in the pattern it asks buildWorkoutDescription
		// for.
		String body = buildWorkoutDescription(workout, false);
		if (workout != null && workout.getServerId() > 0L) {
			return body + TRACK_DETAIL_TEXT + workout.getServerId();
		}
		return body + WEBSITE_LINK_TEXT;
	}

	/**
	 * 拼接QQ空间分享信息
	 */
	private static String buildQzoneShareText(IWorkout workout) {
		String body = buildWorkoutDescription(workout, true);
		if (workout != null && workout.getServerId() > 0L) {
			return body + TRACK_DETAIL_TEXT + workout.getServerId();
		}
		return body + WEBSITE_LINK_TEXT;
	}

	/**
	 * 获取分享标题
	 */
	private static String getWorkoutShareTitle(IWorkout workout) {
		// Any non-null workout, even one without a server id, gets ROUTE_TITLE; only null falls
		// back to APP_NAME.
		return workout != null ? ROUTE_TITLE : APP_NAME;
	}

	/**
	 * 构造系统分享Intent
	 */
	private static Intent buildShareIntent(String subject, String text) {
		// A text/plain ACTION_SEND with subject and body; NEW_TASK allows a start from a
		// non-Activity context, and shareOthers wraps it in a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 构造“截图分享”的Intent
	 */
	private static Intent buildScreenshotIntent(Bitmap bitmap, IWorkout workout, String shareType, boolean isShare) {
		// Saves the bitmap as shareType, "-", a timestamp and ".png" in the external "jietu"
		// folder and returns an ACTION_SEND intent that carries it. The bitmap is recycled in
		// every case, so callers must not use it afterwards. With no SD card, no folder or a
		// failed save, filePath is empty and the intent becomes text/plain with the subject and,
		// when isShare is true, the workout text.
		String filePath = "";
		try {
			if (FileUtils2.isSdCardAvailable()) {
				String pathName = FileUtils2.buildExternalDirectoryPath("jietu");
				if (pathName != null) {
					String fileName = shareType + "-" + DateFormat.format("yyyy-MM-dd-hhmmss", new Date().getTime()) + ".png";
					filePath = pathName + File.separatorChar + fileName;
					FileUtils2.saveImage(bitmap, filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			filePath = "";
		}

		BitmapHelper.recycleBitmap(bitmap);

		boolean sendText = TextUtils.isEmpty(filePath);
		if (sendText) {
			App.getContext().showMessage("截图失败，请确保手机已经ROOT，并且SD卡有足够的空间");
		}

		// 分享截图
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(sendText ? "text/plain" : "image/png");
		if (!sendText) {
			File file = new File(filePath);
			Uri imageUri = UriFileUtils.toUri(App.getContext(), file.getAbsolutePath());
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			// The URI goes into ClipData as well as EXTRA_STREAM so the read-grant flag covers it
			// when the chooser passes the intent on.
			intent.setClipData(ClipData.newRawUri("image", imageUri));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, getWorkoutShareTitle(workout));
		if(isShare){
			intent.putExtra(Intent.EXTRA_TEXT, buildWorkoutShareText(workout));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The map snapshot with a band under it: the user's avatar and the workout's distance, duration
	 * and average speed. The avatar is loaded only off the main thread (the load blocks); otherwise,
	 * or when it fails, the default avatar is drawn.
	 */
	public static Bitmap createShareBitmap(Activity activity, Bitmap snapshot, String photoUrl, IWorkout workout) {
		float density = activity.getResources().getDisplayMetrics().density;
		// Band height 64 dp and padding 8 dp become pixels through density; at density 3 the band
		// is 192 px and the padding 24 px, so the avatar square runs from (24, top + 24) to (168,
		// top + 168), 144 px a side.
		int band = (int) (64 * density);
		int pad = (int) (8 * density);
		int top = snapshot.getHeight();
		// The output has the snapshot's width and its height plus the band. The white fill is
		// visible in the band and wherever the snapshot is transparent.
		Bitmap output = Bitmap.createBitmap(snapshot.getWidth(), top + band, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(snapshot, 0f, 0f, null);
		Rect avatarRect = new Rect(pad, top + pad, band - pad, top + band - pad);
		Bitmap avatar = null;
		if (!TextUtils.isEmpty(photoUrl) && Looper.myLooper() != Looper.getMainLooper()) {
			try {
				// submit().get() blocks until Glide has the bitmap, and drawBitmap with a
				// destination rect stretches it to fill the square whatever its aspect ratio.
				avatar = Glide.with(activity).asBitmap().load(photoUrl).submit().get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (avatar != null) {
			canvas.drawBitmap(avatar, null, avatarRect, null);
		} else {
			Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.share_default_user_avatar);
			drawable.setBounds(avatarRect);
			drawable.draw(canvas);
		}
		if (workout != null) {
			DecimalFormat format = new DecimalFormat("0.00");
			// Speed is 0 for a duration of 0 or less; both numbers use "0.00", so 36000 over 3600
			// prints "36.00 km" and "36.00 km/h".
			double speed = workout.getDuration() > 0 ? workout.getDistance() / workout.getDuration() * 3.6 : 0;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(16 * density);
			// Text starts at x = band, just right of the avatar square, with its baseline at the
			// band's middle plus a third of the text size, which puts the glyphs close to the
			// band's vertical centre.
			canvas.drawText(format.format(workout.getDistance() / 1000d) + " km   "
							+ DurationFormatUtil.format(workout.getDuration() * 1000L, 2) + "   "
							+ format.format(speed) + " km/h",
					band, top + band / 2f + paint.getTextSize() / 3f, paint);
		}
		return output;
	}

	/**
	 * Copies the decor view's drawing cache and cuts off the top statusBarHeight rows, where
	 * statusBarHeight is the top of the visible display frame. The kept height is the smaller of
	 * the cache height and the display height, minus that value: cache 2340, display 2280 and
	 * status bar 80 give 2200. Any exception, including a rectangle that does not fit in the
	 * cache, shows a long toast and returns null.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		try {
			// 获取状态栏高度
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();

			// 截取整个窗口，再去掉状态栏高度
			View view = activity.getWindow().getDecorView();
			// 开启绘图缓存
			view.setDrawingCacheEnabled(true);
			// 获取绘图缓存
			Bitmap bitmap = view.getDrawingCache();
			int newHeight = bitmap.getHeight()<height? bitmap.getHeight() - statusBarHeight : height -
					statusBarHeight;
			// 创建一个指定矩形的新Bitmap对象
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, newHeight);
			// The drawing cache is turned off right after the crop so it does not stay enabled on
			// the decor view.
			view.setDrawingCacheEnabled(false);

			return bmp;
		} catch (Exception e) {
			Toast.makeText(activity, "截图出错" + e.toString(), Toast.LENGTH_LONG).show();
			return null;
		}
	}

	//构造唯一的事务Id
	private static String buildTransactionId(final String type) {
		// Ids are the prefix followed by currentTimeMillis, so two calls with the same prefix in
		// the same millisecond get the same id; a null prefix gives just the number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	//微信分享时对缩略图进行压缩
	private static byte[] compressThumbnail(byte[] imageData) {
		// Builds JPEG thumbnail bytes no larger than THUMB_MAX_BYTES. A bounds-only decode reads
		// the size, a power-of-two sample size shrinks the decode, and the result is decoded as
		// RGB_565. JPEG quality starts at 85 and drops by 10 (85, 75, ..., 15, 5) until the bytes
		// fit or quality reaches 5. Every failure returns an empty array, never null.
		if (imageData == null || imageData.length == 0) {
			return new byte[0];
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			int width = options.outWidth;
			int height = options.outHeight;
			if (width <= 0 || height <= 0) {
				return new byte[0];
			}

			int sampleSize = 1;
			// Doubling stops once both sides fit within 200 px: 1080 × 1920 needs 16, because at 8
			// the height is still 240, and decodes to about 68 × 120.
			while (width / sampleSize > THUMB_MAX_SIZE || height / sampleSize > THUMB_MAX_SIZE) {
				sampleSize *= 2;
			}
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = Math.max(1, sampleSize);
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap thumb = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, decodeOptions);
			if (thumb == null) {
				return new byte[0];
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int quality = 85;
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (baos.size() > THUMB_MAX_BYTES && quality > 10) {
				baos.reset();
				quality -= 10;
				thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			// The decoded thumbnail is recycled before the last size check; only the byte copy
			// leaves the method.
			if (!thumb.isRecycled()) {
				thumb.recycle();
			}
			// If even quality 5 exceeds 32 × 1024 = 32768 bytes, an empty array is returned
			// instead of an oversize thumbnail.
			if (baos.size() > THUMB_MAX_BYTES) {
				return new byte[0];
			}
			return baos.toByteArray();
		} catch (Exception e) {
			Log.e(LOG_TAG, "buildWeChatThumbData failed", e);
			return new byte[0];
		}
	}

	/**
	 * Attaches a listener that shows a success, failure or cancel toast for every platform except
	 * QQ, then starts the share. The toasts use the activity passed in, so it should still be
	 * alive when Umeng calls back.
	 */
	private static void shareWithCallback(final Activity activity, ShareAction shareAction) {
		if (shareAction == null) {
			return;
		}
		shareAction.setCallback(new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Log.i("share", "onResult -----" + platform);
				if (SHARE_MEDIA.QQ != platform) {
					Toast.makeText(activity, R.string.toast_share_success, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable error) {
				Log.e("share", "onError -----" + platform, error);
				if (SHARE_MEDIA.QQ != platform) {
					Toast.makeText(activity, R.string.toast_share_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Log.i("share", "onCancel -----" + platform);
				if (SHARE_MEDIA.QQ != platform) {
					Toast.makeText(activity, R.string.toast_share_canceled, Toast.LENGTH_SHORT).show();
				}
			}
		});
		shareAction.share();
	}

	/**
	 * 使用友盟SDK分享网络链接
	 * @param platform 分享平台
	 */
	private static void shareWebPage(final Activity activity,
									 String title,
									 String description,
									 String url,
									 UMImage imageThumb,
									 SHARE_MEDIA platform) {
		// The title is set only when non-empty and the thumbnail only when non-null; an empty
		// description becomes one space, so setDescription always receives at least one character.
		ShareAction shareAction = new ShareAction(activity).setPlatform(platform);

		UMWeb web = new UMWeb(url);
		if (!TextUtils.isEmpty(title)) {
			web.setTitle(title);
		}
		if (imageThumb != null) {
			web.setThumb(imageThumb);
		}
		if (TextUtils.isEmpty(description)) {
			web.setDescription(" ");
		} else {
			web.setDescription(description);
		}

		shareAction.withMedia(web);
		shareWithCallback(activity, shareAction);
	}

	/**
	 * 分享文字内容和本地图片
	 * @param platform 分享平台
	 */
	private static void shareTextImage(final Activity activity, String content, UMImage image, SHARE_MEDIA platform) {
		// Text is added only when non-empty and the image only when non-null; with neither, the
		// action is shared with no content.
		ShareAction shareAction = new ShareAction(activity).setPlatform(platform);
		if (!TextUtils.isEmpty(content)) {
			shareAction.withText(content);
		}
		if (image != null) {
			shareAction.withMedia(image);
		}
		shareWithCallback(activity, shareAction);
	}

	/**
	 * 分享小程序
	 */
	private static void shareMiniProgram(final Activity activity,
										  String title,
										  String description,
										  String url,
										  String path,
										  String username,
										  UMImage imageLocal,
										  SHARE_MEDIA platform) {
		// url goes into the UMMin constructor; path and username select the mini-program page and
		// account and are always set, while thumb, title and description are set only when
		// present.
		ShareAction shareAction = new ShareAction(activity).setPlatform(platform);
		UMMin umMin = new UMMin(url);

		if (imageLocal != null) {
			umMin.setThumb(imageLocal);
		}
		if (!TextUtils.isEmpty(title)) {
			umMin.setTitle(title);
		}
		if (!TextUtils.isEmpty(description)) {
			umMin.setDescription(description);
		}

		// 小程序页面路径与原始ID
		umMin.setPath(path);
		umMin.setUserName(username);

		shareAction.withMedia(umMin);
		shareWithCallback(activity, shareAction);
	}

	private static boolean sharingToCircle = false;

	/**
	 * Package and activity class used by shareWorkout to start the Qzone publish activity directly
	 * when the Qzone app is installed.
	 */
	private static final String QZONE_PACKAGE = "com.qzone";
	private static final String QZONE_MOOD_ACTIVITY = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

	private static final String EVENT_TITLE = "行者活动";
	private static final String EVENT_SHARE_PREFIX = "我在行者发现了超赞的活动：";
	private static final String JOIN_INVITE_TEXT = "一起来参加吧！";
	/**
	 * Placeholders in order: title (%s), whole kilometres (%d, so an int must be passed or
	 * String.format throws IllegalFormatConversionException), start address (%s) and URL (%s).
	 */
	private static final String EVENT_SHARE_FORMAT = "%s。全程%dkm，集合地在%s。一起来参加吧！@行者骑行软件，详情请点击：%s";
	/**
	 * Message first and URL last; Weibo and OTHER_SHARE use it so the link is inside the text.
	 */
	private static final String DORRORIX_SHARE_FORMAT = "%s@行者骑行软件，详情请点击：%s";
	private static final String EMPTY_TEXT = "";

	//行者帮分享
	private static final String HELPER_TITLE = "行者帮";
	private static final String RECORD_TITLE = "使用行者记录";

	private static final String CHANNEL_SHARE_MESSAGE ="来自@行者骑行软件 ";
	private static final String WEIBO_CONTENT ="来自 @行者骑行软件" ;

	/**
	 * THUMB_MAX_SIZE bounds each side in pixels while the sample size is chosen; THUMB_MAX_BYTES
	 * is the 32 KB cap on the JPEG output.
	 */
	private static final int THUMB_MAX_SIZE = 200;
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	private static final String SPORT_CYCLING = "骑行";
	private static final String SPORT_RUNNING = "跑步";
	private static final String SPORT_WALKING = "徒步";
	private static final String SPORT_GENERIC = "运动";

	private static final String SHARE_SLOGAN_MENTION = "我的路，有汗水，有微笑，也有行者。@行者骑行软件，";
	private static final String SHARE_SLOGAN = "我的路，有汗水，有微笑，也有行者。";
	private static final String APP_MENTION = "@行者骑行软件，";
	private static final String RECORD_MENTION = "使用@行者骑行软件 记录，";
	private static final String APP_NAME = "行者";
	private static final String ROUTE_TITLE = "我的运动路线";
	/**
	 * MessageFormat patterns for buildWorkoutDescription: {0} sport, {1} km with up to two
	 * decimals, {2} duration text, {3} km/h with up to two decimals, {4} calories as text. The
	 * full form puts the slogan first; the Qzone form leaves it out, and both end with the record
	 * mention. MessageFormat treats a single quote as an escape, so any quote added to these texts
	 * must be doubled.
	 */
	private static final String WORKOUT_SHARE_FORMAT_FULL = SHARE_SLOGAN
			+ "{0}{1,number,#.##}km，用时{2}，均速{3,number,#.##}km/h，消耗{4}kcal，" + RECORD_MENTION;
	private static final String WORKOUT_STATS_FORMAT = "{0}{1,number,#.##}km，用时{2}，均速{3,number,#.##}km/h，消耗{4}kcal，";
	private static final String WORKOUT_STATS_RECORD_FORMAT = WORKOUT_STATS_FORMAT + RECORD_MENTION;

	// 域名未初始化时先初始化，再拼接下面的链接
	static {
		if (BiciHttpClient.DOMAIN_BASE == null) {
			BiciHttpClient.initDomain();
		}
	}

	/**
	 * All URL constants are fixed when the class loads; a later change to DOMAIN_BASE does not
	 * reach them.
	 */
	private static final String BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE;
	private static final String WORKOUT_BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE + "/xing/";
	private static final String WEBSITE_LINK_TEXT = "点击进入官网：" + BASE_URL;
	private static final String TRACK_DETAIL_TEXT = "点击查看轨迹详情：" + WORKOUT_BASE_URL;

	private static final String ACTIVITY_BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE + "/activity/";
	private static final String TOPIC_BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE + "/topic/";
	private static final String XZB_BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE + "/xzb/";
	private static final String DORRORIX_BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE + "/dorrorix/";

	/**
	 * The only https prefix and the only one without a trailing path; shareNewLordeVio appends
	 * "/routes/" to it.
	 */
	private static final String HTTPS_BASE_URL = "https://" + BiciHttpClient.DOMAIN_BASE;
	private static final String DORRORIX_COLLECTION_BASE_URL = "http://" + BiciHttpClient.DOMAIN_BASE + "/dorrorix_collection/";

	/**
	 * Share type codes every switch in this class matches on; they are private, so outside callers
	 * pass the same raw numbers. 5 has no constant and falls to each default branch, and
	 * checkShareAvailable lets it pass.
	 */
	private static final int QQ_SHARE           = 0;
	private static final int QZONE_SHARE        = 1;
	private static final int WEIXIN_SHARE       = 2;
	private static final int WEIXIN_CIRCLE_SHARE= 3;
	private static final int WEIBO_SHARE        = 4;
	private static final int PHOTO_ALBUM        = 6;  //保存到相册
	private static final int OTHER_SHARE        = 7;
	private static final int XINGZHE_PHOTO        = 8;  //在网页中查看轨迹
	private static final int LINK_COPY        = 9;  //复制链接
}
