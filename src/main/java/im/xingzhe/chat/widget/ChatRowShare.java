/*
 * Shows a shared workout, Dorrorix, event or club as an image message, chosen by the "share_type"
 * attribute with values 1 to 4. The image size also depends on the share type. Thumbnails come
 * from an in-memory image cache or from a background decode, and received messages still
 * downloading show a placeholder until the receive callback fires. A tap sends the user by share
 * type to the matching detail screen. A Dorrorix that isn't stored locally first brings up a
 * download prompt. Send progress is left to the file-row base class through handleSendMessage.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.easeui.model.EaseImageCache;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseImageUtils;
import com.easemob.easeui.widget.chatrow.EaseChatRowFile;
import com.easemob.util.DensityUtil;
import com.easemob.util.ImageUtils;
import com.orm.SugarRecord;

import im.xingzhe.R;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.view.DialogBuilder;
import im.xingzhe.view.LoadingDialog;

import java.io.File;

public class ChatRowShare extends EaseChatRowFile {

    protected ImageView imageView;
    protected ImageMessageBody imageBody;
    private LoadingDialog dialog;

    public ChatRowShare(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onBubbleClick() {
        // Share type 0, the default, and any value above 4 fall through with no action.
        int shareType = message.getIntAttribute("share_type", 0);
        switch (shareType) {
            case 1:
                openWorkoutDetail();
                break;
            case 2:
                openDorrorixDetail();
                break;
            case 3:
                openEventDetail();
                break;
            case 4:
                openClubDetail();
                break;
        }
    }

    @Override
    protected void onFindViewById() {
        // percentageView is inherited. It is set here so the base class can show download or
        // upload progress.
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = ((ImageView) findViewById(R.id.image));
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE?
                        R.layout.chat_row_received_share
                        : R.layout.chat_row_sent_share
                , this);
    }


    @Override
    protected void onSetUpView() {
        // Types 1 and 2 get 220×126 dp and types 3 and 4 get 220×56 dp. Other types keep the
        // layout's size.
        int shareType = message.getIntAttribute("share_type", 0);
        switch (shareType) {
            case 1:
            case 2:
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 220), DensityUtil.dip2px(context, 126)));
                break;
            case 3:
            case 4:
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 220), DensityUtil.dip2px(context, 56)));
                break;
        }

        // The body must be an ImageMessageBody. Any other body type throws ClassCastException
        // here.
        imageBody = (ImageMessageBody) message.getBody();
        if(message.direct==EMMessage.Direct.RECEIVE){
            // A received image still downloading shows the placeholder and registers the receive
            // callback so the row can update when the download ends.
            if(message.status==EMMessage.Status.INPROGRESS){
                imageView.setImageResource(R.drawable.ease_default_image);
                setMessageReceiveCallback();
            }else{
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ease_default_image);
                // Once a local file exists, the thumbnail path comes from the thumbnail url and
                // the full-size path from the remote url.
                if (imageBody.getLocalUrl() != null) {
                    String remote = imageBody.getRemoteUrl();
                    String filePath = EaseImageUtils.getImagePath(remote);
                    String thumbRemoteUrl = imageBody.getThumbnailUrl();
                    String thumbFileName = EaseImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                    showImageView(thumbFileName, imageView, filePath, message);
                }
            }
            // Returning here keeps received rows out of the send handling below.
            return;
        }

        // until here, handle sending message
        String filePath = imageBody.getLocalUrl();
        if (filePath != null) {
            // For sent messages the thumbnail path is derived from the local file. showImageView
            // falls back to that full-size file when no thumbnail exists.
            showImageView(EaseImageUtils.getThumbnailImagePath(filePath), imageView, filePath, message);
        }
        handleSendMessage();
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    /**
     * The thumbnail path is the cache key. The method returns true on every path, whether or not
     * an image was set yet.
     */
    protected boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath,
                                    final EMMessage message){


        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
            return true;
        } else {
            // Decoding runs in the background. onPostExecute then sets the image on the UI thread.
            new AsyncTask<Object, Void, Bitmap>(){

                @Override
                protected Bitmap doInBackground(Object... params) {
                    File file = new File(thumbernailPath);
                    if (file.exists()) {
                        // Both decode branches scale the image to fit within a 280 dp square.
                        return ImageUtils.decodeScaleImage(thumbernailPath,
                                DensityUtil.dip2px(context, 280),
                                DensityUtil.dip2px(context, 280));
                    } else {
                        if (message.direct == EMMessage.Direct.SEND) {
                            return ImageUtils.decodeScaleImage(localFullSizePath,
                                    DensityUtil.dip2px(context, 280),
                                    DensityUtil.dip2px(context, 280));
                        } else {
                            // A received image with no thumbnail file gives null. There is no
                            // fallback to its full-size path.
                            return null;
                        }

                    }
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    if (image != null) {
                        iv.setImageBitmap(image);
                        // The bitmap is cached under the thumbnail path even when it came from the
                        // full-size file, so the next setup finds it in the cache.
                        EaseImageCache.getInstance().put(thumbernailPath, image);
                    } else {
                        // When nothing could be decoded, a failed message is fetched again on a
                        // new thread, but only while the network is connected. Otherwise the
                        // placeholder stays.
                        if (message.status == EMMessage.Status.FAIL) {
                            if (EaseCommonUtils.isNetWorkConnected(context)) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        EMChatManager.getInstance().asyncFetchMessage(message);
                                    }
                                }).start();
                            }
                        }

                    }
                }

            }.execute();


        }

        return true;
    }

    private void openClubDetail() {
        // Each share id is read as an int attribute, widened to long, and is 0 when missing.
        long clubId = message.getIntAttribute("share_club_id", 0);
        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    private void openEventDetail() {
        long eventId = message.getIntAttribute("share_event_id", 0);
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("event_id", eventId);
        context.startActivity(intent);
    }

    private void openDorrorixDetail() {
        long dorrorixId = message.getIntAttribute("share_dorrorix_id", 0);

        // The Dorrorix is looked up locally by its server id. A null result leads to the download
        // prompt.
        SugarRecord dorrorix = Dorrorix.getByServerId(dorrorixId);
        if (dorrorix == null) {
            showDownloadPrompt(dorrorixId, message.getStringAttribute("share_dorrorix_uuid", null));
        } else {
            Intent intent = new Intent(context, RouteDetailMultiMapActivity.class);
            // The detail screen gets the local database id, not the server id.
            intent.putExtra("dorrorix_id", dorrorix.getId());
            context.startActivity(intent);
        }
    }

    private void openWorkoutDetail() {
        long workoutId = message.getIntAttribute("share_workout_id", 0);

        // Only the server id is set on the workout. WorkoutDetailActivity.loadDetail works from
        // that.
        WorkoutOther workout = new WorkoutOther();
        workout.setServerId(workoutId);
        WorkoutDetailActivity.loadDetail(context, workout);
    }

    private void showDownloadPrompt(final long dorrorixId, final String dorrorixUUID) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        // The positive button passes the server id and uuid on to downloadDorrorix. The negative
        // button has no listener.
        dialogBuilder.setMessage("需要先下载路书，是否下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDorrorix(dorrorixId, dorrorixUUID);
            }
        }).show();
    }

    private void downloadDorrorix(long dorrorixId, String dorrorixUUID) {
    }

    /**
     * The loading dialog is created on first use and reused. Showing it is posted to this view's
     * queue so it runs on the UI thread, and any exception is only printed.
     */
    private void showDialogMessage(final String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.showLoading(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dismissDialog() {
        // The null check covers a dismiss that arrives before showDialogMessage has ever created
        // the dialog.
        post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        dialog.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
