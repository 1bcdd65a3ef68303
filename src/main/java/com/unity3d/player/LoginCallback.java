/*
 * Receives the login, logout and cancel events that are forwarded from the account SDK.
 */
package com.unity3d.player;

public interface LoginCallback{
    //登录成功
    void onVivoAccountLogin(String openId, String username, String authtoken);
    //登出
    void onVivoAccountLogout(int code);
    //登录取消
    void onVivoAccountLoginCancel();
}
