package app.service.api;

import im.xingzhe.model.database.Medal;

import java.util.List;

import rx.Observable;

/**
 * 勋章
 */
public interface MedalService {

    /**
     * 请求勋章列表
     */
    Observable<List<Medal>> requestMedalList(int pageIndex, int pageSize, int status);
}
