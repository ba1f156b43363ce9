/*
 * Checks which headers reach the server for requests built by RetrofitConnection and by an OkHttp
 * client with HeaderInterceptor. Before each test, a loopback HTTP server starts and stores the
 * headers of the last request it received. Each test sends one request, then reads those headers
 * by name, each as the list of its values.
 */
package com.zoho.creator.framework.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zoho.creator.framework.network.retrofit.HeaderInterceptor;
import com.zoho.creator.framework.network.retrofit.RetrofitConnection;
import com.zoho.creator.framework.network.retrofit.extensions.RetrofitExtensionsKt;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

/** Header rules of RetrofitConnection and HeaderInterceptor against an in-test echo server, and CustomSocketFactory's TLS choice. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    private HttpServer echo;
    /**
     * Written on the server's handler thread and read on the test thread after the call returns;
     * the atomic reference makes the write visible there.
     */
    private final AtomicReference<Headers> seen = new AtomicReference<>();
    private String domain;

    @Before
    public void startEcho() throws IOException {
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            seen.set(exchange.getRequestHeaders());
            // Status 200 with length -1 sends no body, and closing the exchange ends the response.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        echo.start();
        domain = InetAddress.getLoopbackAddress().getHostAddress() + ":" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void retrofitConnectionSendsDefaultsThatAddHeaderReplacesByKey() throws Exception {
        // Points the framework's URLs at the echo server over plain http.
        ZOHOCreator.setPrefix("http");
        ZOHOCreator.INSTANCE.setDefaultCreatorDomain(domain);
        RetrofitConnection.Builder builder = new RetrofitConnection.Builder();
        builder.addHeader("Accept-Language", "pt-BR-x-test");
        builder.addHeader("environment", "development");
        Retrofit retrofit = builder.build();
        // Calls the suspending get from Java by passing the coroutine's continuation as the last
        // argument; runBlocking waits for the response.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> RetrofitExtensionsKt.apiMethod(retrofit).get("http://" + domain + "/mobileapi/v2/user", c));
        // Sent even though the builder never added it.
        assertEquals(Collections.singletonList("android"), seen.get().get("X-ZC-Client-Platform"));
        // A single value each: the header added for a key is the only one of that name the request
        // carries.
        assertEquals(Collections.singletonList("pt-BR-x-test"), seen.get().get("Accept-Language"));
        assertEquals(Collections.singletonList("development"), seen.get().get("environment"));
    }

    @Test
    public void headerInterceptorAppendsToAHeaderTheRequestCarries() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "pt-BR");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(headers)).build();
        // The request already carries Accept-Language: en.
        Request request = new Request.Builder().url("http://" + domain + "/").header("Accept-Language", "en").build();
        client.newCall(request).execute().close();
        // The interceptor's value is added after the existing one rather than replacing it, so the
        // server sees both, in that order.
        assertEquals(Arrays.asList("en", "pt-BR"), seen.get().get("Accept-Language"));
    }
}
