package com.dortevan.tickhistory.sample;

import com.dortevan.tickhistory.webservice.TRTHApi;
import com.dortevan.tickhistory.webservice.TRTHApiServiceLocator;
import com.dortevan.tickhistory.webservice.types.ArrayOfInstrument;
import com.dortevan.tickhistory.webservice.types.ArrayOfMessageType;
import com.dortevan.tickhistory.webservice.types.ArrayOfString;
import com.dortevan.tickhistory.webservice.types.DateRange;
import com.dortevan.tickhistory.webservice.types.Instrument;
import com.dortevan.tickhistory.webservice.types.LargeRequestSpec;
import com.dortevan.tickhistory.webservice.types.MessageType;
import com.dortevan.tickhistory.webservice.types.RequestDateFormat;
import com.dortevan.tickhistory.webservice.types.RequestDelivery;
import com.dortevan.tickhistory.webservice.types.RequestFileFormat;
import com.dortevan.tickhistory.webservice.types.RequestResult;
import com.dortevan.tickhistory.webservice.types.RequestSortType;
import com.dortevan.tickhistory.webservice.types.RequestStatusCode;
import com.dortevan.tickhistory.webservice.types.RequestType;
import com.dortevan.tickhistory.webservice.types.TimeRange;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * The TRTHFTPSample class contains sample code to expand a RIC chain and obtain historical data, 
 * to be downloaded by FTP after it is generated on the TRTH server.
 */
public class TRTHFTPSample {

	/**
	 * Two arguments submit a new request. With a third argument, it only reports the status of
	 * that request ID, and any further arguments are ignored.
	 */
	public static void main(String[] args) {
		if(args.length < 2) {
			System.out.println("Usage: java TRTHFTPSample username password [requestID]");
			System.out.println("To submit an FTP-Pull request, specify just username and password.");
			System.out.println("To check the status of a previous request, also pass the request ID.");
			System.exit(2);
		}

		// Connect using specified credentials
		TRTHApi trthWebservice = setUpCredentials(args[0], args[1]);
		if(trthWebservice == null)
			System.exit(1);

		// Exactly two arguments means submit. Otherwise args[2] is treated as a request ID.
		if(args.length == 2)
			runRequest(trthWebservice);
		else
			showRequestStatus(trthWebservice, args[2]);
	}
	
	/**
	 * In order to use TRTH, the user name and password need to be passed in the SOAP header of the request.
	 * This function sets up the required SOAP header. 
     *
	 * in: username.
	 * in: password. 
	 */
	private static TRTHApi setUpCredentials(String username, String password) {
		com.dortevan.tickhistory.webservice.TRTHApiService locator;
		TRTHApi trthWebservice = null;

		// Locate the webservice
		try {
			locator = new TRTHApiServiceLocator();
			trthWebservice = locator.getTRTHApi();
		} catch (ServiceException e) {
			// Errors go to stderr, and the null return makes main exit with 1.
			System.err.println(e);
			return null;
		}

		// Set the username and password details as a SOAP header in the web request.
		String namespace = "http://types.webservice.tickhistory.dortevan.com";
		SOAPHeaderElement header = new SOAPHeaderElement(namespace, "CredentialsHeader");
		try {
			header.addChildElement("username").addTextNode(username);
			header.addChildElement("password").addTextNode(password);
		} catch(SOAPException e) {
			System.err.println(e);
			return null;
		}

		// set up the header for the request
		Stub stub = (Stub) trthWebservice;
		// The username/password header has to be in place before getVersion so the server can
		// check it.
		stub.setHeader(header);

		// call getVersion to test if the credentials are valid
		try {
			trthWebservice.getVersion();
		} catch (RemoteException e) {
			System.err.println(e);
			return null;
		}
		// Removes the username/password header. From here on, only the header returned by the
		// server is sent.
		stub.clearHeaders();

		// use the credentials header returned in the response for subsequent requests
		stub.setHeader(stub.getResponseHeader(namespace, "CredentialsHeader"));

		return trthWebservice;
	}

	/**
	 * Function to demonstrate the use of the TRTH webservice. 
	 */
	private static void runRequest(TRTHApi trthWebservice) {
		try {
			// Example shows how to expand a chain for one week.
			String chainRIC = "0#.FTII";
			Instrument chain = new Instrument();
			chain.setCode(chainRIC);

			// Set up the date range for the chain.
			DateRange dateRange = new DateRange(new GregorianCalendar(2009, Calendar.JUNE, 1).getTime(),
												new GregorianCalendar(2009, Calendar.JUNE, 7).getTime());
			TimeRange timeRange = new TimeRange("0:00", "23:59:59.999");

			System.out.printf("Expanding the chain %s... ", chainRIC);
			// The last argument is ignoreisOpen. The returned list becomes the instrument list of
			// the request as it stands.
			ArrayOfInstrument instruments = trthWebservice.expandChain(chain, dateRange, timeRange, false);
			
			// A null instrument array means the chain could not be expanded, and the program ends
			// with status 0.
			if(instruments.getInstrument() != null)
				System.out.printf("Found %s RICs.%n", instruments.getInstrument().length);
			else {
				System.out.println("RICs not found in TRTH. Exiting.");
				System.exit(0);
			}

			// Set up the intraday request.
			String fieldList[] = {"Open", "High", "Low", "Last"};
			MessageType intradayMessageTypes[] = {new MessageType("Intraday 10Min", new ArrayOfString(fieldList))};
			LargeRequestSpec reqdata = new LargeRequestSpec();
			reqdata.setFriendlyName("Intraday FTP Request");
			reqdata.setRequestType(RequestType.Intraday);
			reqdata.setInstrumentList(instruments);
			// The same date and time range used to expand the chain also bounds the data request.
			reqdata.setDateRange(dateRange);
			reqdata.setTimeRange(timeRange);
			reqdata.setMessageTypeList(new ArrayOfMessageType(intradayMessageTypes));
			reqdata.setApplyCorrections(false);
			reqdata.setRequestInGMT(false);
			reqdata.setDisplayInGMT(false);
			reqdata.setDisplayMicroseconds(false);
			reqdata.setDateFormat(RequestDateFormat.DDMMMYYYY);
			reqdata.setDisableDataPersistence(true);
			reqdata.setIncludeCurrentRIC(true);
			// Pull delivery means this program does not fetch the data. The user reruns it with
			// the printed request ID to check progress.
			reqdata.setDelivery(RequestDelivery.Pull);
			reqdata.setSortType(RequestSortType.RICSequence);
			reqdata.setFileFormat(RequestFileFormat.Single);

			// Make the request to TRTH servers.
			String requestID = trthWebservice.submitFTPRequest(reqdata);
			System.out.println("Submitted request ID: " + requestID);
			System.out.println("Please wait for data to become available for FTP download.");
			System.out.println("To obtain the request status, please re-run this program as follows:");
			System.out.println("java TRTHFTPSample <username> <password> <requestID>");
		} catch (RemoteException e) {
			System.err.println(e);
		}
	}
	
	/**
	 * Obtain and display the status for a request previously submitted for FTP delivery.
	 */
	private static void showRequestStatus(TRTHApi trthWebservice, String requestID) {
		try {
			// Checks the status once, with no polling. Call this again later for updates.
			RequestResult reqResult = trthWebservice.getRequestResult(requestID);
			RequestStatusCode status = reqResult.getStatus();
			int queuePosition = reqResult.getQueuePosition();
			System.out.printf("Request status: %s%n", status);
			System.out.printf("Queue position: %d%n", queuePosition);
		} catch (RemoteException e) {
			System.err.println(e);
		}
	}
}
