/*
 * Drives TRTHFTPSample.main in-process with standard output captured. It runs once with
 * credentials to submit a request, then again with the printed request ID to report the status.
 * The usage case exits the program, so it runs in a child JVM through TRTHBasicSampleTest.run.
 */
package com.dortevan.tickhistory.sample;

import static com.dortevan.tickhistory.sample.TRTHBasicSampleTest.PASSWORD;
import static com.dortevan.tickhistory.sample.TRTHBasicSampleTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class TRTHFTPSampleTest {

	/** What TRTHFTPSample.main prints for these arguments. */
	static String main(String... args) {
		// The original System.out is kept and restored in finally, so later tests print normally
		// even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The buffer is wrapped in an autoflushing PrintStream, and printed.toString() decodes it
		// with the platform charset.
		System.setOut(new PrintStream(printed, true));
		try {
			TRTHFTPSample.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void submitsAPullRequestForTheChainThenReportsItsStatus() {
		String submitted = main(USER, PASSWORD);
		assertTrue(submitted, submitted.contains("Found 4 RICs."));
		Matcher id = Pattern.compile("Submitted request ID: (\\S+)").matcher(submitted);
		assertTrue(submitted, id.find());

		// Each status run is expected to move the request one stage, so these three calls depend
		// on their order. Only the Queued run leaves the queue position unchecked.
		assertTrue(main(USER, PASSWORD, id.group(1)).startsWith("Request status: Queued\nQueue position: "));
		assertEquals("Request status: Processing\nQueue position: 0\n", main(USER, PASSWORD, id.group(1)));
		assertEquals("Request status: Complete\nQueue position: 0\n", main(USER, PASSWORD, id.group(1)));
	}

	@Test
	public void missingArgumentsPrintTheUsageAndExitWith2() throws Exception {
		Object[] result = TRTHBasicSampleTest.run(TRTHFTPSample.class, USER);
		assertEquals(2, result[0]);
		assertTrue((String) result[1], ((String) result[1]).contains("Usage: java TRTHFTPSample username password [requestID]"));
	}
}
