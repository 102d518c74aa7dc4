package cn.com.garrivik.update;

/**
 * <p>
 * 版本更新事件CODE
 * <p>
 */
public class UpdateEventCode {
    //100 0001 升级模块
    // 下载中
    public static final int DOWNLOAD_APP_PROGRESS = 100_0001;
    // 下载失败
    public static final int DOWNLOAD_APP_ERROR = 100_0002;
    //下载成功
    public static final int DOWNLOAD_APP_SUCCESS = 100_0003;
}
