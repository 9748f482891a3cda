package verifynetwork;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import network.ServerAccess;
import network.StandInServer;
import state.EMove_FineCheckState;
import state.EState_FineCheckState;
import state.ERoughCheckState;
import testresult.ETestState;

/**
 * Each check group run against the stand-in server, as the client runs it.
 */
class CheckGroupsTest {

	/**
	 * Set once before all tests; StandInServer starts the server only on the first call.
	 */
	private static ServerAccess server;

	@BeforeAll
	static void startServer() throws Exception {
		server = StandInServer.access();
	}

	private static <T extends Enum<T>> Set<T> withState(VerificationResult<T> result, ETestState state) {
		// Collects the types of all fine results in the given state; duplicates of one type
		// collapse in the set.
		return result.getFine().stream().filter(each -> each.getTestState() == state).map(each -> each.getType()).collect(Collectors.toSet());
	}

	@Test
	void newRegisterAndSendMapGroupsAllSucceed() {
		// Each group runs with an empty ID list.
		for (VerificationResult<?> each : List.of(new VerifiyGameNew(server).verify(List.of()),
				new VerifyPlayerRegister(server).verify(List.of()), new VerifySendMap(server).verify(List.of()))) {
			assertEquals(ERoughCheckState.Success, each.getRough());
			// Every counted test was a success, not just the overall verdict.
			assertEquals(each.getAmountOfTests(), each.getSuccessFullAmountOfTests());
		}
	}

	@Test
	void getStateGroupPassesAllFourteenChecks() {
		VerificationResult<EState_FineCheckState> result = new VerifyGetState(server).verify(List.of());

		// Every constant of the enum must be among the successes.
		assertEquals(EnumSet.allOf(EState_FineCheckState.class), withState(result, ETestState.successful));
	}

	@Test
	void moveGroupIsIgnoredWithoutIncludeMove() {
		// The result comes from ignore() instead of verify().
		VerificationResult<EMove_FineCheckState> result = new VerifyMove(server).ignore();

		assertEquals(ERoughCheckState.Ignored, result.getRough());
		assertEquals(EnumSet.allOf(EMove_FineCheckState.class), withState(result, ETestState.ignored));
	}

	@Test
	void moveGroupFailsOnlyOnWhatTheStandInLeavesOut() {
		VerificationResult<EMove_FineCheckState> result = new VerifyMove(server).verify(List.of());

		Set<EMove_FineCheckState> successful = withState(result, ETestState.successful);
		Set<EMove_FineCheckState> failed = withState(result, ETestState.failed);
		// containsAll rather than equals, so other checks may land in either set without breaking
		// the test.
		assertTrue(successful.containsAll(EnumSet.of(EMove_FineCheckState.EndpointAvailable, EMove_FineCheckState.MapBeforeMove,
				EMove_FineCheckState.TurnBasedInteraction, EMove_FineCheckState.SimpleMoves, EMove_FineCheckState.MoveBetweenHalfs,
				EMove_FineCheckState.TerrainStepCount, EMove_FineCheckState.EnemyVisibility, EMove_FineCheckState.GameIDUsed,
				EMove_FineCheckState.PlayerIDUsed)), "successful: " + successful);
		// The stand-in has no treasures, reveals no enemy fort and lets nobody win.
		assertTrue(failed.containsAll(EnumSet.of(EMove_FineCheckState.TreasurePickup, EMove_FineCheckState.MountainTreasureVisibility,
				EMove_FineCheckState.GrassCastleVisibility, EMove_FineCheckState.MountainCastleVisibility, EMove_FineCheckState.WinLose)),
				"failed: " + failed);
	}
}
