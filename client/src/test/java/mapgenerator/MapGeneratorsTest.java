/*
 * Checks the map generators. Every generate method of VerifyMove is called by reflection, and each
 * half map it yields must pass five map rules and the border limits. Random filling must keep the
 * fixed nodes of a template and give the map one fort on grass. Template search on a full map must
 * return the matching nodes and throw when the pattern is absent.
 */
package mapgenerator;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import Generator.UniqueGenerator;
import dralavan.CastleRule;
import dralavan.CorrectCoordinatesRule;
import dralavan.EnoughFieldTypesRule;
import dralavan.IMapRule;
import dralavan.MapNodeCountRule;
import dralavan.NoIslandRule;
import mapgenerator.TemplateMapGenerator.T;
import mapprinter.MapPrinter;
import mapprinter.MapText;
import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.FullMapNode;
import verifynetwork.VerifyMove;

class MapGeneratorsTest {

	/**
	 * ExactMinGrassAmountRule is not part of this set, so generated maps need not have the exact
	 * grass count.
	 */
	private static final List<IMapRule> RULES = List.of(new MapNodeCountRule(), new CorrectCoordinatesRule(), new CastleRule(),
			new EnoughFieldTypesRule(), new NoIslandRule());

	/**
	 * Calls each private map generator of VerifyMove, as its checks do, and unwraps the half map.
	 */
	private static List<List<PlayerHalfMapNode>> halfMapsOfVerifyMove() throws Exception {
		// Only the generate methods are called, with no server behind them.
		VerifyMove verifyMove = new VerifyMove(null);
		List<List<PlayerHalfMapNode>> halfMaps = new ArrayList<>();
		for (Method each : VerifyMove.class.getDeclaredMethods()) {
			// Only methods named generate… without parameters count; the others are skipped.
			if (!each.getName().startsWith("generate") || each.getParameterCount() != 0) {
				continue;
			}
			each.setAccessible(true);
			Object generated = each.invoke(verifyMove);
			// A UniqueGenerator is asked twice, so each such method adds two maps and every other
			// method adds one.
			if (generated instanceof UniqueGenerator) {
				halfMaps.add(halfMap(((UniqueGenerator<?>) generated).next()));
				halfMaps.add(halfMap(((UniqueGenerator<?>) generated).next()));
			}
			else {
				halfMaps.add(halfMap(generated));
			}
		}
		// Adding or removing a generate method in VerifyMove changes this count of eight.
		assertEquals(8, halfMaps.size());
		return halfMaps;
	}

	@SuppressWarnings("unchecked")
	private static List<PlayerHalfMapNode> halfMap(Object generated) throws Exception {
		if (generated instanceof List) {
			return (List<PlayerHalfMapNode>) generated;
		}
		Field halfMap = generated.getClass().getDeclaredField("halfMap");
		halfMap.setAccessible(true);
		return (List<PlayerHalfMapNode>) halfMap.get(generated);
	}

	@Test
	void everyTemplateOfTheMoveChecksCompletesToAValidHalfMap() {
		// The preemptive timeout aborts generation after 20 seconds, so a generator that never
		// finishes fails the test instead of hanging it.
		List<List<PlayerHalfMapNode>> halfMaps = assertTimeoutPreemptively(Duration.ofSeconds(20), MapGeneratorsTest::halfMapsOfVerifyMove);

		for (List<PlayerHalfMapNode> eachMap : halfMaps) {
			// assertAll runs every rule and reports all failing rules of a map together.
			assertAll(RULES.stream().map(eachRule -> () -> eachRule.check(eachMap)));
			// The printed map is the failure message, which shows where a border limit was broken.
			assertTrue(ComplexMapGenerator.keepsBorderLimits(eachMap), MapPrinter.printHalfMap(eachMap));
		}
	}

	@Test
	void randomFillKeepsTheFixedNodesAndPutsAMissingFortOnGrass() {
		List<PlayerHalfMapNode> fixed = TemplateMapGenerator.fromTemplate(new T[][] { { T.e, T.m }, { T.g, T.g } });

		List<PlayerHalfMapNode> map = ComplexMapGenerator.randomValidMap(fixed);

		assertTrue(map.containsAll(fixed));
		// Exactly one entry means the filled map has exactly one fort, and it stands on grass.
		assertEquals(List.of(ETerrain.Grass), map.stream().filter(PlayerHalfMapNode::isFortPresent).map(PlayerHalfMapNode::getTerrain).collect(Collectors.toList()));
	}

	@Test
	void templateIsFoundUnderTheOwnFortOnly() throws Exception {
		// A 6 by 4 full map with the own fort at (3,2).
		Collection<FullMapNode> nodes = MapText.fullMap("~~~~~~", "~~^..~", "~~.F^~", "~~~~~~").getMapNodes();

		Collection<FullMapNode> found = TemplateMapGenerator.findTemplateOrFail(nodes, new T[][] { { T.m, T.g }, { T.g, T.G, T.m } });

		// The nodes come back row by row in template order, and the second row starts at the same
		// x as the first: (2,1), (3,1), then (2,2), (3,2), (4,2).
		assertEquals(List.of("2,1", "3,1", "2,2", "3,2", "4,2"), found.stream().map(each -> each.getX() + "," + each.getY()).collect(Collectors.toList()));
		// The changed template matches nowhere on this map, so the search throws.
		assertThrows(Exception.class, () -> TemplateMapGenerator.findTemplateOrFail(nodes, new T[][] { { T.g, T.m }, { T.g, T.G } }));
	}
}
