package com.tencent.tiw.cache.cache;

import com.tencent.tiw.cache.TIWCacheConfig;
import com.tencent.tiw.cache.TIWLoggerAction;
import com.tencent.tiw.cache.log.Log;
import com.tencent.tiw.cache.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CacheManager {

    /**
     * The state of the native cache, kept here in Java: the library is not shipped. resources maps
     * a url prefix to a folder of the unpacked package in resourceDir.
     */
    private TIWCacheConfig config;
    private volatile boolean enable;
    private volatile String server;
    private volatile JSONObject resources;
    private volatile String resourceDir;

    static {
        try {
            System.loadLibrary("TIWCache");

        } catch (UnsatisfiedLinkError e) {
            // A missing native library is ignored here.
        }

    }

    /**
     * Starts with no config and the cache off.
     */
    public CacheManager() {
        initCache();
    }

    /**
     * Native state is released only when the garbage collector finalizes this object; no explicit
     * release exists.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unInitCache();
    }

    private void initCache() {
        enable = false;
        server = "";
        resources = new JSONObject();
        resourceDir = "";
    }

    private void unInitCache() {
        config = null;
        resources = null;
    }

    /**
     * Unpacks the resource zip beside it, unless that is done already, then loads the config
     * file. A file that can't be read or parsed leaves no mapping.
     */
    public void setConfig(TIWCacheConfig tiwCacheConfig) {
        config = tiwCacheConfig;
        server = "";
        resources = new JSONObject();
        try {
            resourceDir = unzip(config.resourcePath);
            load(read(new FileInputStream(config.configPath)));
        } catch (Exception e) {
            Log.logEnded(config.configPath, TIWLoggerAction.Module, TIWLoggerAction.SetConfig, config.description(), "", -1, e.getMessage());
        }
    }

    /**
     * Fetches the server's copy of the config file on a thread of its own; a valid answer
     * replaces the file and the mapping.
     */
    public void refreshServerConfig() {
        final String url = server;
        if (url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            String label = "RefreshServerConfig";
            Log.logStart(label);
            int errorCode = 0;
            String errorDesc = "";
            try {
                String json = read(new URL(url).openConnection().getInputStream());
                load(json);
                try (FileOutputStream out = new FileOutputStream(config.configPath)) {
                    out.write(json.getBytes("UTF-8"));
                }
            } catch (Exception e) {
                errorCode = -1;
                errorDesc = e.getMessage();
            }
            Log.logEnded(label, TIWLoggerAction.Module, label, url, "", errorCode, errorDesc);
        }).start();
    }

    public void enableCache(boolean enable) {
        this.enable = enable;
    }

    /**
     * The local file of a url in the package while the cache is on, else the url itself.
     */
    public String getResourcePath(String url) {
        Log.logStart(url);
        String result = url;
        if (enable) {
            String path = url.split("[?#]", 2)[0];
            JSONObject mapping = resources;
            for (Iterator<String> prefixes = mapping.keys(); prefixes.hasNext(); ) {
                String prefix = prefixes.next();
                if (!path.startsWith(prefix)) {
                    continue;
                }
                File file = new File(new File(resourceDir, mapping.optString(prefix)), path.substring(prefix.length()));
                if (file.isFile()) {
                    result = file.getAbsolutePath();
                    break;
                }
            }
        }
        Log.logEnded(url, TIWLoggerAction.Module, "GetResourcePath", url, result, 0, "");
        return result;
    }

    /**
     * The logger makes this folder when it gets its config.
     */
    public String getLogDir() {
        return new File(Util.getContext().getFilesDir(), "log").getAbsolutePath();
    }

    private void load(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject mapping = object.getJSONObject("resources");
        server = object.optString("server");
        resources = mapping;
    }

    private static String unzip(String zipPath) throws IOException {
        File dir = new File(zipPath.replaceAll("\\.zip$", ""));
        if (!dir.exists()) {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    File file = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        copy(zip, out);
                    }
                }
            }
        }
        return dir.getAbsolutePath();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream is = in) {
            copy(is, out);
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
