package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.BannerModel;

/**
 * 发现页面Banner Presenter接口
 * 负责Banner数据管理、自动滚动和点击事件处理
 */
public interface DiscoveryBannerPresenter {
    
    /**
     * 获取Banner数量
     */
    int getBannerCount();
    
    /**
     * 获取指定位置的Banner数据
     */
    BannerModel getBannerModel(int position);
    
    /**
     * 启动自动滚动
     * @param interval 滚动间隔
     */
    void startAutoScroll(int interval);
    
    /**
     * 停止自动滚动
     */
    void stopAutoScroll();
    
    /**
     * 滚动到指定位置
     */
    void scrollTo(int position);
    
    /**
     * Banner点击事件处理
     */
    void onBannerClick(BannerModel banner);
}
