/*
 * Checks TRTHBasicSample in two ways. In-process, it reads the gzip CSV the sample writes. In a
 * child JVM, exit codes can be observed without ending the test JVM. The run helper is shared with
 * TRTHFTPSampleTest.
 */
package com.dortevan.tickhistory.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class TRTHBasicSampleTest {

	static final String USER = "trth-user@mail.example", PASSWORD = "YOUR_PASSWORD";

	/** Runs a program's main in a child JVM with this JVM's settings; returns its exit code, then its output. */
	static Object[] run(Class<?> main, String... args) throws Exception {
		// The child gets this JVM's hosts-file and trust-store settings, so it resolves and trusts
		// the same service. A property that is unset here is passed as the text "null".
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
				"-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
				"-cp", System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		// Output and error are merged into one stream and read to the end before waitFor, so a
		// child that fills its pipe cannot stall the wait.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		// The exit code is boxed as an Integer, which equals the autoboxed literal in
		// assertEquals(Object, Object).
		return new Object[] {process.waitFor(), output};
	}

	@Test
	public void writesTheFiveMinuteBarsOfTheRicThatItFinds() throws Exception {
		File file = new File("intraday.csv.gz");
		file.delete();
		TRTHBasicSample.main(new String[] {USER, PASSWORD});

		List<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
		for (String line; (line = in.readLine()) != null;)
			lines.add(line);
		in.close();
		assertEquals("#RIC,Date[L],Time[L],Type,Open,High,Low,Last", lines.get(0));
		// One header plus 24 hours of 5-minute bars: 24 × 12 = 288, so the 23:55 bar sits at index
		// 288.
		assertEquals(1 + 24 * 12, lines.size());
		assertTrue(lines.get(1).startsWith("TRI.N,01-JUL-2009,00:00:00.000,Intraday 5Min,"));
		assertTrue(lines.get(288).startsWith("TRI.N,01-JUL-2009,23:55:00.000,Intraday 5Min,"));
	}

	@Test
	public void missingArgumentsExitWith2() throws Exception {
		// Giving only the username must end the program with status 2 and print the message.
		Object[] result = run(TRTHBasicSample.class, USER);
		assertEquals(2, result[0]);
		assertTrue((String) result[1], ((String) result[1]).contains("Username or password not specified"));
	}

	@Test
	public void wrongPasswordExitsWith1() throws Exception {
		assertEquals(1, run(TRTHBasicSample.class, USER, "wrong")[0]);
	}
}
