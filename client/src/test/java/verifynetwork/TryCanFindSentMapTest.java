/*
 * Tests VerifyGetState.tryCanFindSentMap, which looks for a sent half map inside received full map
 * nodes. A match records its full map coordinates and tells whether the terrains matched and
 * whether the fort was found.
 */
package verifynetwork;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import data.FindHalfMapResultData;
import data.FindHalfMapResultData.HalfMapResultStates;
import mapdata.Point;
import mapprinter.MapText;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

class TryCanFindSentMapTest {

	/**
	 * Two by two: fort on grass at (0,0), mountain at (1,0), grass at (0,1), water at (1,1).
	 */
	private final List<PlayerHalfMapNode> sent = MapText.halfMap("F^", ".~");

	@Test
	void sentHalfMapIsFoundWithItsFort() {
		// The block from (2,1) to (3,2) holds fort, mountain, grass and water in the sent layout.
		FindHalfMapResultData result = VerifyGetState.tryCanFindSentMap(sent, MapText.fullMap(".^.^", "..F^", "~~.~").getMapNodes());

		assertTrue(result.wasCompletelySucessfull());
		// The sent fort node at (0,0) maps to (2,1) in the full map.
		assertEquals(Set.of(new Point(2, 1)), result.getFullMapCordsForHalfMapOnes(sent.get(0)));
		assertEquals(Set.of(new Point(2, 1), new Point(3, 1), new Point(2, 2), new Point(3, 2)), result.getCordsOfSentMapInReceivedMap());
	}

	@Test
	void terrainsWithoutTheOwnFortAreFoundWithoutTheCastle() {
		// No node carries a fort, but the terrains at (0,0) to (1,1) match the sent map.
		FindHalfMapResultData result = VerifyGetState.tryCanFindSentMap(sent, MapText.fullMap(".^.", ".~.").getMapNodes());

		assertTrue(result.wasSucessfull(HalfMapResultStates.FoundTerrains));
		assertFalse(result.wasSucessfull(HalfMapResultStates.FoundCastle));
		assertEquals(Set.of(new Point(0, 0)), result.getFullMapCordsForHalfMapOnes(sent.get(0)));
	}

	@Test
	void otherTerrainsGiveTheEmptyResult() {
		// This map has no water, so no placement matches the sent terrains.
		FindHalfMapResultData result = VerifyGetState.tryCanFindSentMap(sent, MapText.fullMap(".^.", "...").getMapNodes());

		assertFalse(result.wasSucessfull(HalfMapResultStates.FoundTerrains));
		assertTrue(result.getCordsOfSentMapInReceivedMap().isEmpty());
	}
}
