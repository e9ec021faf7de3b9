/*
 * Declares no methods of its own; it only extends IViewInterface and is extended by
 * GoodsPaymentView.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.mvp.base.IViewInterface;

public interface PaymentView extends IViewInterface {
}
