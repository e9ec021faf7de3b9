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
 * Builds one Dorrorix from consecutive pairs of points, with one direction request per segment. n
 * points give n - 1 requests, each started from the previous response.
 */
public class DorrorixBuildTask extends CallbackTask{

    private List<BiciLatlng> latLngs;
    private Dorrorix dorrorix = null;

    public DorrorixBuildTask(List<BiciLatlng> latLngs) {
        this.latLngs = latLngs;
    }

    /**
     * Index of the next segment's end point. It starts at 1 so that the first segment is points 0
     * and 1.
     */
    private int segmentIndex = 1;

    @Override
    public void run() {
        buildNextSegment();
    }

    private void buildNextSegment() {
        // With fewer than two points, success is reported at once and no request is made. Success
        // always carries a null result.
        if (latLngs.size() <= segmentIndex) {
            App.getContext().showMessage("路书创建完成");
            listener.getResult(true, null);
            return;
        }

        BiciLatlng start = latLngs.get(segmentIndex - 1);
        BiciLatlng end = latLngs.get(segmentIndex);

        // The recursive buildNextSegment call in the response handler expects this increment to
        // have run already, so it runs before the request is started.
        segmentIndex++;

        BaiduHttpClient.buildDirection(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                App.getContext().showMessage("路书创建失败 : " + e.getMessage());
                listener.getResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    int status = jsonObject.getInt("status");
                    if(status != 0){
                        App.getContext().showMessage("路书创建失败, status = " + status);
                        listener.getResult(false, null);
                        return;
                    }

                    // Each response is merged into the Dorrorix built so far; the first merge
                    // receives null.
                    dorrorix = Dorrorix.builderDorrorix(jsonObject, dorrorix);
                    buildNextSegment();
                } catch (JSONException e) {
                    App.getContext().showMessage(R.string.network_err_data_parse_error);
                    listener.getResult(false, null);
                    // Only a parse failure deletes the partial Dorrorix. A non-zero status or a
                    // network failure leaves it in place.
                    if (dorrorix != null) {
                        dorrorix.delete();
                    }
                }
            }
        }, Arrays.asList(start, end));
    }
}
