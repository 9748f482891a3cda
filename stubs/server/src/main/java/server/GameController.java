// Stand-in for the game server the client tests (stubs/, see README): keeps the protocol and
// bookkeeping, not the whole game.
package server;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import messagesbase.ResponseEnvelope;
import messagesbase.UniqueGameIdentifier;
import messagesbase.UniquePlayerIdentifier;
import messagesbase.messagesfromclient.PlayerHalfMap;
import messagesbase.messagesfromclient.PlayerMove;
import messagesbase.messagesfromclient.PlayerRegistration;
import messagesbase.messagesfromserver.GameState;

/**
 * The game server's HTTP endpoints, XML in and out. Games are kept in memory, at most
 * {@value #MAX_GAMES}: a new one removes the oldest. Every answer is HTTP 200; refused requests get
 * an Error envelope.
 */
@RestController
public class GameController {
	private static final int MAX_GAMES = 99;
	private static final int GAME_ID_LENGTH = 5;
	private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Game> games = new LinkedHashMap<>();

	@GetMapping(value = "/games", produces = MediaType.APPLICATION_XML_VALUE)
	public synchronized UniqueGameIdentifier newGame() {
		String gameID;
		do {
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < GAME_ID_LENGTH; i++) {
				id.append(ID_CHARACTERS.charAt(random.nextInt(ID_CHARACTERS.length())));
			}
			gameID = id.toString();
		} while (games.containsKey(gameID));

		if (games.size() >= MAX_GAMES) {
			Iterator<String> oldest = games.keySet().iterator();
			oldest.next();
			oldest.remove();
		}
		games.put(gameID, new Game(random));
		return new UniqueGameIdentifier(gameID);
	}

	@PostMapping(value = "/games/{gameID}/players", consumes = MediaType.APPLICATION_XML_VALUE, produces = MediaType.APPLICATION_XML_VALUE)
	public synchronized ResponseEnvelope<UniquePlayerIdentifier> registerPlayer(@PathVariable String gameID,
			@RequestBody PlayerRegistration registration) {
		return new ResponseEnvelope<>(new UniquePlayerIdentifier(game(gameID).register(registration)));
	}

	@PostMapping(value = "/games/{gameID}/halfmaps", consumes = MediaType.APPLICATION_XML_VALUE, produces = MediaType.APPLICATION_XML_VALUE)
	public synchronized ResponseEnvelope<?> receiveHalfMap(@PathVariable String gameID, @RequestBody PlayerHalfMap halfMap) {
		game(gameID).receiveHalfMap(halfMap.getUniquePlayerID(), halfMap.getMapNodes());
		return new ResponseEnvelope<>(null);
	}

	@PostMapping(value = "/games/{gameID}/moves", consumes = MediaType.APPLICATION_XML_VALUE, produces = MediaType.APPLICATION_XML_VALUE)
	public synchronized ResponseEnvelope<?> receiveMove(@PathVariable String gameID, @RequestBody PlayerMove move) {
		game(gameID).move(move.getUniquePlayerID(), move.getMove());
		return new ResponseEnvelope<>(null);
	}

	@GetMapping(value = "/games/{gameID}/states/{playerID}", produces = MediaType.APPLICATION_XML_VALUE)
	public synchronized ResponseEnvelope<GameState> state(@PathVariable String gameID, @PathVariable String playerID) {
		return new ResponseEnvelope<>(game(gameID).stateFor(playerID));
	}

	@ExceptionHandler(GameRuleException.class)
	public ResponseEnvelope<?> refuse(GameRuleException refused) {
		return new ResponseEnvelope<>(refused.getName(), refused.getMessage());
	}

	private Game game(String gameID) {
		Game game = games.get(gameID);
		if (game == null) {
			throw new GameRuleException("UnknownGame", "No game with the ID " + gameID + " is known.");
		}
		return game;
	}
}
