/*
 * Runs server checks for the move phase of a two-player game: each method marked @TestMethod
 * creates a game through ServerAccess, registers two players, sends half maps built from small
 * terrain templates, then sends moves and checks the game states the server reports. All tests but
 * sendMapBeforeMove reach the move phase through initGameTillMovePhase. Most then hand control to
 * baseFollowAndValidatePath, which builds a ValidateablePath per player, enforces alternating
 * turns and unchanged castle coordinates, and passes the states before and after every move to
 * IVerifyMoveStep callbacks. Those callbacks write to per-test maps and flags keyed by PlayerID,
 * which the test reads for its final checks once following ends.
 */
package verifynetwork;

import static mapgenerator.TemplateMapGenerator.T.*;
import static state.EMove_FineCheckState.*;

import Arrays.ArrayUtils;

import Generator.IGeneratedEqually;
import Generator.IGenerator;
import Generator.ListEqualIgnoreOrder;
import Generator.UniqueGenerator;

import Lists.CollectionUtils;

import Random.RandomHelper;

import String.StringUtilsNew;

import config.ActionConfig;
import config.MapConfig;

import data.Coordinate;
import data.EMoveDirection;
import data.ETerrainTypes;
import data.FindHalfMapResultData;
import data.GameID;
import data.GameMap;
import data.PlayerID;
import data.PlayerPositions;
import data.Tuple;

import display.ErrorHeadlineSupressor;
import display.TestMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import mapdata.Point;

import mapgenerator.ComplexMapGenerator;
import mapgenerator.TemplateMapGenerator;

import mapprinter.MapPrinter;

import dralavan.ExactMinGrassAmountRule;

import maputils.Adjacent;
import maputils.Find;

import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.EPlayerGameState;
import messagesbase.messagesfromserver.EPlayerPositionState;
import messagesbase.messagesfromserver.ETreasureState;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;

import move.RelativePosition;

import network.ServerAccess;

import state.EMove_FineCheckState;

import support.FullMapUtils;
import support.HalfMapUtils;

import testresult.TestResult;

import utils.INodeMatcher;

import verify.IValidatablePathGen;
import verify.IVerifyMoveStep;
import verify.ValidateablePath;
import verify.VerifyHelper;

/**
 * Its only field is the server connection; each test method builds its own game, so no game data
 * is kept between tests.
 */
public class VerifyMove {
	private final ServerAccess server;

	public VerifyMove(ServerAccess server) {
		this.server = server;
	}

	public VerificationResult<EMove_FineCheckState> verify(List<Integer> testIdsToFocusOn) {
		// Passes this class and this instance, together with the ids to focus on, to
		// ErrorHeadlineSupressor, and wraps the per-test results it returns.
		List<TestResult<EMove_FineCheckState>> fine = ErrorHeadlineSupressor.executeTestMethods(getClass(), this, testIdsToFocusOn);
		return new VerificationResult<>(fine);
	}
	
	public VerificationResult<EMove_FineCheckState> ignore() {
		// Same path as verify, with Integer.MAX_VALUE as the only id in the focus list.
		return verify(List.of(Integer.MAX_VALUE));
	}

	private List<PlayerHalfMapNode> generateStepCountMoveMap() {
		// Fixed template rows of different lengths around G; fromTemplate turns them into fixed
		// nodes and randomValidMap fills the rest of the half map around them. Only
		// checkStepCountHandling uses this map.
		TemplateMapGenerator.T[][] node = { { e, g }, 
											{ g, G, m },
											{ e, m } };
		List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(node);
		return ComplexMapGenerator.randomValidMap(fixedMapFields);
	}
	private List<PlayerHalfMapNode> generateBothPlayerOverlapTestMap() {
		TemplateMapGenerator.T[] mountainTemplate = { m };
		TemplateMapGenerator.T[] grassTemplate = { g };
		TemplateMapGenerator.T[] castleTemplate = { m, G, m };
		// ArrayUtils.center puts each short template in the middle of a row of HALF_MAP_WIDTH
		// cells, padding the m rows with e and the m G m row with g.
		TemplateMapGenerator.T[] mountainRow = ArrayUtils.center(mountainTemplate, e, MapConfig.HALF_MAP_WIDTH);
		TemplateMapGenerator.T[] grassRow = ArrayUtils.center(grassTemplate, e, MapConfig.HALF_MAP_WIDTH);
		TemplateMapGenerator.T[] castleRow = ArrayUtils.center(castleTemplate, g, MapConfig.HALF_MAP_WIDTH);
		TemplateMapGenerator.T[][] mainTemplate = { mountainRow, castleRow, mountainRow };

		// Appends grassRow until the template is HALF_MAP_HEIGHT rows tall, so the three centred
		// rows around G stay at the top.
		for (int rows = mainTemplate.length; rows < MapConfig.HALF_MAP_HEIGHT; rows++) {
			mainTemplate = ArrayUtils.addRow(mainTemplate, grassRow);
		}
		List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(mainTemplate);
		return ComplexMapGenerator.randomValidMap(fixedMapFields);
	}

	private List<PlayerHalfMapNode> generateMapMoveTestMap() {
		// Within one row g g m m g contains neighbouring g-g, g-m, m-m and m-g pairs;
		// checkMoveStepsAndTerrains asks nodesToWalkTo for exactly these four Grass/Mountain
		// transitions on this map.
		TemplateMapGenerator.T[] outerRow = { g, g, m, m, g };
		TemplateMapGenerator.T[][] template = { outerRow, { G }, outerRow };
		List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(template);
		return ComplexMapGenerator.randomValidMap(fixedMapFields);
	}

	private List<PlayerHalfMapNode> generateGrassRectangle() {
		List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(minGrassAmountRectangleMapTemplate());
		// ExactMinGrassAmountRule is passed to randomValidMap along with the fixed fields, unlike
		// the plain call used by the other generators.
		return ComplexMapGenerator.randomValidMap(fixedMapFields, ExactMinGrassAmountRule.class);
	}

	/**
	 * Deterministic, so checkWinLose can build it again and find the same template inside a game
	 * state. Rows of width HALF_MAP_WIDTH start as all e and are filled with g cell by cell until
	 * MIN_AMOUNT_GRASS g cells are placed. Example: with a width of 10 and a minimum of 24, rows 0
	 * and 1 become all g, row 2 gets four g and six e, and the template has three rows. With a
	 * minimum of 20, rows 0 and 1 fill exactly, and row 2 is added as all e before the break.
	 */
	private TemplateMapGenerator.T[][] minGrassAmountRectangleMapTemplate() {
		TemplateMapGenerator.T[][] result = null;
		int usedGrassCount = 0;
		parent: for (int row = 0; row < MapConfig.HALF_MAP_HEIGHT; row++) {
			TemplateMapGenerator.T[] newRow = new TemplateMapGenerator.T[MapConfig.HALF_MAP_WIDTH];
			Arrays.fill(newRow, e);
			for (int column = 0; column < MapConfig.HALF_MAP_WIDTH; column++) {
				// The labelled break leaves both loops, so the partly filled row is added here and
				// no later row is built.
				if (usedGrassCount >= MapConfig.MIN_AMOUNT_GRASS) {
					// Fill the remaining fields with random stuff.
					result = ArrayUtils.addRow(result, newRow);
					break parent;
				}
				newRow[column] = g;
				usedGrassCount++;
			}
			result = ArrayUtils.addRow(result, newRow);
		}

		// Replaces the first g with G, so the template ends with MIN_AMOUNT_GRASS - 1 g cells plus
		// G.
		result[0][0] = G;
		return result;
	}

	private TemplateMapGenerator.T[][] castleMountainVisibilityMapTemplate() {
		// One m on each side of G, four in all, with g in the corners.
		TemplateMapGenerator.T[] topBot = { g, m, g };
		TemplateMapGenerator.T[] middle = { m, G, m };
		return new TemplateMapGenerator.T[][] { topBot,  middle, topBot };
	}

	private TemplateMapGenerator.T[][] castleGrassVisibilityMapTemplate() {
		// G in the centre with g in all eight surrounding cells.
		TemplateMapGenerator.T[] grass = { g, g, g };
		return new TemplateMapGenerator.T[][] { grass, { g, G, g }, grass };
	}
	
	private VisibilityTestMap generateGrassCastleVisibilityMap() {
		List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(castleGrassVisibilityMapTemplate());
		// Keeps the Grass nodes of the template other than the fort node; they are taken from the
		// fixed fields before the random fill, so random Grass elsewhere on the map is never
		// listed.
		List<PlayerHalfMapNode> grassToTravelBetween = fixedMapFields.stream().filter(eachNode -> eachNode.getTerrain() == ETerrain.Grass)
				.filter(eachNode -> !eachNode.isFortPresent()).collect(Collectors.toList());
		List<PlayerHalfMapNode> completeMap = ComplexMapGenerator.randomValidMap(fixedMapFields);
		return new VisibilityTestMap(completeMap, grassToTravelBetween);
	}
	
	private UniqueGenerator<VisibilityTestMap> generateMountainCastleVisibilityMap() {
		// Generate a template that consistsn of grass/mountain - only. Then add random terrain
		// But place the fortress in a way that the complete map requires the enemy castle
		// to be in the 4 mountains - these will have to be traveled at least once, by at least one of the players - thus
		// the map state should then report the position after some move steps - at least if the paths are already exchanged. - at that point
		TemplateMapGenerator.T[][] template = castleMountainVisibilityMapTemplate();

		// Each call builds a fresh random completion of the same template and lists the Mountain
		// nodes of the fixed fields as the nodes to travel between.
		IGenerator<VisibilityTestMap> generator = () -> {
			List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(template);
			List<PlayerHalfMapNode> mountainsToTravelBetween = fixedMapFields.stream().filter(eachNode -> eachNode.getTerrain() == ETerrain.Mountain)
					.collect(Collectors.toList());
			return new VisibilityTestMap(ComplexMapGenerator.randomValidMap(fixedMapFields), mountainsToTravelBetween);
		};
		
		// Two results count as equal when their half maps hold the same nodes in any order;
		// UniqueGenerator is built from this equality and the generator.
		IGeneratedEqually<VisibilityTestMap> equality = (first, second) -> ListEqualIgnoreOrder.init().isEqual(first.halfMap, second.halfMap);
		
		return UniqueGenerator.of(generator, equality);
	}
	
	private VisibilityTestMap generateTreasureVisibilityTestMap() {
		// We want to assure that: 1) A map is sent which holds a treasure
		// For this we have to ensure that the part where the treasure is not in the direction of any straight line (horizontal or vertical) for the player
		// and that there are enough mountain fields on the map to ensure that a treasure must be present in the map - the respected info must be
		// send by the server via the map (it should correctly report the treasure if the server has "discovered it" due to traveling on certain pieces of terrain 
		// - which ofcourse must be done by following a proper path which is valid towards the current game state.
		TemplateMapGenerator.T[] middle = new TemplateMapGenerator.T[MapConfig.HALF_MAP_WIDTH];
		// middle starts with G at index 0, and ArrayUtils.fillEmpty fills the remaining slots with
		// g and m; top below is all g.
		middle[0] = G;
		ArrayUtils.fillEmpty(middle, g, m);

		TemplateMapGenerator.T[] top = new TemplateMapGenerator.T[MapConfig.HALF_MAP_WIDTH];
		Arrays.fill(top, g);

		TemplateMapGenerator.T[] bottom = new TemplateMapGenerator.T[MapConfig.HALF_MAP_WIDTH];
		// The lambda counts g across middle, top and the part of bottom already set, and a cell
		// becomes g only while that count plus one is below MIN_AMOUNT_GRASS. Example: with a
		// minimum of 24 and 15 g in top and middle, counts 15 to 22 give eight g cells, then 23
		// plus one reaches 24, so every later cell is e and the rows hold 23 g in total.
		Arrays.setAll(bottom, index -> {
			int amountOfGrass = ArrayUtils.frequency(g, middle, top, bottom);
			if(++amountOfGrass < MapConfig.MIN_AMOUNT_GRASS) {
				return g;
			}
			
			return e;
		});
		
		TemplateMapGenerator.T[][] template = { top, middle, bottom };
		
		List<PlayerHalfMapNode> fixedMapFields = TemplateMapGenerator.fromTemplate(template);
		// Only the Mountain nodes of the fixed template are listed, not random mountains added by
		// the completion below.
		List<PlayerHalfMapNode> mountainsToTravelBetween = fixedMapFields.stream().filter(eachNode -> eachNode.getTerrain() == ETerrain.Mountain)
				.collect(Collectors.toList());
		
		List<PlayerHalfMapNode> completeMap = ComplexMapGenerator.randomValidMap(fixedMapFields, ExactMinGrassAmountRule.class);
		return new VisibilityTestMap(completeMap, mountainsToTravelBetween);
	}

	/**
	 * Pairs a completed half map with the template nodes a path should visit; that node list comes
	 * from the fixed fields before random completion, so it covers only template cells.
	 */
	private class VisibilityTestMap {
		public final List<PlayerHalfMapNode> halfMap;
		public final List<PlayerHalfMapNode> nodesToTravelOver;

		public VisibilityTestMap(List<PlayerHalfMapNode> completeMap, List<PlayerHalfMapNode> nodesToTravelOver) {
			this.halfMap = completeMap;
			this.nodesToTravelOver = nodesToTravelOver;
		}
	}

	/**
	 * Each test calls this first: it prints a blank line and a headline with the
	 * EMove_FineCheckState that ErrorHeadlineSupressor returns for this instance and argument 1,
	 * so the errors that follow on System.err are grouped under it.
	 */
	private void reportErrorsHeadline() {
		EMove_FineCheckState state = ErrorHeadlineSupressor.getTestMethodFromAnnotation(this, 1);
		System.err.println("");
		System.err.println("The following errors are reported for MOVE and test: " + state);
	}
	
	/**
	 * Reaches the move phase, then every player that the server allows to act when its turn in the
	 * loop comes sends one move to a random non-water neighbour of its position, which must be
	 * accepted. Because the check runs per player in order, a second player that becomes allowed
	 * after the first move also sends one. Fails only if no player was ever allowed.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = EndpointAvailable)
	private void checkEndpoint() throws Exception {
	    reportErrorsHeadline();
        GameRep game = initGameTillMovePhase(this::generateMapMoveTestMap);

        boolean statesAlowedToSendMoves = false;
        for (PlayerID eachPlayer : game.getPlayers()) {
            if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, eachPlayer)) {
                statesAlowedToSendMoves = true;
                GameState state = server.requestGameStateWithCompleteMap(game.gameID, eachPlayer);
                FullMapNode currentPlayerPos = getMyPosition(state);
                // Neighbours are read from the complete map so the chosen step can lead into any
                // terrain except Water.
                Set<FullMapNode> possibleNextNodes = Adjacent.getWithoutWater(state.getMap(), currentPlayerPos);

                // EMoveDirection.of maps the two adjacent nodes to a direction; get() throws
                // NoSuchElementException if no direction links them, and to() gives the EMove that
                // is sent.
                EMove validMove = EMoveDirection.of(currentPlayerPos, CollectionUtils.randomValue(possibleNextNodes)).get().to();
                server.sendValidMove(game.gameID, eachPlayer, validMove);
            }
        }

        if (!statesAlowedToSendMoves) {
            throw new Exception("Some fundamental state handling seems to be missing as a prerequisite for move as none of the players was ever allowed to send a move.");
        }
	}

	/**
	 * Creates and registers a game directly instead of using initGameTillMovePhase, because only
	 * one half map may be sent: the first player allowed to act sends a valid half map, then the
	 * first player allowed afterwards sends a random EMove that must be rejected.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = MapBeforeMove)
	private void sendMapBeforeMove() throws Exception {
	    reportErrorsHeadline();
	    
        GameID gameID = this.server.createNewGame();
        PlayerID playerIDOne = this.server.registerPlayer(gameID);
        PlayerID playerIDTwo = this.server.registerPlayer(gameID);
        String debugMessage = "Game ID:" + gameID + "; First PlayerID:" + playerIDOne + "; Second PlayerID:" + playerIDTwo;

        boolean couldSendMap = false;
        for (PlayerID eachPlayer : List.of(playerIDOne, playerIDTwo)) {
            if (VerifyHelper.checkIfPlayerCanPerformAction(server, gameID, eachPlayer)) {
                // Send only a single one initally.
                server.sendValidHalfMap(gameID, eachPlayer);
                couldSendMap = true;
                // break stops after a single map, so the other player's half map is never sent and
                // the game cannot reach the move phase.
                break;
            }
        }

        if (!couldSendMap) {
            throw new Exception("None of the players was ever permitted to send a map! " + debugMessage);
        }

        boolean couldPerformAction = false;
        // Only one half map was sent so far, thus the move phase has not started yet and any move must be rejected.
        for (PlayerID eachPlayer : List.of(playerIDOne, playerIDTwo)) {
            if (VerifyHelper.checkIfPlayerCanPerformAction(server, gameID, eachPlayer)) {
                // RandomHelper picks any EMove value; any direction must be refused while a half
                // map is still missing.
                server.sendInvalidMove(gameID, eachPlayer, RandomHelper.randomEnum(EMove.class));
                couldPerformAction = true;
                break;
            }
        }

        if (!couldPerformAction) {
            throw new Exception("None of the players was ever permitted to perform an action after the first single half map was sent by one player! " + debugMessage);
        }
	}

	/**
	 * Over ten rounds, checks that exactly one player may act, that it is never the player who
	 * moved in the previous round, and that the player who then moves was among those found
	 * allowed in the first scan of that round.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = TurnBasedInteraction)
	private void checkTurnBasedInteraction() throws Exception {
	    reportErrorsHeadline();
	    
	    GameRep game = initGameTillMovePhase(this::generateMapMoveTestMap);

        int amountOfMovesToTry = 10;
        PlayerID lastPlayerAllowedToSend = null;
        for (int i = 0; i < amountOfMovesToTry; i++) {
            // Rebuilt each round; the round makes two separate state scans, one to collect the
            // allowed players and one to pick the mover.
            Set<PlayerID> playersAllowedToSendMove = new HashSet<>();
            for (PlayerID eachPlayer : game.getPlayers()) {
                if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, eachPlayer)) {
                    playersAllowedToSendMove.add(eachPlayer);

                    // Here lastPlayerAllowedToSend still holds the previous round's mover, because
                    // it is only updated in the second scan; in the first round it is null and the
                    // check is skipped.
                    if (lastPlayerAllowedToSend != null && Objects.equals(lastPlayerAllowedToSend, eachPlayer)) {
                        throw new Exception("The same player (" + eachPlayer + ") was allowed to send moves two times in a row, note the exchange of moves should be turn based. Game:" + game.gameID);
                    }
                }
            }

            if (playersAllowedToSendMove.size() != 1) {
                throw new Exception("Expected that after map exchange always only one player is able to exchange moves, but found:" + playersAllowedToSendMove.size()
                        + " players able to do so. Game:" + game.gameID);
            }

            // Second scan: the first player allowed now makes a random enterable move; the server
            // is queried again, so this answer may differ from the first scan.
            for (PlayerID eachPlayer : game.getPlayers()) {
                if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, eachPlayer)) {
                    performRandomValidMove(game.gameID, eachPlayer);
                    lastPlayerAllowedToSend = eachPlayer;
                    break;
                }
            }

            // Stays null only if the second scan found nobody in the first round; in later rounds
            // it keeps the previous mover, which the contains check below then rejects.
            if (lastPlayerAllowedToSend == null) {
                throw new Exception("No player was ever allowed to send a move. Game:" + game.gameID);
            }
            if (!playersAllowedToSendMove.contains(lastPlayerAllowedToSend)) {
                throw new Exception("Between multiple game state requests the player which should send a move changed unexpectedly. Game:" + game.gameID);
            }
        }
	}

	/**
	 * Each player walks from its castle to a non-water node picked through getClosestNodes with
	 * MIN_MOVE_BEFORE_ENEMY_PLAYER_BECOMES_VISIBLE on its own half map; after following ends, the
	 * positions reported to both players must match.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = EnemyVisibility)
	private void checkEnemyVisibilityBecomesReal() throws Exception {
        reportErrorsHeadline();
        
        // Filled inside the generator lambda, which initGameTillMovePhase calls once per player,
        // so each PlayerID maps to the half map sent for it.
        Map<PlayerID, List<PlayerHalfMapNode>> relevantNodes = new HashMap<>();
        
        GameRep game = initGameTillMovePhase(playerID -> {
            List<PlayerHalfMapNode> halfMapNodes = ComplexMapGenerator.randomValidMap();
            relevantNodes.put(playerID, halfMapNodes);
            return halfMapNodes;
        });

        int minStepFromStart = ActionConfig.MIN_MOVE_BEFORE_ENEMY_PLAYER_BECOMES_VISIBLE;
        // Pick a node that is at least 8 cords away from the castle. The resulting path
        // does not need to be optimal as it is only used to generate moves which should be acceptable to the server.
        followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
            // The path lambda is called once per player before the first move and plans on the
            // half map that was sent, not on the game states it receives.
            List<PlayerHalfMapNode> halfMapForPlayer = relevantNodes.get(eachPlayer);
            PlayerHalfMapNode castleNode = HalfMapUtils.getCastleNodeOrFail(halfMapForPlayer);

            // Candidates come from GameMap.getClosestNodes for the castle coordinate and
            // minStepFromStart; the loop takes the first that is not Water, and if every candidate
            // is Water, next() runs past the end and throws NoSuchElementException.
            Iterator<Coordinate> possibleCordsToTravelTo = GameMap.ofHalf(halfMapForPlayer).getClosestNodes(Coordinate.of(castleNode), minStepFromStart).iterator();
            PlayerHalfMapNode nodeWithValidDistance = null;
            do {
                // Water nodes can not be entered, thus skip them.
                nodeWithValidDistance = HalfMapUtils.getNodeForCord(halfMapForPlayer, possibleCordsToTravelTo.next());
            } while (nodeWithValidDistance.getTerrain() == ETerrain.Water);

            return new ValidateablePath(halfMapForPlayer, nodeWithValidDistance);
        });

        // Tuple.of over the key set yields the two players, and each is compared with the other,
        // so the match is checked from both sides.
        Tuple<PlayerID> playerTuple = Tuple.of(relevantNodes.keySet());
        for (PlayerID eachPlayer : playerTuple.asList()) {
            GameState gameStateFirstPlayer = server.requestGameState(game.gameID, eachPlayer);
            GameState gameStateSecondPlayer = server.requestGameState(game.gameID, playerTuple.getOther(eachPlayer));

            PlayerPositions playerPositionFirstPlayer = VerifyGetState.getPlayerPosition(gameStateFirstPlayer);
            PlayerPositions playerPositionSecondPlayer = VerifyGetState.getPlayerPosition(gameStateSecondPlayer);

            boolean realPlayerPosMatch = PlayerPositions.matchPositions(playerPositionFirstPlayer, playerPositionSecondPlayer);
            if (!realPlayerPosMatch) {
                throw new Exception("Performed at least 8 move commands for each player. We expect that both players get the real enemy positions in the game state "
                        + "(i.e., its no longer randomized). But the player positions did not match up. We got for one player: " + playerPositionFirstPlayer + " and for the other player "
                        + playerPositionSecondPlayer + " . GameID used:" + game.gameID);
            }
        }
	}

	/**
	 * Uses the template with G surrounded by g on both halves. No player may see an enemy fort at
	 * the start. Each path visits the Grass nodes of the enemy's template and then the enemy
	 * castle, and until a player has stood on that castle its map must not show EnemyFortPresent.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = GrassCastleVisibility)
	private void checkGrassEnemyCastleVisibility() throws Exception {
	    reportErrorsHeadline();
	    
        // throwIfAnyMatch checks both players' states before any move has been sent.
        GameRep game = initGameTillMovePhase(playerID -> generateGrassCastleVisibilityMap().halfMap);
        throwIfAnyMatch(game, node -> node.getFortState() == EFortState.EnemyFortPresent,
                "Directly after game start each player should only be able to see its own castle, not the enemy one. This is because the enemy castle must be searched for.");

        // enemyCastleLocation is written by the path generator and read by the verifier;
        // shouldKnowAboutEnemyCastlePos holds the players that already reached the castle, whose
        // later states must keep showing it.
        Map<PlayerID, FullMapNode> enemyCastleLocation = new HashMap<>();
        Set<PlayerID> shouldKnowAboutEnemyCastlePos = new HashSet<>();
        followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
            // getMyCastleNode on the enemy's state gives the enemy castle; this is the node the
            // moving player has to reach.
            FullMapNode enemyCastlePosition = getMyCastleNode(enemyGameState);
            enemyCastleLocation.put(eachPlayer, enemyCastlePosition);

            // findTemplateOrFail locates the 3x3 template in the enemy's map nodes; its Grass
            // nodes, in the order returned, plus the castle become the targets.
            Collection<FullMapNode> enemyTemplateNodes = TemplateMapGenerator.findTemplateOrFail(enemyGameState.getMap().getMapNodes(),
                    castleGrassVisibilityMapTemplate());
            Collection<FullMapNode> enemySideNodesToTravelOver = enemyTemplateNodes.stream().filter(eachNode -> eachNode.getTerrain() == ETerrain.Grass).collect(Collectors.toList());

            enemySideNodesToTravelOver.add(enemyCastlePosition);

            // By using the whole map of the own player we get the field structure of the half map.
            Collection<FullMapNode> nodesForPathGeneration = playerGameState.getMap().stream().collect(Collectors.toList());
            // Targets come from the enemy's state, while the route is planned over every node of
            // the moving player's complete map.
            return new ValidateablePath(nodesForPathGeneration, enemySideNodesToTravelOver.toArray(new FullMapNode[0]));
        }, (playerId, recentGameState, enemyGameState) -> {
            // The verifier runs on the states before and after each move.
            PlayerPositions positions = VerifyGetState.getPlayerPosition(recentGameState);
            FullMapNode relevantEnemyCastlePos = enemyCastleLocation.get(playerId);
            
            // Until a player first stands on the enemy castle, the enemy fort must be absent and
            // false keeps following. From then on getEnemyCastleNode throws if the fort is
            // missing, and returning true ends the whole path following at once, so the first such
            // state finishes the test.
            if (!positions.myPositionIsEqualTo(relevantEnemyCastlePos) && !shouldKnowAboutEnemyCastlePos.contains(playerId)) {
                // The player should not yet know where the enemy castle is standing.
                enemyCastleShouldBeUnknown(recentGameState);
                return false;
            }

            // Player should see and follow the enemy castle position.
            getEnemyCastleNode(recentGameState);
            // Player should know about the enemy castle position for the next moves.
            shouldKnowAboutEnemyCastlePos.add(playerId);
            return true;
        });
	}

	/**
	 * Both halves use the template with m on each side of G, drawn from one UniqueGenerator. Each
	 * path visits the four template Mountain nodes on the enemy side while keeping away from the
	 * enemy castle. The enemy fort must stay hidden until the player has stood on one of those
	 * Mountains, and must then be reported on exactly one distinct node.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = MountainCastleVisibility)
    private void checkMountainEnemyCastleVisibility() throws Exception {
        reportErrorsHeadline();
        
        // Declared outside the try so the catch block can print every castle sighting recorded
        // before a failure.
        Map<PlayerID, Set<FullMapNode>> mapNodesWithEnemyCastlePresent = new HashMap<>();
        try {
            // One generator serves both players, so both half maps come from the same
            // UniqueGenerator instance.
            UniqueGenerator<VisibilityTestMap> halfMapGen = generateMountainCastleVisibilityMap();
            Map<PlayerID, VisibilityTestMap> relevantNodes = new HashMap<>();
            GameRep game = initGameTillMovePhase(playerID -> {
                VisibilityTestMap map = halfMapGen.next();
                relevantNodes.put(playerID, map);
                return map.halfMap;
            });
            
            throwIfAnyMatch(game, node -> node.getFortState() == EFortState.EnemyFortPresent,
                    "Directly after game start each player should only be able to see its own castle, not the enemy one. This is because the enemy castle must be searched for.");

            Set<PlayerID> playersWhichEnteredATargetNode = new HashSet<>();
            Map<PlayerID, Collection<FullMapNode>> mapNodesWhichTheEnemyCastleShouldBeSpottedFrom = new HashMap<>();
            followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
                // Reset to an empty set when the path is built, before any move, so only sightings
                // made while moving are counted.
                mapNodesWithEnemyCastlePresent.put(eachPlayer, new HashSet<>());

                Collection<FullMapNode> enemyTemplateNodes = TemplateMapGenerator.findTemplateOrFail(enemyGameState.getMap().getMapNodes(),
                        castleMountainVisibilityMapTemplate());
                
                Collection<FullMapNode> enemySideNodesToTravelOver = enemyTemplateNodes.stream().filter(eachNode -> eachNode.getTerrain() == ETerrain.Mountain).collect(Collectors.toList());
                mapNodesWhichTheEnemyCastleShouldBeSpottedFrom.put(eachPlayer, enemySideNodesToTravelOver);

                // Only the enemy's own fort node is removed from the nodes used for planning, so
                // the route can reach the Mountains without entering the castle.
                Collection<FullMapNode> enemySideNodesToAvoid = enemyTemplateNodes.stream().filter(eachNode -> eachNode.getFortState() == EFortState.MyFortPresent)
                        .collect(Collectors.toList());

                // Path may only contain nodes from the own map but onot the node positions of the enemy castle.
                Collection<FullMapNode> nodesForPathGeneration = playerGameState.getMap().stream().filter(eachNode -> !enemySideNodesToAvoid.contains(eachNode))
                        .collect(Collectors.toList());
                
                return new ValidateablePath(nodesForPathGeneration, enemySideNodesToTravelOver.toArray(new FullMapNode[0]));
            }, (playerId, recentGameState, enemyGameState) -> {
                VisibilityTestMap sentHalfMap = relevantNodes.get(playerId);
                // tryCanFindSentMap matches the half map this player sent against the current full
                // map; anything short of a complete match fails the test, covering a lost castle
                // or changed terrain.
                FindHalfMapResultData fullMapRepresentation = VerifyGetState.tryCanFindSentMap(sentHalfMap.halfMap, 
                        recentGameState.getMap().getMapNodes());
                if (!fullMapRepresentation.wasCompletelySucessfull()) {
                    throw new Exception("While traveling the map sent in the game state was mangled (e.g., own castle missing or terrains did not match to the half maps sent.");
                }

                // The enemy castle should be spotted at some point, we assume it should always be spotted on mountains(!). Thus, as these are not repeated at any location in the map,
                // we can check on each position visit if the enemy castle is reported on the approxiamtley correct location(!).
                Set<Point> targetCords = mapNodesWhichTheEnemyCastleShouldBeSpottedFrom.get(playerId).stream().map(Point::of).collect(Collectors.toSet());
                PlayerPositions positions = VerifyGetState.getPlayerPosition(recentGameState);
                // A target counts as entered when the player's own position equals one of the
                // Mountain points; once added, the player stays in the set for all later states.
                for (Point eachTargetPoint : targetCords) {
                    if (Objects.equals(eachTargetPoint, positions.getMyPosition())) {
                        playersWhichEnteredATargetNode.add(playerId);

                    }
                }

                // Before entering, the enemy fort must be absent; afterwards each state must show
                // it, and every node reported is added to this player's set. Returning false lets
                // the path run to its end.
                if (!playersWhichEnteredATargetNode.contains(playerId)) {
                    // The player should not yet know where the enemy castle is standing.
                    enemyCastleShouldBeUnknown(recentGameState);
                }else {
                    FullMapNode enemyCastleNode = getEnemyCastleNode(recentGameState);
                    mapNodesWithEnemyCastlePresent.get(playerId).add(enemyCastleNode);
                }

                return false;
            });

            // Verification that the enemy castle is spotted on the correct location.
            for (Map.Entry<PlayerID, Set<FullMapNode>> playersWithCastlePos : mapNodesWithEnemyCastlePresent.entrySet()) {
                PlayerID player = playersWithCastlePos.getKey();
                Set<FullMapNode> nodesWithCastleOn = playersWithCastlePos.getValue();
                int expectedAmountOfEnemyCastlePos = 1;

                if (nodesWithCastleOn.size() != expectedAmountOfEnemyCastlePos) {
                    throw new Exception("While traveling the enemy castle for player " + player + " was reported on " + nodesWithCastleOn.size() + " different nodes (should be 1). Nodes were it was reported on: " + nodesWithCastleOn + game);
                }
            }
        }catch(Exception e) {
            System.err.println("Found some issues with the reporting of enemy castle positions during moves, during the test execution following enemy castle locations were reported: " + mapNodesWithEnemyCastlePresent);
            throw e;
        }
    }

	/**
	 * On grass-rectangle maps each player walks over the Grass nodes of its own template, nearest
	 * to its castle first, and then to the enemy castle. While off the enemy castle no state may
	 * report a Won or Lost player; once a player stands on it, its state and the enemy's must each
	 * report both. StrictTerminate stops when the moving player's path has no steps left, and the
	 * test fails if the castle was never reached.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = WinLose)
    private void checkWinLose() throws Exception {
        reportErrorsHeadline();
        
        GameRep game = initGameTillMovePhase(playerID -> generateGrassRectangle());
        AtomicBoolean reachedEnemyCastle = new AtomicBoolean(false);

        // Following a path that will gie us the fastest winning own, then just directly to the enemy castle node. 
        baseFollowAndValidatePath(game, EPathFollowingConfig.StrictTerminate, (eachPlayer, playerGameState, enemyGameState) -> {
                // getMyCastleNode on the enemy's state gives the enemy castle, the final target.
                FullMapNode ownCastleNode = getMyCastleNode(playerGameState);
                FullMapNode enemyCastleNode = getMyCastleNode(enemyGameState);
                List<FullMapNode> nodesToTravelTo = new ArrayList<>(
                        TemplateMapGenerator.findTemplateOrFail(playerGameState, minGrassAmountRectangleMapTemplate()));
                nodesToTravelTo.removeIf(eachNode -> eachNode.getTerrain() != ETerrain.Grass);
                // CastleNodeShoudAlreadyExistInOriginalItenary.
                nodesToTravelTo.remove(ownCastleNode);

                // Sorting by Coordinate.distanceComparator from the own castle makes the walk
                // sweep outward; the enemy castle is appended after the sort so it is always the
                // last target.
                Collections.sort(nodesToTravelTo, Coordinate.distanceComparator(ownCastleNode));
                nodesToTravelTo.add(enemyCastleNode);
                
                // As we start at the castle path we can basically grasp all the nodes of the map which should include the path we want to follow.
                return new ValidateablePath(playerGameState.getMap(), nodesToTravelTo);
            }, (playerId, recentGameState, enemyGameState) -> {
                FullMapNode enemyCastleNode = getMyCastleNode(enemyGameState);
                FullMapNode playerLocation = getMyPosition(recentGameState);
                // The verifier sees the states before and after every move, so it covers the state
                // in which the player first stands on the enemy castle.
                if(Objects.equals(enemyCastleNode, playerLocation)) {
                    // Player reached the desired node on path to the enemy castle - detect that both players have lost/won.
                    for(GameState state : List.of(recentGameState, enemyGameState)) {
                        // Each of the two states must contain a Won player and a Lost player;
                        // havePlayerWon and havePlayerLost each scan all players of a single
                        // state.
                        if(havePlayerWon(state) && havePlayerLost(state)) {
                            reachedEnemyCastle.set(true);
                        }else {
                            throw new Exception("We have navigated to the enemy castle holding the treasure but were not reported as won/lost (which was expected) " + game);
                        }
                    }
                }else {
                    for(GameState state : List.of(recentGameState, enemyGameState)) {
                        if(havePlayerWon(state) || havePlayerLost(state)) {
                            throw new Exception("We were just exploring the map to search for the treasure but already there were lost/won states for the players reported - which should not be case at this point in the game. " + game);
                        }
                    }
                }
                   
                return false;
            });
        
        if(!reachedEnemyCastle.get()) {
            throw new Exception("Despite calculating a path directly to the enemy castle we were never able to reach it. The server seems to incorrectly handle moves or report positions!");
        }
    }
    
    /**
     * True if any player entry in the state is Won; it does not say which player.
     */
    private boolean havePlayerWon(GameState state) {
        return state.getPlayers().stream().anyMatch(eachPlayer -> eachPlayer.getState() == EPlayerGameState.Won);
    }

    /**
     * Counterpart of havePlayerWon for the Lost state.
     */
    private boolean havePlayerLost(GameState state) {
        return state.getPlayers().stream().anyMatch(eachPlayer -> eachPlayer.getState() == EPlayerGameState.Lost);
    }
	
	/**
	 * Both players send the treasure test map and walk over the Mountain nodes of their own
	 * template. No treasure may be shown at the start. When a player's map first shows its
	 * treasure, every such node must be within the coordinates visible from the player's position
	 * and terrain. At the end each player with a sighting must have exactly one treasure node, on
	 * Grass, and both players must have a sighting.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = MountainTreasureVisibility)
	private void checkMountainTreasureVisibility() throws Exception {
	    reportErrorsHeadline();

        Map<PlayerID, VisibilityTestMap> relevantNodes = new HashMap<>();
        GameRep game = initGameTillMovePhase(playerID -> {
            VisibilityTestMap map = generateTreasureVisibilityTestMap();
            relevantNodes.put(playerID, map);
            return map.halfMap;
        });
        
        throwIfAnyMatch(game, node -> node.getTreasureState() != ETreasureState.NoOrUnknownTreasureState,
                "Directly after game start (before any moves) the game state map indicated the position of treasures. This should not be the case as treasures should be initally hidden.");

        Map<PlayerID, Set<FullMapNode>> mapNodesWithTreasurePresent = new HashMap<>();
        followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
            VisibilityTestMap map = relevantNodes.get(eachPlayer);
            // The path is built from the sent half map and its template Mountain nodes, ignoring
            // the game states passed in.
            return new ValidateablePath(map.halfMap, map.nodesToTravelOver);
        }, (playerId, recentGameState, enemyGameState) -> {
            FullMap map = recentGameState.getMap();
            if (map.isEmpty()) {
                // Failure is handled in the basic framework (when sending the moves) - if moves simply can not be send or the map is empty
                // the failure does not directly origin here, thus, stop test evaluation for this situation without throwing an error.
                return false;
            }

            Collection<FullMapNode> mapNodes = map.getMapNodes();
            // Only MyTreasureIsPresent counts; a state without it returns false and leaves the
            // record unchanged.
            List<FullMapNode> nodesWithTreasure = mapNodes.stream().filter(eachNode -> eachNode.getTreasureState() == ETreasureState.MyTreasureIsPresent).toList();
            if (nodesWithTreasure.isEmpty()) {
                // As long as the treasure is not discovered it must not be reported.
                return false;
            }

            // The set is created on the first sighting, and emptiness is read before addAll, so
            // the visibility check runs once, on the state where the treasure first appears.
            mapNodesWithTreasurePresent.computeIfAbsent(playerId, ignoredPlayerID -> new HashSet<>());
            boolean treasureWasReportedFirstTime = mapNodesWithTreasurePresent.get(playerId).isEmpty();
            mapNodesWithTreasurePresent.get(playerId).addAll(nodesWithTreasure);

            if (treasureWasReportedFirstTime) {
                // Preliminary check that the treasure IS reported correctly (which should be the case as we are repeatedly moving over that node)
                // - but if reported it must be reported on relevant positions - the treasure MUST NOT be luckily uncovered by mangling the visibility in some way.
                Optional<FullMapNode> possiblePlayerNode = mapNodes.stream().filter(eachNode -> eachNode.getPlayerPositionState().representsMyPlayer()).findFirst();
                if (possiblePlayerNode.isEmpty()) {
                    // This case should be handled outside while moving - see comment at the start of the function.
                    return false;
                }

                Coordinate playerCoordinate = Coordinate.of(possiblePlayerNode.get());
                // getVisibleCords works from the player's coordinate, all map coordinates and the
                // terrain type of the player's node; any treasure outside that set fails the test.
                Set<Coordinate> allMapCords = Coordinate.of(map);
                Set<Coordinate> visibleCords = playerCoordinate.getVisibleCords(allMapCords, ETerrainTypes.of(possiblePlayerNode.get()));

                for (FullMapNode eachTreasureNode : nodesWithTreasure) {
                    Coordinate treasureNodeCoordinate = Coordinate.of(eachTreasureNode);
                    if (!visibleCords.contains(treasureNodeCoordinate)) {
                        throw new RuntimeException("Treasure was uncovered on Node " + treasureNodeCoordinate + "." + "At the moment the player is on position:" + playerCoordinate
                                + ". Thus only the following nodes should be " + "revealed: " + visibleCords + ". Hence, something seems to be wrong in the treasure visibility handling. "
                                + game);
                    }
                }
            }

            return false;
        });

        // Checked per player: over the whole walk the set of distinct treasure nodes must hold
        // exactly one node.
        int expectedAmountOfTreasurePositionsSpotted = 1;
        for (var eachEntry : mapNodesWithTreasurePresent.entrySet()) {

            if (eachEntry.getValue().size() != expectedAmountOfTreasurePositionsSpotted) {
                throw new Exception("After moving over mountains which cover all grass fields we expected to have spotted the treasure on exactly "
                        + expectedAmountOfTreasurePositionsSpotted + " nodes. But instead it was reported on following nodes " + eachEntry.getValue() + " node count "
                        + eachEntry.getValue().size() + ". Relevant PlayerID: " + eachEntry.getKey() + " and GameID:" + game.gameID);
            }
            if (eachEntry.getValue().stream().anyMatch(eachNode -> eachNode.getTerrain() != ETerrain.Grass)) {
                throw new Exception("Treasure location was reported on the map, but it was not located on a grass node. " + game);
            }
        }

        // Both players need an entry; a player that never saw its treasure has none, so the count
        // drops below two.
        int expectedNodesWithTreastureForAGame = 2;
        if (mapNodesWithTreasurePresent.size() != expectedNodesWithTreastureForAGame) {
            throw new Exception("Treasure location visibility could not be verified correctly as moves and map updates were incorrectly handled by the server. "
                    + "We expected to find two nodes that hold a treasure (i.e., one for each player) but got: " + mapNodesWithTreasurePresent.size() + " ; Nodes with Treasure (PlayerID/Nodes): "
                    + StringUtilsNew.convertMapToString(mapNodesWithTreasurePresent));
        }
    }
	
	/**
	 * Requests each player's current state and fails with errorMessage plus the number of nodes
	 * the matcher accepts; the tests call it right after initGameTillMovePhase, before any move.
	 */
	private void throwIfAnyMatch(GameRep game, INodeMatcher matcher, String errorMessage) throws Exception {
        for (PlayerID eachPlayer : game.getPlayers()) {
            GameState initalGameState = server.requestGameState(game.gameID, eachPlayer);
            long matchingNodeCount = initalGameState.getMap().getMapNodes().stream().filter(eachNode -> matcher.matches(eachNode)).count();
            if (matchingNodeCount != 0) {
                throw new Exception(errorMessage + " Amount of nodes with incorrect information:" + matchingNodeCount);
            }
        }
    }
	
	/**
	 * Reads both castles after map exchange and sends each player to the non-water neighbours of
	 * the other player's castle, so the route crosses into the other half. No step verifier is
	 * passed, so following ends once a moving player's path yields no move.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = MoveBetweenHalfs)
	private void checkMoveBetweenHalfs() throws Exception {
	    reportErrorsHeadline();
	    
	    try {
	        GameRep game = initGameTillMovePhase(this::generateMapMoveTestMap);
	        
	        // Both states are requested once here; the maps and castle nodes are captured by the
	        // path lambda and used instead of the states it receives.
	        GameState statePlayerOne = server.requestGameState(game.gameID, game.playerDataOne.playerID);
	        GameState statePlayerTwo = server.requestGameState(game.gameID, game.playerDataTwo.playerID);
	        
	        FullMap mapPlayerOne = statePlayerOne.getMap();
	        FullMap mapPlayerTwo = statePlayerTwo.getMap();
	
	        if (mapPlayerOne.isEmpty()) {
	            throw new Exception("Map for player one in game state was empty for move evaluation! Game Data:" + game);
	        }
	
	        if (mapPlayerTwo.isEmpty()) {
	            throw new Exception("Map for player two in game state was empty for move evaluation! Game Data:" + game);
	        }
	
	        FullMapNode castlePlayerOne = getMyCastleNode(statePlayerOne);
	        FullMapNode castlePlayerTwo = getMyCastleNode(statePlayerTwo);
	
	        followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
	            // Player one plans on its own map toward player two's castle, and player two the
	            // reverse.
	            if (eachPlayer.equals(game.playerDataOne.playerID)) {
	                return new ValidateablePath(FullMapUtils.expect(mapPlayerOne, castlePlayerTwo), Adjacent.getWithoutWater(mapPlayerOne, castlePlayerTwo));
	            } else {
	                return new ValidateablePath(FullMapUtils.expect(mapPlayerTwo, castlePlayerOne), Adjacent.getWithoutWater(mapPlayerTwo, castlePlayerOne));
	            }
	        });
        }catch(Exception e) {
            System.err.println("Found some issues when moving from one side of the map to the other half.");
            throw e;
        }
	}

	/**
	 * Both halves use the overlap template. Each player moves back and forth between the nodes
	 * left and right of its castle until enough steps are counted, returns to its castle and then
	 * heads for the enemy castle. When both positions are the same node, both must report
	 * BothPlayerPosition, which ends the test; the test fails if that never happens.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = PlayerOverlap)
	private void checkBothPlayerOverlap() throws Exception {
	    reportErrorsHeadline();
	    
        GameRep game = initGameTillMovePhase(playerID -> generateBothPlayerOverlapTestMap());
        AtomicBoolean foundOverlap = new AtomicBoolean(false);
        followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
            FullMap map = playerGameState.getMap();
            
            Set<Coordinate> allPossibleCords = Coordinate.of(map);
            FullMapNode ownCastleNode = getMyCastleNode(playerGameState);
            FullMapNode enemyCastleNode = getMyCastleNode(enemyGameState);

            // getLeft and getRight look up neighbours among the full map's coordinates; a missing
            // one throws, since the template puts m on both sides of G.
            Coordinate possibleLeftCord = Coordinate.of(ownCastleNode).getLeft(allPossibleCords)
                    .orElseThrow(() -> new Exception("No left coordinate available, but should be - server sends wrong maps."));
            Coordinate possibleRightCord = Coordinate.of(ownCastleNode).getRight(allPossibleCords)
                    .orElseThrow(() -> new Exception("No right coordinate available, but should be - server sends wrong maps."));
            Coordinate ownCastleNodeCord = Coordinate.of(ownCastleNode);
            Coordinate enemyCastleNodeCord = Coordinate.of(enemyCastleNode);

            List<Coordinate> travelOverCords = new ArrayList<>();
            // Each pass queues the left and then the right coordinate and adds four times the
            // Mountain step count; the loop runs at least once. Example: if Mountain took 2 steps
            // and the minimum were 8, one pass reaches 8 and stops; with a minimum of 9 a second
            // pass brings it to 16.
            int wastedSteps = 0;
            do {
                travelOverCords.add(possibleLeftCord);
                travelOverCords.add(possibleRightCord);
                wastedSteps += ETerrainTypes.Mountain.getSteps() * 4;
            } while (wastedSteps < ActionConfig.MIN_MOVE_BEFORE_ENEMY_PLAYER_BECOMES_VISIBLE);

            // After the back-and-forth the path returns to the own castle and then targets the
            // enemy castle, so both players head for each other's castle.
            travelOverCords.add(ownCastleNodeCord);
            travelOverCords.add(enemyCastleNodeCord);

            // This form of ValidateablePath takes a GameMap, the start coordinate and the ordered
            // targets.
            return new ValidateablePath(GameMap.ofFull(map), ownCastleNodeCord, travelOverCords.toArray(Coordinate[]::new));
        }, (playerId, recentGameState, enemyGameState) -> {
            FullMapNode positionMy = getMyPosition(recentGameState);
            FullMapNode positionEnemy = getMyPosition(enemyGameState);
            // positionMy comes from the moving player's state and positionEnemy from the other
            // player's, each being that player's own position; only when they are equal must both
            // nodes show BothPlayerPosition.
            if (Objects.equals(positionMy, positionEnemy)) {
                if (positionMy.getPlayerPositionState() == EPlayerPositionState.BothPlayerPosition && positionEnemy.getPlayerPositionState() == EPlayerPositionState.BothPlayerPosition) {
                    foundOverlap.set(true);
                    return true;
                } else {
                    throw new Exception("Both players are positioned on the same node at the moment. Thus, the map node player state should report this fact. But we got " + positionMy + " "
                            + "(node state first player) and " + positionEnemy + " (node state second player) instead.");
                }
            }
            return false;
        });
        
        if(!foundOverlap.get()) {
            throw new Exception("Despite the hand craftet map that forces the fastest path for both players to overlap an overlap was never reported by the server."
               + " Hence, something with the map/path/move representation on the server seems to be broken while moving around.");
        }
	}

	/**
	 * The first player allowed to act sends a valid move; then a move for the other player,
	 * computed from its real state, is sent with a newly created GameID and must be rejected. The
	 * catch only prints a hint before rethrowing.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = GameIDUsed)
    private void checkGameIDUsage() throws Exception {
	    reportErrorsHeadline();
	    
	    try {
            GameRep game = initGameTillMovePhase(playerID -> ComplexMapGenerator.randomValidMap());
            boolean wasAbleToSendMoves = false;
            Tuple<PlayerID> allPlayers = game.getPlayersTuple();

            for (PlayerID eachPlayer : allPlayers) {
                if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, eachPlayer)) {
                    GameState eachPlayerGameState = server.requestGameStateWithCompleteMap(game.gameID, eachPlayer);
                    server.sendValidMove(game.gameID, eachPlayer, determineRandomValidMove(eachPlayerGameState));
                    // Try sending an action using a random game id - should be rejected. New create 1 for fake phase, must not exist => Has nothing to do with the current game/server.
                    GameID fakeID = new GameID();

                    // The other player's state comes from the real game, so the move itself is
                    // valid and only the game id differs.
                    GameState otherPlayerGameState = server.requestGameStateWithCompleteMap(game.gameID, allPlayers.getOther(eachPlayer));
                    server.sendInvalidMove(fakeID, allPlayers.getOther(eachPlayer), determineRandomValidMove(otherPlayerGameState));
                    wasAbleToSendMoves = true;
                    break;
                }
            }

            if (!wasAbleToSendMoves) {
                throw new Exception("Server never permitted any player to send moves throughout the game id for moves validation.");
            }
        } catch (Exception e) {
            System.err.println("Detected issues while verifying the game id handling for move actions. Ensure that correct and fake game ids can be correctly separated. Assumes correct state implementation.");
            throw e;
        }
    }

    /**
     * Same flow as checkGameIDUsage, but the rejected move carries the real game id and a newly
     * created PlayerID.
     */
    @TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = PlayerIDUsed)
    private void checkPlayerIDUsage() throws Exception {
        reportErrorsHeadline();
        
        try {
            GameRep game = initGameTillMovePhase(playerID -> ComplexMapGenerator.randomValidMap());
            boolean wasAbleToSendMoves = false;
            Tuple<PlayerID> allPlayers = game.getPlayersTuple();
            for (PlayerID eachPlayer : allPlayers) {
                if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, eachPlayer)) {
                    GameState eachPlayerGameState = server.requestGameStateWithCompleteMap(game.gameID, eachPlayer);
                    server.sendValidMove(game.gameID, eachPlayer, determineRandomValidMove(eachPlayerGameState));
                    // Try sending an action using a random player id - should be rejected. New create 1 for fake phase, must not exist => Has nothing to do with the current game/server.
                    PlayerID fakeID = new PlayerID();

                    GameState otherPlayerGameState = server.requestGameStateWithCompleteMap(game.gameID, allPlayers.getOther(eachPlayer));
                    // The move is computed from the other player's real state, so the fake player
                    // id is the only difference from a valid move.
                    server.sendInvalidMove(game.gameID, fakeID, determineRandomValidMove(otherPlayerGameState));
                    wasAbleToSendMoves = true;
                    break;
                }
            }

            if (!wasAbleToSendMoves) {
                throw new Exception("Server never permitted any player to send moves throughout the player id for moves validation.");
            }
        } catch (Exception e) {
            System.err.println("Detected issues while verifying the player id handling for move actions. Ensure that correct and fake player ids can be correctly separated. Test assumes correct state implementation.");
            throw e;
        }
    }

	/**
	 * Plays a fixed queue of ten moves; for each one the player allowed to act sends it and the
	 * other player sends the same move right after. After each pair, both players' reported
	 * positions must equal Find.simulateMove over all moves sent so far, starting at that player's
	 * castle on its current full map.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = TerrainStepCount)
	private void checkStepCountHandling() throws Exception {
	    reportErrorsHeadline();
	    
        // Both players send the same move sequence: U R R L L R R D D D
        // After each move the reported position is compared with a simulation of all moves so far, starting at the castle.

        Queue<EMove> queuedMoves = new LinkedList<>(
                Arrays.asList(EMove.Up, EMove.Right, EMove.Right, EMove.Left, EMove.Left, EMove.Right, EMove.Right, EMove.Down, EMove.Down, EMove.Down));
        // Grows by one per pair, so the simulation replays the whole history each round instead of
        // a single step.
        List<EMove> executedMoves = new ArrayList<>();

        GameRep game = initGameTillMovePhase(this::generateStepCountMoveMap);
        Tuple<PlayerID> playerTuple = Tuple.of(game.getPlayers());

        do {
            // poll removes the head; the do-while runs until the queue is empty, so ten rounds
            // unless a check throws.
            EMove nextMove = queuedMoves.poll();

            boolean couldSendMove = false;
            // Both player should sent the same move sequence.
            for (PlayerID eachPlayer : playerTuple.asList()) {
                if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, eachPlayer)) {
                    // The second send for the other player follows without a turn check, since
                    // after the first move the turn is expected to pass to it.
                    server.sendValidMove(game.gameID, eachPlayer, nextMove);
                    // The other should be allowed to send the very same move for the other player.
                    server.sendValidMove(game.gameID, playerTuple.getOther(eachPlayer), nextMove);
                    executedMoves.add(nextMove);
                    couldSendMove = true;
                    break;
                }
            }

            if (!couldSendMove) {
                throw new Exception("Non of the players was ever allowed to send a move! " + game);
            }

            // Verify the players are on the expected position of their map.
            for (PlayerID eachPlayer : playerTuple.asList()) {
                GameState state = server.requestGameStateWithCompleteMap(game.gameID, eachPlayer);
                // simulateMove gets the map, the castle node and the move list; its result is
                // compared with the node marked as the player's own position.
                FullMapNode expectedNode = Find.simulateMove(state.getMap(), getMyCastleNode(state), executedMoves);
                FullMapNode realNode = getMyPosition(state);

                if (!Objects.equals(expectedNode, realNode)) {
                    throw new Exception("Players were reported on unexpected positions, seems like the differences in the terrains while moveing are not respected! Expected " + expectedNode
                            + " but was: " + realNode + " after moves " + executedMoves + game);
                }
            }
        } while (!queuedMoves.isEmpty());
    }

	/**
	 * An empty map in the state throws through extractNonEmptyMap before the search.
	 */
	public static FullMapNode getMyPosition(GameState state) throws Exception {
        return getMyPosition(extractNonEmptyMap(state));
	}
	
	/**
	 * Returns any node whose position state representsMyPlayer; a null map or no such node throws
	 * a checked Exception.
	 */
	public static FullMapNode getMyPosition(FullMap map) throws Exception {
        if (map == null) {
            throw new Exception("Player position could not be determined on a null map.");
        }

        return map.getMapNodes().stream().filter(eachNode -> eachNode.getPlayerPositionState().representsMyPlayer()).findAny()
                .orElseThrow(() -> new Exception("Expected the map contain always at least the position of the querying client, but this was not the case."));
	}
	
	/**
	 * Returns the MyFortPresent node; the error carries a printed map of the state so a failure
	 * shows what the server sent.
	 */
	private FullMapNode getMyCastleNode(GameState state) throws Exception {
	    FullMap map = extractNonEmptyMap(state);

	    return map.getMapNodes().stream().filter(eachNode -> eachNode.getFortState() == EFortState.MyFortPresent).findAny()
                .orElseThrow(() -> new Exception("Expected the map contain always at least the players own castle as a foundation for the move validation, but this was not the case "
                        + "(the players own castle should always be reported by the server)." + MapPrinter.printFullMap(state)));
    }

    /**
     * Looks for EnemyFortPresent. When none is found, the error message tries to add the player's
     * own position; if that lookup throws as well, its message is appended instead, so the
     * original failure is still reported.
     */
    private FullMapNode getEnemyCastleNode(GameState state) throws Exception {
        FullMap map = extractNonEmptyMap(state);

        return map.getMapNodes().stream().filter(eachNode -> eachNode.getFortState() == EFortState.EnemyFortPresent).findAny()
                .orElseThrow(() -> {
                    String clientLocationDetails = "Location of checking client could not be determined. Details: ";
                    try {
                        clientLocationDetails = "Checking client is located at: " + " " + getMyPosition(state) + " ";

                    } catch (Exception e) {
                        clientLocationDetails += e.getMessage();
                    }
                    return new Exception("Expected the map reported by the server indicates the enemy castle position at the current "
                            + "game state (as the player has moved close to it already), but this was not the case. "
                            + "Castle positions (once revealed) should not be \"forgotten\", " + "the Server needs to continue reporting them even when the client has moved away from them. "
                            + clientLocationDetails + StringUtilsNew.LINE_BREAK + MapPrinter.printFullMap(state));
                });
    }
	
	/**
	 * Shared guard for the node lookups: callers get a non-empty FullMap or a checked Exception
	 * that includes the state.
	 */
	private static FullMap extractNonEmptyMap(GameState state) throws Exception {
	    FullMap map = state.getMap();

        if (map.isEmpty()) {
            throw new Exception("Expected the game state from the server for the move validation to contain a non empty map, but this was not the case. GameState:" + state);
        }
        
        return map;
	}
    
    /**
     * Fails if any node shows EnemyFortPresent; an empty map already fails in extractNonEmptyMap.
     */
    private void enemyCastleShouldBeUnknown(GameState state) throws Exception {
        FullMap map = extractNonEmptyMap(state);

        Optional<FullMapNode> castleNode = map.getMapNodes().stream().filter(eachNode -> eachNode.getFortState() == EFortState.EnemyFortPresent).findAny();

        if (castleNode.isPresent()) {
            throw new Exception("The map should not yet indicate the enemy castle as the player should based on its traveling path not yet have spotted it. " + MapPrinter.printFullMap(state));
        }
    }

	/**
	 * Plays six games on grass-rectangle maps; in each, both players walk over all Grass nodes of
	 * their sent half map in order of distance from the castle. No player may hold a treasure
	 * before moving, and both must hold one afterwards. The first time a player has collected, its
	 * castle-to-position offset is recorded and the map must show no treasure; across all games at
	 * least three different offsets must appear.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = TreasurePickup)
	private void checkTreasurePickup() throws Exception {
	    reportErrorsHeadline();
	    
	    try {
    	    // Gurantees that over a few games (i.e., 6 based on collets with repetition and 3 different locations => Proably 2 to 3) different positions are tried.
    	    int amountOfTries = 6;
    	    int expectedAmountOfDifferentTreasurePositions = 3;
    
    	    // Keyed by PlayerID, and every game registers new players, so six games give up to
    	    // twelve entries, one per player that collected.
    	    Map<PlayerID, RelativePosition> castleVsTreasureRelativePos = new HashMap<>();
    	    for (int i = 0; i < amountOfTries; i++) {
    	        GameRep game = initGameTillMovePhase(this::generateGrassRectangle);

    	        // One player's state is enough for counting, since it lists every player with its
    	        // hasCollectedTreasure flag.
    	        GameState gameStateBeforeMove = server.requestGameState(game.gameID, game.playerDataOne.playerID);
    	        long beforeMove_playerTreasureCount = gameStateBeforeMove.getPlayers().stream().filter(eachPlayer -> eachPlayer.hasCollectedTreasure()).count();
    
    	        if (beforeMove_playerTreasureCount != 0) {
    	            throw new Exception("Checked if treasure can be picked up, but even BEFORE exchanging moves it was reported for some players (Number of affected Players:"
    	                    + beforeMove_playerTreasureCount + ") that they have already collected their treasure. This must not be the case. "
    	                    + "GameStateID:" + gameStateBeforeMove.getGameStateId() + " and GameID:" + game.gameID);
    	        }
    
    	        followAndValidatePath(game, playerHalfMap -> {
    	            // The generator gets the half map that was sent, so the targets are
    	            // PlayerHalfMapNodes; get() throws if no node has a fort. The castle is
    	            // removed and the remaining Grass nodes sorted by
    	            // Coordinate.distanceComparator from it.
    	            PlayerHalfMapNode castleNode = playerHalfMap.stream().filter(PlayerHalfMapNode::isFortPresent).findAny().get();
    	            List<PlayerHalfMapNode> allRelevantNodes = playerHalfMap.stream().filter(eachNode -> eachNode.getTerrain() == ETerrain.Grass).collect(Collectors.toList());
    
    	            // Order the nodes for the moves as we pick up the treasures a collecting on all nodes in basic terms (i.e., 1 step) is not sensful if we want to proof a good
    	            // randomization. Thus, this order is used to enforce a way to move over the complete field of nodes (in euclidean distance order).
    	            allRelevantNodes.remove(castleNode);
    	            Collections.sort(allRelevantNodes, Coordinate.distanceComparator(castleNode));
    
    	            return allRelevantNodes.toArray(new PlayerHalfMapNode[allRelevantNodes.size()]);
    	        }, (lastMovePlayerID, lastMoveGameState, enemyGameState) -> {
    	            // Evaluated on the states before and after each move; containsKey makes only
    	            // the first positive state of each player count.
    	            boolean playerFoundTreasure = hasFoundTreasure(lastMovePlayerID, lastMoveGameState);
    
    	            if (playerFoundTreasure && !castleVsTreasureRelativePos.containsKey(lastMovePlayerID)) {
    	                FullMap map = extractNonEmptyMap(lastMoveGameState);
    	                // The player's position in that state is taken as the treasure node and
    	                // compared with its castle.
    	                FullMapNode treasureNode = getMyPosition(lastMoveGameState);
    	                FullMapNode castleNode = getMyCastleNode(lastMoveGameState);
    
    	                RelativePosition treasurePosRelativeToCastle = RelativePosition.determineRelativePosition(castleNode, treasureNode);
    	                castleVsTreasureRelativePos.put(lastMovePlayerID, treasurePosRelativeToCastle);
    	                
    	                // Any node whose treasure state is not NoOrUnknownTreasureState fails the
    	                // test; ifPresent takes a Consumer, which cannot throw a checked
    	                // exception, so the failure is a RuntimeException.
    	                map.stream().filter(eachNode -> eachNode.getTreasureState() != ETreasureState.NoOrUnknownTreasureState).findAny().ifPresent(incorrectNode -> {
                            // After a pick up treasures should been altered on the map by removing the treasure icon from the node.
                            throw new RuntimeException("After picking up a treasure there should no longer be reported a treasure position on the map. But at least one node " + "was reported to contain one: " + incorrectNode);
                        });
    	            }
    
    	            return false;
    	        });
    
    	        GameState gameState = server.requestGameState(game.gameID, game.playerDataOne.playerID);
    	        long afterMove_playerTreasureCount = gameState.getPlayers().stream().filter(eachPlayer -> eachPlayer.hasCollectedTreasure()).count();
    
    	        // Both players of this game must report a collected treasure after the walk.
    	        if (afterMove_playerTreasureCount != 2) {
    	            throw new Exception(
    	                    "Checked if the treasure can be picked up. But even AFTER moving over all grass fields it was reported for some players (Number of Players with Treasure:"
    	                            + afterMove_playerTreasureCount + ") that they have NOT yet found their treasure. "
    	                            + "GameStateID:" + gameState.getGameStateId() + " and GameID:" + game.gameID);
    	        }
    	    }
    
    	    // Offsets are compared as a set of RelativePosition values; fewer than three distinct
    	    // ones fails the test.
    	    Set<RelativePosition> relativeCastlePositions = new HashSet<>(castleVsTreasureRelativePos.values());
    	    if (relativeCastlePositions.size() < expectedAmountOfDifferentTreasurePositions) {
    	        throw new Exception("We have simulated " + amountOfTries + " games and expected that the treasure is placed on at least "
    	                + expectedAmountOfDifferentTreasurePositions + "" + "different positions in relation of the player castle positions. But only " + relativeCastlePositions.size()
    	                + " positions were used:" + relativeCastlePositions + " Hence, we assume that the treasure position is not selected randomly (enough).");
    	    }
	    }catch(Exception e) {
	        System.err.println("Server seems to not correctly handle treasures.");
            throw e;
	    }
    }

    /**
     * Matches the state's player entries by comparing PlayerID.getID() with getUniquePlayerID();
     * false when no entry matches or the matching player has not collected.
     */
    private boolean hasFoundTreasure(PlayerID lastMovePlayerID, GameState lastMoveGameState) {
        return lastMoveGameState.getPlayers().stream().filter(eachPlayer -> Objects.equals(lastMovePlayerID.getID(), eachPlayer.getUniquePlayerID()))
                .anyMatch(eachPlayer -> eachPlayer.hasCollectedTreasure());
    }

	/**
	 * Tries the directions in shuffled order and returns the first whose target coordinate exists
	 * on the map and whose terrain canBeEntered; if none qualifies it throws with the position and
	 * the printed map.
	 */
	private EMove determineRandomValidMove(GameState gameState) throws Exception {
	    FullMap fullMap = extractNonEmptyMap(gameState);
        FullMapNode playerPositionNode = getMyPosition(fullMap);
        GameMap internalMapRepresentation = GameMap.ofFull(fullMap);
        
        for (EMoveDirection eachPossibleMove : ArrayUtils.shuffle(EMoveDirection.values())) {
            Optional<Coordinate> targetNodeMovedTowards = EMoveDirection.tryFindTarget(internalMapRepresentation, Coordinate.of(playerPositionNode), eachPossibleMove);
            if (targetNodeMovedTowards.isPresent()) {
                ETerrainTypes targetNodeTerrain = internalMapRepresentation.getTerrain(targetNodeMovedTowards.get());
                if (targetNodeTerrain.canBeEntered()) {
                    return eachPossibleMove.to();
                }
            }
        }
        
        throw new Exception("Was unable to identify a valid random move for the given player position and map. Position: " + playerPositionNode + " Map:" + MapPrinter.printFullMap(fullMap));
    }

    /**
     * Queries a fresh state so the move is computed from the player's current position, then sends
     * it as a move that must be accepted.
     */
    private void performRandomValidMove(GameID gameID, PlayerID playerID) throws Exception {
        GameState gameState = server.requestGameState(gameID, playerID);
        EMove move = determineRandomValidMove(gameState);
        server.sendValidMove(gameID, playerID, move);
    }

	/**
	 * For each (from, to) pair, picks the node of terrain from that is nearest the castle by
	 * Manhattan distance, is not the castle, is not already chosen and has a neighbour of terrain
	 * to; it appends that node and the neighbour. Example: for Grass then Mountain, a Grass node
	 * at distance two with a Mountain neighbour wins over one at distance three.
	 */
	private PlayerHalfMapNode[] nodesToWalkTo(List<PlayerHalfMapNode> map, Tuple<ETerrain>... terrainTransitions) {
		PlayerHalfMapNode castleNode = map.stream().filter(PlayerHalfMapNode::isFortPresent).findFirst().get();
		int castleX = castleNode.getX();
		int castleY = castleNode.getY();

		List<PlayerHalfMapNode> result = new ArrayList<>();
		for (Tuple<ETerrain> terrain : terrainTransitions) {
			ETerrain from = terrain.getFirst();
			ETerrain to = terrain.asList().get(1);

			// Returns any node of terrain to that is adjacent to origin and is not origin itself,
			// so the second node of each pair always neighbours the first.
			Function<PlayerHalfMapNode, Optional<PlayerHalfMapNode>> getNodeWithMatchingToTerrain = origin -> {
				Set<PlayerHalfMapNode> nodesAdjacentToOrigin = Adjacent.get(map, origin);
				return map.stream().filter(eachMapNode -> eachMapNode.getTerrain() == to)
						.filter(eachMapNode -> !Objects.equals(eachMapNode, origin))
						.filter(eachMapNode -> nodesAdjacentToOrigin.contains(eachMapNode))
						.findAny();
			};

			// result holds earlier from-nodes and to-nodes alike, so none of them can be chosen
			// again as a from-node.
			Optional<PlayerHalfMapNode> targetNodeFrom = map.stream().filter(eachNode -> eachNode.getTerrain() == from)
					.filter(eachNode -> getNodeWithMatchingToTerrain.apply(eachNode).isPresent()).filter(eachNode -> !Objects.equals(castleNode, eachNode))
					.filter(eachNode -> !result.contains(eachNode))
					.min((firstNode, secondNode) -> Integer.compare(Math.abs(castleX - firstNode.getX()) + Math.abs(castleY - firstNode.getY()),
							Math.abs(castleX - secondNode.getX()) + Math.abs(castleY - secondNode.getY())));

			// Both get() calls throw NoSuchElementException when no node fits a pair, so the map
			// must contain every requested transition.
			PlayerHalfMapNode targetNodeTo = getNodeWithMatchingToTerrain.apply(targetNodeFrom.get()).get();
			result.add(targetNodeFrom.get());
			result.add(targetNodeTo);

		}

		return result.toArray(new PlayerHalfMapNode[0]);
	}

	/**
	 * Adapter for map generators that do not need the player id.
	 */
	private GameRep initGameTillMovePhase(Supplier<List<PlayerHalfMapNode>> mapGenerator) throws Exception {
	    return initGameTillMovePhase(ignoredPlayerID -> mapGenerator.get());
	}
	
	/**
	 * Creates a game, registers two players, builds one half map per player and sends both, the
	 * allowed player first and the other right after. It then requires each player's state to
	 * contain a map and returns the ids together with the half maps that were sent.
	 */
	private GameRep initGameTillMovePhase(Function<PlayerID, List<PlayerHalfMapNode>> mapGenerator) throws Exception {
		GameID gameID = this.server.createNewGame();
		PlayerID playerIDOne = this.server.registerPlayer(gameID);
		PlayerID playerIDTwo = this.server.registerPlayer(gameID);
		String debugMessage = "Game ID:" + gameID + "; First PlayerID:" + playerIDOne + "; Second PlayerID:" + playerIDTwo;
		Tuple<PlayerID> playerTuple = Tuple.of(playerIDOne, playerIDTwo);

		Map<PlayerID, List<PlayerHalfMapNode>> sentHalfMaps = new HashMap<>();
		// The generator runs for player one before player two, so generators that record
		// per-player data see that order.
		sentHalfMaps.put(playerIDOne, mapGenerator.apply(playerIDOne));
		sentHalfMaps.put(playerIDTwo, mapGenerator.apply(playerIDTwo));
		
		// The player which is allowed to act first sends its half map, directly followed by the half map of the other player.
        boolean couldSendMap = false;
        // Only the first allowed player starts the exchange; the other's map follows without a
        // turn check, and break keeps either map from being sent twice.
        for (PlayerID eachPlayer : playerTuple.asList()) {
            if (VerifyHelper.checkIfPlayerCanPerformAction(server, gameID, eachPlayer)) {
                server.sendHalfMap(gameID, eachPlayer, sentHalfMaps.get(eachPlayer));                
                PlayerID otherPlayer = playerTuple.getOther(eachPlayer);
                server.sendHalfMap(gameID, otherPlayer, sentHalfMaps.get(otherPlayer));
                couldSendMap = true;
                break;
            }
        }
        
        if (!couldSendMap) {
            throw new Exception("None of the players was ever permitted to send a map! " + debugMessage);
        }
        
		for (PlayerID eachPlayer : playerTuple.asList()) {
			GameState initalGameState = server.requestGameState(gameID, eachPlayer);
			if (initalGameState.getMap().isEmpty()) {
				throw new Exception("Requested a game state after register and map exchange, expected to find a map but it did not contain it. " + debugMessage);
			}
		}
		
		// Keeps the sent half maps so path generators can plan on them later.
		return new GameRep(gameID, new PlayerMap(playerIDOne, sentHalfMaps.get(playerIDOne)), new PlayerMap(playerIDTwo, sentHalfMaps.get(playerIDTwo)));
	}
	
	/**
	 * Holds a game's id and both players with the half maps sent for them.
	 */
	private class GameRep {
		final GameID gameID;
		final PlayerMap playerDataOne;
		final PlayerMap playerDataTwo;

		public List<PlayerHalfMapNode> getMap(PlayerID id) {
			// Any id other than player one's yields player two's map.
			return Objects.equals(playerDataOne.playerID, id) ? playerDataOne.halfMap : playerDataTwo.halfMap;
		}

		public List<PlayerID> getPlayers() {
			return List.of(playerDataOne.playerID, playerDataTwo.playerID);
		}

		public Tuple<PlayerID> getPlayersTuple() {
			return Tuple.of(getPlayers());
		}

		public GameRep(GameID gameID, PlayerMap playerDataOne, PlayerMap playerDataTwo) {
			this.gameID = gameID;
			this.playerDataOne = playerDataOne;
			this.playerDataTwo = playerDataTwo;
		}

		@Override
		public String toString() {
			return "GameRep [gameID=" + gameID + ", playerDataOne=" + playerDataOne + ", playerDataTwo=" + playerDataTwo + "]";
		}
	}
	
	/**
	 * Pairs a player id with its sent half map; toString prints the map through MapPrinter.
	 */
	private class PlayerMap {
		final PlayerID playerID;
		final List<PlayerHalfMapNode> halfMap;

		public PlayerMap(PlayerID playerID, List<PlayerHalfMapNode> halfMap) {
			this.playerID = playerID;
			this.halfMap = halfMap;
		}
		
		@Override
		public String toString() {
		    return "PlayerMap [playerID=" + playerID + ", halfMap=" + MapPrinter.printHalfMap(halfMap) + "]";
		}
	}
	
	/**
	 * Adapter for path generators that only need the sent half map: the target array they return
	 * is wrapped in a ValidateablePath over that half map.
	 */
	private void followAndValidatePath(GameRep game, Function<List<PlayerHalfMapNode>, PlayerHalfMapNode[]> pathGen, IVerifyMoveStep... reportSingleMove) throws Exception {
	    followAndValidatePath(game, (eachPlayer, playerGameState, enemyGameState) -> {
            List<PlayerHalfMapNode> map = game.getMap(eachPlayer);
            return new ValidateablePath(map, pathGen.apply(map));
        }, reportSingleMove);
    }

    /**
     * Uses GracefulTerminate, so following ends once a moving player's path yields no move.
     */
    private void followAndValidatePath(GameRep game, IValidatablePathGen validatablePathGen, IVerifyMoveStep... reportSingleMove) throws Exception {
        baseFollowAndValidatePath(game, EPathFollowingConfig.GracefulTerminate, validatablePathGen, reportSingleMove);
    }
    
    /**
     * Builds each player's path once from both current states, then loops in passes over the
     * players: an allowed player must differ from the previous mover, its before-move states go to
     * the verifiers, its castle must be unchanged, and the next move from its path is sent. With
     * verifiers, the after-move states are checked the same way. A verifier returning true or the
     * configured termination returns normally; a pass in which no player may act ends in an
     * exception.
     */
    private void baseFollowAndValidatePath(GameRep game, EPathFollowingConfig config, IValidatablePathGen validatablePathGen, IVerifyMoveStep... reportSingleMove) throws Exception {
        // Collects the coordinates of every MyFortPresent node; comparing these sets before and
        // after moves catches a castle that moved or vanished.
        Function<GameState, Set<Coordinate>> extractCastleCords = gameState -> gameState.getMap().stream().filter(eachNode -> eachNode.getFortState() == EFortState.MyFortPresent)
                .map(Coordinate::of).collect(Collectors.toSet());

        Map<PlayerID, ValidateablePath> pathsToMove = new HashMap<>();
        Map<PlayerID, Set<Coordinate>> originalCastleCords = new HashMap<>();
        Tuple<PlayerID> playerTuple = Tuple.of(game.getPlayers());
        // Paths for both players are built before any move, so each generator sees the states
        // right after map exchange.
        for (PlayerID eachPlayer : playerTuple.asList()) {
            // Expect the current map from the last state to give us hints. Must not change in future either.
            GameState ownState = server.requestGameStateWithCompleteMap(game.gameID, eachPlayer);
            GameState enemyState = server.requestGameStateWithCompleteMap(game.gameID, playerTuple.getOther(eachPlayer));
            pathsToMove.put(eachPlayer, validatablePathGen.genPath(eachPlayer, ownState, enemyState));
            originalCastleCords.put(eachPlayer, extractCastleCords.apply(ownState));
        }

        // Moves sent per player; used only to extend the error message when path validation fails.
        Map<PlayerID, List<EMove>> sentMovesSoFar = new HashMap<>();
        int amountOfPlayerNotAllwedToSendAnything;
        // Keep track about the last player which performed an action, because this player should not be allowed to perform another action.
        PlayerID lastActionPlayer = null;
        do {
            // Reset every pass. A pass where one player moves and the other waits counts 1, which
            // is below 2, so looping goes on; a pass where both wait counts 2 and leads to the
            // exception below.
            amountOfPlayerNotAllwedToSendAnything = 0;
            // Repeatedly send moves and test if the game state matches up. But ensure that move rotation is correctly handeld by the server.
            for (PlayerID movingPlayer : game.getPlayers()) {
                sentMovesSoFar.putIfAbsent(movingPlayer, new ArrayList<>());
                if (VerifyHelper.checkIfPlayerCanPerformAction(server, game.gameID, movingPlayer)) {
                    // lastActionPlayer is set only after a completed step, so a player that is
                    // allowed again right after its own move fails here.
                    if (lastActionPlayer != null && Objects.equals(lastActionPlayer, movingPlayer)) {
                        throw new Exception(
                                "The same player (i.e. " + movingPlayer + ") was allowed by the server to move twice in a row which should not be the case!" + game);
                    }

                    GameState gameStateBeforeMove = server.requestGameStateWithCompleteMap(game.gameID, movingPlayer);
                    GameState gameStateBeforeMove_Enemy = server.requestGameStateWithCompleteMap(game.gameID, playerTuple.getOther(movingPlayer));

                    // Verifiers see the states before the move; true from any of them ends
                    // following at once, without sending a move.
                    if (ArrayUtils.hasValues(reportSingleMove)) {
                        for (IVerifyMoveStep eachVerify : reportSingleMove) {
                            boolean canTerminate = eachVerify.verify(movingPlayer, gameStateBeforeMove, gameStateBeforeMove_Enemy);

                            if (canTerminate) {
                                return;
                            }
                        }
                    }

                    // Compared with the castle coordinates recorded when the paths were built.
                    Set<Coordinate> currentCastleCords = extractCastleCords.apply(gameStateBeforeMove);
                    if (!Objects.equals(currentCastleCords, originalCastleCords.get(movingPlayer))) {
                        throw new Exception("Somehow the castle position was changed by the server during of a move operation - this must not happen. "
                                + "Current castle cords from most recent game state request response:" + currentCastleCords + ". Original castle cords after map exchange:"
                                + originalCastleCords.get(movingPlayer) + ". Castle coordinates of a given player must never change during game play!");
                    }
                    
                    ValidateablePath path = pathsToMove.get(movingPlayer);
                    Optional<EMove> possibleMove;
                    try {
                        // validateAndTryGetNextMove checks the state against the path and yields
                        // the next move or an empty Optional; a failure is rethrown with this
                        // player's sent moves and the game setup appended.
                        possibleMove = path.validateAndTryGetNextMove(gameStateBeforeMove);
                    } catch (Exception e) {
                        List<EMove> sentMoves = sentMovesSoFar.get(movingPlayer);
                        String moveValidatioMessage = e.getMessage();
                        moveValidatioMessage += System.lineSeparator() + "Validation failed for " + movingPlayer + ". We have sent the following moves for player "
                                + movingPlayer + ": " + StringUtilsNew.convertListToString(sentMoves) + System.lineSeparator() + "When setting up the game we sent folling data: " + game;
                        throw new Exception(moveValidatioMessage);
                    }

                    if (possibleMove.isPresent()) {
                        sentMovesSoFar.get(movingPlayer).add(possibleMove.get());
                        server.sendValidMove(game.gameID, movingPlayer, possibleMove.get());
                    }
                    
                    // After-move checks run only when verifiers are given; they repeat the castle
                    // check and call every verifier with freshly requested states.
                    if (ArrayUtils.hasValues(reportSingleMove)) {
                        GameState gameStateAfterMove = server.requestGameStateWithCompleteMap(game.gameID, movingPlayer);
                        currentCastleCords = extractCastleCords.apply(gameStateAfterMove);
                        if (!Objects.equals(currentCastleCords, originalCastleCords.get(movingPlayer))) {
                            throw new Exception("Somehow the castle position was changed by the server during of a move operation - this must not happen. "
                                    + "Current castle cords from most recent game state request response:" + currentCastleCords + ". Original castle cords after map exchange:"
                                    + originalCastleCords.get(movingPlayer) + ". Castle coordinates of a given player must never change during game play!");
                        }

                        GameState gameStateAfterMove_Enemy = server.requestGameStateWithCompleteMap(game.gameID, playerTuple.getOther(movingPlayer));

                        for (IVerifyMoveStep eachVerify : reportSingleMove) {
                            boolean canTerminate = eachVerify.verify(movingPlayer, gameStateAfterMove, gameStateAfterMove_Enemy);

                            if (canTerminate) {
                                return;
                            }
                        }
                    }
                    
                    // GracefulTerminate stops on the first empty move; StrictTerminate stops once
                    // the path reports no more steps, after that step's checks have run.
                    switch(config) {
                        case GracefulTerminate:
                            if (possibleMove.isEmpty()) {
                                // The path did not yield a further move, thus stop following it.
                                return;
                            }
                            break;
                        case StrictTerminate: 
                            if(!path.hasMoreSteps()){
                                // Path itself is exhausted after verification.
                                return;
                            }
                            break;
                    }
                    
                    // Recorded after all checks, so the next allowed player is compared with this
                    // one.
                    lastActionPlayer = movingPlayer;
                } else {
                    amountOfPlayerNotAllwedToSendAnything++;
                }
            }
        } while (amountOfPlayerNotAllwedToSendAnything < game.getPlayers().size());

        // Reached only when a whole pass found no player allowed to act.
        throw new Exception(
                "Tried to send moves. Checked the game state of all players to determine for which one a move can be sent, unfortunately, for "
                + "all players the server did report that they are not allowed to send something. This should not happen, potentially the server "
                + "has reported an unexpected win/lose state or all clients should currently wait! " + game);
    }
	
	/**
	 * Walks each player over four transitions on the map-move template, Grass to Grass, Grass to
	 * Mountain, Mountain to Mountain and Mountain to Grass, with nodes chosen near the castle by
	 * nodesToWalkTo. No step verifier is passed, so the checks are those made inside
	 * baseFollowAndValidatePath.
	 */
	@TestMethod(relevantTypeClass = EMove_FineCheckState.class, moveType = SimpleMoves)
	private void checkMoveStepsAndTerrains() throws Exception {
	    reportErrorsHeadline();

        try {
            GameRep game = initGameTillMovePhase(this::generateMapMoveTestMap);

            // Normal game.
            followAndValidatePath(game, playerHalfMap -> nodesToWalkTo(playerHalfMap, Tuple.of(ETerrain.Grass, ETerrain.Grass), Tuple.of(ETerrain.Grass, ETerrain.Mountain),
                    Tuple.of(ETerrain.Mountain, ETerrain.Mountain), Tuple.of(ETerrain.Mountain, ETerrain.Grass)));
        } catch (Exception e) {
            System.err.println("Server seems to not correctly handle simple movement operations.");
            throw e;
        }
    }

    /**
     * Chooses when baseFollowAndValidatePath stops: GracefulTerminate when the path yields no
     * move, StrictTerminate when it has no steps left.
     */
    private enum EPathFollowingConfig {
        GracefulTerminate,
        StrictTerminate
    }
}
