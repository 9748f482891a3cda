package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import arguments.ArgumentParser;
import network.StandInServer;

class MainClientEvaluationTest {

	/**
	 * Starts the client as its own process, as a user would.
	 */
	private static String runClient(List<String> output, String... args) throws Exception {
		// Same java binary and classpath as the test run, so the child sees the same compiled
		// client and stubs.
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), MainClientEvaluation.class.getName()));
		command.addAll(List.of(args));
		// Merges stderr into stdout, so one read collects all the text.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// readAllBytes blocks until the child closes its output, which normally happens when it
		// ends.
		String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor returns false after the timeout, failing the test instead of waiting forever.
		assertTrue(process.waitFor(2, TimeUnit.MINUTES));
		// The exit code is handed back through the list argument, since the return value is the
		// printed text.
		output.add(String.valueOf(process.exitValue()));
		return printed;
	}

	@Test
	void selectedTestIDsRunAndExitWithoutErrors() throws Exception {
		List<String> exitCode = new ArrayList<>();
		// The server runs in this JVM; the child connects to it by port. IDs 1 to 3 select the
		// first three checks, so check 4 is reported as ignored.
		String printed = runClient(exitCode, "--port", String.valueOf(StandInServer.port()), "--testIDs", "1", "2", "3");

		assertTrue(printed.contains("Result for:New" + System.lineSeparator() + "General Verdict:Success"), printed);
		assertTrue(printed.contains("Test 3 successful: GameIDCorrectLength"), printed);
		assertTrue(printed.contains("Test 4 ignored"), printed);
		assertTrue(printed.contains("No errors were recorded"), printed);
		assertEquals(List.of("0"), exitCode);
	}

	@Test
	void badArgumentPrintsTheUsage() throws Exception {
		// "abc" is not a number, so parsing fails and the usage is printed together with the given
		// arguments.
		String printed = runClient(new ArrayList<>(), "--port", "abc");

		assertTrue(printed.contains("The following start arguments could be used:"), printed);
		assertTrue(printed.contains("--includeMove Extend the set of test cases"), printed);
		assertTrue(printed.contains("Provided start arguments : [--port, abc]"), printed);
	}

	@Test
	void argumentsFillIntListAndBooleanFields() throws Exception {
		MainClientEvaluation client = new MainClientEvaluation();

		// --testIDs takes both following values into one list, as the result [13, 3] shows.
		ArgumentParser.processArgs(new String[] { "--testIDs", "13", "3", "--includeMove", "true", "--port", "4711" }, client);

		assertEquals(4711, field(client, "portToUse"));
		assertEquals(List.of(13, 3), field(client, "testsToExecute"));
		assertEquals(true, field(client, "includeMoveTests"));
	}

	/**
	 * Reads a private field, so the test needs no getters on MainClientEvaluation.
	 */
	private static Object field(Object holder, String name) throws Exception {
		Field field = holder.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(holder);
	}
}
