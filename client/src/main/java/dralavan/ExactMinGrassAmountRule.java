package dralavan;

import java.util.List;

import config.MapConfig;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 * Accepts a half map only with exactly the minimum amount of grass nodes, the fort's included.
 */
public class ExactMinGrassAmountRule implements IMapRule {

    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {
        long grassCount = map.stream()
                .filter(eachNode -> eachNode.getTerrain() == ETerrain.Grass)
                .count();
        // Both more and fewer grass nodes fail here, while EnoughFieldTypesRule only limits grass
        // from below.
        if (grassCount != MapConfig.MIN_AMOUNT_GRASS) {
            throw new MapRuleViolatedException("Map does not contain exactly " + MapConfig.MIN_AMOUNT_GRASS + " grass nodes");
        }
    }
}
