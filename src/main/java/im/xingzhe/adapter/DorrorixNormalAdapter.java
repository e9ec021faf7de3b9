/*
 * Binds a caller-supplied list of Dorrorix records to list rows, and turns row actions into
 * database writes, network calls and screen changes. getView fills each row and asks for more data
 * near the end of the list. It also picks which controls show from the record's upload state, its
 * owner and the adapter's mode fields. The upload button runs a chain of callbacks: sign-in and
 * title checks, then an optional token request and OSS upload of a local JSON file, then a save
 * request that stores the returned server id. Update and delete change local records and then
 * refresh the shared list in place.
 */
package im.xingzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.DorrorixEditActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.RxJavaHttpClient;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.SpliceBitmapUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.UserAvatarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 路书通用的列表数据适配器。
 */
public class DorrorixNormalAdapter extends LoadMoreAdapter {
    /**
     * Used to inflate rows, show dialogs and start activities. Several paths cast it to Activity
     * or BaseActivity, and those casts throw ClassCastException for any other context.
     */
    private Context context;
    /**
     * Held by reference, not copied: reloadFromLocal and the delete dialog change this same list,
     * so the caller's list changes with it.
     */
    private List<Dorrorix> dorrorixList;
    /**
     * A negative value means normal mode. Zero or more puts rows in choose mode, where a box is
     * checked only for the record whose server id equals this value.
     */
    private long chooseId = -1;
    /**
     * Read only when fragmentType is 1, where it decides whether the checkbox shows.
     */
    private boolean isNeedChoose = true;
    /**
     * In normal mode, decides what checking a box does: true shows a short message, false opens
     * the dialog that offers to jump to the sport screen.
     */
    private boolean fromSportMap = true;
    /**
     * 1 gives the local layout, with checkbox and delete icon. Any other value hides both and
     * shows the server id. Values 1, 2, 3 and 5 also report a view event for each bound row.
     */
    private int fragmentType = 1;

    public DorrorixNormalAdapter(Context context, List<Dorrorix> dorrorixList) {
        this.dorrorixList = dorrorixList;
        this.context = context;
    }

    public void setChooseId(long chooseId) {
        this.chooseId = chooseId;
    }

    public void setIsNeedChoose(boolean isNeedChoose) {
        this.isNeedChoose = isNeedChoose;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    public void setFromSportMap(boolean fromSportMap) {
        this.fromSportMap = fromSportMap;
    }

    @Override
    public Object getItem(int position) {
        return dorrorixList.get(position);
    }

    @Override
    public int getCount() {
        return dorrorixList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after a delete or reload.
        return position;
    }

    /**
     * Looks up a row's child views once when the row is inflated, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        private ImageView ivStaticMap;
        private ImageView ivSportType;
        private CheckBox cbCheck;
        private UserAvatarView userAvatarView;
        private TextView tvTitle, tvDistance, tvComment, tvDownload, tvDorrorixId, tvUpload, tvUpdate;
        private ImageView ivTypeIcons;
        private View ivDelete;

        public ViewHolder(View view) {
            bindView(view);
        }

        private void bindView(View view) {
            ivStaticMap = (ImageView) view.findViewById(R.id.ivStaticMap);
            ivSportType = (ImageView) view.findViewById(R.id.ivSportType);
            cbCheck = (CheckBox) view.findViewById(R.id.cbCheck);
            userAvatarView = (UserAvatarView) view.findViewById(R.id.userAvatar);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvDownload = (TextView) view.findViewById(R.id.tvDownload);
            ivTypeIcons = (ImageView) view.findViewById(R.id.ivTypeIcons);
            tvDorrorixId = (TextView) view.findViewById(R.id.tvDorrorixId);
            tvUpload = (TextView) view.findViewById(R.id.tvUpload);
            tvUpdate = (TextView) view.findViewById(R.id.tvUpdate);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }

    public void showLoadDorrorixDialog(final Dorrorix dorrorix) {
        // With a non-null root, inflate attaches the layout to the throwaway LinearLayout and
        // returns that parent, which becomes the dialog's content view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dorrorix_added, new LinearLayout(context));
        final AlertDialog dialog = new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                .setView(view)
                .show();

        view.findViewById(R.id.tvGoTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the local database id, not the server id. It also asks the sport screen
                // not to centre on the user's location and to open with the dashboard collapsed.
                Intent intent = new Intent(context, SportActivity.class);
                intent.putExtra("center_my_loc", false);
                intent.putExtra("dorrorix_id", dorrorix.getId());
                intent.putExtra("collapsed_dashboard", true);
                context.startActivity(intent);
                dialog.dismiss();

                // 统计路书加载事件
                MobclickAgent.onEventValue(context, "v20_dorrorix_loading", null, 1);
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Prefetch example: with 20 rows, binding position 18 or 19 fires onLoadEnd. loadingMore
        // is set first, so later binds do not fire it again while it stays true. With one row the
        // threshold is -1, so position 0 fires.
        if (loadMoreEnabled && !loadingMore && (onLoadEndListener != null)) {
            // 滑动到了倒数第二个，提前加载
            if (position >= dorrorixList.size() - 2) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }
        ViewHolder holder;
        final Dorrorix dorrorix = dorrorixList.get(position);
        // Layout params are set only on new rows, and recycled rows keep them. The map height
        // keeps a 280:640 ratio to screen width: 1080 px wide gives 1080*280/640 = 472 px after
        // integer division.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dorrorix_normal_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            int screenWidth = SharedManager.getInstance().getDisplayWidth();
            int height = screenWidth * 280 / 640;
            holder.ivStaticMap.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, height));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The event is keyed by server id and sent on every bind, so scrolling back over a row
        // reports it again.
        switch (fragmentType) {
            case 3:
            case 5:
            case 1:
            case 2:
                AppBehavior.route()
                        .view()
                        .item(String.valueOf(dorrorix.getServerId()))
                        .submit();
                break;

            default:
                break;
        }
        // An empty title falls back to the file name, and a null file name falls back to an empty
        // string.
        String title = dorrorix.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = dorrorix.getFileName();
        }
        if (title == null) {
            title = "";
        }
        String imageStaticMapUrl = dorrorix.getImageUrl();
        if (TextUtils.isEmpty(imageStaticMapUrl)) {
            holder.ivStaticMap.setImageResource(R.drawable.summary_default_map);
        } else {
            // 非本地文件的图片加上缩略图后缀
            if (!imageStaticMapUrl.startsWith("file://")) {
                imageStaticMapUrl = GlideUtils.Companion.addPostfix(imageStaticMapUrl, "!dorrorixThumb");
            }

            // The default map drawable is used both as the placeholder and as the error image.
            GlideUtils.Companion.loadImage(holder.ivStaticMap.getContext(), imageStaticMapUrl,
                    holder.ivStaticMap, R.drawable.summary_default_map, R.drawable.summary_default_map);
        }

        holder.userAvatarView.setAvatarMode(4);
        holder.userAvatarView.setAvatarForUrl(dorrorix.getUserAvatar());
        holder.userAvatarView.goToUserInfo(dorrorix.getUserId());

        holder.ivSportType.setImageResource(SportTypeResUtil.getRoundTypeIcon(dorrorix.getSport()));

        holder.tvTitle.setText(title);
        holder.tvDistance.setText(CommonUtil.getFormatDistance(dorrorix.getDistance()));
        holder.tvComment.setText(String.valueOf(dorrorix.getCommentCount()));
        holder.tvDownload.setText(String.valueOf(dorrorix.getDownloadCount()));

        // Builds one combined badge image from the record's flags. A null result sets the view to
        // GONE, so it takes no space.
        Drawable typeIcons = SpliceBitmapUtil.generateDorrorixFeature(
                context,
                !TextUtils.isEmpty(dorrorix.getThreedDorrorix()),
                dorrorix.getSimilarityNum() > 0,
                dorrorix.isCollected(),
                dorrorix.getServerType() == 2,
                !dorrorix.isUploadEnable(),
                dorrorix.getCaTdfLevel()
        );
        holder.ivTypeIcons.setImageDrawable(typeIcons);
        holder.ivTypeIcons.setVisibility(null == typeIcons ? View.GONE : View.VISIBLE);


        // The upload button shows only for a record that is not both server-stored and flagged
        // uploaded, that belongs to the signed-in user, whose sourceType is not 2 and that allows
        // upload. A userId of 0 never qualifies.
        if (dorrorix.getServerId() > 0 && dorrorix.isUpload()) {
            holder.tvUpload.setVisibility(View.GONE);
        } else if(dorrorix.getSourceType() != 2
                && dorrorix.getUserId() > 0 && dorrorix.getUserId() == SharedManager.getInstance().getUserId()
                && dorrorix.isUploadEnable()) {
            holder.tvUpload.setVisibility(View.VISIBLE);
            holder.tvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadClick((TextView) v, dorrorix);
                }
            });
        } else {
            holder.tvUpload.setVisibility(View.GONE);
        }

        // 需要更新时显示“更新”按钮
        if (dorrorix.isNeedUpdate()) {
            holder.tvUpdate.setVisibility(View.VISIBLE);
            holder.tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the flag again at click time. If it has already been cleared, the
                    // list is only redrawn.
                    if (dorrorix.isNeedUpdate()) {
                        updateDorrorix(dorrorix);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.tvUpdate.setVisibility(View.GONE);
        }


        // Detaching first matters: without it, setChecked on a recycled row would fire the
        // previous row's listener, which could finish the activity or save the wrong record.
        holder.cbCheck.setOnCheckedChangeListener(null);

        // 选择模式：选中后返回所选路书
        if (chooseId >= 0) {
            holder.cbCheck.setChecked(chooseId == dorrorix.getServerId());
            // Any change, check or uncheck, returns this record's server id as the result and
            // closes the activity.
            holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Intent intent = new Intent();
                    intent.putExtra("dorrorix_id", dorrorix.getServerId());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    Log.d("bici_bike", " dorrorix setOnCheckedChangeListener =====  " + isChecked);
                    ((Activity) context).finish();
                }
            });
        } else {
            // In normal mode the box mirrors the record's display flag.
            holder.cbCheck.setChecked(dorrorix.isDisplay());
            holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((Activity) context).setResult(Activity.RESULT_OK, null);
                    dorrorix.setDisplay(isChecked);
                    // The change is saved on a fresh copy read by local id. If no saved row is
                    // found, only the in-memory flag changes and no message or dialog appears.
                    Dorrorix dorrorix1 = Dorrorix.getById(dorrorix.getId());
                    if (dorrorix1 != null) {
                        dorrorix1.setDisplay(isChecked);
                        dorrorix1.save();
                        if (isChecked) {
                            if (fromSportMap) {
                                App.getContext().showMessage("路书已添加到运动地图");
                            } else {
                                showLoadDorrorixDialog(dorrorix1);
                            }

                        } else {
                            App.getContext().showMessage("已取消将路书添加到运动地图");
                        }
                    }
                }
            });
        }

        // Delete is offered only in layout 1, and its listener uses the position captured when the
        // row was bound.
        if (fragmentType == 1) {
            holder.cbCheck.setVisibility(isNeedChoose ? View.VISIBLE : View.GONE);
            holder.tvDorrorixId.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            //删除本地路书
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });
        } else {
            holder.cbCheck.setVisibility(View.GONE);
            holder.tvDorrorixId.setText("#" + dorrorix.getServerId());
            holder.tvDorrorixId.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 将本地路书重新加载一遍
     */
    public void reloadFromLocal() {
        // Returns early on a null or empty list, so nothing is redrawn in that case.
        if (dorrorixList == null || dorrorixList.isEmpty()) {
            return;
        }

        // Rows with no local id, and rows whose id finds no database row, are kept as they are. So
        // the row count and order never change; only entries are swapped for fresh database
        // copies.
        List<Dorrorix> lushus = new ArrayList<>();
        for (Dorrorix lu : dorrorixList) {
            if (lu.getId() == null) {
                lushus.add(lu);
                continue;
            }

            Dorrorix lu2 = Dorrorix.getById(lu.getId());
            if (lu2 != null) {
                lu = lu2;
            }

            lushus.add(lu);
        }

        // clear and addAll keep the caller's list object instead of assigning a new list to the
        // field.
        dorrorixList.clear();
        dorrorixList.addAll(lushus);
        notifyDataSetChanged();
    }

    /**
     * pos is the position captured at bind time; it is used both to read the record and to remove
     * it.
     */
    private void showDeleteDialog(final int pos) {
        new BiciAlertDialogBuilder(context)
                .setMessage("确定需要删除本地路书？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row leaves the list only when DorrorixUtil reports the delete
                        // succeeded.
                        if (DorrorixUtil.deleteDorrorix(dorrorixList.get(pos))) {
                            dorrorixList.remove(pos);
                            notifyDataSetChanged();//刷新
                            App.getContext().showMessage("删除成功");
                        } else {
                            App.getContext().showMessage("删除失败");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void uploadClick(final TextView view, Dorrorix dorrorix) {
        // The checks run in order, and the first one that fails stops the upload: sign-in, then
        // already uploaded, then missing title.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();//去登录
            return;
        }

        if (dorrorix.getServerId() > 0 && dorrorix.isUpload()) {
            App.getContext().showMessage("此路书已上传。");
            return;
        }

        if (TextUtils.isEmpty(dorrorix.getTitle())) {
            App.getContext().showMessage("请先添加名称再上传。");
            // Opens the editor for the local id. From an activity it uses request code 76 so the
            // result returns there; from any other context it starts with no result.
            Intent intent = new Intent(context, DorrorixEditActivity.class);
            intent.putExtra("dorrorix_id", dorrorix.getId());
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 76);
            } else {
                context.startActivity(intent);
            }
            return;
        }

        uploadDorrorix(view, dorrorix);
    }

    /**
     * The context must be a BaseActivity. If the direction file dorrorix/direction/<uuid>.json
     * exists, it goes to OSS first (token, upload, then save). Otherwise the route is saved
     * directly.
     */
    private void uploadDorrorix(final TextView view, final Dorrorix dorrorix) {
        ((BaseActivity) context).showMyProgressDialog("正在上传...");

        // For example, uuid abc gives abc.json under the external dorrorix/direction/ folder. The
        // folder and file name are passed on separately to the token and OSS calls.
        final String jsonFileName = dorrorix.getUuid() + ".json";
        final String jsonFileDirectPath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/");
        final String jsonFilePath = jsonFileDirectPath + jsonFileName;

        final File jsonFile = new File(jsonFilePath);

        // Both branches end in requestSaveLordeVio with the same File, which is deleted after a
        // successful save. File.delete does nothing when the file is absent.
        if (jsonFile.exists()) {
            requestGetAliOssToken(jsonFileName, jsonFileDirectPath, jsonFile, view, dorrorix);
        } else {
            requestSaveLordeVio(dorrorix, jsonFile, view);
        }
    }

    private void requestGetAliOssToken(final String jsonFileName, final String jsonFileDirectPath, final File jsonFile, final View view, final Dorrorix dorrorix) {
        // The token is requested by JSON file name. The response's data object must hold policy,
        // signature, accessid and host; a missing key throws JSONException, which closes the
        // dialog and shows a failure message.
        BiciHttpClient.getLordeVioToken(new BiCiCallback() {
            @Override
            public void onResponseString(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject dataObj = jobj.getJSONObject("data");
                    String policy = dataObj.getString("policy");
                    String signature = dataObj.getString("signature");
                    String accessid = dataObj.getString("accessid");
                    String host = dataObj.getString("host");

                    //上传到阿里OSS上
                    requestUploadOss(host, accessid, signature, policy, jsonFileDirectPath, jsonFileName, jsonFile, view, dorrorix);
                } catch (JSONException e) {
                    ((BaseActivity) context).dismissLoadingDialog();
                    App.getContext().showMessage("上传失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errMsg) {
                // Runs the base failure handling first, then closes the progress dialog so it is
                // not left open.
                super.onResponseFail(errMsg);
                ((BaseActivity) context).dismissLoadingDialog();
            }
        }, jsonFileName);
    }

    private void requestUploadOss(String url, String ossAccessKey, String signature, String policy, String dircFilePath, String fileName, final File jsonFile, final View view, final Dorrorix dorrorix) {
        // The host from the token response is used as the upload URL. Only a success moves on to
        // the save request; a failure closes the dialog and ends the chain.
        BiciHttpClient.uploadDorrorix2AliOss(new BiCiCallback() {
            @Override
            public void onResponseString(String msg) {
                requestSaveLordeVio(dorrorix, jsonFile, view);
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                ((BaseActivity) context).dismissLoadingDialog();
            }
        }, url, ossAccessKey, signature, policy, dircFilePath, fileName);
    }

    private void requestSaveLordeVio(final Dorrorix dorrorix, final File jsonFile, final View view) {
        // Unlike the two callbacks before it, this one is built with the activity, and the record
        // is passed along with the request.
        BiciHttpClient.uploadDorrorix2(new BiCiCallback((BaseActivity) context) {
            @Override
            public void onResponseString(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject dataObj = jobj.getJSONObject("data");
                    // The server id from data.id is written to the in-memory record and to a fresh
                    // database copy, so the displayed row and the saved row agree.
                    long id = dataObj.getLong("id");
                    dorrorix.setServerId(id);
                    dorrorix.setIsUpload(true);
                    Dorrorix dorrorix1 = Dorrorix.getById(dorrorix.getId());
                    if (dorrorix1 != null) {
                        dorrorix1.setServerId(id);
                        dorrorix1.setIsUpload(true);
                        dorrorix1.save();
                    }
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.getContext().showMessage("上传成功");
                            view.setVisibility(View.INVISIBLE);
                        }
                    });

                    // 上传成功后删除本地json文件
                    if (jsonFile != null) {
                        jsonFile.delete();
                    }
                } catch (JSONException e) {
                    ((BaseActivity) context).dismissLoadingDialog();
                    e.printStackTrace();
                }

            }
        }, dorrorix);

    }

    private void updateDorrorix(final Dorrorix dorrorix) {
        // Returns silently unless the context is a BaseActivity, which the progress dialog calls
        // need.
        if (!(context instanceof BaseActivity)) {
            return;
        }

        // Only the local id is kept, so onNext can read the current database copy again.
        final long dorrorixId = dorrorix.getId();
        final BaseActivity activity = (BaseActivity)context;

        activity.showMyProgressDialog("正在更新...");

        final Observable<Boolean> observable = RxJavaHttpClient.updateLocalDorrorix(dorrorix);
        // observeOn delivers every callback on the main thread, so the handlers below can update
        // dialogs, views and the list directly.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is closed on completion or on error, not in onNext.
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dismissLoadingDialog();
                        App.getContext().showMessage("更新失败");
                    }

                    @Override
                    public void onNext(Boolean updateOk) {
                        if (updateOk) {
                            // Clears needUpdate on the saved copy. reloadFromLocal then swaps list
                            // entries for database copies, so the redraw hides the update button.
                            Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                            if (null != dorrorix) {
                                dorrorix.setNeedUpdate(false);
                                dorrorix.save();
                            }
                            // 将本地路书重新加载一次。
                            reloadFromLocal();

                            App.getContext().showMessage("更新成功");
                        } else {
                            App.getContext().showMessage("更新失败");
                        }
                        // 发送路书下载广播
                        Intent intent = new Intent("im.xingzhe.com.downDorrorix");
                        App.getContext().sendBroadcast(intent);
                    }
                });
    }
}
