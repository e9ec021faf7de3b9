/*
 * Chat screen built on EaseUI's chat fragment that adds share items for workouts, dorrorix, events
 * and clubs, plus picture, camera and location items, to the input menu. A menu click starts a
 * picker activity with a request code. onActivityResult reads the picker's extras and builds a
 * text message whose attributes carry share_type and the shared item's id, title and thumb, adds
 * an iOS push title and sends it. CustomChatRowProvider reads those same attributes back to choose
 * a row type and row view for each message. Between onCreateView and onDestroyView the fragment is
 * on the event bus, so BusChatInfo events can refresh the message list.
 */
package im.xingzhe.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.activity.EventActivity;
import im.xingzhe.activity.map.MultiMapPointDisplayActivity;
import im.xingzhe.activity.map.MultiMapPointSelectActivity;
import im.xingzhe.activity.workout.HistoryListActivity;
import im.xingzhe.chat.domain.BusChatInfo;
import im.xingzhe.chat.widget.ChatRowArticle;
import im.xingzhe.chat.widget.ChatRowImage;
import im.xingzhe.chat.widget.ChatRowShare;
import im.xingzhe.chat.widget.ChatRowShareClub;
import im.xingzhe.chat.widget.ChatRowShareEvent;
import im.xingzhe.chat.widget.ChatRowShareDorrorix;
import im.xingzhe.chat.widget.ChatRowShareWorkout;
import im.xingzhe.mvp.view.activity.DorrorixActivity;
import im.xingzhe.mvp.view.activity.MyClubActivity;
import im.xingzhe.thread.BaseTaskWithCallBack;
import im.xingzhe.thread.ImageUploadTask;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.BitmapHelper;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.ImageUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.UserAvatarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    // 请求码
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    /**
     * The REQUEST_CODE_* values for workout, dorrorix, event and club must stay equal to the matching
     * ITEM_* values, because onActivityResult switches on the ITEM_* constants to handle those
     * results.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_WORKOUT = 21;
    private static final int REQUEST_CODE_DORRORIX = 22;
    private static final int REQUEST_CODE_EVENT = 23;
    private static final int REQUEST_CODE_CLUB = 24;
    private static final int ITEM_WORKOUT = 21;
    private static final int ITEM_DORRORIX = 22;
    private static final int ITEM_EVENT = 23;
    private static final int ITEM_CLUB = 24;
    /**
     * ITEM_PICTURE_EX, ITEM_TAKE_PICTURE_EX and ITEM_LOCATION_EX are menu ids only;
     * onActivityResult has no case for them, and the location picker reports back under request
     * code 1 instead.
     */
    private static final int ITEM_PICTURE_EX = 25;
    private static final int ITEM_TAKE_PICTURE_EX = 26;
    private static final int ITEM_LOCATION_EX = 27;
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;

    // 扩展自定义消息
    public static final int MESSAGE_TYPE_SENT_SHARE_IMAGE = 1;
    /**
     * Sent and received variants alternate odd and even, and values 1 to 13 are the row types
     * CustomChatRowProvider returns; 0 is left for messages the provider does not handle, so no
     * constant may take it.
     */
    public static final int MESSAGE_TYPE_RECV_SHARE_IMAGE = 2;
    public static final int MESSAGE_TYPE_SENT_SHARE_WORKOUT = 3;
    public static final int MESSAGE_TYPE_RECV_SHARE_WORKOUT = 4;
    public static final int MESSAGE_TYPE_SENT_SHARE_DORRORIX = 5;
    public static final int MESSAGE_TYPE_RECV_SHARE_DORRORIX = 6;
    public static final int MESSAGE_TYPE_SENT_SHARE_EVENT = 7;
    public static final int MESSAGE_TYPE_RECV_SHARE_EVENT = 8;
    public static final int MESSAGE_TYPE_SENT_SHARE_CLUB = 9;
    public static final int MESSAGE_TYPE_RECV_SHARE_CLUB = 10;
    public static final int MESSAGE_TYPE_SENT_MSG_IMAGE = 11;
    public static final int MESSAGE_TYPE_RECV_MSG_IMAGE = 12;
    public static final int MESSAGE_TYPE_OFFICIAL_ARTICLE = 13;

    /**
     * When true, onSetMessageAttributes tags every outgoing message with em_robot_message; while
     * false, messages are sent without that attribute.
     */
    private boolean isRobot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onBusChatInfo only receives events
        // while the view and its message list exist.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void setUpView() {
        Context context = getContext();
        // getContext() is null when the fragment is detached; then the theme colours are skipped,
        // but the listener and the base setup below still run.
        if (context != null) {
            //默认颜色
            int primaryColor = Color.BLACK;
            int backIconResource = R.drawable.action_bar_back;
            int titleTextColor = Color.WHITE;

            // The order of attrs fixes the indices 0, 1 and 2 read below; each read falls back to
            // the default above when the theme does not define that attribute.
            int[] attrs = new int[] {R.attr.colorPrimary, R.attr.action_back_icon, R.attr.title_text_color};
            TypedArray typedArray = context.obtainStyledAttributes(null, attrs);
            primaryColor = typedArray.getColor(0, primaryColor);
            backIconResource = typedArray.getResourceId(1, backIconResource);
            titleTextColor = typedArray.getColor(2, titleTextColor);
            // TypedArray must be recycled after use; every value needed has already been copied
            // into locals at this point.
            typedArray.recycle();
            titleBar.setBackgroundColor(primaryColor);
            titleBar.setLeftImageResource(backIconResource);
            titleBar.setTitleColor(titleTextColor);
        }
        // The fragment is its own EaseChatFragmentListener, which routes bubble, avatar, menu and
        // row-provider callbacks to the methods below; it is set before super.setUpView() runs.
        setChatFragmentListener(this);
        super.setUpView();
    }

    @Override
    protected void registerExtendMenuItem() {
        // Each item id is also used as the request code for its picker: the four share items have
        // ids equal to their REQUEST_CODE_* values, so onActivityResult can switch on the ITEM_*
        // constants.
        inputMenu.registerExtendMenuItem(R.string.workout, R.drawable.chat_workout_icon, ITEM_WORKOUT, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.dorrorix, R.drawable.chat_dorrorix_icon, ITEM_DORRORIX, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.event, R.drawable.chat_event_icon, ITEM_EVENT, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.club, R.drawable.chat_club_icon, ITEM_CLUB, extendMenuItemClickListener);

        inputMenu.registerExtendMenuItem(R.string.attach_picture, R.drawable.chat_picture_icon, ITEM_PICTURE_EX, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.attach_take_pic, R.drawable.chat_capture_icon, ITEM_TAKE_PICTURE_EX, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.chat_location_icon, ITEM_LOCATION_EX, extendMenuItemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from ContextMenuActivity carry the chosen action in resultCode (1 copy, 2
        // delete, 3 forward), not RESULT_OK, so they are handled before the RESULT_OK check.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息
                    // The copy action casts the body to TextMessageBody, so it assumes the
                    // long-pressed message is a text message.
                    clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case 2: // 删除消息
                    // Deleting from the conversation does not redraw the list by itself; refresh()
                    // reloads the rows.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
                case 3: // 转发消息
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // The early return keeps context menu results from ever being matched against the
            // picker request codes below.
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ITEM_VIDEO:
                    // 发送视频
                    if (data != null) {
                        // "dur" defaults to 0 when the picker sends no duration.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The millisecond timestamp in the name gives each video thumbnail its own
                        // file under the image path.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                Bitmap bitmap = null;
                                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ITEM_FILE: //发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case ITEM_WORKOUT:
                    // Server ids arrive as long extras and are narrowed to int for the share
                    // attribute; a missing id extra becomes 0 and a missing string extra becomes
                    // null.
                    sendWorkoutMessage((int) data.getLongExtra("workout_server_id", 0),
                            data.getStringExtra("workout_uuid"),
                            data.getStringExtra("workout_title"),
                            data.getIntExtra("workout_sport_type", 0));
                    break;
                case ITEM_DORRORIX:
                    sendDorrorixMessage((int) data.getLongExtra("dorrorix_server_id", 0),
                            data.getStringExtra("dorrorix_uuid"),
                            data.getStringExtra("dorrorix_title"));
                    break;
                case ITEM_EVENT:
                    sendEventMessage((int) data.getLongExtra("event_server_id", 0),
                            data.getStringExtra("event_title"),
                            data.getStringExtra("event_thumb"));
                    break;
                case ITEM_CLUB:
                    sendClubMessage((int) data.getLongExtra("club_server_id", 0),
                            data.getStringExtra("club_title"),
                            data.getStringExtra("club_thumb"));
                    break;
            }
        } else {
            // The location picker is started with request code 1 and answers with result code 37
            // instead of RESULT_OK, which is why this check sits in the else branch.
            if (resultCode == 37 && requestCode == 1) {
                //地理位置
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                // A null or empty address sends nothing and shows a toast, even when latitude and
                // longitude were returned.
                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocationMessage(latitude, longitude, locationAddress);
                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // The attribute is only added while isRobot is true, so ordinary chats carry no robot
        // flag.
        if (isRobot) {
            // 设置消息扩展属性
            message.setAttribute("em_robot_message", isRobot);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        // chatType 2 is the only case handled: a toast is shown when the group is not in the local
        // group manager, and in every other case the method returns without doing anything.
        if (chatType == 2) {
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public void onAvatarClick(String username) {
        try {
            // Usernames are expected to be numeric user ids; a non-numeric name throws
            // NumberFormatException, which is caught, so neither navigation nor the analytics
            // event happens.
            long userId = Long.parseLong(username);
            UserAvatarUtil.getInstance().goToUserInfo(getActivity(), userId);
            MobclickAgent.onEventValue(getActivity(), "v20_check_others_From_IM", null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
        // Builds "@" + nickname + a trailing space, so text typed afterwards is separated from the
        // mention.
        String atUser = "@" + EaseUserUtils.getUserNick(username) + " ";
        inputMenu.addAtInfo(atUser);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) { //消息框点击事件
        boolean hasHandle = false;
        // Location bubbles open the map display screen with the stored coordinates and address;
        // true is returned even when the body is null, so the base fragment's default handling is
        // skipped for every location message.
        if (message.getType() == EMMessage.Type.LOCATION) {
            LocationMessageBody locationBody = (LocationMessageBody) message.getBody();
            if (locationBody != null) {
                Intent intent = new Intent(getActivity(), MultiMapPointDisplayActivity.class);
                intent.putExtra("latitude", locationBody.getLatitude());
                intent.putExtra("longitude", locationBody.getLongitude());
                intent.putExtra("address", locationBody.getAddress());
                getActivity().startActivity(intent);
            }
            hasHandle = true;
        }
        // false for every other message type lets the base fragment handle the click.
        return hasHandle;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // 复制和删除消息，转发消息
        startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("message", message), REQUEST_CODE_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // ITEM_VIDEO and ITEM_FILE fall through without action here, while the share, picture,
        // camera and location items each start their own picker.
        switch (itemId) {
            case ITEM_VIDEO: //视频
                break;
            case ITEM_FILE: //一般文件
                break;
            case ITEM_WORKOUT:
                selectWorkout();
                break;
            case ITEM_DORRORIX:
                selectDorrorix();
                break;
            case ITEM_EVENT:
                selectEvent();
                break;
            case ITEM_CLUB:
                selectClub();
                break;
            case ITEM_PICTURE_EX: //图片
                selectPicFromLocal();
                break;
            case ITEM_TAKE_PICTURE_EX: //拍照
                selectPicFromCamera();
                break;
            case ITEM_LOCATION_EX: //位置
                selectLocation();
                break;
            default:
                break;
        }
        // true on every path, including unknown ids.
        return true;
    }

    protected void selectFileFromLocal() {
        Intent intent = null;
        // Before KitKat any openable file can be chosen through GET_CONTENT; from KitKat on the
        // picker is limited to images in the media store. Either way, the Uri comes back under
        // ITEM_FILE and goes to sendFileByUri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, ITEM_FILE);
    }

    // 选择轨迹
    protected void selectWorkout() {
        // HistoryListActivity returns the chosen workout under REQUEST_CODE_WORKOUT, with the
        // workout_server_id, workout_uuid, workout_title and workout_sport_type extras read in
        // onActivityResult.
        HistoryListActivity.ViewHistoryForShare(ChatFragment.this, REQUEST_CODE_WORKOUT);
    }

    // 选择路书
    protected void selectDorrorix() {
        Intent intent = new Intent(getActivity(), DorrorixActivity.class);
        // The result returns under REQUEST_CODE_DORRORIX, where onActivityResult reads
        // dorrorix_server_id, dorrorix_uuid and dorrorix_title.
        intent.putExtra("intent_type", 2);
        intent.putExtra("extra_selection_dorrorix", true);
        startActivityForResult(intent, REQUEST_CODE_DORRORIX);
    }

    // 选择活动
    protected void selectEvent() {
        Intent intent = new Intent(getActivity(), EventActivity.class);
        // The chosen event comes back under REQUEST_CODE_EVENT with event_server_id, event_title
        // and event_thumb.
        intent.putExtra("intent_type", 3);
        startActivityForResult(intent, REQUEST_CODE_EVENT);
    }

    // 选择俱乐部
    protected void selectClub() {
        Intent intent = new Intent(getActivity(), MyClubActivity.class);
        // The chosen club comes back under REQUEST_CODE_CLUB with club_server_id, club_title and
        // club_thumb.
        intent.putExtra("intent_type", 2);
        startActivityForResult(intent, REQUEST_CODE_CLUB);
    }

    protected void selectLocation() {
        // Request code 1 must match the requestCode == 1 check in onActivityResult that reads
        // latitude, longitude and address.
        startActivityForResult(new Intent(getActivity(), MultiMapPointSelectActivity.class), 1);
    }

    @Subscribe
    public void onBusChatInfo(BusChatInfo info) {
        // Only type 1 events refresh the list. Otto delivers on the posting thread, so the refresh
        // is moved onto the UI thread before it touches the list view.
        if (info.getType() == 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatFragment.this.messageList.refresh();
                }
            });
        }
    }

    private void sendWorkoutMessage(int trackId, String uuid, String trackTitle, int sportType) {
        // The text body is fallback text for clients that cannot draw share rows; the attributes
        // below carry the data the custom row uses.
        EMMessage message = EMMessage.createTxtSendMessage("[轨迹分享，请升级到新版本查看]", toChatUsername);
        // share_type 1 makes CustomChatRowProvider pick the workout row type (3 when sent, 4 when
        // received).
        message.setAttribute("share_type", 1);
        message.setAttribute("share_workout_id", trackId);
        message.setAttribute("share_workout_uuid", uuid);
        message.setAttribute("share_workout_title", trackTitle);
        message.setAttribute("share_workout_sport_type", sportType);
        // Must run after share_type is set, because appendIosNotificationTitleAttr reads it back
        // from the message to pick the push title.
        appendIosNotificationTitleAttr(message);
        sendMessage(message);
    }

    private void sendDorrorixMessage(int dorrorixId, String uuid, String dorrorixTitle) {
        EMMessage message = EMMessage.createTxtSendMessage("[路书分享，请升级到新版本查看]", toChatUsername);
        // share_type 2 selects the dorrorix row, with types 5 and 6.
        message.setAttribute("share_type", 2);
        message.setAttribute("share_dorrorix_id", dorrorixId);
        message.setAttribute("share_dorrorix_uuid", uuid);
        message.setAttribute("share_dorrorix_title", dorrorixTitle);
        appendIosNotificationTitleAttr(message);
        sendMessage(message);
    }

    private void sendEventMessage(int eventId, String eventTitle, String eventThumb) {
        EMMessage message = EMMessage.createTxtSendMessage("[活动分享，请升级到新版本查看]", toChatUsername);
        // share_type 3 selects the event row, with types 7 and 8.
        message.setAttribute("share_type", 3);
        message.setAttribute("share_event_id", eventId);
        message.setAttribute("share_event_title", eventTitle);
        message.setAttribute("share_event_thumb", eventThumb);
        appendIosNotificationTitleAttr(message);
        sendMessage(message);
    }

    private void sendClubMessage(int clubId, String clubTitle, String clubThumb) {
        EMMessage message = EMMessage.createTxtSendMessage("[俱乐部分享，请升级到新版本查看]", toChatUsername);
        // share_type 4 selects the club row, with types 9 and 10.
        message.setAttribute("share_type", 4);
        message.setAttribute("share_club_id", clubId);
        message.setAttribute("share_club_title", clubTitle);
        message.setAttribute("share_club_thumb", clubThumb);
        appendIosNotificationTitleAttr(message);
        sendMessage(message);
    }

    private void appendIosNotificationTitleAttr(EMMessage message) {
        // Reads back the share_type set by the caller; 0 (missing) or any value outside 1 to 4
        // leaves title null.
        int type = message.getIntAttribute("share_type", 0);
        String title = null;
        switch (type) {
            case 1:
                title = "收到一条[轨迹]分享";
                break;
            case 2:
                title = "收到一条[路书]分享";
                break;
            case 3:
                title = "收到一条[活动]分享";
                break;
            case 4:
                title = "收到一条[俱乐部]分享";
                break;
        }
        // With no title, no em_apns_ext attribute is added, so the message has no custom push
        // title.
        if (title != null) {
            try {
                JSONObject ext = new JSONObject();
                ext.put("em_push_title", title);
                // The push title is stored as a JSON object under em_apns_ext with the single key
                // em_push_title.
                message.setAttribute("em_apns_ext", ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String cacheLocalImage(String originPath, String saveKey) {
        // Decodes the original file and passes it through BitmapHelper.resampleBitmap with 720 and
        // 0 before it is saved.
        Bitmap targetBitmap = BitmapHelper.resampleBitmap(BitmapFactory.decodeFile(originPath), 720, 0);
        String compressImagePath = FileUtils.buildExternalDirectoryPath("chat/cache/");
        // null is returned when the external cache directory path cannot be built, and in that
        // case nothing is written.
        if (compressImagePath == null) {
            return null;
        }
        // Slashes become dots so the key is a single file name in the cache directory, e.g.
        // "chat/a/b.jpg" becomes "chat.a.b.jpg".
        compressImagePath += saveKey.replaceAll("/", ".");
        // Stored as a JPEG at quality 80; the returned path points at this compressed copy, not at
        // the original.
        ImageUtil.storeJPGImage(targetBitmap, compressImagePath, 80);
        return compressImagePath;
    }

    private void uploadImageToUPYun(String sourceFile, String saveKey, BaseTaskWithCallBack.OnGetResultListener listener) {
        Log.d("bici_bike", "uploadImageToUPYun local path === " + sourceFile);
        // ImageUploadTask receives the local file as sourceFile and the remote key as saveKey.
        Map params = new HashMap<>();
        params.put("sourceFile", sourceFile);
        params.put("saveKey", saveKey);
        ImageUploadTask task = new ImageUploadTask<>(params);
        task.setOnGetResultListener(listener);
        // The upload runs on the shared thread pool; the caller learns the outcome only through
        // the listener.
        ThreadPools.getInstance().addTask(task);
    }


    /**
     * Maps each message to one of 13 custom row types and builds the matching row view; 0 and null
     * leave the message to EaseUI's own rows.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Must cover every type getCustomChatRowType can return, and those are the
            // MESSAGE_TYPE_* values 1 to 13.
            return 13;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // For text messages share_type is checked first, then msg_type 101, then an article
            // array. For example, a received text message with share_type 2 gives 6.
            if (message.getType() == EMMessage.Type.TXT) {
                int share_type = message.getIntAttribute("share_type", 0);
                if (share_type == 1) {
                    // This branch tests != RECEIVE while the others test == RECEIVE; both count
                    // every non-RECEIVE direction as sent.
                    return message.direct != EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_SENT_SHARE_WORKOUT : MESSAGE_TYPE_RECV_SHARE_WORKOUT;
                } else if (share_type == 2) {
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SHARE_DORRORIX : MESSAGE_TYPE_SENT_SHARE_DORRORIX;
                } else if (share_type == 3) {
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SHARE_EVENT : MESSAGE_TYPE_SENT_SHARE_EVENT;
                } else if (share_type == 4) {
                    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SHARE_CLUB : MESSAGE_TYPE_SENT_SHARE_CLUB;
                } else {
                    // msg_type 101 only counts when share_type is missing or outside 1 to 4.
                    int msgType = message.getIntAttribute("msg_type", 0);
                    if (msgType == 101) {
                        return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_MSG_IMAGE : MESSAGE_TYPE_SENT_MSG_IMAGE;
                    }
                    try {
                        // Any message carrying an article JSON array becomes the official article
                        // row, and that type has no sent or received variant.
                        JSONArray jsonArray = message.getJSONArrayAttribute("article");
                        if (jsonArray != null) {
                            return MESSAGE_TYPE_OFFICIAL_ARTICLE;
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                // Image messages use the share row for any non-zero share_type, whatever its
                // value.
                int share_type = message.getIntAttribute("share_type", 0);
                if (share_type != 0) {
                    return message.direct != EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_SENT_SHARE_IMAGE : MESSAGE_TYPE_RECV_SHARE_IMAGE;
                }
            }
            // 0 means no custom row; getCustomChatRow returns null in exactly the same cases.
            return 0;

        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // The branches mirror getCustomChatRowType one for one; if a condition changes in one
            // method, the other must change too, or the row type and the row view will not match.
            if (message.getType() == EMMessage.Type.TXT) {
                int share_type = message.getIntAttribute("share_type", 0);
                if (share_type == 1) {
                    return new ChatRowShareWorkout(getActivity(), message, position, adapter);
                } else if (share_type == 2) {
                    return new ChatRowShareDorrorix(getActivity(), message, position, adapter);
                } else if (share_type == 3) {
                    return new ChatRowShareEvent(getActivity(), message, position, adapter);
                } else if (share_type == 4) {
                    return new ChatRowShareClub(getActivity(), message, position, adapter);
                } else {
                    int msgType = message.getIntAttribute("msg_type", 0);
                    if (msgType == 101) { // 图片跳转 app
                        return new ChatRowImage(getActivity(), message, position, adapter);
                    }
                    try {
                        JSONArray jsonArray = message.getJSONArrayAttribute("article");
                        if (jsonArray != null) {// 官方多图文
                            return new ChatRowArticle(getActivity(), message, position, adapter);
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                int share_type = message.getIntAttribute("share_type", 0);
                if (share_type != 0) {
                    return new ChatRowShare(getActivity(), message, position, adapter);
                }
            }
            // null hands the message back to EaseUI's default rows.
            return null;
        }
    }

}
