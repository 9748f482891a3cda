// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A game as the server shows it to one player: the state ID, both players and the map.
 */
@XmlRootElement(name = "gameState")
@XmlAccessorType(XmlAccessType.FIELD)
public class GameState {
	private String gameStateId;
	private FullMap map = new FullMap();
	@XmlElementWrapper(name = "players")
	@XmlElement(name = "playerState")
	private List<PlayerState> players = new ArrayList<>();

	public GameState() {
	}

	public GameState(String gameStateId, FullMap map, Collection<PlayerState> players) {
		this.gameStateId = gameStateId;
		this.map = map;
		this.players.addAll(players);
	}

	public String getGameStateId() {
		return gameStateId;
	}

	/**
	 * @return the map, an empty one where the server sent none
	 */
	public FullMap getMap() {
		return map == null ? new FullMap() : map;
	}

	public Collection<PlayerState> getPlayers() {
		return players;
	}

	@Override
	public String toString() {
		return "GameState [" + gameStateId + ", players=" + players + ", " + getMap() + "]";
	}
}
