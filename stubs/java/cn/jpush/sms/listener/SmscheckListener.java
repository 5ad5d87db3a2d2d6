// Stand-in for JPush SMS's check-code callback: the SMS gateway can't be had here.
package cn.jpush.sms.listener;

public interface SmscheckListener {
    void checkCodeSuccess(String code);

    void checkCodeFail(int errorCode, String errorMessage);
}
