/*
 * Exercises TRTHApiProxy against the SOAP endpoint. Each test builds a proxy, signs it in by
 * putting a credentials SOAP header on the underlying Axis stub, and checks the answers of one
 * group of operations: instrument look-up, the request lifecycle, account figures, reference
 * lists, pages and the FTP check. Every proxy that makes calls is signed in through signedIn. The
 * codes and values helpers flatten answer arrays into list strings, so one assertEquals compares a
 * whole answer in order. Several tests expect server-side state to change between calls, so the
 * order of their calls matters.
 */
package com.dortevan.tickhistory.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.junit.Test;

import com.dortevan.tickhistory.webservice.types.Data;
import com.dortevan.tickhistory.webservice.types.DateRange;
import com.dortevan.tickhistory.webservice.types.FieldType;
import com.dortevan.tickhistory.webservice.types.Instrument;
import com.dortevan.tickhistory.webservice.types.LargeRequestSpec;
import com.dortevan.tickhistory.webservice.types.MessageType;
import com.dortevan.tickhistory.webservice.types.RequestDateFormat;
import com.dortevan.tickhistory.webservice.types.RequestDelivery;
import com.dortevan.tickhistory.webservice.types.RequestResult;
import com.dortevan.tickhistory.webservice.types.RequestSpec;
import com.dortevan.tickhistory.webservice.types.RequestStatusCode;
import com.dortevan.tickhistory.webservice.types.RequestType;
import com.dortevan.tickhistory.webservice.types.TimeRange;
import com.dortevan.tickhistory.webservice.types.UsedInstruments;
import com.dortevan.tickhistory.webservice.types.VerifyRICsResult;

public class TRTHApiProxyTest {

	/**
	 * The endpoint the no-argument constructor is expected to use, and the one every other
	 * signed-in proxy is given.
	 */
	static final String SERVICE = "https://tickhistory.dortevan.com/TRTHApi";

	/** The proxy, with the credentials header set on its stub as the samples set it. */
	static TRTHApiProxy signedIn(TRTHApiProxy proxy, String user, String password) throws Exception {
		// The header is built in the generated types' namespace, with username and password as
		// text children. Axis Stub.setHeader attaches it to every later call made through this
		// proxy's stub.
		SOAPHeaderElement header = new SOAPHeaderElement("http://types.webservice.tickhistory.dortevan.com", "CredentialsHeader");
		header.addChildElement("username").addTextNode(user);
		header.addChildElement("password").addTextNode(password);
		((Stub) proxy.getTRTHApi()).setHeader(header);
		// Returns the same proxy so it can be built and signed in within one expression.
		return proxy;
	}

	/**
	 * A proxy signed in with the default test account. reportsTheAccount needs a different
	 * account, so it calls signedIn directly.
	 */
	static TRTHApiProxy proxy() throws Exception {
		return signedIn(new TRTHApiProxy(SERVICE), "trth-user@mail.example", "YOUR_PASSWORD");
	}

	/**
	 * The month is zero-based, as in GregorianCalendar, so day(2009, 6, 1) is 1 July 2009 and
	 * day(2009, 11, 31) is 31 December, both at midnight in the default time zone.
	 */
	static Date day(int year, int month, int day) {
		return new GregorianCalendar(year, month, day).getTime();
	}

	/**
	 * Formats the codes as List.toString does: VOD.L then BP.L gives "[VOD.L, BP.L]", and an empty
	 * array gives "[]".
	 */
	static String codes(Instrument[] instruments) {
		List<String> codes = new ArrayList<String>();
		for (Instrument instrument : instruments)
			codes.add(instrument.getCode());
		return codes.toString();
	}

	/**
	 * Flattens Data values the same way. It also asserts that each entry carries the expected
	 * field, so an answer listing the wrong kind of data fails even when its values match.
	 */
	static String values(Data[] list, FieldType field) {
		List<String> values = new ArrayList<String>();
		for (Data data : list) {
			assertEquals(field, data.getField());
			values.add(data.getValue());
		}
		return values.toString();
	}

	/**
	 * Builds a spec for one instrument's 10-minute intraday bars from 10:00 to 11:00 on 1 July
	 * 2009, with YYYYMMDD dates and no header row. The given fields become the columns; passing
	 * none gives a message type with an empty field list.
	 */
	static RequestSpec spec(String ric, String... fields) {
		RequestSpec spec = new RequestSpec();
		spec.setInstrument(new Instrument(ric));
		spec.setDate(day(2009, 6, 1));
		spec.setTimeRange(new TimeRange("10:00", "11:00"));
		spec.setRequestType(RequestType.Intraday);
		spec.setMessageTypeList(new MessageType[] {new MessageType("Intraday 10Min", fields)});
		spec.setDateFormat(RequestDateFormat.YYYYMMDD);
		spec.setDisableHeader(true);
		return spec;
	}

	@Test
	public void theEndpointGivenToTheConstructorOrSetEndpointIsTheOneUsed() throws Exception {
		assertEquals(SERVICE, new TRTHApiProxy().getEndpoint());
		TRTHApiProxy proxy = signedIn(new TRTHApiProxy("https://localhost:1/TRTHApi"), "trth-user@mail.example", "YOUR_PASSWORD");
		assertEquals("https://localhost:1/TRTHApi", proxy.getEndpoint());
		// Nothing is expected to listen on port 1, so the call must fail with a RemoteException.
		// That shows calls go to the constructor's endpoint, not to SERVICE.
		try {
			proxy.getVersion();
			fail("nothing listens on port 1");
		} catch (RemoteException expected) {
		}
		// After setEndpoint, the same proxy must reach the default HTTPS port and get a version
		// whose client starts with Axis.
		proxy.setEndpoint("https://localhost/TRTHApi");
		assertEquals("https://localhost/TRTHApi", proxy.getEndpoint());
		assertTrue(proxy.getVersion().getClient().startsWith("Axis"));
	}

	@Test
	public void looksInstrumentsUp() throws Exception {
		TRTHApiProxy proxy = proxy();
		DateRange y2009 = new DateRange(day(2009, 0, 1), day(2009, 11, 31));
		// Searches by exchange code LSE plus a RIC regex. The expected list is compared in order,
		// so a change in the order of results fails the test.
		assertEquals("[VOD.L, BP.L, HSBA.L, AZN.L, RBS.L]", codes(proxy.searchRICs(y2009, new Data[] {
				new Data(null, FieldType.ExchangeCode, "LSE", null), new Data(null, FieldType.RICRegex, "[A-Z]+\\.L", null)}, false)));
		// Month 5 is June, so the chain is expanded over 1 to 7 June with a full-day time range.
		assertEquals("[VOD.L, BP.L, HSBA.L, AZN.L]", codes(proxy.expandChain(new Instrument("0#.FTII"),
				new DateRange(day(2009, 5, 1), day(2009, 5, 7)), new TimeRange("0:00", "23:59:59.999"), false)));
		assertEquals("[TOC.N, TRI.N]", codes(proxy.getRICSymbology(new Instrument("TRI.N"), new DateRange(day(2008, 0, 1), day(2009, 0, 1)))));
		// With one known and one unknown RIC, the answer is expected to split them into the
		// verified and non-verified lists.
		VerifyRICsResult verified = proxy.verifyRICs(y2009, new Instrument[] {new Instrument("TRI.N"), new Instrument("NONE.X")}, true);
		assertEquals("[TRI.N]", codes(verified.getVerifiedList()));
		assertEquals("[NONE.X]", codes(verified.getNonVerifiedList()));
	}

	@Test
	public void runsRequestsAndCleansUp() throws Exception {
		TRTHApiProxy proxy = proxy();
		// Counts are taken relative to the in-flight count at the start, so requests already
		// active don't break the assertions.
		int active = proxy.getInflightStatus().getActive();
		String id = proxy.submitRequest(spec("TRI.N", "Last"));
		assertEquals(active + 1, proxy.getInflightStatus().getActive());
		// Each getRequestResult call is expected to advance the request one stage. These three
		// calls must stay in this order, and no poll may be added between them.
		assertEquals(RequestStatusCode.Queued, proxy.getRequestResult(id).getStatus());
		assertEquals(RequestStatusCode.Processing, proxy.getRequestResult(id).getStatus());
		RequestResult result = proxy.getRequestResult(id);
		assertEquals(RequestStatusCode.Complete, result.getStatus());
		// The result data is gzip-compressed CSV, decompressed here and split into lines. With the
		// header disabled, seven rows fit 10-minute bars from 10:00 through 11:00 inclusive:
		// 10:00, 10:10, and so on up to 11:00.
		String[] rows = new String(new GZIPInputStream(new ByteArrayInputStream(result.getData())).readAllBytes()).split("\n");
		assertEquals(7, rows.length);
		// The last row is the 11:00 bar, dated in YYYYMMDD form, with one two-decimal price for
		// the single Last field.
		assertTrue(rows[6], rows[6].matches("TRI\\.N,20090701,11:00:00\\.000,Intraday 10Min,\\d+\\.\\d\\d"));

		LargeRequestSpec large = new LargeRequestSpec();
		large.setInstrumentList(new Instrument[] {new Instrument("VOD.L")});
		large.setDelivery(RequestDelivery.Pull);
		String pull = proxy.submitFTPRequest(large);
		proxy.cancelRequest(pull);
		assertEquals(RequestStatusCode.Aborted, proxy.getRequestResult(pull).getStatus());

		// cleanUp must bring the in-flight count back to its starting value and drop the finished
		// request, so asking for that request's result afterwards has to fail.
		proxy.cleanUp();
		assertEquals(active, proxy.getInflightStatus().getActive());
		try {
			proxy.getRequestResult(id);
			fail("cleanUp keeps finished request " + id);
		} catch (RemoteException expected) {
		}
	}

	@Test
	public void reportsTheAccount() throws Exception {
		TRTHApiProxy proxy = signedIn(new TRTHApiProxy(SERVICE), "analyst@mail.example", "analyst-pass");
		proxy.submitRequest(spec("TRI.N"));
		proxy.submitRequest(spec("VOD.L"));
		// Quota 3 and used 2 are expected after the two submissions above, one per instrument.
		assertEquals(3, proxy.getQuota().getQuota());
		assertEquals(2, proxy.getQuota().getUsed());
		// The total counts both instruments, while the list for these arguments holds only VOD.L,
		// the second one submitted.
		UsedInstruments used = proxy.getUsedInstruments(1, 5);
		assertEquals(2, used.getTotal());
		assertEquals("[VOD.L]", codes(used.getInstrumentList()));
		assertEquals(day(2005, 0, 1), proxy.getLookBackPeriod().getStart());
		assertTrue(proxy.getVersion().getServer() != null);
	}

	@Test
	public void givesTheReferenceListsAndMessageTypes() throws Exception {
		TRTHApiProxy proxy = proxy();
		// A filter restricting look-ups to the EQU domain, reused for instrument types, exchanges
		// and message types.
		Data[] equities = {new Data(null, FieldType.Domain, "EQU", null)};
		assertEquals("[EQU, FUT]", values(proxy.getAssetDomains(), FieldType.Domain));
		assertEquals("[ORD, IDX]", values(proxy.getInstrumentTypes(equities), FieldType.InstrumentTypeCategory));
		assertEquals("[NYS, LSE, MCE]", values(proxy.getExchanges(equities), FieldType.ExchangeCode));
		assertEquals("[USA, GBR, ESP]", values(proxy.getCountries(), FieldType.Country));
		assertEquals("[GBP]", values(proxy.getCurrencies(new Data[] {new Data(null, FieldType.Country, "GBR", null)}), FieldType.Currency));
		assertEquals("[H, M, U, Z]", values(proxy.getFuturesDeliveryMonths(), FieldType.FuturesDelivery));
		assertEquals("[A, B]", values(proxy.getOptionExpiryMonths(), FieldType.OptionExpiry));
		assertEquals("[GOV, CORP]", values(proxy.getBondTypes(), FieldType.BondType));
		assertEquals("[AAA, BBB]", values(proxy.getCreditRatings(), FieldType.CreditRating));
		assertEquals("[1234]", values(proxy.getRestrictedPEs(), FieldType.RestrictedPE));
		MessageType[] types = proxy.getMessageTypes(equities, RequestType.TimeAndSales);
		assertEquals(2, types.length);
		assertEquals("Trade", types[0].getName());
		assertArrayEquals(new String[] {"Price", "Volume"}, types[0].getFieldList());
	}

	@Test
	public void givesPagesAndSnapshotInfo() throws Exception {
		TRTHApiProxy proxy = proxy();
		assertTrue(proxy.getPage("TRI.N", day(2009, 6, 1), "TRI01").getData().startsWith("TRI.N - NEWS"));
		// The second argument caps the hits: ten allows both matches for "london", one allows only
		// one.
		assertEquals(2, proxy.searchPage("london", 10).length);
		assertEquals(1, proxy.searchPage("london", 1).length);
		assertTrue(proxy.getSnapshotInfo().startsWith("data.txt "));
	}

	@Test
	public void testFTPReachesTheHostOfSetFTPDetails() throws Exception {
		TRTHApiProxy proxy = proxy();
		// Port 0 takes a free port on the loopback address, with a backlog of one connection.
		try (final ServerSocket ftp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The thread accepts a single connection and sends an FTP 220 greeting, which is all
			// testFTP is expected to need. An IOException there is swallowed, so the thread never
			// fails the test on its own.
			new Thread(() -> {
				try (Socket client = ftp.accept()) {
					client.getOutputStream().write("220 ready\r\n".getBytes());
				} catch (IOException e) {
				}
			}).start();
			proxy.setFTPDetails("localhost:" + ftp.getLocalPort(), "ftp-user", "ftp-password", "/in");
			proxy.testFTP();
		}
		// Once try-with-resources has closed the socket, nothing listens on that port, so the same
		// FTP details must now make testFTP fail.
		try {
			proxy.testFTP();
			fail("nothing listens any more");
		} catch (RemoteException expected) {
		}
	}
}
