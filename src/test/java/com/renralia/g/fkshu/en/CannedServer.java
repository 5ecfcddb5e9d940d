package com.renralia.g.fkshu.en;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.Function;

/** A server for answers the server stand-in never gives (maintenance, a forced update, set end-of-scenario flags): reply(path) is the body, null a 404. */
final class CannedServer {
	private CannedServer() {
	}

	/** Starts it and points the game's connections at it; stop() it after the test. */
	static HttpServer start(Function<String, byte[]> reply) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = reply.apply(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return http;
	}
}
