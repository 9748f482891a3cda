/*
 * Holds a game state, a state message, further game states and the nodes of two half maps.
 */
package data;

import java.util.ArrayList;
import java.util.List;

import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.GameState;

public class FinishTillMapExchangeResultData {
	public final GameState gameState;
	public final String genericStateMessage;
	/**
	 * The list references are final, but the lists stay modifiable through these public fields.
	 */
	public final List<PlayerHalfMapNode> firstHalfMapSent = new ArrayList<>();
	public final List<PlayerHalfMapNode> secondHalfMapSent = new ArrayList<>();
	public final List<GameState> additionalGameStates = new ArrayList<>();

	/**
	 * @param genericStateMessage
	 * @param firstHalfMapSent Just the parts of the map which contain on of the two
	 * @param secondHalfMapSent
	 */
	public FinishTillMapExchangeResultData(GameState gameState, List<GameState> additonalGameStates, String genericStateMessage, List<PlayerHalfMapNode> firstHalfMapSent, List<PlayerHalfMapNode> secondHalfMapSent) {
		this.gameState = gameState;
		this.genericStateMessage = genericStateMessage;
		// Null inputs are skipped, so each list field is never null, only empty; the given lists
		// are copied, so later changes to them do not show here.
		if (additonalGameStates != null) {
			this.additionalGameStates.addAll(additonalGameStates);
		}
		if (firstHalfMapSent != null) {
			this.firstHalfMapSent.addAll(firstHalfMapSent);
		}
		if (secondHalfMapSent != null) {
			this.secondHalfMapSent.addAll(secondHalfMapSent);
		}

	}
}
