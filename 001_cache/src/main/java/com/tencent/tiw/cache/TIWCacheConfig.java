package com.tencent.tiw.cache;

/**
 * 离线包的配置。configPath 和 resourcePath 是 assets 中的文件名，setConfig 把它们换成设备上的路径。
 */
public class TIWCacheConfig {

    /**
     * The config file, JSON: {"server": url, "resources": {url prefix: folder in the zip}}.
     */
    public String configPath = "";
    /**
     * The resource zip.
     */
    public String resourcePath = "";
    public int sdkAppId = 0;
    public int schoolId = 0;
    public String userId = "";

    /**
     * One line with every field, logged by setConfig.
     */
    public String description() {
        return String.format("configPath=%s, resourcePath=%s, sdkAppId=%d, schoolId=%d, userId=%s", configPath, resourcePath, sdkAppId, schoolId, userId);
    }
}
