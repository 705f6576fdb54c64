/*
 * Serves canned update answers from a local HTTP server and checks that Version.newVersion returns
 * the published version only from a 200 JSON reply carrying both a version and a url, and its
 * built-in value otherwise.
 */
package com.garranex.screenshot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VersionTest {

    static HttpServer server;

    @BeforeAll
    static void updateServer() throws Exception {
        // Port 0 takes any free port; check reads the chosen one back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/published", 200, "{\"version\": \"9.9.9\", \"url\": \"http://127.0.0.1/\"}");
        answer("/missing", 404, "{\"version\": \"9.9.9\", \"url\": \"http://127.0.0.1/\"}");
        answer("/text", 200, "version 9.9.9");
        answer("/nourl", 200, "{\"version\": \"9.9.9\"}");
        server.start();
    }

    static void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            // body.length() counts characters, which matches the bytes written only because every
            // body here is ASCII.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static String check(String path) {
        System.setProperty("screenshot.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        try {
            return Version.newVersion();
        } finally {
            // Cleared in finally so no other test sees this address.
            System.clearProperty("screenshot.update.url");
        }
    }

    @Test
    void theCheckReturnsThePublishedVersion() {
        assertEquals("9.9.9", check("/published"));
    }

    @Test
    void anyFailureGivesTheBuiltInVersion() {
        assertEquals("1.2.0", check("/missing"));
        assertEquals("1.2.0", check("/text"));
        assertEquals("1.2.0", check("/nourl"));
    }
}
