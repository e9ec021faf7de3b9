/*
 * Callbacks for an agreement prompt: onDisagee, onAgree, and requests to show either text.
 */
package im.xingzhe.fragment;

public interface AgreementListener {

    void onDisagee();
    void onAgree();
    void onShowPrivacy();
    void onShowUserAgreement();
}
