/*
 * Fetches the user's pro permissions from the server and keeps one local copy. The response is
 * read as a code and data envelope. On code 0 the data string is parsed into ProPerms, which
 * replaces every stored row and is then emitted. A non-zero code, a null data field, or data that
 * is not valid JSON ends the Observable with an IllegalStateException.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;

import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.model.i.IProModel;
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

public class ProModelImpl implements IProModel {
    @Override
    public Observable<ProPerms> getProInfo() {
        Map<String, Object> args = new HashMap<>();
        // The current time in milliseconds is sent as t, so each request carries a different
        // value.
        args.put("t", System.currentTimeMillis());
        Call call = ApiRequestBuilder.wwwget("goods/pro/49/perms/", args);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ProPerms>>() {
                    @Override
                    public Observable<ProPerms> call(String response) {
                        ServerCodeJson serverCodeJson = JSON.parseObject(response, ServerCodeJson.class);
                        if (serverCodeJson.getCode() != 0) {
                            return Observable.error(new IllegalStateException("request settings result failed"));
                        }

                        // The data field is cast to String, so it has to arrive as a JSON-encoded
                        // string rather than a nested object.
                        String dataString = (String) serverCodeJson.getData();
                        if (dataString != null) {
                            try {
                                JSONObject data = new JSONObject(dataString);
                                ProPerms proPerms = new ProPerms(data);

                                //更新本地数据库
                                ProPerms.deleteAll(ProPerms.class);
                                // Deleting all rows first leaves exactly one ProPerms in the table
                                // once this save completes.
                                proPerms.save();

                                return Observable.just(proPerms);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(new IllegalStateException("ProPerms is null"));
                            }
                        } else {
                            return Observable.error(new IllegalStateException("ProPerms is null"));
                        }
                    }
                });
    }
}
