/*
 * Rejects a half map when any coordinate lies outside zero through the configured maxima,
 * inclusive, or when two nodes share a position.
 */
package dralavan;

import java.util.List;

import config.MapConfig;

import mapdata.Point;

import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class CorrectCoordinatesRule implements IMapRule {

    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {

        boolean xViolated = map.stream()
                .anyMatch(eachNode -> eachNode.getX() > MapConfig.MAX_HALFMAP_X || eachNode.getX() < 0);
        boolean yViolated = map.stream()
                .anyMatch(eachNode -> eachNode.getY() > MapConfig.MAX_HALFMAP_Y || eachNode.getY() < 0);
        // Nodes become Points; a repeated position collapses under distinct, so the count falls
        // below the list size.
        boolean uniqueCordViolated = map.stream()
                .map(Point::new)
                .distinct().count() != map.size();

        if (xViolated || yViolated || uniqueCordViolated)
            throw new MapRuleViolatedException("Map contains invalid coordiantes or duplicate coordinates");
    }

}
