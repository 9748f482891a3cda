/*
 * Plans a route from the player's own castle through a sequence of target nodes and hands it out
 * one move at a time. Every public constructor reduces its input (a full map, a node collection or
 * a half map) to a GameMap, the castle coordinate and the target coordinates. The private
 * constructor runs FindShortestPaths for each leg and stores the single-step moves together with
 * the target's expected position relative to the castle. During play the caller passes each newly
 * received GameState to validateAndTryGetNextMove. When a leg runs out of moves, the reported
 * player position is checked against that leg's expected position before the next leg starts.
 */
package verify;

import AIShortestPath.FindShortestPaths;

import data.Coordinate;
import data.EMoveDirection;
import data.GameMap;
import data.Path;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mapprinter.MapPrinter;

import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;

import move.RelativePosition;

import support.HalfMapUtils;

/**
 * Provides functions to calculate a path between points on the map. One can set up an instance of this class to perform pathfinding from a castle node to different target nodes on the map. One can then later query the next move to follow to reach one of the provided targets. In case the path to a target was fully followed the reached position is validated against the expected position relative to the castle. 
 */
public class ValidateablePath {
    // a deque with all the moves (multiple moves for the same direction are represented by multiple, single move directions for better processing) that should be followed after each other. Whenever one list becomes empty we have reached the target node 
    private final Deque<StepsToFollow> stepsToNextTarget = new ArrayDeque<>(); 
    
    /**
     * Copies the collection into an array, so its iteration order becomes the visit order.
     */
    public ValidateablePath(final FullMap map, final Collection<FullMapNode> nodesToTravelBetween){
        this(map, nodesToTravelBetween.toArray(new FullMapNode[nodesToTravelBetween.size()]));
    }
    
    /**
     * The castle is the node found with MyFortPresent. findAny().get() throws
     * NoSuchElementException if the map contains no such node.
     */
    public ValidateablePath(final FullMap map, final FullMapNode... nodesToTravelBetween){
        this(GameMap.ofFull(map), 
            Coordinate.of(map.getMapNodes().stream().filter(eachNode -> eachNode.getFortState() == EFortState.MyFortPresent).findAny().get()), 
            Stream.of(nodesToTravelBetween).map(Coordinate::of).toArray(Coordinate[]::new));
    }
        
    /**
     * Same as the FullMap variant, but it takes a bare node collection and searches it directly
     * for the castle.
     */
    public ValidateablePath(final Collection<FullMapNode> map, final FullMapNode... nodesToTravelBetween){
        this(GameMap.ofFull(map), 
                Coordinate.of(map.stream().filter(eachNode -> eachNode.getFortState() == EFortState.MyFortPresent).findAny().get()), 
                Stream.of(nodesToTravelBetween).map(Coordinate::of).toArray(Coordinate[]::new));
    }
    
    /**
     * A half map carries its castle as a node flag. getCastleNodeOrFail supplies that node and may
     * throw, which is why this constructor declares Exception.
     */
    public ValidateablePath(final List<PlayerHalfMapNode> map, final PlayerHalfMapNode... nodesToTravelBetween) throws Exception{
        this(GameMap.ofHalf(map), Coordinate.of(HalfMapUtils.getCastleNodeOrFail(map)), Stream.of(nodesToTravelBetween).map(Coordinate::of).toArray(Coordinate[]::new));
    }
    
    public ValidateablePath(final List<PlayerHalfMapNode> map, final List<PlayerHalfMapNode> nodesToTravelBetween) throws Exception{
        this(GameMap.ofHalf(map), Coordinate.of(HalfMapUtils.getCastleNodeOrFail(map)), nodesToTravelBetween.stream().map(Coordinate::of).toArray(Coordinate[]::new));
    }
            
    /**
     * Uses the fort coordinate both as the starting position and as the reference point for
     * relative positions.
     */
    public ValidateablePath(final GameMap map, final Coordinate ownFortStartingCoordinate, final Coordinate... nodesToTravelBetween){
        this(map, ownFortStartingCoordinate, ownFortStartingCoordinate, nodesToTravelBetween);
    }
    
    /**
     * The other constructors convert their input data (i.e., nodes) to this simpler representation.
     */
    private ValidateablePath(final GameMap map, final Coordinate playerCoordinate, final Coordinate fortCoordinate, final Coordinate... nodesToTravelBetween){
        final FindShortestPaths pathCalc = new FindShortestPaths(map);
        // Each leg starts where the previous one ended, while relative positions are always
        // measured from the castle. With targets A then B, the paths are castle to A and A to B,
        // but both checks compare against the castle.
        Coordinate currentOriginNode = fortCoordinate;
        
        for(final Coordinate eachhalfMapNode : nodesToTravelBetween){
            final RelativePosition positionVsCastle = RelativePosition.determineRelativePosition(fortCoordinate, eachhalfMapNode);
            
            final Path pathToFollow = pathCalc.search(currentOriginNode, eachhalfMapNode);
            // expandIntoMoveDirections produces one direction per single step, as the deque's
            // contract needs. Legs are appended in visit order, so peek always returns the current
            // leg.
            stepsToNextTarget.addLast(new StepsToFollow(positionVsCastle, map.expandIntoMoveDirections(pathToFollow)));
            currentOriginNode = eachhalfMapNode;
        }
    }
    
    /**
     * Static shorthand for the public constructor that takes a GameMap.
     */
    public static ValidateablePath of(final GameMap map, final Coordinate fortCoordinate, final Coordinate... nodesToTravelBetween){
        return new ValidateablePath(map, fortCoordinate, nodesToTravelBetween);
    }
    
    /**
     * Returns the current leg's next move, or empty once every leg is validated. A finished leg is
     * validated on the following call, using the state received after its last move. On success
     * the leg is dropped and the loop retries, so a leg with no moves (target equal to the
     * previous position) is checked at once. Throws if the castle or the own player is missing, if
     * several nodes show the own player, or if the position does not match.
     */
    public Optional<EMove> validateAndTryGetNextMove(final GameState state) throws Exception{
        while(true){
            final StepsToFollow path = stepsToNextTarget.peek();
            if(path == null){
                return Optional.empty();
            }
            
            final EMove move = path.getMovesToSend().poll();
            if(move != null){
                return Optional.of(move);
            }

            // Castle and player are looked up in each new state, because only the server's map
            // shows where the sent moves actually led.
            final FullMapNode castleNode = state.getMap().getMapNodes().stream().filter(node -> node.getFortState() == EFortState.MyFortPresent).findAny()
                                            .orElseThrow(() -> new Exception("Could not find any my castle node for relative movement verification, a client should always be able to see the position of its own castle."));
            final FullMapNode currentPosNode = state.getMap().getMapNodes().stream().filter(node -> node.getPlayerPositionState().representsMyPlayer()).findAny()
                                            .orElseThrow(() -> new Exception("Could not find any node for relative movement verification where my own player is placed on. Note, a client should always be able to see all player positions."));
            
            // A second pass counts the own-player nodes, since findAny above would silently pick
            // one of several.
            final List<FullMapNode> currentPosNodes = state.getMap().getMapNodes().stream().filter(node -> node.getPlayerPositionState().representsMyPlayer()).toList();
            if(currentPosNodes.size() > 1){
                throw new Exception("Multiple nodes are makred as represening my player on the received map!");
            }
            
            final RelativePosition expectedPosition = path.getTargetPositionVsCastle();
            try{
                expectedPosition.failIfNotAsExpectedPosition(castleNode, currentPosNode);
            }catch(final Exception e){
                // Appends a printout of the received map so a mismatch can be traced on the board.
                throw new Exception(e.getMessage() + " Received map:" + MapPrinter.printFullMap(state));
            }
            // The leg is removed only after validation passes. On any exception it stays at the
            // head, and a later call validates it again.
            stepsToNextTarget.removeFirst(); 
        }
    }
    
    /**
     * True while any leg still has unsent moves. A leg whose moves are all sent but not yet
     * validated does not count. So this can be false while validateAndTryGetNextMove still has one
     * check to run.
     */
    public boolean hasMoreSteps(){
        return stepsToNextTarget.stream().anyMatch(each -> !each.getMovesToSend().isEmpty());
    }
    
    /**
     * Pairs one leg's pending moves with the position, relative to the castle, that the player
     * should reach once all of them are sent.
     */
    private class StepsToFollow {
        private final RelativePosition targetPositionVsCastle;
        public Deque<EMove> getMovesToSend() {
            return movesToSend;
        }

        private final Deque<EMove> movesToSend = new ArrayDeque<>();
        
        public StepsToFollow(final RelativePosition targetPositionVsCastle, final List<EMoveDirection> movesToSend){
            this.targetPositionVsCastle = targetPositionVsCastle;
            // Converts each EMoveDirection into a protocol EMove. The resulting deque is consumed
            // from the front by poll.
            this.movesToSend.addAll(movesToSend.stream().map(EMoveDirection::to).collect(Collectors.toList()));
        }
        
        public RelativePosition getTargetPositionVsCastle() {
            return targetPositionVsCastle;
        }

        @Override
        public String toString() {
            return "StepsToFollow [posVSCastle=" + targetPositionVsCastle + ", movesToGetHere=" + movesToSend + "]";
        }
    }
}
