/*
 * Loads a route for sprint device navigation by its server id. A route already in the local
 * database is emitted directly. Otherwise the route detail is fetched with a blocking HTTP call
 * and parsed with parseDorrorixByServer. Any failure emits null rather than an error.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.model.impl.AbstractSprintDeviceNavigationModel;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.mvp.model.i.IHistoryModel;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SprintDeviceNavigationDorrorixModel extends AbstractSprintDeviceNavigationModel {

    IHistoryModel historyModel;

    /**
     * Passes the device address to the base class through setAddress.
     */
    public SprintDeviceNavigationDorrorixModel(String address){
        setAddress(address);
    }

    public SprintDeviceNavigationDorrorixModel(){
    }


    @Override
    protected Observable<SprintNav> loadSprintNav(long dorrorixId) {
        // The local database is checked first, so a stored route needs no network request.
        Dorrorix dorrorix = Dorrorix.getByServerId(dorrorixId);
        if(null != dorrorix){
            // The raw cast lets a Dorrorix be emitted as a SprintNav.
            return (Observable)Observable.just(dorrorix);
        }else{
            if (null == historyModel) {
                historyModel = new HistoryModelImpl();
            }
            // The request executes on the calling thread inside loadSprintNav, before any
            // subscriber exists, rather than when the Observable is subscribed.
            Call call = BiciHttpClient.requestDorrorixInfo(dorrorixId, 4);
            okhttp3.Response response = null;
            try {
                response = call.execute();
                if(response.isSuccessful()) {
                    String content = response.body().string();
                    return (Observable)Observable.just((Dorrorix.parseDorrorixByServer(new JSONObject(content), true)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (null != response) {
                    // Closing in finally releases the response on success, on a failed status and
                    // after a JSON failure alike.
                    response.close();
                }
            }
            // Reached on an unsuccessful status, an IOException or a JSONException; null is
            // emitted as the item.
            return (Observable)Observable.just(null);
        }
    }
}
