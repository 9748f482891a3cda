package dralavan;

import java.util.List;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class EnoughFieldTypesRule implements IMapRule {

    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {

        // Each terrain is checked against a minimum only; the first shortfall throws, and counts
        // above the minimum are never limited here.
        check(map, ETerrain.Water, 7);
        check(map, ETerrain.Grass, 24);
        check(map, ETerrain.Mountain, 5);
    }

    /**
     * Counts nodes of one terrain and throws when fewer than minCount exist, e.g. six water nodes
     * against seven required.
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
