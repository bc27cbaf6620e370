/*
 * Robolectric tests that drive TIWCacheManager and TIWWebViewClient against a local HTTP server
 * started on a free port for each test. Each test sets the manager up from assets through
 * configure, then checks where getResourcePath and shouldInterceptRequest send URLs, what lands in
 * the files directory, and which lines the captured log holds. The manager comes from getInstance
 * with the application context in setUp and is destroyed in tearDown. Refreshes finish off the
 * test thread, so the refresh test waits by polling the log.
 */
package com.tencent.tiw.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TIWCacheManagerTest {

    /**
     * The packaged config maps this URL's prefix into the unpacked zip, so while the cache is on
     * getResourcePath turns it into res/web/index.html under the files directory.
     */
    private static final String PACKAGED = "https://res.example.com/board/index.html";

    private Context context;
    private TIWCacheManager manager;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        manager = TIWCacheManager.getInstance(context);
        // Clearing the captured log keeps lines from earlier tests and from getInstance out of the
        // logCount and get(0) checks.
        ShadowLog.clear();
        // Answers /page with a body, /config with a config that maps /new/ and names /broken,
        // and /broken with 500.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. The body from /config names /broken as its server, so a
        // later refresh that reads the saved config gets a 500.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/config")
                    ? "{\"server\": \"" + url("/broken") + "\", \"resources\": {\"https://res.example.com/new/\": \"web/js\"}}"
                    : "served " + path).getBytes(StandardCharsets.UTF_8);
            // The length is known before the body is written, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(path.equals("/broken") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Destroying the singleton here means the next setUp gets a fresh manager from
        // getInstance.
        manager.destroyInstance();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Order matters: setConfig copies the assets, unpacks the zip and rewrites the paths held in
     * the config object, and only then does enableCache turn lookups on. The same object is
     * returned so tests can read the rewritten paths.
     */
    private TIWCacheConfig configure(String configPath) {
        TIWCacheConfig config = new TIWCacheConfig();
        config.configPath = configPath;
        config.resourcePath = "res.zip";
        manager.setConfig(config);
        manager.enableCache(true);
        return config;
    }

    /**
     * This is where the zip's web folder lands after setConfig unpacks it.
     */
    private String localFile(String name) {
        return new File(context.getFilesDir(), "res/web/" + name).getAbsolutePath();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /**
     * Counts log lines for the tag whose message contains the text, one per line however often the
     * text appears in it.
     */
    private static long logCount(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void getInstanceRecordsTheVersion() {
        // getInstance stores getVersion in shared preferences under this fixed key.
        assertEquals(TIWCacheManager.getVersion(), context.getSharedPreferences("BuglySdkInfos", 0).getString("901bde028b", null));
    }

    @Test
    public void destroyInstanceMakesANewManagerAndKeepsTheOldOneWorking() {
        // After destroyInstance, asset URLs are still not intercepted, getInstance builds a new
        // object, and the old reference still answers by handing the URL back unchanged.
        manager.destroyInstance();

        assertNull(new TIWWebViewClient().shouldInterceptRequest(null, () -> Uri.parse("file:///android_asset/x.js")));
        assertNotSame(manager, TIWCacheManager.getInstance(context));
        assertEquals(PACKAGED, manager.getResourcePath(PACKAGED));
    }

    @Test
    public void setConfigCopiesTheAssetsAndUnpacksTheZip() {
        TIWCacheConfig config = configure("web/config.json");

        // Only the file name is kept: the asset "web/config.json" becomes config.json directly in
        // the files directory.
        assertEquals(new File(context.getFilesDir(), "config.json").getPath(), config.configPath);
        assertTrue(new File(config.configPath).isFile());
        assertEquals(new File(context.getFilesDir(), "res.zip").getPath(), config.resourcePath);
        assertTrue(new File(localFile("js/app.js")).isFile());
        assertTrue(new File(context.getFilesDir(), "log/TIWLogger.log").isFile());
    }

    @Test
    public void setConfigWithAMissingAssetLogsAnError() {
        // A missing asset is logged at error level with errorCode=-1 instead of throwing, and
        // lookups then pass URLs through.
        configure("missing.json");

        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(TIWLoggerAction.Module).stream()
                .filter(item -> item.msg.contains("action=copyAsset") && item.msg.contains("errorCode=-1"))
                .findFirst().get().type);
        assertEquals(PACKAGED, manager.getResourcePath(PACKAGED));
    }

    @Test
    public void getResourcePathServesPackagedUrlsWhileTheCacheIsOn() {
        configure("web/config.json");

        // The query and fragment are dropped before the lookup, so PACKAGED plus "?v=2#top" still
        // maps to index.html. An unmapped prefix, a mapped prefix with no local file, and a
        // disabled cache all return the URL unchanged.
        assertEquals(localFile("index.html"), manager.getResourcePath(PACKAGED + "?v=2#top"));
        assertEquals("https://res.example.com/other.js", manager.getResourcePath("https://res.example.com/other.js"));
        assertEquals("https://res.example.com/board/none.js", manager.getResourcePath("https://res.example.com/board/none.js"));
        manager.enableCache(false);
        assertEquals(PACKAGED, manager.getResourcePath(PACKAGED));
    }

    @Test
    public void shouldInterceptRequestAnswersFromThePackageOrTheNetwork() throws Exception {
        configure("web/config.json");
        TIWWebViewClient client = new TIWWebViewClient();

        // A packaged URL is answered from the local file with mime type text/html. Another http
        // URL is fetched and its body is passed on. A file: URL, and the String overload on this
        // SDK level, return null, so the WebView loads them itself.
        WebResourceResponse local = client.shouldInterceptRequest(null, () -> Uri.parse(PACKAGED));
        assertEquals("text/html", local.getMimeType());
        assertEquals("<html>board</html>\n", new String(readAll(local.getData()), StandardCharsets.UTF_8));

        WebResourceResponse remote = client.shouldInterceptRequest(null, () -> Uri.parse(url("/page.js")));
        assertEquals("served /page.js", new String(readAll(remote.getData()), StandardCharsets.UTF_8));

        assertNull(client.shouldInterceptRequest(null, () -> Uri.parse("file:///android_asset/x.js")));
        assertNull(client.shouldInterceptRequest(null, PACKAGED));
    }

    @Test
    public void shouldInterceptRequestUsesTheUrlOverloadBelowApi21() throws Exception {
        configure("web/config.json");
        TIWWebViewClient client = new TIWWebViewClient();
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT faked to 19 the roles swap: the String overload answers from the package
        // and the request overload returns null. The finally block restores the static field,
        // which would otherwise carry over into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            assertEquals("<html>board</html>\n", new String(readAll(client.shouldInterceptRequest(null, PACKAGED).getData()), StandardCharsets.UTF_8));
            assertNull(client.shouldInterceptRequest(null, () -> Uri.parse(PACKAGED)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void refreshServerConfigReplacesTheMappingUnlessTheServerFails() throws Exception {
        File configFile = new File(context.getFilesDir(), "config.json");
        // The saved config names /config as its server. The first refresh fetches it and replaces
        // the whole mapping: /new/ now points to web/js, the board prefix no longer matches, and
        // the fetched body, which names /broken, is written back to the file.
        Files.write(configFile.toPath(), ("{\"server\": \"" + url("/config") + "\", \"resources\": {\"https://res.example.com/board/\": \"web\"}}").getBytes(StandardCharsets.UTF_8));
        configure("web/config.json");

        manager.refreshServerConfig();
        waitForRefreshes(1);
        assertEquals(localFile("js/app.js"), manager.getResourcePath("https://res.example.com/new/app.js"));
        assertEquals(PACKAGED, manager.getResourcePath(PACKAGED));
        assertTrue(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8).contains("/broken"));

        // The second refresh reads /broken from the saved config and gets a 500. It logs a single
        // errorCode=-1 and keeps the mapping from the first refresh.
        manager.refreshServerConfig();
        waitForRefreshes(2);
        assertEquals(1, logCount(TIWLoggerAction.Module, "errorCode=-1"));
        assertEquals(localFile("js/app.js"), manager.getResourcePath("https://res.example.com/new/app.js"));
    }

    private void waitForRefreshes(int count) throws InterruptedException {
        // Each refresh logs one RefreshServerConfig line. The wait polls every 20 ms for up to 10
        // s, and the closing assert fails on a timeout or on extra refreshes.
        long deadline = System.currentTimeMillis() + 10000;
        while (logCount(TIWLoggerAction.Module, "action=RefreshServerConfig") < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(count, logCount(TIWLoggerAction.Module, "action=RefreshServerConfig"));
    }

    @Test
    public void logEndedPicksTheLevelAndEnableConsoleSilencesIt() {
        configure("web/config.json");
        ShadowLog.clear();
        manager.getResourcePath(PACKAGED);
        // The second argument is the logcat tag. A third argument of "net" logs at debug with code
        // 0 and at error with a non-zero code, and any other module logs at info. The lookup above
        // logs at debug. After enableConsole(false) nothing more reaches logcat, so the count
        // stays at 3.
        manager.logEnded("t", "level", "net", "", "", 0, "");
        manager.logEnded("t", "level", "net", "", "", 3, "failed");
        manager.logEnded("t", "level", "other", "", "", 0, "");

        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag(TIWLoggerAction.Module).get(0).type);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("level").get(0).type);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("level").get(1).type);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("level").get(2).type);

        manager.enableConsole(false);
        manager.logEnded("t", "level", "other", "", "", 0, "");
        assertEquals(3, ShadowLog.getLogsForTag("level").size());
    }
}
