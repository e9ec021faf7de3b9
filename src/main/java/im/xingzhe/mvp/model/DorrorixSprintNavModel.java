/*
 * Supplies navigation data for a sprint device identified by its address. loadSprintNav emits the
 * locally stored Dorrorix for a server id when one exists. Otherwise it fetches that Dorrorix's
 * info with a blocking HTTP call on the calling thread and emits whatever was parsed from the
 * response.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.model.impl.AbstractSprintDeviceNavigationModel;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;

import app.service.api.WorkoutHistoryService;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DorrorixSprintNavModel extends AbstractSprintDeviceNavigationModel {

    WorkoutHistoryService delegate;

    /**
     * @param address 硬件标识
     */
    public DorrorixSprintNavModel(String address) {
        // The address is handed to the base class, which keeps it.
        setAddress(address);
    }

    @Override
    protected Observable<SprintNav> loadSprintNav(long id) {
        Dorrorix dorrorix = Dorrorix.getByServerId(id);
        if (dorrorix != null) {
            return Observable.just(dorrorix);
        }
        if (delegate == null) {
            delegate = new WorkoutRepository2();
        }
        // execute() is synchronous, so the thread calling loadSprintNav blocks until the response
        // arrives or an IO error is thrown.
        final Call call = BiciHttpClient.requestDorrorixInfo(id, 4);
        try {
            okhttp3.Response response = call.execute();
            // A failed response, IO error or JSON error leaves dorrorix null, and that null is what
            // gets emitted.
            if (response.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                dorrorix = Dorrorix.parseDorrorixByServer(jsonObject, true);
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Observable.just(dorrorix);
    }

    /**
     * This constructor never calls setAddress, so the base class gets no address from it.
     */
    public DorrorixSprintNavModel() {
    }
}
