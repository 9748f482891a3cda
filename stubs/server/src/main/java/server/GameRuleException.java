// Stand-in for the game server the client tests (stubs/, see README).
package server;

/**
 * A request the game's rules refuse; the controller answers it with an Error envelope.
 */
public class GameRuleException extends RuntimeException {
	private final String name;

	public GameRuleException(String name, String message) {
		super(message);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
