// Stand-in for the game server the client tests (stubs/, see README): keeps the protocol and
// bookkeeping, not the whole game.
package server;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the stand-in server, on port 18235 unless --server.port=N says otherwise.
 */
@SpringBootApplication
public class ServerApplication {

	public static void main(String[] args) {
		SpringApplication application = new SpringApplication(ServerApplication.class);
		application.setDefaultProperties(Map.of("server.port", "18235"));
		application.run(args);
	}
}
