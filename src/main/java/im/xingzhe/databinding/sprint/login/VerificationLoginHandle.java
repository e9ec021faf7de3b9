/*
 * Four no-argument clicks: switch to account login, log in, request verification or voice code.
 */
package im.xingzhe.databinding.sprint.login;

public interface VerificationLoginHandle {

    void accountNumLoginClick();

    void loginBtnClick();

    void getVerificationCodeClick();

    void getVoiceAuthcodeClick();

}
