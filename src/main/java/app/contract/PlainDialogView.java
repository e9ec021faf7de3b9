/*
 * Marker interface that adds nothing to DialogView and is used as a distinct type by PaymentView.
 */
package app.contract;

import dialog.DialogView;

public interface PlainDialogView extends DialogView {

}
