/*
 * Requires minimum counts of water, grass and mountain nodes, checking each terrain in turn and
 * stopping at the first shortfall.
 */
package dralavan;

import java.util.List;

import config.MapConfig;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class EnoughFieldTypesRule implements IMapRule {

    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {

        check(map, ETerrain.Water, MapConfig.MIN_AMOUNT_WATER);
        check(map, ETerrain.Grass, MapConfig.MIN_AMOUNT_GRASS);
        check(map, ETerrain.Mountain, MapConfig.MIN_AMOUNT_MOUNTAIN);
    }

    /**
     * Counts nodes of one terrain; reaching exactly minCount passes, so with a minimum of 4 water,
     * 3 water nodes throw.
     */
    private void check(List<PlayerHalfMapNode> map, ETerrain terrain, int minCount) throws MapRuleViolatedException {

        final long count = map.stream()
                .filter(eachNode -> eachNode.getTerrain() == terrain)
                .count();
        if (count < minCount) {
            throw new MapRuleViolatedException("Map contains now enough specific field types");
        }
    }
}
