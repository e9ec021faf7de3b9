/*
 * Uploads a list of Dorrorix items one at a time by calling itself from each success callback. It
 * takes items from the front of the list it was given and stops at the first failure. Each
 * uploaded item keeps its server id and stays saved even when a later item fails.
 */
package im.xingzhe.thread;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DorrorixUploadTask extends BaseTaskWithCallBack {
    private List<Dorrorix> dorrorixList;
    
    public DorrorixUploadTask(List<Dorrorix> dorrorixList) {
        this.dorrorixList = dorrorixList;
    }

    @Override
    public void run() {
        uploadDorrorix();
    }

    private void uploadDorrorix() {
        // An empty list, from the start or after the last upload, reports success at once.
        if(dorrorixList.size() <= 0){
            onGetResultListener.getResult(true, null);
        }else {
            final Dorrorix dorrorix = dorrorixList.get(0);
            // Removing the head shrinks the list given to the constructor, so each call sees only
            // the items still waiting.
            dorrorixList.remove(dorrorix);
            BiCiCallback biCiCallback = new BiCiCallback() {
                @Override
                public void onResponseFail(String errMsg) {
                    super.onResponseFail(errMsg);
                    onGetResultListener.getResult(false, null);
                }

                @Override
                public void onResponseString(String string) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // A response without server_id throws JSONException and ends the chain
                        // with false.
                        long serverId = jsonObject.getLong("server_id");
                        dorrorix.setServerId(serverId);
                        dorrorix.setServerType(1);
                        dorrorix.save();
                        // The next upload starts only after this item has been saved, so the
                        // requests never overlap.
                        if(dorrorixList.size() > 0){
                            uploadDorrorix();
                        } else {
                            onGetResultListener.getResult(true, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onGetResultListener.getResult(false, null);
                    }
                }
            };
            BiciHttpClient.uploadDorrorix2(biCiCallback, dorrorix);
        }
    }
}
