/*
 * Records one APK download's URL, bytes done, total length and local file path.
 */
package cn.com.garrivik.update;

public class DownLoadInfo {
    public String url;
    // 开始指针位置
    public int start;
    //资源总长度
    public int length;
    //保存在本地的路径
    public String savePath;
}
