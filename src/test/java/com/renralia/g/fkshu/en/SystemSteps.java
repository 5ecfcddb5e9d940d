package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** The system's part in these tests: it runs the main looper and the services the app starts. */
final class SystemSteps {
	private SystemSteps() {
	}

	/** Runs the main looper until the condition holds; background work goes on in its own threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts the server stand-in on a free loopback port and points the game's URLs at it, as the start does. */
	static GameServer startServer() throws IOException {
		GameServer server = GameServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Points the game's connections at a closed loopback port: every request fails to connect. */
	static void cutNetwork() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Runs the next service the app asked the system to start, which must be of the given class. */
	static <T extends Service> T runNextStartedService(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}
}
