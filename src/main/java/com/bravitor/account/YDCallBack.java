package com.bravitor.account;

/**
 * The account SDK's answers to the game.
 */
public interface YDCallBack {

    void onInitResult(String message);

    void onLoginResult(String message);

    void onPayResult(String message);

    void onSwitchAccount();

    void onLogout();

    void onAuthenticationInfo(String message);
}
