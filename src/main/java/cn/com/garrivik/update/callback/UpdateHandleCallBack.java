/*
 * Callback with two notifications: a non-forced dismissal and an application exit.
 */
package cn.com.garrivik.update.callback;

public interface UpdateHandleCallBack {
    void onDismissNotForce();

    void onAppExit();
}
