/*
 * Sends this client's requests to a game server on localhost at a given port: it creates games,
 * registers players, posts half maps and moves, and fetches game states. Most requests come as a
 * raw method that returns the ResponseEnvelope unchecked and a checking method that throws when
 * the envelope is null, its state is not the expected one, or required data is absent. The GameID
 * from createNewGame and the PlayerID from registerPlayer are placed into URL paths under
 * games/{gameId}/. All calls share one RestTemplate with three-second connect and read timeouts,
 * and each raw send prints what it sends to standard output.
 */
package network;

import config.MapConfig;

import data.GameID;
import data.PlayerID;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.UnmarshalException;

import mapgenerator.SimpleMapGenerator;

import messagesbase.ResponseEnvelope;
import messagesbase.UniqueGameIdentifier;
import messagesbase.UniquePlayerIdentifier;
import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromclient.ERequestState;
import messagesbase.messagesfromclient.PlayerHalfMap;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromclient.PlayerMove;
import messagesbase.messagesfromclient.PlayerRegistration;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.GameState;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ServerAccess {
	private final URL baseUrl;
	private final String generalEndpointExtension = "games";
	/**
	 * Set by a field initializer that runs before the constructor body; getRestTemplate does not
	 * read baseUrl, so this order is harmless.
	 */
	private RestTemplate restTemplate = this.getRestTemplate();
	
	public ServerAccess(int basePort) throws MalformedURLException {
		this.baseUrl = new URL("http://localhost:"+basePort+"/");
	}

	public GameID createNewGame() throws Exception {
		URL gameNewUrl = new URL(baseUrl,generalEndpointExtension);
		
		UniqueGameIdentifier gameIdentifierMessage = null;
		try {
			// A GET on the games endpoint creates the game; the body is read straight into a
			// UniqueGameIdentifier.
			gameIdentifierMessage = restTemplate.getForObject(gameNewUrl.toURI(), UniqueGameIdentifier.class);		
		} catch (RestClientException e) {
			if (e.getRootCause() instanceof UnmarshalException) {
				// the response body could not be read as a game ID, e.g., the server answered with an error instead
				throw new Exception("We received an unexpected response while creating a new game (i.e., the received data wasn't solely a unique game ID). Common reason: Check if your server throws exceptions while creating new games, e.g., to signal that the server is \"full\". This must never happen. In the network documentation on Moodle, see the documentation on the game creation endpoint, we specified what you need to do instead. Raw Details: "+e.getRootCause());
			} else {
				// Any other REST failure, such as a timeout, refused connection or HTTP error
				// status, propagates unchanged.
				throw e;
			}
		}
		
		// Both an absent body and a body without an ID are rejected before a GameID is built.
		if (Objects.isNull(gameIdentifierMessage)) {
			throw new Exception("Tried to create a new game, but the server did not send back a correct game ID message when trying to create a new one.");
		}
		
		if (Objects.isNull(gameIdentifierMessage.getUniqueGameID())) {
			throw new Exception("Tried to create a new game, but the server did not send back a correct game ID message when trying to create a new one.");
		}
		
		return new GameID(gameIdentifierMessage);
	}

	public PlayerID registerPlayer(GameID gameID) throws Exception {
		// Passing null makes registerPlayerRaw substitute its default registration.
		return registerPlayer(null, gameID);
	}

	public PlayerID registerPlayer(PlayerRegistration playerReg, GameID gameID) throws Exception {
		ResponseEnvelope<UniquePlayerIdentifier> playerIdMessage = registerPlayerRaw(playerReg, gameID);
		
		// A null envelope counts as a failure, as in sendHalfMap.
		if (Objects.nonNull(playerIdMessage)) {
			if (playerIdMessage.getState() != ERequestState.Okay) {
				throw new Exception("Player registration was returned with error, for gameid:"+gameID+" Error Message from server:"+playerIdMessage.getExceptionMessage());
			}
		} else {
			throw new Exception("Player registration response was null (i.e., could not be parsed) - which should not be the case. For gameid:"+gameID);
		}
		// An Okay envelope can still lack data, so presence is checked separately before get.
		if (!playerIdMessage.getData().isPresent()) {
			throw new Exception("Player id was null after registration, for gameid:"+gameID);
		}
		
		return new PlayerID(playerIdMessage.getData().get());
	}
	
	public ResponseEnvelope<UniquePlayerIdentifier> registerPlayerRaw(GameID gameID) throws Exception {
		return registerPlayerRaw(null, gameID);
	}
	
	private ResponseEnvelope<UniquePlayerIdentifier> registerPlayerRaw(PlayerRegistration playerReg, GameID gameID) throws Exception {
		System.out.println("Registering Player:"+playerReg+" for Game:"+gameID);
		
		PlayerRegistration payload = playerReg;
		
		// Without a caller-supplied registration a fixed default name and number are sent.
		if (Objects.isNull(payload)) {
			payload = new PlayerRegistration("FirstName", "LastName", "123456");
		}
		
		URL registerPlayerUrl = new URL(baseUrl,generalEndpointExtension+"/"+gameID.getID()+"/players");
		// The envelope is requested as the raw ResponseEnvelope class, so its declared type
		// parameter is not checked at this point.
		return restTemplate.postForObject(registerPlayerUrl.toURI(), payload,
				ResponseEnvelope.class);
	}
	
	private RestTemplate getRestTemplate() {
		RestTemplateBuilder restBuilder = new RestTemplateBuilder();
		// With these limits a stalled server surfaces as a RestClientException after about three
		// seconds instead of blocking.
		restBuilder = restBuilder.setConnectTimeout(Duration.ofSeconds(3));
		restBuilder = restBuilder.setReadTimeout(Duration.ofSeconds(3));
		
		return restBuilder.build();
	}

	public List<PlayerHalfMapNode> sendValidHalfMap(GameID gameID, PlayerID playerID) throws Exception {
		// A freshly generated valid map is sent each call, and the nodes sent are returned to the
		// caller.
		return sendHalfMap(gameID, playerID, SimpleMapGenerator.generateValidMap());
	}
	
	public List<PlayerHalfMapNode> sendHalfMap(GameID gameID, PlayerID playerID, List<PlayerHalfMapNode> mapNodes) throws Exception {
		ResponseEnvelope<?> response = sendHalfMapRaw(gameID, playerID, mapNodes);
		
		if (Objects.nonNull(response)) {
			if (response.getState() != ERequestState.Okay) {
				throw new Exception("Sent map response for a valid half map was returned with error - which should not be the case. For game:"+gameID+" and playerid:"+playerID+" Error Message from server:"+response.getExceptionMessage());
			}
		} else {
			throw new Exception("Send map response for a valid half map was null (i.e., could not be parsed) - which should not be the case. For game:"+gameID+" and playerid:"+playerID);
		}
		// The returned list is the caller's input, not anything read back from the server.
		return mapNodes;
	}
	
	public ResponseEnvelope<?> sendInvalidMove(GameID gameID, PlayerID playerID, EMove move) throws Exception {
		ResponseEnvelope<?> response = sendMoveRaw(gameID, playerID, move);
		
		if (Objects.nonNull(response)) {
			// Checks the reverse of sendValidMove: only an Error state passes, and Okay throws.
			if (response.getState() != ERequestState.Error) {
				throw new Exception("Sent invalid move on purpose, server returned with okay - which should not be the case. For game:"+gameID+" and playerid:"+playerID);
			}
		} else {
			throw new Exception("Send move response for a valid move was null (i.e., could not be parsed) - which should not be the case. For game:"+gameID+" and playerid:"+playerID);
		}
		return response;
	}
	
	public ResponseEnvelope<?> sendValidMove(GameID gameID, PlayerID playerID, EMove move) throws Exception {
		ResponseEnvelope<?> response = sendMoveRaw(gameID, playerID, move);
		if (Objects.nonNull(response)) {
			if (response.getState() != ERequestState.Okay) {
				throw new Exception("Sent valid move, server returned with error - which should not be the case. For game:"+gameID+" and playerid:"+playerID+" Error Message from server:"+response.getExceptionMessage());
			}
		} else {
			throw new Exception("Send move response for a valid move was null (i.e., could not be parsed) - which should not be the case. For game:"+gameID+" and playerid:"+playerID);
		}
		return response;
	}

	public ResponseEnvelope<?> sendValidHalfMapRaw(GameID gameID, PlayerID playerID) throws Exception {
		return sendHalfMapRaw(gameID, playerID, SimpleMapGenerator.generateValidMap());
	}
	
	public ResponseEnvelope<?> sendInvalidHalfMapRaw(GameID gameID, PlayerID playerID) throws Exception {
		// Returns the envelope unchecked so the caller can inspect how the server rejected the
		// generated map.
		return sendHalfMapRaw(gameID, playerID, SimpleMapGenerator.generateInvalidMap());
	}
	
	public ResponseEnvelope<?> sendMoveRaw(GameID gameID, PlayerID playerID, EMove move) throws Exception{
		System.out.println("Sending Move:"+move+" for Game:"+gameID+" and Player:"+playerID);
		// The move body carries the player's ID string plus the move direction.
		PlayerMove moveMessageBody = PlayerMove.of(playerID.getID(), move);
		URL moveUrl = new URL(baseUrl,generalEndpointExtension+"/"+gameID.getID()+"/moves");
		
		return restTemplate.postForObject(moveUrl.toURI(), moveMessageBody,
				ResponseEnvelope.class);
	}

	private ResponseEnvelope<?> sendHalfMapRaw(GameID gameID, PlayerID playerID, List<PlayerHalfMapNode> mapNodes) throws Exception {
		System.out.println("Sending Map:"+mapNodes+" for Game:"+gameID+" and Player:"+playerID);
		
		PlayerHalfMap halfMapMessageBody = new PlayerHalfMap(playerID.getID(), mapNodes);
		URL halfMapUrl = new URL(baseUrl,generalEndpointExtension+"/"+gameID.getID()+"/halfmaps");
		
		return restTemplate.postForObject(halfMapUrl.toURI(), halfMapMessageBody,
				ResponseEnvelope.class);
	}

	/**
	 * As in registerPlayer, a null envelope counts as a failure.
	 */
	public GameState requestGameState(GameID gameID, PlayerID playerID)
			throws Exception {
		ResponseEnvelope<GameState> stateMessage = requestGameStateRaw(gameID, playerID);
		if (Objects.nonNull(stateMessage)) {
			if (stateMessage.getState() != ERequestState.Okay) {
				throw new Exception("State was returned with error - which should not be the case. For game:"+gameID+" and playerid:"+playerID+" Error Message from server:"+stateMessage.getExceptionMessage());
			}
		} else {
			throw new Exception("State response was null (i.e., could not be parsed) - which should not be the case. For game:"+gameID+" and playerid:"+playerID);
		}
		if (!stateMessage.getData().isPresent()) {
			throw new Exception("State message did not contain any state data (i.e., the data variable in the envelope was null). For game:"+gameID+" and playerid:"+playerID);
		}
		return stateMessage.getData().get();
	}

	public GameState requestGameStateWithCompleteMap(GameID gameID, PlayerID playerID)
			throws Exception {
		GameState state = requestGameState(gameID, playerID);
		if (state.getMap().isEmpty()) {
			throw new Exception("State message did not contain any map data (i.e., the data variable in the envelope was null). For game:"+gameID+" and playerid:"+playerID);
		}
		long amountOfNodesInMap = state.getMap().stream().count();
		// A complete map must hold exactly MapConfig.FULLMAP_NODE_COUNT nodes; any other count,
		// fewer or more, throws with the count found.
		if (amountOfNodesInMap!=MapConfig.FULLMAP_NODE_COUNT) {
			throw new Exception("State message did not contain a complete map with the expected amount of nodes (found amount of nodes "+amountOfNodesInMap+"). For game:"+gameID+" and playerid:"+playerID);
		}
		// Exactly one node must report the player's own fort; zero or two such nodes both throw.
		long myFortStateCount = state.getMap().stream().filter( (eachNode) -> ( eachNode.getFortState() == EFortState.MyFortPresent) ).count();
		if (myFortStateCount!=1) {
			throw new Exception("State message did contain incorrect map information (wrong details on the players own fort). For game:"+gameID+" and playerid:"+playerID);
		}
		return state;
	}

	public ResponseEnvelope<GameState> requestGameStateRaw(GameID gameID, PlayerID playerID)
			throws Exception {
		System.out.println("Reqeuesting Game State for Game:"+gameID+" and Player:"+playerID);
		
		// GET games/id/states/playerId
		URL stateUrl = new URL(baseUrl,generalEndpointExtension+"/"+gameID.getID()+"/states/"+playerID.getID());
		
		// Returned unchecked; requestGameState applies the null, state and data checks.
		return restTemplate.getForObject(stateUrl.toURI(),
				ResponseEnvelope.class);
	}

}
