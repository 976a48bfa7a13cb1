/*
 * Tests RTHConnector's download methods. Each one writes a CSV named from the symbols and date in
 * the working directory and returns that file's absolute path. Every test deletes the file first,
 * so the data has to be fetched rather than read from an earlier run. The failure cases check the
 * IOException messages and that no file is left behind.
 */
package com.ixnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.List;

import org.junit.Test;

public class RTHConnectorTest {

	static final String USER = "trth-user@mail.example", PASSWORD = "YOUR_PASSWORD";

	/** The lines of a file that a download answers, after checking it is the named one. */
	static List<String> lines(String path, String name) throws Exception {
		// Checks that the returned path is the absolute form of the expected name in the current
		// directory before reading the file.
		assertEquals(new File(name).getAbsolutePath(), path);
		return Files.readAllLines(Paths.get(path));
	}

	@Test
	public void downloadTAQFileWritesTradesAndQuotesFrom8To19ThenAnswersFromThatFile() throws Exception {
		String name = "TAQ_VOD_L_01_07_2009.csv";
		// A leftover file would be answered as it stands, which the second call below relies on,
		// so it is deleted first to force a real download.
		new File(name).delete();
		List<String> lines = lines(new RTHConnector().downloadTAQFile("VOD.L", "01/07/2009", USER, PASSWORD), name);
		assertEquals("#RIC,Date[G],Time[G],Type,Price,Volume,Bid Price,Bid Size,Ask Price,Ask Size", lines.get(0));
		// One header, then a Trade row and a Quote row per minute from 08:00 to 19:00 inclusive.
		// That is 11 × 60 + 1 = 661 minutes, so 1 + 2 × 661 = 1323 lines, with the 19:00 quote at
		// index 1322.
		assertEquals(1 + 2 * 661, lines.size());
		assertTrue(lines.get(1).startsWith("VOD.L,01/07/2009,08:00:00.000,Trade,"));
		assertTrue(lines.get(2).startsWith("VOD.L,01/07/2009,08:00:00.000,Quote,"));
		assertTrue(lines.get(1322).startsWith("VOD.L,01/07/2009,19:00:00.000,Quote,"));

		// A wrong password signs nobody in, so this answer can only come from the file.
		assertEquals(lines, lines(new RTHConnector().downloadTAQFile("VOD.L", "01/07/2009", USER, "wrong"), name));
	}

	@Test
	public void download1SecFileWritesTheEighteenBarFieldsEachSecond() throws Exception {
		String name = "1Sec_BP_L_01_07_2009.csv";
		new File(name).delete();
		List<String> lines = lines(new RTHConnector().download1SecFile("BP.L", "01/07/2009", USER, PASSWORD), name);
		// Four leading columns (RIC, date, time and type) plus eighteen bar fields.
		assertEquals(4 + 18, lines.get(0).split(",").length);
		// One header, a row per second for 11 hours, and the closing second: 1 + 39600 + 1 = 39602
		// lines. Index 1 is 08:00:00, so index 2 is 08:00:01.
		assertEquals(1 + 11 * 3600 + 1, lines.size());
		assertTrue(lines.get(2).startsWith("BP.L,01/07/2009,08:00:01.000,Intraday 1Sec,"));
		assertEquals(22, lines.get(2).split(",").length);
	}

	@Test
	public void downloadMultiTAQFileFetchesThePullResultWithRowsOfEverySymbol() throws Exception {
		// The symbols are joined with a comma, each with its dot turned into an underscore.
		String name = "TAQ_VOD_L,BP_L_01_07_2009.csv";
		new File(name).delete();
		List<String> lines = lines(new RTHConnector().downloadMultiTAQFile(new String[] {"VOD.L", "BP.L"}, "01/07/2009",
				USER, PASSWORD), name);
		assertTrue(lines.get(1).startsWith("VOD.L,01/07/2009,00:00:00.000,Trade,"));
		assertTrue(lines.get(3).startsWith("BP.L,01/07/2009,00:00:00.000,Trade,"));
		// The count is 2 symbols × 2 rows × 1440 minutes, plus the header. The 00:00 Trade rows
		// are expected at index 1 for VOD.L and index 3 for BP.L.
		assertEquals(1 + 2 * 2 * 1440, lines.size());
	}

	@Test(expected = ParseException.class)
	public void downloadMultiTAQFileRejectsABadDate() throws Exception {
		// Dates must take the "01/07/2009" form used elsewhere; an ISO date gives a
		// ParseException.
		new RTHConnector().downloadMultiTAQFile(new String[] {"VOD.L"}, "2009-07-01", USER, PASSWORD);
	}

	@Test
	public void aWrongPasswordGivesNoStubAndFailsTheDownload() throws Exception {
		// setUpCredentials is private and static, so it is reached by reflection and invoked with
		// a null target. A wrong password is expected to give null rather than throw.
		Method setUpCredentials = RTHConnector.class.getDeclaredMethod("setUpCredentials", String.class, String.class);
		setUpCredentials.setAccessible(true);
		assertNull(setUpCredentials.invoke(null, USER, "wrong"));
		try {
			new RTHConnector().download1SecFile("VOD.L", "01/07/2009", USER, "wrong");
			throw new AssertionError("no exception");
		} catch (IOException e) {
			assertEquals("Login to the TRTH service failed", e.getMessage());
		}
	}

	@Test
	public void anUnknownRicIsAbortedAndLeavesNoFile() throws Exception {
		try {
			new RTHConnector().downloadTAQFile("NONE.L", "01/07/2009", USER, PASSWORD);
			throw new AssertionError("no exception");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("ended with status Aborted"));
			assertFalse(new File("TAQ_NONE_L_01_07_2009.csv").exists());
		}
	}
}
