// Stand-in for JPush SMS's send-code callback: the SMS gateway can't be had here.
package cn.jpush.sms.listener;

public interface SmscodeListener {
    void getCodeSuccess(String uuid);

    void getCodeFail(int errorCode, String errorMessage);
}
