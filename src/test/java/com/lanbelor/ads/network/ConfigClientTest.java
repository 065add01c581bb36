/*
 * Checks that SDK init fetches the remote config list over HTTP and that a later interstitial
 * request uses it. A local HttpServer serves CONFIG under /Api/getConfigList/, and the
 * amber.domain.0 system property points a fresh TopSmartDomainConfig at the server. ApiClient's
 * static retrofit is nulled by reflection before init. tearDown clears the property and stops the
 * server.
 */
package com.lanbelor.ads.network;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.config.domain.TopSmartDomainConfig;
import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.cache2.AdPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigClientTest {
    /**
     * One unit "3001" with load method 1 and a single source whose placementId, "served", is what
     * the request at the end reports.
     */
    private static final String CONFIG = "{\"data\":[{\"configId\":\"c\",\"unitId\":\"3001\",\"loadMethod\":1,"
            + "\"adList\":[{\"platform\":" + AdsTestSupport.PLATFORM + ",\"appId\":\"key\",\"placementId\":\"served\",\"ecpm\":1.0}]}]}";

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("amber.domain.0");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void initFetchesTheConfigThatTheLoadsUse() throws Exception {
        final List<String> queries = new ArrayList<>();
        // Port 0 lets the system pick a free port on the loopback address; the real one is read
        // back when building the domain.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Api/getConfigList/", exchange -> {
            // Records every query string; the test then expects exactly one request, carrying
            // app_id=test_app.
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("amber.domain.0", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        GlobalConfig.getInstance().setDomainConfig(new TopSmartDomainConfig());
        // The client is built once per process from the domain at that time.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Nulling the static field makes the next use build a new client from the domain just set,
        // instead of keeping one built for an earlier address.
        retrofit.set(null, null);

        FakePlatform platform = new FakePlatform();
        AdsTestSupport.init(platform, false);
        // init does not wait for the fetch, so this polls AdPreferences for stored config JSON for
        // up to about 5 s.
        for (int i = 0; i < 100 && AdPreferences.getAdDataJson(RuntimeEnvironment.getApplication()).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, queries.size());
        assertTrue(queries.get(0).contains("app_id=test_app"));

        List<String> loaded = AdsTestSupport.requestInterstitial("3001");
        assertEquals(Arrays.asList("served"), loaded);
    }
}
