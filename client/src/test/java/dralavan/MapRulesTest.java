/*
 * Starts from one random valid half map and derives faulty maps from it. Each faulty map changes
 * one node in a copy, or is written by hand with MapText. Each test first shows that its rule
 * accepts the valid map, then that it throws MapRuleViolatedException for the changed one.
 */
package dralavan;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import mapgenerator.ComplexMapGenerator;
import mapgenerator.SimpleMapGenerator;
import mapprinter.MapText;
import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 * Each half map rule accepts a valid map and rejects the fault it is there for.
 */
class MapRulesTest {

	/**
	 * JUnit creates a new instance for each test method by default, so each test gets a freshly
	 * generated map.
	 */
	private final List<PlayerHalfMapNode> valid = ComplexMapGenerator.randomValidMap();

	private List<PlayerHalfMapNode> replaced(int index, PlayerHalfMapNode node) {
		// Works on a copy, so valid stays unchanged for the other assertions in the same test.
		List<PlayerHalfMapNode> changed = new ArrayList<>(valid);
		changed.set(index, node);
		return changed;
	}

	private int fortIndex() {
		// Returns the list index of the first node with a fort; get() throws if the generated map
		// has none.
		return valid.indexOf(valid.stream().filter(PlayerHalfMapNode::isFortPresent).findFirst().get());
	}

	@Test
	void nodeCountRuleRejectsMissingAndRepeatedNodes() {
		assertDoesNotThrow(() -> new MapNodeCountRule().check(valid));
		// Dropping the first node leaves one node too few.
		assertThrows(MapRuleViolatedException.class, () -> new MapNodeCountRule().check(valid.subList(1, valid.size())));
		// Copying node 1 over node 0 keeps the count but makes one node appear twice.
		assertThrows(MapRuleViolatedException.class, () -> new MapNodeCountRule().check(replaced(0, valid.get(1))));
	}

	@Test
	void coordinatesRuleRejectsNodesOffTheHalfMapAndSharedPositions() {
		PlayerHalfMapNode first = valid.get(0);
		assertDoesNotThrow(() -> new CorrectCoordinatesRule().check(valid));
		assertThrows(MapRuleViolatedException.class,
				() -> new CorrectCoordinatesRule().check(replaced(0, new PlayerHalfMapNode(10, 0, false, first.getTerrain()))));
		assertThrows(MapRuleViolatedException.class,
				() -> new CorrectCoordinatesRule().check(replaced(0, new PlayerHalfMapNode(valid.get(1).getX(), valid.get(1).getY(), false, ETerrain.Water))));
	}

	@Test
	void castleRuleRejectsNoFortAndAFortOffGrass() {
		PlayerHalfMapNode fort = valid.get(fortIndex());
		assertDoesNotThrow(() -> new CastleRule().check(valid));
		assertThrows(MapRuleViolatedException.class,
				() -> new CastleRule().check(replaced(fortIndex(), new PlayerHalfMapNode(fort.getX(), fort.getY(), false, ETerrain.Grass))));
		assertThrows(MapRuleViolatedException.class,
				() -> new CastleRule().check(replaced(fortIndex(), new PlayerHalfMapNode(fort.getX(), fort.getY(), true, ETerrain.Mountain))));
	}

	@Test
	void fieldTypesRuleRejectsTheInvalidMapOfTheGenerator() {
		assertDoesNotThrow(() -> new EnoughFieldTypesRule().check(valid));
		assertThrows(MapRuleViolatedException.class, () -> new EnoughFieldTypesRule().check(SimpleMapGenerator.generateInvalidMap()));
	}

	@Test
	void noIslandRuleRejectsLandCutOffByWater() {
		// In the rejected map the mountain at (2,2) has water at (1,2) and (2,1), so it is cut off
		// from the other land.
		assertDoesNotThrow(() -> new NoIslandRule().check(MapText.halfMap("F.~", "..~", "~~~")));
		assertThrows(MapRuleViolatedException.class, () -> new NoIslandRule().check(MapText.halfMap("F.~", "..~", "~~^")));
	}

	@Test
	void exactGrassRuleRejectsOneGrassTooMany() {
		String grassRows = "..........";
		// The F node counts as grass, so the first map has 10 + 10 + 4 = 24 grass nodes and
		// passes, while the second has 25 and is rejected.
		assertDoesNotThrow(() -> new ExactMinGrassAmountRule().check(MapText.halfMap(grassRows, grassRows, "F...^^^^^^")));
		assertThrows(MapRuleViolatedException.class, () -> new ExactMinGrassAmountRule().check(MapText.halfMap(grassRows, grassRows, "F....^^^^^")));
	}
}
