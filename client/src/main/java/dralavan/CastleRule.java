/*
 * Rejects a half map unless exactly one node carries a fort and that node is grass.
 */
package dralavan;

import java.util.List;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class CastleRule implements IMapRule {

    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {
        long castleCount = map.stream()
                .filter(eachNode -> eachNode.isFortPresent())
                .count();
        // Catches a fort on non-grass terrain separately, since the count alone would accept one
        // misplaced fort.
        boolean incorrectCastle = map.stream()
                .anyMatch(eachNode -> eachNode.isFortPresent() && eachNode.getTerrain() != ETerrain.Grass);

        if (castleCount != 1 || incorrectCastle) {
            throw new MapRuleViolatedException("Castles are incorrectly placed");
        }
    }
}
