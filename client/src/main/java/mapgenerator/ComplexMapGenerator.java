package mapgenerator;

import config.MapConfig;

import dralavan.CastleRule;
import dralavan.CorrectCoordinatesRule;
import dralavan.EnoughFieldTypesRule;
import dralavan.IMapRule;
import dralavan.MapNodeCountRule;
import dralavan.MapRuleViolatedException;
import dralavan.NoIslandRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

import mapdata.Point;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 * Makes random valid half maps around fixed nodes. New random fills are tried until the map keeps
 * the half map rules, the border limits of {@link MapConfig} and any extra rule.
 */
public class ComplexMapGenerator {

	public static List<PlayerHalfMapNode> randomValidMap() {
		return randomValidMap(List.of());
	}

	public static List<PlayerHalfMapNode> randomValidMap(List<PlayerHalfMapNode> fixed) {
		return randomValidMap(fixed, new Class[0]);
	}

	/**
	 * @param fixed Nodes the map keeps as they are; where none holds the fort, a random grass node
	 * of the fill gets it
	 * @param extraRules Further rules the map must keep, each made with its no-argument constructor
	 * @return a 10×5 half map
	 */
	@SafeVarargs
	public static List<PlayerHalfMapNode> randomValidMap(List<PlayerHalfMapNode> fixed, Class<? extends IMapRule>... extraRules) {
		// The standard rules come first and extra rules after them; keepsRules stops at the first
		// violation.
		List<IMapRule> rules = new ArrayList<>(List.of(new MapNodeCountRule(), new CorrectCoordinatesRule(), new CastleRule(),
				new EnoughFieldTypesRule(), new NoIslandRule()));
		for (Class<? extends IMapRule> eachRule : extraRules) {
			try {
				rules.add(eachRule.getDeclaredConstructor().newInstance());
			}
			catch (ReflectiveOperationException e) {
				// Fails before any map is tried, e.g. for an abstract rule, a rule without a
				// no-argument constructor, or one whose constructor throws.
				throw new IllegalArgumentException("The rule " + eachRule + " can't be made with a no-argument constructor.", e);
			}
		}
		// Retries without a limit; if the fixed nodes allow no valid map, this never returns.
		while (true) {
			List<PlayerHalfMapNode> map = randomFill(fixed);
			if (keepsBorderLimits(map) && keepsRules(map, rules)) {
				return map;
			}
		}
	}

	/**
	 * The free positions get the terrains still missing for the minimum counts, the rest a random
	 * mix that may hold none of a terrain.
	 */
	private static List<PlayerHalfMapNode> randomFill(List<PlayerHalfMapNode> fixed) {
		ThreadLocalRandom random = ThreadLocalRandom.current();
		List<Point> free = new ArrayList<>();
		for (int x = 0; x < MapConfig.HALF_MAP_WIDTH; x++) {
			for (int y = 0; y < MapConfig.HALF_MAP_HEIGHT; y++) {
				Point point = new Point(x, y);
				// Positions held by a fixed node are skipped, so fixed nodes are never
				// overwritten.
				if (fixed.stream().noneMatch(each -> Point.of(each).equals(point))) {
					free.add(point);
				}
			}
		}
		List<ETerrain> terrains = new ArrayList<>();
		addMissing(terrains, fixed, ETerrain.Water, MapConfig.MIN_AMOUNT_WATER);
		addMissing(terrains, fixed, ETerrain.Grass, MapConfig.MIN_AMOUNT_GRASS);
		addMissing(terrains, fixed, ETerrain.Mountain, MapConfig.MIN_AMOUNT_MOUNTAIN);
		// Example: 40 free positions and 25 missing terrains give a rest of 15. It is negative
		// when the missing minimums outnumber the free positions, and then nothing extra is added.
		int rest = free.size() - terrains.size();
		// nextInt(bound) draws 0 to bound-1, hence the +1 so that all of rest can go to grass; the
		// guard keeps the bound positive.
		int extraGrass = rest > 0 ? random.nextInt(rest + 1) : 0;
		// With a rest of 15 and 6 extra grass, water is drawn from 0 to 9, and mountain takes what
		// is left.
		int extraWater = rest > extraGrass ? random.nextInt(rest - extraGrass + 1) : 0;
		terrains.addAll(Collections.nCopies(extraGrass, ETerrain.Grass));
		terrains.addAll(Collections.nCopies(extraWater, ETerrain.Water));
		// Leftover positions become mountain, so the list matches free in size unless the missing
		// minimums already exceed it.
		while (terrains.size() < free.size()) {
			terrains.add(ETerrain.Mountain);
		}
		// Shuffled before the fort is placed, so the missing terrains land at random positions
		// rather than in blocks.
		Collections.shuffle(terrains);

		boolean fortNeeded = fixed.stream().noneMatch(PlayerHalfMapNode::isFortPresent);
		List<Integer> grassIndices = new ArrayList<>();
		for (int index = 0; index < free.size(); index++) {
			if (terrains.get(index) == ETerrain.Grass) {
				grassIndices.add(index);
			}
		}
		// -1 never equals an index, so no node gets the fort when a fixed node has it or the fill
		// has no grass.
		int fortIndex = fortNeeded && !grassIndices.isEmpty() ? grassIndices.get(random.nextInt(grassIndices.size())) : -1;

		// Fixed nodes come first, then the fill in column order, x outer and y inner.
		List<PlayerHalfMapNode> map = new ArrayList<>(fixed);
		for (int index = 0; index < free.size(); index++) {
			Point point = free.get(index);
			map.add(new PlayerHalfMapNode(point.getX(), point.getY(), index == fortIndex, terrains.get(index)));
		}
		return map;
	}

	private static void addMissing(List<ETerrain> terrains, List<PlayerHalfMapNode> fixed, ETerrain terrain, int minimum) {
		long present = fixed.stream().filter(each -> each.getTerrain() == terrain).count();
		// A fixed surplus makes the difference negative; it is clamped to zero because nCopies
		// rejects a negative count.
		terrains.addAll(Collections.nCopies((int) Math.max(0, minimum - present), terrain));
	}

	/**
	 * @return true when each long border holds at most {@link MapConfig#LONG_BORDER_MAX_WATER} and
	 * each short border at most {@link MapConfig#SHORT_BORDER_MAX_WATER} water nodes
	 */
	static boolean keepsBorderLimits(List<PlayerHalfMapNode> map) {
		// Rows y == 0 and MAX_HALFMAP_Y are the long borders; columns x == 0 and MAX_HALFMAP_X are
		// the short ones.
		return countWater(map, each -> each.getY() == 0) <= MapConfig.LONG_BORDER_MAX_WATER
				&& countWater(map, each -> each.getY() == MapConfig.MAX_HALFMAP_Y) <= MapConfig.LONG_BORDER_MAX_WATER
				&& countWater(map, each -> each.getX() == 0) <= MapConfig.SHORT_BORDER_MAX_WATER
				&& countWater(map, each -> each.getX() == MapConfig.MAX_HALFMAP_X) <= MapConfig.SHORT_BORDER_MAX_WATER;
	}

	private static long countWater(List<PlayerHalfMapNode> map, Predicate<PlayerHalfMapNode> where) {
		return map.stream().filter(each -> each.getTerrain() == ETerrain.Water).filter(where).count();
	}

	private static boolean keepsRules(List<PlayerHalfMapNode> map, List<IMapRule> rules) {
		try {
			for (IMapRule eachRule : rules) {
				eachRule.check(map);
			}
			return true;
		}
		catch (MapRuleViolatedException e) {
			// The violation message is dropped; the caller just tries another fill.
			return false;
		}
	}
}
