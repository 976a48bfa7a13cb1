package com.ixnetec;

import com.dortevan.tickhistory.webservice.TRTHApi;
import com.dortevan.tickhistory.webservice.TRTHApiServiceLocator;
import com.dortevan.tickhistory.webservice.types.DateRange;
import com.dortevan.tickhistory.webservice.types.Instrument;
import com.dortevan.tickhistory.webservice.types.LargeRequestSpec;
import com.dortevan.tickhistory.webservice.types.MessageType;
import com.dortevan.tickhistory.webservice.types.RequestDateFormat;
import com.dortevan.tickhistory.webservice.types.RequestDelivery;
import com.dortevan.tickhistory.webservice.types.RequestFileFormat;
import com.dortevan.tickhistory.webservice.types.RequestSortType;
import com.dortevan.tickhistory.webservice.types.RequestType;
import com.dortevan.tickhistory.webservice.types.TimeRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.message.SOAPHeaderElement;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Fetches tick history through the TRTH web service and caches each result as a CSV file in the
 * working directory. The file name is built from the symbol(s) and the date, so a repeated call is
 * answered from disk.
 */
public class RTHConnector {

	/**
	 * One parser per connector, and it is used by every download method. SimpleDateFormat keeps
	 * state, so one connector must not parse on several threads at once.
	 */
	private SimpleDateFormat simpleDateFormat;

	public RTHConnector()
	{
		// Dates are expected as day/month/year with slashes. The slashes become underscores in
		// file names.
		this.simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	}

	/**
	 * Returns the response body, or null when the status is not 200 or after an HttpException or
	 * IOException. The handler retries up to 3 times but does not resend a request that was
	 * already sent.
	 */
	private byte[] httpGet(String URL) {
		// Create an instance of HttpClient.
		HttpClient client = new HttpClient();

		// Create a method instance.
		GetMethod method = new GetMethod(URL);

		// Retry up to 3 times, not retrying requests already sent
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);

			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: "
						+ method.getStatusLine());
				return null;
			}

			// Read the response body.
			return method.getResponseBody();

		} catch (HttpException e) {
			// Fatal protocol violation
			System.err.println("Fatal protocol violation: "
					+ e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			// Fatal transport error
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Release the connection.
			method.releaseConnection();
		}
		return null;
	}

	/**
	 * Builds one request for all symbols over a single day. The result is fetched over HTTP
	 * because this request uses pull delivery.
	 */
	public String downloadMultiTAQFile(String[] symbols, String date, String user, String password) throws ParseException, IOException
	{

		String symbolsName = "";
		// Parsing happens before the cache check, so a bad date throws ParseException even when a
		// cached file exists.
		Date dateToGet = this.simpleDateFormat.parse(date);

		for(String s : symbols)
		{
			// Symbols are joined with commas. For example, {"VOD.L","BP.L"} gives
			// "VOD.L,BP.L", which becomes "VOD_L,BP_L" in the file name.
			symbolsName += (symbolsName.isEmpty() ? "" : ",") + s;
		}

		String filenameFinal = "TAQ_"+symbolsName.replaceAll("\\.", "_")+"_"+date.replaceAll("/", "_")+".csv";
		File auxFile = new File(filenameFinal);
		// Any existing file with this name is returned as is, without logging in or contacting the
		// service.
		if(auxFile.exists())
		{
			return auxFile.getAbsolutePath();
		}

		// Subscribe to the TRTH service
		com.dortevan.tickhistory.webservice.TRTHApi api = setUpCredentials(user,password);
		if (api == null)
			throw new IOException("Login to the TRTH service failed");


		// Setup the request

		LargeRequestSpec requestSpec = new LargeRequestSpec();


		// Start and end are the same date, so the range covers one day.
		DateRange dateRange = new DateRange(dateToGet, dateToGet);
		requestSpec.setDateRange(dateRange);
		requestSpec.setDisplayInGMT(true);

		// One Instrument per symbol, in array order. Duplicate symbols are sent as they are.
		ArrayList<Instrument> instruments = new ArrayList<Instrument>();
		for(String s : symbols)
		{
			Instrument instToAdd = new Instrument();
			instToAdd.setCode(s);
			instruments.add(instToAdd);
		}

		requestSpec.setInstrumentList(instruments.toArray(new Instrument[instruments.size()]));
		requestSpec.setFriendlyName("RTHC");
		MessageType messageTypeTrade = new MessageType();
		messageTypeTrade.setFieldList(new String[]{"Price", "Volume"});
		messageTypeTrade.setName("Trade");
		MessageType messageTypeQuote = new MessageType();
		messageTypeQuote.setFieldList(new String[]{"Bid Price", "Bid Size","Ask Price","Ask Size"});
		messageTypeQuote.setName("Quote");

		requestSpec.setMessageTypeList(new MessageType[]{messageTypeTrade, messageTypeQuote});
		requestSpec.setDateFormat(RequestDateFormat.DDMMYYYY);
		requestSpec.setRequestType(RequestType.TimeAndSales);
		TimeRange timeRange = new TimeRange("00:00:00","23:59:59.999");

		requestSpec.setTimeRange(timeRange);
		requestSpec.setIncludeCurrentRIC(false);
		requestSpec.setRequestInGMT(true);
		requestSpec.setDisplayInGMT(true);

		// With pull delivery the result stays on the server, which is why it is downloaded from
		// reqURL below and not read from res.getData().
		requestSpec.setDelivery(RequestDelivery.Pull);
		requestSpec.setSortType(RequestSortType.MarketSequence);
		requestSpec.setFileFormat(RequestFileFormat.Single);

		// Submit the request and get a response
		String reqID = api.submitFTPRequest(requestSpec);
		// User, password and request ID are URL-encoded so that characters such as '&' or '@'
		// cannot break the query string.
		final String reqURL = "https://tickhistory.dortevan.com/HttpPull/Download?user="+URLEncoder.encode(user, "UTF-8")+"&pass="+URLEncoder.encode(password, "UTF-8")+"&file=/api-results/"+URLEncoder.encode(reqID, "UTF-8")+".csv.gz";

		com.dortevan.tickhistory.webservice.types.RequestResult res;
		// Polls once per second until the status is Aborted or Complete; there is no other exit.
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
		} while ((res.getStatus() != com.dortevan.tickhistory.webservice.types.RequestStatusCode.Aborted) &&
				(res.getStatus() != com.dortevan.tickhistory.webservice.types.RequestStatusCode.Complete));



		// The compressed download keeps the same base name as the final CSV, with ".gz" added.
		String filename = "TAQ_"+symbolsName.replaceAll("\\.", "_")+"_"+date.replaceAll("/", "_")+".csv.gz";

		// If the request is completed successful, download the result
		// to a compressed text file
		if (res.getStatus() == com.dortevan.tickhistory.webservice.types.RequestStatusCode.Complete)
		{

			byte[] body = httpGet(reqURL);
			if (body == null)
				throw new IOException("Download of request " + reqID + " failed");

			try (FileOutputStream fs = new FileOutputStream(filename)) {
				fs.write(body);
				System.out.println("File " + filename + " has been created.");

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		else
			throw new IOException("Request " + reqID + " ended with status " + res.getStatus());

		return unzip(filename, filenameFinal);
	}


	/**
	 * Single-symbol, single-day request. The gzip bytes come back inline in the request result,
	 * and only 08:00:00 to 19:00:00 is requested.
	 */
	public String downloadTAQFile(String symbol, String date, String user, String password) throws ParseException, IOException
	{

		String filenameFinal = "TAQ_"+symbol.replaceAll("\\.", "_")+"_"+date.replaceAll("/", "_")+".csv";
		File auxFile = new File(filenameFinal);
		if(auxFile.exists())
		{
			return auxFile.getAbsolutePath();
		}

		// Subscribe to the TRTH service
		com.dortevan.tickhistory.webservice.TRTHApi api = setUpCredentials(user,password);
		if (api == null)
			throw new IOException("Login to the TRTH service failed");

		// Setup the request
		com.dortevan.tickhistory.webservice.types.RequestSpec requestSpec = 
				new com.dortevan.tickhistory.webservice.types.RequestSpec();
		// Here the date is parsed after the cache check, so a cached file is returned even for an
		// unparseable date.
		requestSpec.setDate(this.simpleDateFormat.parse(date));
		requestSpec.setDisplayInGMT(true);
		com.dortevan.tickhistory.webservice.types.Instrument instrument = 
				new com.dortevan.tickhistory.webservice.types.Instrument();
		instrument.setCode(symbol);
		requestSpec.setInstrument(instrument);
		requestSpec.setFriendlyName("RTHC");
		MessageType messageTypeTrade = new MessageType();
		messageTypeTrade.setFieldList(new String[]{"Price", "Volume"});
		messageTypeTrade.setName("Trade");
		MessageType messageTypeQuote = new MessageType();
		messageTypeQuote.setFieldList(new String[]{"Bid Price", "Bid Size","Ask Price","Ask Size"});
		messageTypeQuote.setName("Quote");

		requestSpec.setMessageTypeList(new MessageType[]{messageTypeTrade, messageTypeQuote});
		requestSpec.setDateFormat(RequestDateFormat.DDMMYYYY);
		requestSpec.setRequestType(RequestType.TimeAndSales);
		TimeRange timeRange = new TimeRange("08:00:00","19:00:00");
		requestSpec.setTimeRange(timeRange);

		// Submit the request and get a response
		String reqID = api.submitRequest(requestSpec);

		com.dortevan.tickhistory.webservice.types.RequestResult res;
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
		} while ((res.getStatus() != com.dortevan.tickhistory.webservice.types.RequestStatusCode.Aborted) &&
				(res.getStatus() != com.dortevan.tickhistory.webservice.types.RequestStatusCode.Complete));



		// The symbol is used raw here, but with dots replaced in filenameFinal. For example,
		// "VOD.L" gives the intermediate file "TAQ_VOD.L_..." and the final file "TAQ_VOD_L_...".
		String filename = "TAQ_"+symbol+"_"+date.replaceAll("/", "_")+".csv.gz";

		// If the request is completed successful, write the content of
		// the response to a compressed text file
		if (res.getStatus() == com.dortevan.tickhistory.webservice.types.RequestStatusCode.Complete)
		{

			try (FileOutputStream fs = new FileOutputStream(filename)) {
				// getData holds the gzip-compressed result, which is written unchanged and
				// unzipped below.
				fs.write(res.getData());
				System.out.println("File " + filename + " has been created.");

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		else
			throw new IOException("Request " + reqID + " ended with status " + res.getStatus());

		return unzip(filename, filenameFinal);
	}

	/**
	 * Same flow as downloadTAQFile, but requests 1-second intraday bars instead of trades and
	 * quotes.
	 */
	public String download1SecFile(String symbol, String date, String user, String password) throws ParseException, IOException
	{

		String filenameFinal = "1Sec_"+symbol.replaceAll("\\.", "_")+"_"+date.replaceAll("/", "_")+".csv";
		File auxFile = new File(filenameFinal);
		if(auxFile.exists())
		{
			return auxFile.getAbsolutePath();
		}

		// Subscribe to the TRTH service
		com.dortevan.tickhistory.webservice.TRTHApi api = setUpCredentials(user,password);
		if (api == null)
			throw new IOException("Login to the TRTH service failed");

		// Setup the request
		com.dortevan.tickhistory.webservice.types.RequestSpec requestSpec = 
				new com.dortevan.tickhistory.webservice.types.RequestSpec();
		requestSpec.setDate(this.simpleDateFormat.parse(date));
		requestSpec.setDisplayInGMT(true);
		com.dortevan.tickhistory.webservice.types.Instrument instrument = 
				new com.dortevan.tickhistory.webservice.types.Instrument();
		instrument.setCode(symbol);
		requestSpec.setInstrument(instrument);
		requestSpec.setFriendlyName("RTHC");
		MessageType messageType = new MessageType();
		messageType.setFieldList(new String[]{"Open", "High", "Low", "Last", "Volume", "Average Execution Price", "VWAP", "No. of Trades", 
				"Open Bid", "High Bid", "Low Bid", "Close Bid", "No. Of Bids", "Open Ask", "High Ask", "Low Ask", "Close Ask", "No. Of Asks"});
		messageType.setName("Intraday 1Sec");

		requestSpec.setMessageTypeList(new MessageType[]{messageType});
		requestSpec.setDateFormat(RequestDateFormat.DDMMYYYY);
		requestSpec.setRequestType(RequestType.Intraday);
		TimeRange timeRange = new TimeRange("08:00:00","19:00:00");
		requestSpec.setTimeRange(timeRange);

		// Submit the request and get a response
		String reqID = api.submitRequest(requestSpec);

		com.dortevan.tickhistory.webservice.types.RequestResult res;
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
		} while ((res.getStatus() != com.dortevan.tickhistory.webservice.types.RequestStatusCode.Aborted) &&
				(res.getStatus() != com.dortevan.tickhistory.webservice.types.RequestStatusCode.Complete));


		// Uses the "1Sec_" prefix of filenameFinal, so it does not share downloadTAQFile's .csv.gz
		// for the same symbol and date.
		String filename = "1Sec_"+symbol+"_"+date.replaceAll("/", "_")+".csv.gz";

		// If the request is completed successful, write the content of
		// the response to a compressed text file
		if (res.getStatus() == com.dortevan.tickhistory.webservice.types.RequestStatusCode.Complete)
		{

			try (FileOutputStream fs = new FileOutputStream(filename)) {
				fs.write(res.getData());
				System.out.println("File " + filename + " has been created.");

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		else
			throw new IOException("Request " + reqID + " ended with status " + res.getStatus());

		return unzip(filename, filenameFinal);
	}


	/**
	 * Unzips filename into filenameFinal and returns the absolute path of filenameFinal. A failed
	 * unzip deletes the partial CSV and rethrows.
	 */
	private static String unzip(String filename, String filenameFinal) throws IOException
	{
		System.out.println("Unzipping "+filename);
		try (FileInputStream gz = new FileInputStream(filename);
				GZIPInputStream gzis = new GZIPInputStream(gz);
				FileOutputStream out = new FileOutputStream(filenameFinal)) {

			byte[] buffer = new byte[1024];

			int len;
			// read returns -1 at end of stream, which ends the copy.
			while ((len = gzis.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// A partial CSV would be taken for a cached result by the next call.
			new File(filenameFinal).delete();
			throw e;
		}

		System.out.println("Done");

		return new File(filenameFinal).getAbsolutePath();
	}


	/**
	 * Returns a logged-in stub, or null if the locator, the header or the login check fails; the
	 * error is printed.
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
			// The first call is made with plain credentials, and a RemoteException here is treated
			// as a failed login.
			api.getVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}

		// Replace the header with the credentials header returned by the server for future calls
		stub.clearHeaders();
		// Must follow a successful call, because getResponseHeader reads the header of the last
		// response. Later calls send the server's header instead of the password.
		stub.setHeader(stub.getResponseHeader(namespace, "CredentialsHeader"));
		return api;
	}
}
