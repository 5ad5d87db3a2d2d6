// Stand-in for JPush's local notification data: JPush's SDK and push server can't be had here.
package cn.jpush.android.data;

/**
 * Holds only a builder id, title, content and id, while JPush's class also takes a broadcast time
 * and extras.
 */
public class JPushLocalNotification {
    private long mBuilderId;
    private String mTitle;
    private String mContent;
    private long mNotificationId;

    public void setBuilderId(long builderId) {
        mBuilderId = builderId;
    }

    public long getBuilderId() {
        return mBuilderId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setNotificationId(long notificationId) {
        mNotificationId = notificationId;
    }

    public long getNotificationId() {
        return mNotificationId;
    }
}
