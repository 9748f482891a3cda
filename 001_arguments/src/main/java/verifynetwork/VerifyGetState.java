package verifynetwork;

import data.FindHalfMapResultData;
import data.FindHalfMapResultData.HalfMapResultStates;
import data.HalfToFullPointMapping;
import data.PlayerPositions;

import display.ErrorHeadlineSupressor;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import mapdata.Point;

import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.EPlayerPositionState;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;

import network.ServerAccess;

import state.EState_FineCheckState;

import testresult.TestResult;

public class VerifyGetState {

	private final ServerAccess server;

	public VerifyGetState(ServerAccess server) {
		this.server = server;
	}

	/**
	 * Runs the annotated test methods of this class and collects their results.
	 * 
	 * @param testIdsToFocusOn The ids of the tests to focus on.
	 * @return The fine and rough state for all performed tests. 
	 */
	public VerificationResult<EState_FineCheckState> verify(List<Integer> testIdsToFocusOn) {
		List<TestResult<EState_FineCheckState>> fine = ErrorHeadlineSupressor.executeTestMethods(this.getClass(), this, testIdsToFocusOn);
		return new VerificationResult<EState_FineCheckState>(fine);
	}

	private void reportErrorsHeadline() {
		EState_FineCheckState state = (EState_FineCheckState) ErrorHeadlineSupressor.getTestMethodFromAnnotation(this, 1);
		System.err.println("");
		System.err.println("The following errors are reported for STATE and test: " + state);
	}

	/**
	 * @return the own position, and the enemy's where the map shows it (else null)
	 * @throws Exception if the map shows no own position
	 */
	public static PlayerPositions getPlayerPosition(GameState state) throws Exception {
		Collection<FullMapNode> nodes = state.getMap().getMapNodes();
		Point myPosition = nodes.stream().filter(eachNode -> eachNode.getPlayerPositionState().representsMyPlayer()).map(Point::of).findFirst()
				.orElseThrow(() -> new Exception("The map in the game state did not show the position of the player asking for it. GameState:" + state));
		Point enemyPosition = nodes.stream()
				.filter(eachNode -> eachNode.getPlayerPositionState() == EPlayerPositionState.EnemyPlayerPosition
						|| eachNode.getPlayerPositionState() == EPlayerPositionState.BothPlayerPosition)
				.map(Point::of).findFirst().orElse(null);
		return new PlayerPositions(myPosition, enemyPosition);
	}

	/**
	 * Looks for the offset at which every node of the half map has the terrain of the full map node
	 * there; an offset where the half map's fort also lies on the node showing the own fort is
	 * preferred.
	 *
	 * @return FoundTerrains for such an offset, FoundCastle too where the fort matches, with each half
	 * map point's full map point; the empty result when there is none
	 */
	public static FindHalfMapResultData tryCanFindSentMap(List<PlayerHalfMapNode> halfMap, Collection<FullMapNode> fullMap) {
		Map<Point, FullMapNode> fullNodes = fullMap.stream().collect(Collectors.toMap(Point::of, Function.identity(), (first, second) -> first));
		int minX = halfMap.stream().mapToInt(PlayerHalfMapNode::getX).min().orElse(0);
		int minY = halfMap.stream().mapToInt(PlayerHalfMapNode::getY).min().orElse(0);
		FindHalfMapResultData result = new FindHalfMapResultData();
		for (FullMapNode eachOrigin : fullMap) {
			int offsetX = eachOrigin.getX() - minX;
			int offsetY = eachOrigin.getY() - minY;
			HalfToFullPointMapping mapping = new HalfToFullPointMapping();
			boolean castleFound = false;
			for (PlayerHalfMapNode eachNode : halfMap) {
				FullMapNode fullNode = fullNodes.get(new Point(eachNode.getX() + offsetX, eachNode.getY() + offsetY));
				if (fullNode == null || fullNode.getTerrain() != eachNode.getTerrain()) {
					mapping = null;
					break;
				}
				mapping.addMapping(Point.of(eachNode), Point.of(fullNode));
				castleFound |= eachNode.isFortPresent() && fullNode.getFortState() == EFortState.MyFortPresent;
			}
			if (mapping == null) {
				continue;
			}
			if (castleFound) {
				return new FindHalfMapResultData(mapping, HalfMapResultStates.FoundTerrains, HalfMapResultStates.FoundCastle);
			}
			if (!result.wasSucessfull(HalfMapResultStates.FoundTerrains)) {
				result = new FindHalfMapResultData(mapping, HalfMapResultStates.FoundTerrains);
			}
		}
		return result;
	}
}
