/*
 * Supplies the sprint device's firmware folder and version-list URL, and fetches that list as
 * SprintFirmware entries from its FirmwareList array.
 */
package im.xingzhe.mvp.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.SprintFirmware;
import im.xingzhe.lib.devices.sprint.model.impl.AbstractSprintServerFirmwareModel;
import im.xingzhe.network.BiciHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SprintServerFirmwareModel extends AbstractSprintServerFirmwareModel {

    /**
     * The host is derived from BiciHttpClient.DOMAIN_BASE_PURE with a file. prefix.
     */
    public static final String SPRINT_VERSION_LIST = "https://file." + BiciHttpClient.DOMAIN_BASE_PURE + "/SPRINT/firmware.json";

    @Override
    public String getFirmwareDir() {
        String rootDir = DeviceHelper.getWorkDir(9);
        return new File(rootDir, "fw_sprint").getAbsolutePath();
    }

    /**
     * Overridable; the XOSS G subclass returns its own endpoint here and builds its query on top
     * of it.
     */
    public String getVersionListUrl() {
        return SPRINT_VERSION_LIST;
    }

    @Override
    protected List<SprintFirmware> loadFirmwares() throws IOException {
        OkHttpClient httpClient = BiciHttpClient.client;
        Request request = new Request.Builder().url(getVersionListUrl()).get().build();
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String firmwareList = response.body().string();
            String versionJsonArray;
            try {
                JSONObject object = new JSONObject(firmwareList);
                versionJsonArray = object.getJSONArray("FirmwareList").toString();
            } catch (JSONException e) {
                return null;
            }
            Gson gson = new GsonBuilder().create();
            Type listType = new TypeToken<List<SprintFirmware>>(){}.getType();
            return gson.fromJson(versionJsonArray, listType);
        }
        // The success path needs no close here, since body().string() closes the body.
        response.close();
        return null;
    }
}
