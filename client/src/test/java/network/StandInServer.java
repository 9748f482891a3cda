package network;

import java.net.MalformedURLException;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import server.ServerApplication;

/**
 * The stand-in game server of stubs/server, started once in the test JVM on a free port.
 */
public class StandInServer {

	private static ConfigurableApplicationContext context;

	/**
	 * Synchronized so that concurrent callers start one server only. Port 0 lets Spring Boot pick
	 * a free port, read back from local.server.port. The context is never closed.
	 */
	public static synchronized int port() {
		if (context == null) {
			context = SpringApplication.run(ServerApplication.class, "--server.port=0");
		}
		return Integer.parseInt(context.getEnvironment().getProperty("local.server.port"));
	}

	public static ServerAccess access() throws MalformedURLException {
		return new ServerAccess(port());
	}
}
