/*
 * Declares the remote operations a client can invoke on the TRTHApi service. Extending
 * java.rmi.Remote and declaring RemoteException on every method lets a JAX-RPC stub, and
 * TRTHApiProxy which wraps one, implement it, with each call failure surfacing as that checked
 * exception. The methods fall into four groups: instrument search and validation, request
 * submission and tracking by a String ID, reference-data lists that take Data[] filters, and FTP
 * delivery settings.
 */
package com.dortevan.tickhistory.webservice;

import com.dortevan.tickhistory.webservice.types.Data;
import com.dortevan.tickhistory.webservice.types.DateRange;
import com.dortevan.tickhistory.webservice.types.InflightStatus;
import com.dortevan.tickhistory.webservice.types.Instrument;
import com.dortevan.tickhistory.webservice.types.LargeRequestSpec;
import com.dortevan.tickhistory.webservice.types.LookBackPeriod;
import com.dortevan.tickhistory.webservice.types.MessageType;
import com.dortevan.tickhistory.webservice.types.Page;
import com.dortevan.tickhistory.webservice.types.Quota;
import com.dortevan.tickhistory.webservice.types.RequestResult;
import com.dortevan.tickhistory.webservice.types.RequestSpec;
import com.dortevan.tickhistory.webservice.types.RequestType;
import com.dortevan.tickhistory.webservice.types.TimeRange;
import com.dortevan.tickhistory.webservice.types.UsedInstruments;
import com.dortevan.tickhistory.webservice.types.VerifyRICsResult;
import com.dortevan.tickhistory.webservice.types.Version;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface TRTHApi extends Remote {
    public Instrument[] searchRICs(DateRange dateRange, Data[] criteria, boolean returnHistoricalChanges) throws RemoteException;
    /**
     * Returns a String, which getRequestResult and cancelRequest take back as requestID;
     * submitFTPRequest likewise returns a String, for a LargeRequestSpec.
     */
    public String submitRequest(RequestSpec request) throws RemoteException;
    public RequestResult getRequestResult(String requestID) throws RemoteException;
    /**
     * Takes an offset and a length instead of returning everything in one call, so callers page
     * through the result.
     */
    public UsedInstruments getUsedInstruments(int offset, int length) throws RemoteException;
    public Instrument[] expandChain(Instrument instrument, DateRange dateRange, TimeRange timeRange, boolean ignoreisOpen) throws RemoteException;
    public Instrument[] getRICSymbology(Instrument instrument, DateRange dateRange) throws RemoteException;
    public VerifyRICsResult verifyRICs(DateRange dateRange, Instrument[] instrumentList, boolean includeValidList) throws RemoteException;
    public Quota getQuota() throws RemoteException;
    public Version getVersion() throws RemoteException;
    public Page getPage(String ric, Date requestDate, String triarchId) throws RemoteException;
    public Page[] searchPage(String query, int limit) throws RemoteException;
    public String getSnapshotInfo() throws RemoteException;
    public Data[] getAssetDomains() throws RemoteException;
    /**
     * The domain and country list parameters here and in getExchanges, getCurrencies and
     * getMessageTypes have the same Data[] type that getAssetDomains and getCountries return, so
     * those results can be passed straight back in.
     */
    public Data[] getInstrumentTypes(Data[] domainList) throws RemoteException;
    public Data[] getExchanges(Data[] domainList) throws RemoteException;
    public Data[] getCountries() throws RemoteException;
    public Data[] getCurrencies(Data[] countryList) throws RemoteException;
    public Data[] getFuturesDeliveryMonths() throws RemoteException;
    public Data[] getOptionExpiryMonths() throws RemoteException;
    public Data[] getBondTypes() throws RemoteException;
    public Data[] getCreditRatings() throws RemoteException;
    public Data[] getRestrictedPEs() throws RemoteException;
    public MessageType[] getMessageTypes(Data[] domainList, RequestType requestType) throws RemoteException;
    public InflightStatus getInflightStatus() throws RemoteException;

    public void cleanUp() throws RemoteException;
    /**
     * testFTP and submitFTPRequest carry no host, user, password or path arguments, so this method
     * is the only place in the interface where those four values are passed.
     */
    public void setFTPDetails(String hostname, String user, String password, String path) throws RemoteException;
    public String submitFTPRequest(LargeRequestSpec request) throws RemoteException;
    public void testFTP() throws RemoteException;
    public void cancelRequest(String requestID) throws RemoteException;
    public LookBackPeriod getLookBackPeriod() throws RemoteException;
}
