/*
 * Checks Find.simulateMove on maps written with MapText: starting from the fort node, each move is
 * applied in turn and the node reached is compared.
 */
package maputils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import mapprinter.MapText;
import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

class FindTest {

	@Test
	void stepCountSequenceOfTheMoveChecksEndsBelowTheFort() {
		// The step count template of VerifyMove, {e,g},{g,G,m},{e,m}, on a full map.
		FullMap map = MapText.fullMap("~~~~~", "~~.~~", "~.F^~", "~~^~~", "~~~~~");
		// The fort is at (2,2).
		FullMapNode fort = map.stream().filter(each -> each.getX() == 2 && each.getY() == 2).findFirst().get();

		// Traced: Up reaches (2,1); the water at (3,1) and (1,1) blocks all Right and Left moves;
		// Down reaches (2,2), then (2,3); the last Down into water at (2,4) is blocked, so the
		// walk ends at (2,3).
		FullMapNode end = Find.simulateMove(map, fort, List.of(EMove.Up, EMove.Right, EMove.Right, EMove.Left, EMove.Left, EMove.Right,
				EMove.Right, EMove.Down, EMove.Down, EMove.Down));

		assertEquals(List.of(2, 3), List.of(end.getX(), end.getY()));
	}

	@Test
	void moveIntoWaterChangesNotEvenTheCount() {
		FullMap map = MapText.fullMap("~F.");
		FullMapNode fort = map.stream().filter(each -> each.getX() == 1).findFirst().get();

		// From x = 1: Right to 2, Left to 1, Right to 2.
		FullMapNode end = Find.simulateMove(map, fort, List.of(EMove.Right, EMove.Left, EMove.Right));

		assertEquals(2, end.getX());
	}
}
