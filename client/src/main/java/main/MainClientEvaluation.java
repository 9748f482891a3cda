/*
 * Runs the integration checks against a server on the given port: arguments fill the StartArg
 * fields, then the new-game, register, map, state and, if enabled, move verifications run in that
 * order with the same id list. Error output during the run is collected instead of shown, printed
 * after the per-endpoint summaries, and its line count becomes the exit status.
 */
package main;

import arguments.ArgumentParser;
import arguments.BooleanArgParser;
import arguments.IntegerArgParser;
import arguments.StartArg;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import network.ServerAccess;

import state.EHalfmap_FineCheckState;
import state.EMove_FineCheckState;
import state.ENew_FineCheckState;
import state.ERegister_FineCheckState;
import state.EState_FineCheckState;

import testresult.TestResult;

import verifynetwork.VerificationResult;
import verifynetwork.VerifiyGameNew;
import verifynetwork.VerifyGetState;
import verifynetwork.VerifyMove;
import verifynetwork.VerifyPlayerRegister;
import verifynetwork.VerifySendMap;

public class MainClientEvaluation {

	private static final int DEFAULT_PORT = 18235;

	/**
	 * Parsed with IntegerArgParser; replaces DEFAULT_PORT only when --port is given.
	 */
	@StartArg(key = "--port", description = "Port which your server implementation is using, by default 18235 will be used. Example: --port 18235", parser = IntegerArgParser.class)
	private int portToUse = DEFAULT_PORT;

	/**
	 * An empty list means every test runs, which the start message reports as "all".
	 */
	@StartArg(key = "--testIDs", description = "Define a list of test ids (use spaces as the delimiters) which should be executed, all other tests will be ignored. By default all possible tests will be executed. Example: --testIDs 13 3 7", parser = IntegerArgParser.class)
	private List<Integer> testsToExecute = new ArrayList<>();

	/**
	 * When false, the move verifier's ignore() result is reported instead of running its tests.
	 */
	@StartArg(key = "--includeMove", description = "Extend the set of test cases to cover the move endpoint as well. Set this option to \"true\" if you are tackeling the server as a group of students. By default move tests will not be included. Example: --includeMove true", parser = BooleanArgParser.class)
	private boolean includeMoveTests = false;

	public static void main(String[] args) throws MalformedURLException {
		MainClientEvaluation main = new MainClientEvaluation();
		// Fills the annotated fields of main from args before any test runs, so unset options keep
		// their defaults.
		ArgumentParser.processArgs(args, main);
		main.executeTests();
	}

	private void executeTests() throws MalformedURLException {
		System.out.println("Expecting the server to be running on your local PC/laptop and using the port:" + portToUse
				+ " Note, you can change the default port by supplying the port as a start argument.");
		System.out.println("During this run the following tests will be executed:"
				+ ((testsToExecute.isEmpty()) ? "all" : testsToExecute)
				+ " You can define which tests to execute using the start arguments. Tests related to the move endpoint must be enabled separately.");

		List<String> allErrorMessages = new ArrayList<>();
		// Collects println(String) and print(String) calls into allErrorMessages so verifier
		// errors do not interleave with progress output on the console.
		PrintStream errorStreamCatcher = new PrintStream(System.err) {

			@Override
			public void println(String errorMessage) {
				allErrorMessages.add(errorMessage);
			}

			@Override
			public void print(String errorMessage) {
				allErrorMessages.add(errorMessage);
			}

		};

		System.setErr(errorStreamCatcher);

		System.out.println("Using following port:" + portToUse);
		ServerAccess server = new ServerAccess(portToUse);
		System.out.println("Server connection initalized");

		final var gameNew = new VerifiyGameNew(server);
		final var playerRegistered = new VerifyPlayerRegister(server);
		final var sendMap = new VerifySendMap(server);
		final var getState = new VerifyGetState(server);
		final var sendMove = new VerifyMove(server);

		VerificationResult<ENew_FineCheckState> resultGameNew = gameNew.verify(testsToExecute);
		VerificationResult<ERegister_FineCheckState> resultRegister = playerRegistered.verify(testsToExecute);
		VerificationResult<EHalfmap_FineCheckState> verifySendMap = sendMap.verify(testsToExecute);
		VerificationResult<EState_FineCheckState> verifyState = getState.verify(testsToExecute);
		
		VerificationResult<EMove_FineCheckState> verifyMove = includeMoveTests
				? sendMove.verify(testsToExecute)
				: sendMove.ignore();

		System.out.println("");
		System.out.println("Test Client -- Automatic Integration Test Results");
		printResults("New", resultGameNew);
		printResults("Register", resultRegister);
		printResults("Send Map", verifySendMap);
		printResults("Get State", verifyState);
		printResults("Send Move", verifyMove);
		System.out.println("");
		System.out.println("");

		// Collected messages are written to standard output, since System.err still points at the
		// catcher.
		if (allErrorMessages.isEmpty()) {
			System.out.println("No errors were recorded, seems that everything has worked as expected.");
		}else {
			System.out.println(
					"Recorded error streams are given below, read them as they give tips on how to address a detected situation:");
			allErrorMessages.stream().forEach(System.out::println);
		}
		// Exit status equals the number of captured error lines, so a run with no error output
		// exits with 0.
		System.exit(allErrorMessages.size());
	}

	/**
	 * A null result is skipped without a header; each detail line reads "Test <id> <state>:
	 * <type>".
	 */
	private static void printResults(String header, VerificationResult<?> result) {
		if (result == null) {
			return;
		}
		System.out.println("");
		System.out.println("Result for:" + header);
		System.out.println("General Verdict:" + result.getRough());
		System.out.println(
				"Successful tests count " + result.getSuccessFullAmountOfTests() + " of " + result.getAmountOfTests());
		System.out.println("Details:");
		for (var eachTestResult : result.getFine()) {
			var baseState = eachTestResult.getTestState().name();
			System.out.println(
					"Test " + eachTestResult.getTestId() + " " + baseState + ": " + eachTestResult.getType());
		}
	}

}
