/*
 * Fetches pro permissions from the server, turns the code/data envelope into a ProPerms and
 * replaces the locally stored copy. parseProPerms holds the rules: a non-zero code or unparsable
 * data throws IllegalStateException, and blank or literal "null" data yields a default ProPerms.
 * getProInfo turns that exception into an Rx error and otherwise saves the result.
 */
package im.xingzhe.mvp.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;

import app.service.api.ProInfoService;

import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.network.ApiRequestBuilder;
import im.xingzhe.network.NetSubscribe;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProPermsRepository implements ProInfoService {

    static boolean isDataPresent(String str) {
        return hasData(str);
    }

    static ProPerms toProPerms(ServerCodeJson str) {
        return parseProPerms(str);
    }

    private static boolean hasData(String str) {
        // Data counts as present only when it is non-null, not blank after trimming and not the
        // literal text "null".
        return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
    }

    private static ProPerms parseProPerms(ServerCodeJson serverCodeJson) {
        ProPerms proPerms;

        // Any non-zero code throws before the data is looked at.
        if (serverCodeJson.getCode() == 0) {

            String data = serverCodeJson.getData();
            if (hasData(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    proPerms = new ProPerms(jsonObject);
                } catch (JSONException e) {
                    throw new IllegalStateException("ProPerms is null", e);
                }
            } else {
                // Absent data still succeeds with a default ProPerms.
                proPerms = new ProPerms();
            }
        } else {
            throw new IllegalStateException("request settings result failed");
        }

        return proPerms;
    }

    static ProPerms parseProPermsJson(String str) {
        return parseProPerms(JSON.parseObject(str, ServerCodeJson.class));
    }

    @Override
    public Observable<ProPerms> getProInfo() {
        Map<String, Object> params = new HashMap<>();
        // A current timestamp is sent as "t", so each request carries a different query.
        params.put("t", System.currentTimeMillis());
        Call call = ApiRequestBuilder.wwwget("goods/pro/49/perms/", params);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ProPerms>>() {
                    @Override
                    public Observable<ProPerms> call(String str) {
                        ServerCodeJson serverCodeJson = JSON.parseObject(str, ServerCodeJson.class);
                        try {
                            ProPerms proPerms = ProPermsRepository.toProPerms(serverCodeJson);
                            // 保存本地
                            SugarRecord.deleteAll(ProPerms.class);
                            if (ProPermsRepository.isDataPresent(serverCodeJson.getData())) {
                                proPerms.save();
                            }

                            Log.d("pro123", "获取pro会员");
                            return Observable.just(proPerms);
                        } catch (IllegalStateException e) {
                            // Parsing failures reach subscribers as onError instead of being
                            // thrown from flatMap.
                            return Observable.error(e);
                        }
                    }
                });
    }
}
