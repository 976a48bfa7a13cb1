package com.dortevan.tickhistory.sample;

import com.dortevan.tickhistory.webservice.TRTHApi;
import com.dortevan.tickhistory.webservice.TRTHApiServiceLocator;
import com.dortevan.tickhistory.webservice.types.ArrayOfData;
import com.dortevan.tickhistory.webservice.types.ArrayOfInstrument;
import com.dortevan.tickhistory.webservice.types.ArrayOfMessageType;
import com.dortevan.tickhistory.webservice.types.ArrayOfString;
import com.dortevan.tickhistory.webservice.types.Data;
import com.dortevan.tickhistory.webservice.types.DateRange;
import com.dortevan.tickhistory.webservice.types.FieldType;
import com.dortevan.tickhistory.webservice.types.Instrument;
import com.dortevan.tickhistory.webservice.types.MessageType;
import com.dortevan.tickhistory.webservice.types.RequestDateFormat;
import com.dortevan.tickhistory.webservice.types.RequestResult;
import com.dortevan.tickhistory.webservice.types.RequestSpec;
import com.dortevan.tickhistory.webservice.types.RequestStatusCode;
import com.dortevan.tickhistory.webservice.types.RequestType;
import com.dortevan.tickhistory.webservice.types.TimeRange;

import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * The TRTHBasicSample class contains sample code to retrieve data from the TRTH
 * webservice including looking up a RIC code and requesting data for an instrument.
 */
public class TRTHBasicSample {

	/**
	 * Expects args[0] as username and args[1] as password. Exits with 2 when either is missing and
	 * with 1 when credential setup fails.
	 */
	public static void main(String[] args)
	{
		if(args.length < 2) {
			System.out.println("Username or password not specified");
			System.exit(2);
		}

		TRTHApi trthWebservice = setUpCredentials(args[0], args[1]);
		if(trthWebservice == null)
			System.exit(1);

		runRequest(trthWebservice);
	}

	/**
	 * In order to use TRTH, the user name and password need to be passed in the SOAP header of the request.
	 * This function sets up the required SOAP header. 
     *
	 * in: username.
	 * in: password. 
	 */
	private static TRTHApi setUpCredentials(String username, String password) {
		// Every failure below returns null, and main turns that into exit code 1.
		com.dortevan.tickhistory.webservice.TRTHApiService locator;
		TRTHApi trthWebservice = null;

		try {
			locator = new TRTHApiServiceLocator();
			trthWebservice = locator.getTRTHApi();
		} catch (ServiceException e1) {
			e1.printStackTrace();
			return null;
		}

		// Set the username and password details as a SOAP header in the web request.
		String namespace = "http://types.webservice.tickhistory.dortevan.com";
		SOAPHeaderElement header = new SOAPHeaderElement(namespace, "CredentialsHeader");
		try {
			header.addChildElement("username").addTextNode(username);
			header.addChildElement("password").addTextNode(password);
		} catch (SOAPException e) {
			e.printStackTrace();
			return null;
		}

		// set up the header for the request
		Stub stub = (Stub) trthWebservice;
		// The username and password header must be attached before getVersion, because getVersion
		// is the call that proves the credentials.
		stub.setHeader(header);

		// call getVersion to test if the credentials are valid
		try {
			// getVersion is the first call to reach the server, so bad credentials or an
			// unreachable service surface here as RemoteException.
			trthWebservice.getVersion(); 
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
		// Drops the username/password header so later requests carry only the header the server
		// sent back.
		stub.clearHeaders();

		// use the credentials header returned in the response for subsequent requests
		stub.setHeader(stub.getResponseHeader(namespace, "CredentialsHeader"));

		return trthWebservice;
	}

	/**
	 * Function to demonstrate the use of the TRTH webservice. 
	 */
	public static void runRequest(TRTHApi trthWebservice) {
		try {
			// Example for retrieving TRI.N data for 2009.
			String RIC = "TRI.N";

			// Fields for look up
			Data []dataList = {new Data(null, FieldType.Domain, "EQU", null),
					new Data(null, FieldType.RICRegex, "TRI.N", null)};

			// RIC search date range
			DateRange dateRange = new DateRange();
			dateRange.setStart(new GregorianCalendar(2009, Calendar.JANUARY, 1).getTime());
			// The date falls at local midnight at the start of 31 December,
			// not the end of that day.
			dateRange.setEnd(new GregorianCalendar(2009, Calendar.DECEMBER, 31).getTime());

			// Call RIC search function. returnHistoricalChanges=true
			System.out.println("Calling searchRICs...");
			ArrayOfInstrument ricList = trthWebservice.searchRICs(dateRange, new ArrayOfData(dataList), true);

			// getInstrument() can return null when nothing matches, so the count falls back to 0.
			System.out.printf("SearchRICs returned %d instruments.%n",
					ricList.getInstrument() == null ? 0 : ricList.getInstrument().length);

			// Select the looked up TRI.N instrument
			Instrument inst = findExactMatch(ricList.getInstrument(), RIC);
			// A missing RIC ends the program with status 0, not as an error.
			if(inst == null) {
				System.out.println("RIC not found in TRTH, exiting");
				System.exit(0);
			}

			System.out.printf("Requesting intraday data for %s...%n", inst.getCode());
			
			// Set the intraday fields
			String fieldList[] = {"Open", "High", "Low", "Last"};
			MessageType intradayMessageTypes[] = {new MessageType("Intraday 5Min", new ArrayOfString(fieldList))};
			

			// Create the intraday initiating structure					
			Date date = new GregorianCalendar(2009, Calendar.JULY, 1).getTime();
			// Together with the single date, this covers the whole day.
			TimeRange timeRange = new TimeRange("0:00", "23:59:59.999");
			RequestSpec reqdata = new RequestSpec();
			reqdata.setFriendlyName("Intraday Request");
			reqdata.setDate(date);
			reqdata.setTimeRange(timeRange);
			reqdata.setInstrument(inst);
			reqdata.setRequestType(RequestType.Intraday);
			reqdata.setMessageTypeList(new ArrayOfMessageType(intradayMessageTypes));
			reqdata.setApplyCorrections(false);
			reqdata.setRequestInGMT(false);
			reqdata.setDisplayInGMT(false);
			reqdata.setDisplayMicroseconds(false);
			reqdata.setDisableHeader(false);
			reqdata.setDateFormat(RequestDateFormat.DDMMMYYYY);
			reqdata.setDisableDataPersistence(true);
			reqdata.setIncludeCurrentRIC(true);

			// Submit request to TRTH servers.
			String requestID = trthWebservice.submitRequest(reqdata);
			System.out.printf("Submitted request ID: %s%n", requestID);

			// Continue polling for request status until it's done
			RequestResult reqResult;
			// Polls once per second with no limit on attempts; only Aborted or Complete ends the
			// loop. The sleep also runs after the final status, adding one second.
			do {
				reqResult = trthWebservice.getRequestResult(requestID);
				System.out.printf("  queue position=%d, status=%s%n", reqResult.getQueuePosition(), reqResult.getStatus());

				try {
					// An interrupt is swallowed, and polling carries on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			} while(reqResult.getStatus() != RequestStatusCode.Aborted && reqResult.getStatus() != RequestStatusCode.Complete);

			// Write the results out to file.
			// The data is gzip-compressed and needs to be decompressed for viewing in a text editor.
			if(reqResult.getStatus() == RequestStatusCode.Complete) {
				// Overwrites any existing intraday.csv.gz in the working directory.
				try (FileOutputStream out = new FileOutputStream("intraday.csv.gz")) {
					out.write(reqResult.getData());
					System.out.println("File intraday.csv.gz has been created.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Performs a case-sensitive equality search on a list of Instruments.
	 * 
	 * in: instruments - list of Instruments.
	 * in: symbol - instrument code to match.
	 * returns: the Instrument with code as specified by symbol.
	 */
	private static Instrument findExactMatch(Instrument[] instruments, String symbol) {
		// Returns null for a null array or when no code matches. The first exact, case-sensitive
		// match wins.
		if(instruments != null) {
			for(int i = 0; i < instruments.length; ++i)
				if(instruments[i].getCode().equals(symbol))
					return instruments[i];
		}

		return null;
	}
}
