/*
 * Declares three payment routes, each taking the same Goods.IGoodsSku argument.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.payment.Goods;

public interface PaymentPresenter2 extends BasePresenter {

    void aliPay(Goods.IGoodsSku goodsSku);

    void wechatPay(Goods.IGoodsSku goodsSku);

    void creditPay(Goods.IGoodsSku goodsSku);

}
