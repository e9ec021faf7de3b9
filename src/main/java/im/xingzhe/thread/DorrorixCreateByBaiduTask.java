package im.xingzhe.thread;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.BaiduHttpClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a dorrorix pair by pair: one direction request per consecutive point pair, each next request
 * started from the previous response.
 */
public class DorrorixCreateByBaiduTask extends BaseTaskWithCallBack {

    /**
     * Index of the second point of the current pair; starting at 1 makes the first pair points 0
     * and 1.
     */
    private int index = 1;
    private List<BiciLatlng> latLngs;
    private Dorrorix dorrorix;

    public DorrorixCreateByBaiduTask(List<BiciLatlng> latLngs) {
        this.latLngs = latLngs;
    }

    @Override
    public void run() {
        create();
    }

    private void create() {
        int size = latLngs.size();

        // Also reached at once with fewer than two points, which reports success with a null
        // result.
        if (size <= index) {
            App.getContext().showMessage("路书创建完成");

            // 创建完成，返回
            onGetResultListener.getResult(true, null);

            return;
        }

        // 以两个点为一组
        BiciLatlng latlng0 = latLngs.get(index - 1);
        BiciLatlng latlng1 = latLngs.get(index);

        // Runs before the request is enqueued; the next create() from the response relies on
        // this having happened first.
        index++;
        BaiduHttpClient.buildDirection(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                App.getContext().showMessage("路书创建失败 : " + e.getMessage());
                onGetResultListener.getResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                try {
                    JSONObject jo = new JSONObject(responseBody);
                    int status = jo.getInt("status");
                    if (status == 0) {
                        // Each successful response extends the same dorrorix; the first call passes
                        // null.
                        dorrorix = Dorrorix.builderDorrorix(jo, dorrorix);

                        // 创建下一组
                        create();
                    } else {
                        App.getContext().showMessage("路书创建失败, status = " + status);
                        onGetResultListener.getResult(false, null);
                    }
                } catch (JSONException e) {
                    App.getContext().showMessage(R.string.network_err_data_parse_error);
                    onGetResultListener.getResult(false, null);

                    if (dorrorix != null) {
                        // 异常，删除已有的路书
                        dorrorix.delete();
                    }
                }
            }
        }, Arrays.asList(latlng0, latlng1));
    }
}
