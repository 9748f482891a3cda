/*
 * Requires the number of distinct nodes, judged by node equality, to match the configured half-map
 * node count, so duplicates count only once.
 */
package dralavan;

import java.util.List;

import config.MapConfig;

import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class MapNodeCountRule implements IMapRule {
    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {
        if(MapConfig.HALFMAP_NODE_COUNT != map.stream().distinct().count()) {
            throw new MapRuleViolatedException("Insufficient node count");
        }
    }
}
