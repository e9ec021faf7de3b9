/*
 * Pays for one goods SKU through any of three separate payment channels, each taking the same SKU
 * type.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.payment.Goods;

public interface GoodsPaymentPresenter extends IPresenter{

    void wechatPay(Goods.IGoodsSku sku);

    void aliPay(Goods.IGoodsSku sku);

    void creditPay(Goods.IGoodsSku sku);
}
