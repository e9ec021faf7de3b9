package im.xingzhe.mvp.model.i;

/**
 * 网络异步数据更新，
 */
public interface ResultListener<P, R> {

    /**
     * 操作成功
     * @param result  R 为服务器返回的数据
     */
    public void onResult(R result);

    /**
     * 操作失败
     * @param entity R为提交的数据
     */
    public void onError(P entity, Throwable t);

    /**
     * 正在请求
     * @param result 每一个数据
     * @param total
     * @param current
     */
    public void onProgress(R result, long total, long current);
}
