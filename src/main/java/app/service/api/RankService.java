package app.service.api;

import im.xingzhe.model.json.RankUserDetail;

import java.util.List;

import rx.Subscriber;

/**
 * isCountry is an int flag rather than a boolean, and lng and lat are ints too.
 */
public interface RankService {

    /**
     * 加载数据
     * @param type 榜单的类型
     * @param page 页数
     * @param size 一页大小
     * @param subscriber 数据注册对象
     */
    void loadData(int type, int page, int size, int isCountry,
                  int lng, int lat, Subscriber<List<RankUserDetail>> subscriber);

}
