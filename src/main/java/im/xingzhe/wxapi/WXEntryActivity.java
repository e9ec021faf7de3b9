/*
 * Handles callbacks from the WeChat open SDK on top of the Umeng WXCallbackActivity. A
 * show-message request is handled here: its extInfo text becomes a URI, is wrapped in a VIEW
 * intent and is handed to DeepLinkManager, and then the activity finishes. Every other request,
 * and every response, goes to the parent class. The lifecycle overrides only add log lines. The
 * two private helpers each start a detail screen with a single long id.
 */
package im.xingzhe.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import im.xingzhe.activity.RecommendationDorrorixDetailActivity;
import im.xingzhe.activity.deeplink.DeepLinkManager;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.AppLog;

public class WXEntryActivity extends WXCallbackActivity {

    /**
     * Starts LordeVioDetailActivity with the id under "extra_route_id". The target screen has to
     * read that same key.
     */
    private void openLordeVioDetail(long dorrorixServerId) {
        Intent intent = new Intent(this, LordeVioDetailActivity.class);
        intent.putExtra("extra_route_id", dorrorixServerId);
        this.startActivity(intent);
    }

    /**
     * Starts RecommendationDorrorixDetailActivity with the id under
     * "extra_dorrorix_collection_id".
     */
    private void openDorrorixCollectionDetail(long lushulistid) {
        Intent intent = new Intent(this, RecommendationDorrorixDetailActivity.class);
        intent.putExtra("extra_dorrorix_collection_id", lushulistid);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d("WXEntryActivity onCreate === ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d("WXEntryActivity onPause === ");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests are handled here. The casts below rely on the request being a
        // ShowMessageFromWX.Req whose media object is a WXAppExtendObject.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            WXAppExtendObject appExtendObject = (WXAppExtendObject) (((ShowMessageFromWX.Req) baseReq).message.mediaObject);
            String extInfo = appExtendObject.extInfo;
            // A null or empty extInfo skips the deep-link dispatch, but the activity still
            // finishes.
            if (!TextUtils.isEmpty(extInfo)) {
                Uri uri = Uri.parse(extInfo);
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        uri);
                DeepLinkManager.Companion.dispatch(this, intent);
            }
            // Finishing and returning keep the parent's onReq from also seeing this request.
            finish();
            return;
        }
        // Every other request type is left to the Umeng parent to handle.
        super.onReq(baseReq);
    }


    @Override
    public void onResp(BaseResp baseResp) {
        SLog.I("WXCallbackActivity 分发回调");
        // Responses are logged and then passed on unchanged to the parent, which dispatches them.
        super.onResp(baseResp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d("WXEntryActivity onResume === ");
    }


}
