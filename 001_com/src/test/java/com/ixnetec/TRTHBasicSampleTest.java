/*
 * Runs TRTHBasicSample.main without arguments and checks the gzip CSV it writes in the working
 * directory: the header and the first two 5-minute bars of INDc1 on 1 July 2009.
 */
package com.ixnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class TRTHBasicSampleTest {

	@Test
	public void writesTheFiveMinuteBarsOfINDc1() throws Exception {
		File file = new File("intraday.csv.gz");
		// The file is deleted first so the read below sees only this run's output.
		file.delete();
		TRTHBasicSample.main(new String[0]);

		BufferedReader in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
		assertEquals("#RIC,Date[L],Time[L],Type,Open,High,Low,Last", in.readLine());
		assertTrue(in.readLine().startsWith("INDc1,01-JUL-2009,00:00:00.000,Intraday 5Min,"));
		assertTrue(in.readLine().startsWith("INDc1,01-JUL-2009,00:05:00.000,Intraday 5Min,"));
		in.close();
	}
}
