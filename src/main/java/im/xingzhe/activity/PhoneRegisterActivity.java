/*
 * A phone registration screen that adds nothing to LoginActivity's behaviour.
 */
package im.xingzhe.activity;

import im.xingzhe.auth.LoginActivity;

public class PhoneRegisterActivity extends LoginActivity {}
