package com.ixnetec;

import com.dortevan.tickhistory.webservice.TRTHApi;
import com.dortevan.tickhistory.webservice.TRTHApiServiceLocator;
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

import org.apache.axis.message.SOAPHeaderElement;

/**
 * Standalone sample: logs in, submits one intraday request, waits for it and saves the gzip
 * result.
 */
public class TRTHBasicSample {

	public static void main(String[] args) {
		// Subscribe to the TRTH service
		TRTHApi api = setUpCredentials("trth-user@mail.example", "YOUR_PASSWORD");
		// A failed login ends the process with exit code 1 before any request is made.
		if (api == null)
			System.exit(1);

		// Run the example
		runRequest(api);

	}

	/**
	 * Setup credentials in the SOAP header in order to subscribe to the TRTH
	 * service Returns an instance of TRTHApi (web service stub)
	 */
	private static com.dortevan.tickhistory.webservice.TRTHApi setUpCredentials(String username, String password) {
		TRTHApi api;

		// Obtain the web service stub from the service locator
		try {
			TRTHApiServiceLocator locator = new TRTHApiServiceLocator();
			api = locator.getTRTHApi();
		} catch (ServiceException e) {
			e.printStackTrace();
			return null;
		}

		// Setup SOAP header to include username & password
		String namespace = "http://types.webservice.tickhistory.dortevan.com";
		SOAPHeaderElement header = new SOAPHeaderElement(namespace, "CredentialsHeader");
		try {
			header.addChildElement("username").addTextNode(username);
			header.addChildElement("password").addTextNode(password);
		} catch (SOAPException e) {
			e.printStackTrace();
			return null;
		}

		// Use Axis-specific stub class to set SOAP header
		org.apache.axis.client.Stub stub = (org.apache.axis.client.Stub)api;
		stub.setHeader(header);

		// Validate login details
		try {
			api.getVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}

		// Replace the header with the credentials header returned by the server for future calls
		stub.clearHeaders();
		stub.setHeader(stub.getResponseHeader(namespace, "CredentialsHeader"));
		return api;
	}

	/**
	 * Run an sample intraday request
	 */
	public static void runRequest(TRTHApi api) {
		try {
			String RIC = "INDc1";

			// Specify a domain filter and a RIC regex
			Data[] criteria = {
					new Data(null, FieldType.Domain, "EQU", null),
					new Data(null, FieldType.RICRegex, "INDc1", null)
			};

			// Specify the date range
			DateRange range = new DateRange();
			range.setStart(new GregorianCalendar(2009, Calendar.JANUARY, 1).getTime());
			range.setEnd(new GregorianCalendar(2009, Calendar.DECEMBER, 31).getTime());

			// Look up the instrument code
			Instrument inst = findExactMatch(api.searchRICs(range, criteria, true), RIC);
			if (inst == null) {
				System.out.println("RIC not found in TRTH, exiting");
				System.exit(0);
			}

			System.out.printf("Requesting intraday data for %s...%n", inst.getCode());

			String[] fields = new String[] {"Open","High","Low","Last"};
			MessageType[] types = new MessageType[] {
					new MessageType("Intraday 5Min", fields) // Specify only a single message type in this sample
			};

			Date requestDate = new GregorianCalendar(2009, Calendar.JULY, 1).getTime();
			// The range is written as "0:00" to "23:59:59.999"; RTHConnector starts its ranges
			// with "HH:mm:ss" strings.
			TimeRange timeRange = new TimeRange("0:00", "23:59:59.999");

			// Create a request object
			RequestSpec request = new RequestSpec();

			request.setFriendlyName("Intraday Request");
			request.setDate(requestDate);
			request.setTimeRange(timeRange);
			request.setInstrument(inst);
			request.setRequestType(RequestType.Intraday); // set the type of request you want to send to the server
			request.setMessageTypeList(types); // set the type of message(s) you are interest in
			request.setApplyCorrections(false);
			request.setRequestInGMT(false);// if true, request date and time in GMT
			request.setDisplayInGMT(false);// if true, response date and time in GMT
			request.setDisplayMicroseconds(false);
			request.setDisableHeader(false);
			// DDMMMYYYY, whereas RTHConnector requests DDMMYYYY.
			request.setDateFormat(RequestDateFormat.DDMMMYYYY);
			request.setDisableDataPersistence(true);
			request.setIncludeCurrentRIC(true);

			// Submit the request and get a response
			String reqID = api.submitRequest(request);
			System.out.printf("Submitted request ID: %s%n", reqID);

			RequestResult res;
			// Polls once per second until the status is Aborted or Complete, with no other exit.
			// An interrupt during the sleep is ignored.
			do {
				// Print out the request status
				res = api.getRequestResult(reqID);
				System.out.printf("  queue position=%d, status=%s%n",
						res.getQueuePosition(), res.getStatus());

				try {
					// Wait 1 Seconds before checking request status again
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			} while ((res.getStatus() != RequestStatusCode.Aborted) &&
					(res.getStatus() != RequestStatusCode.Complete));

			// If the request is completed successful, write the content of
			// the response to a compressed text file
			// (intraday.csv.gz)
			if (res.getStatus() == RequestStatusCode.Complete)
			{
				// The name is fixed, so each run overwrites the previous intraday.csv.gz.
				try (FileOutputStream fs = new FileOutputStream("intraday.csv.gz")) {
					fs.write(res.getData());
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
	 * Returns the first instrument whose code equals ric exactly, case included. Returns null for
	 * a null array or when nothing matches; a null element or null code throws
	 * NullPointerException.
	 */
	private static Instrument findExactMatch(Instrument[] instruments,
			String ric) {
		if (instruments != null) {
			for (Instrument inst : instruments) {
				if (inst.getCode().equals(ric))
					return inst;
			}
		}
		return null;
	}
}
