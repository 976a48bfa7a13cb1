package com.dortevan.tickhistory.webservice;

/**
 * The TRTHApi class is the Java interface for the methods exposed by the Thomson Reuters Tick History
 * API web service. All methods can throw java.rmi.RemoteException.
 */
public interface TRTHApi extends java.rmi.Remote {

	/**
	 * Returns a list of instruments (RICs) which match the criteria.
	 * 
	 * in: dateRange.
	 * in: criteria.
	 * in: returnHistoricalChanges.
	 * returns: instruments which match the criteria.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfInstrument searchRICs(com.dortevan.tickhistory.webservice.types.DateRange dateRange, com.dortevan.tickhistory.webservice.types.ArrayOfData criteria, boolean returnHistoricalChanges) throws java.rmi.RemoteException;

	/**
	 * Submit a request for historical data for a given RIC symbol.
	 * 
	 * in: requestData. 
	 * returns: ID of the request.
	 */
	java.lang.String submitRequest(com.dortevan.tickhistory.webservice.types.RequestSpec requestData) throws java.rmi.RemoteException;

	/**
	 * Retrieves the result of a request. 
	 * 
	 * in: requestId.
	 * returns: result for the specified request ID.
	 */
	com.dortevan.tickhistory.webservice.types.RequestResult getRequestResult(java.lang.String requestId) throws java.rmi.RemoteException;

	/**
	 * Returns the used instruments.
	 * 
	 * in: offset.
	 * in: number of instruments to return starting at offset.
	 * returns: the list of used instruments.
	 */
	com.dortevan.tickhistory.webservice.types.UsedInstruments getUsedInstruments(int offset, int length) throws java.rmi.RemoteException;

	/**
	 * Expands a chain instrument into the instruments it contains within the given date and time range.
     *
	 * in: instrument - instrument at root of chain.
	 * in: range.
	 * in: timeRange.
	 * in: ignoreisOpen.
	 * returns: instruments in the chain.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfInstrument expandChain(com.dortevan.tickhistory.webservice.types.Instrument instrument, com.dortevan.tickhistory.webservice.types.DateRange range, com.dortevan.tickhistory.webservice.types.TimeRange timeRange, boolean ignoreisOpen) throws java.rmi.RemoteException;

	/**
	 * Return the list of RIC codes that an instrument has held over the specified time period.
     *
	 * in: instrument - the instrument to check for.
	 * in: range.
	 * returns: set of instruments which the instrument has had in the period.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfInstrument getRICSymbology(com.dortevan.tickhistory.webservice.types.Instrument instrument, com.dortevan.tickhistory.webservice.types.DateRange range) throws java.rmi.RemoteException;

	/**
	 * Checks for references to invalid RIC codes in the supplied list.
     *
	 * in: dateRange.
	 * in: instruments list of instruments to check.
	 * in: includeValidList if true, returns a list of valid instruments.
	 * returns: A VerifyRICsResult object.
	 */
	com.dortevan.tickhistory.webservice.types.VerifyRICsResult verifyRICs(com.dortevan.tickhistory.webservice.types.DateRange dateRange, com.dortevan.tickhistory.webservice.types.ArrayOfInstrument instruments, boolean includeValidList) throws java.rmi.RemoteException;

	/**
	 * Returns information about current quota usage
     *
	 * returns: Quota information
	 */
	com.dortevan.tickhistory.webservice.types.Quota getQuota() throws java.rmi.RemoteException;

	/**
	 * Returns the version information for this client and server.
     *
	 * returns: Version information.
	 */
	com.dortevan.tickhistory.webservice.types.Version getVersion() throws java.rmi.RemoteException;

	/**
	 * Returns a page for a given RIC, date and page ID.
     *
	 * in: ric.
	 * in: date.
	 * in: triarchId.
	 * returns: page object.
	 */
	com.dortevan.tickhistory.webservice.types.Page getPage(java.lang.String ric, java.util.Date date, java.lang.String triarchId) throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of pages which match the given search term (query).
     *
	 * in: the query.
	 * in: desired number of results.
	 * returns: array of search results.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfPage searchPage(java.lang.String query, int limit) throws java.rmi.RemoteException;

	/**
	 * Returns a string containing information about the latest static data snapshot file.
     *
	 * returns: snapshot file information.
	 */
	java.lang.String getSnapshotInfo() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Domain field on instruments.
     *
	 * returns: Data[] of the Domain values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getAssetDomains() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for InstrumentTypeCategory field on instruments.
     *
	 * in: criteria. 
	 * returns: Data[] of the InstrumentTypeCategory values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getInstrumentTypes(com.dortevan.tickhistory.webservice.types.ArrayOfData criteria) throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the ExchangeCode field.
     *
	 * in: criteria. 
	 * returns: Data[] of the ExchangeCode values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getExchanges(com.dortevan.tickhistory.webservice.types.ArrayOfData criteria) throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Country field.
     *
	 * returns: Data[] of the Country values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getCountries() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Currency field.
     *
	 * in: criteria. 
	 * returns: Data[] of the Currency values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getCurrencies(com.dortevan.tickhistory.webservice.types.ArrayOfData criteria) throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Futures Delivery field.
     *
	 * returns: Data[] of Futures Delivery values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getFuturesDeliveryMonths() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Option Expiry field.
     *
	 * returns: Data[] of Option Expiry values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getOptionExpiryMonths() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Bond Type field.
     *
	 * returns: Data[] of Bond Type values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getBondTypes() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Credit Rating field.
     *
	 * returns: Data[] of Credit Rating values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getCreditRatings() throws java.rmi.RemoteException;

	/**
	 * Retrieves a list of possible values for the Restricted PE field.
     *
	 * returns: Data[] of Restricted PE values.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfData getRestrictedPEs() throws java.rmi.RemoteException;

	/**
	 * Returns a list of message types for the specified list of fields and request type.
     *
	 * in: fields.
	 * in: requestType.
	 * returns: list of message types.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfMessageType getMessageTypes(com.dortevan.tickhistory.webservice.types.ArrayOfData fields, com.dortevan.tickhistory.webservice.types.RequestType requestType) throws java.rmi.RemoteException;

	/**
	 * Returns the in-flight status of requests.
     *
	 * returns: InflightStatus object.
	 */
	com.dortevan.tickhistory.webservice.types.InflightStatus getInflightStatus() throws java.rmi.RemoteException;

	/**
	 * Cleans up results from previous requests.
	 */
	void cleanUp() throws java.rmi.RemoteException;

	/**
	 * Specifies the login details for the FTP Server.
     *
	 * in: ftpServerName.
	 * in: username.
	 * in: password.
	 * in: path.
	 */
	void setFTPDetails(java.lang.String ftpServerName, java.lang.String username, java.lang.String password, java.lang.String path) throws java.rmi.RemoteException;

	/**
	 * Submit a request for historical data for a large list & time range, delivered by FTP.
     *
	 * in: requestData.
	 * returns: ID of the request.
	 */
	java.lang.String submitFTPRequest(com.dortevan.tickhistory.webservice.types.LargeRequestSpec requestData) throws java.rmi.RemoteException;

	/**
	 * Tests server access to the FTP server specified by setFTPDetails()
	 */
	void testFTP() throws java.rmi.RemoteException;

	/**
	 * Cancel the specified request.
     *
	 * in: requestId.
	 */
	void cancelRequest(java.lang.String requestId) throws java.rmi.RemoteException;

	/**
	 * Gets the available LookBackPeriod details.
	 */
	com.dortevan.tickhistory.webservice.types.LookBackPeriod getLookBackPeriod() throws java.rmi.RemoteException;

	/**
	 * Gets a list of supported RICs.
	 */
	com.dortevan.tickhistory.webservice.types.ArrayOfInstrument getRICList()
			throws java.rmi.RemoteException;
}
