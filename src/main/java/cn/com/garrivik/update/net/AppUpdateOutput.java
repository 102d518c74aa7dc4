/*
 * Data holder for an update check result: URL, md5, version details, flags and description.
 */
package cn.com.garrivik.update.net;

public class AppUpdateOutput {
    public int is_h5;
    public String url;
    public String md5;
    public String version;
    public int version_code;
    public int is_force;
    public String description;


}
