/*
 * Rejects a half map whose non-water nodes do not form one connected region, by flood-filling from
 * one land node and comparing what it reaches with the total land count.
 */
package dralavan;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class NoIslandRule implements IMapRule {

    @Override
    public void check(List<PlayerHalfMapNode> map) throws MapRuleViolatedException {

        Optional<PlayerHalfMapNode> startingNode = map.stream().filter(eachNode -> eachNode.getTerrain() != ETerrain.Water).findAny();
        // A map with no land has nothing to connect and passes.
        if (!startingNode.isPresent()) {
            return;
        }

        final Set<PlayerHalfMapNode> visitedNodes = new HashSet<>();
        final Stack<PlayerHalfMapNode> nodesToContinue = new Stack<>();

        nodesToContinue.push(startingNode.get());
        // Depth-first walk; a node may be pushed twice before it is visited, but the visited set
        // absorbs the repeat.
        do {

            PlayerHalfMapNode nextNode = nodesToContinue.pop();
            visitedNodes.add(nextNode);

            getAdjacent(map, nextNode).stream()
                    .filter(eachNode -> eachNode.getTerrain() != ETerrain.Water)
                    .filter(nonWaterNode -> !visitedNodes.contains(nonWaterNode))
                    .forEach(nonVisitedNode -> nodesToContinue.push(nonVisitedNode));
        }
        while (!nodesToContinue.isEmpty());

        final long nonWaterNodesCount = map.stream().filter(eachNode -> eachNode.getTerrain() != ETerrain.Water).count();

        // Any land node left unreached sits apart from the start, for example grass cut off by
        // water on all four sides.
        if (nonWaterNodesCount != visitedNodes.size()) {
            throw new MapRuleViolatedException("Map contains islands");
        }
    }

    /**
     * Finds the up-to-four orthogonal neighbours present in the map by scanning every node, so
     * diagonal contact never links land and each call costs a full pass.
     */
    private List<PlayerHalfMapNode> getAdjacent(List<PlayerHalfMapNode> map, PlayerHalfMapNode node) {
        int x = node.getX();
        int y = node.getY();

        final List<PlayerHalfMapNode> leftRight = map.stream()
                .filter(eachNode -> eachNode.getX() == x - 1 || eachNode.getX() == x + 1)
                .filter(eachNode -> eachNode.getY() == y)
                .collect(Collectors.toList());
        final List<PlayerHalfMapNode> topBottom = map.stream()
                .filter(eachNode -> eachNode.getY() == y - 1 || eachNode.getY() == y + 1)
                .filter(eachNode -> eachNode.getX() == x)
                .collect(Collectors.toList());

        return Stream.concat(leftRight.stream(), topBottom.stream()).collect(Collectors.toList());
    }
}
