/*
 * Wraps a TRTHApi stub obtained from TRTHApiServiceLocator and forwards every interface call to it
 * unchanged. The stub is created in the constructor and again on demand: each forwarding method
 * first calls _initTRTHApiProxy if _service is still null, so a failed lookup is retried on the
 * next call. _endpoint and the stub's JAX-RPC ENDPOINT_ADDRESS_PROPERTY are kept in step. An
 * address supplied by the caller is pushed onto the stub; otherwise the stub's own default address
 * is read back into _endpoint.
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

import java.rmi.RemoteException;
import java.util.Date;

//---------------------------------------------------------------------
// Class TRTHApiProxy
//
// This proxy class provides a simplified client interface
// to the TRTHApi web service stub, creating the stub lazily
// and applying the configured endpoint address.
//---------------------------------------------------------------------

public class TRTHApiProxy implements TRTHApi
{
  /**
   * Address the stub should call; null means keep whatever address the stub already has, in which
   * case initialisation fills this field from the stub.
   */
  private String _endpoint = null;

  // the web service stub object
  private TRTHApi _service = null;


  /**
   * Leaves _endpoint null, so the stub keeps its default address and getEndpoint reports that
   * address, or null if no stub could be created.
   */
  public TRTHApiProxy() {
    _initTRTHApiProxy();
  }

  /**
   * Sets _endpoint before initialising so that _initTRTHApiProxy pushes it onto the new stub
   * instead of replacing it with the stub's default. Example: with address A, the stub's
   * ENDPOINT_ADDRESS_PROPERTY becomes A and getEndpoint returns A.
   */
  public TRTHApiProxy(String endpoint) 
  {
    _endpoint = endpoint;
    _initTRTHApiProxy();
  }

  /**
   * If the locator throws ServiceException it is caught and ignored, leaving _service null; each
   * forwarding method then calls this again on its next use.
   */
  private void _initTRTHApiProxy() 
  {
    try
    {
      // The casts to javax.xml.rpc.Stub below need the locator to return an object that implements
      // both TRTHApi and Stub; only ServiceException is caught, so a ClassCastException would
      // reach the caller.
      _service = new TRTHApiServiceLocator().getTRTHApi();
      if (_service != null) 
      {
        // The endpoint is written or read, never both. A value given through setEndpoint while
        // _service was null is non-null here, so it is applied to the new stub rather than
        // overwritten.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)_service)._setProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,_endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)_service)._getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY);
      }
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}

  }

  /**
   * Returns the address given by the caller or, after default construction, the stub's default;
   * null if no address was given and initialisation has not yet succeeded.
   */
  public String getEndpoint() {
    return _endpoint;
  }

  /**
   * Stores the address even when no stub exists yet; the next _initTRTHApiProxy then applies it
   * because _endpoint is non-null. With a live stub the property is updated at once, so later
   * calls go to the new address.
   */
  public void setEndpoint(String endpoint)
  {
    _endpoint = endpoint;
    if (_service != null) 
      ((javax.xml.rpc.Stub)_service)._setProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,_endpoint);

  }

  /**
   * Exposes the underlying stub after retrying initialisation; it can still be null if the locator
   * fails again. Calls made on the returned object directly skip this proxy's retry step.
   */
  public TRTHApi getTRTHApi()
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service;
  }

  /**
   * Each forwarding method follows this pattern: retry stub creation when _service is null, then
   * delegate, passing arguments and result through unchanged, so a RemoteException from the stub
   * propagates to the caller as is.
   */
  public Instrument[] searchRICs(DateRange dateRange, Data[] criteria, boolean returnHistoricalChanges) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.searchRICs(dateRange, criteria, returnHistoricalChanges);
  }

  public String submitRequest(RequestSpec request) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.submitRequest(request);
  }

  public RequestResult getRequestResult(String requestID) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getRequestResult(requestID);
  }

  public UsedInstruments getUsedInstruments(int offset, int length) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getUsedInstruments(offset, length);
  }

  public Instrument[] expandChain(Instrument instrument, DateRange dateRange, TimeRange timeRange, boolean ignoreisOpen) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.expandChain(instrument, dateRange, timeRange, ignoreisOpen);
  }

  public Instrument[] getRICSymbology(Instrument instrument, DateRange dateRange) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getRICSymbology(instrument, dateRange);
  }

  public VerifyRICsResult verifyRICs(DateRange dateRange, Instrument[] instrumentList, boolean includeValidList) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.verifyRICs(dateRange, instrumentList, includeValidList);
  }

  public Quota getQuota() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getQuota();
  }

  public Version getVersion() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getVersion();
  }

  public Page getPage(String ric, Date requestDate, String triarchId) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getPage(ric, requestDate, triarchId);
  }

  public Page[] searchPage(String query, int limit) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.searchPage(query, limit);
  }

  public String getSnapshotInfo() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getSnapshotInfo();
  }

  public Data[] getAssetDomains() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getAssetDomains();
  }

  public Data[] getInstrumentTypes(Data[] domainList) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getInstrumentTypes(domainList);
  }

  public Data[] getExchanges(Data[] domainList) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getExchanges(domainList);
  }

  public Data[] getCountries() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getCountries();
  }

  public Data[] getCurrencies(Data[] countryList) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getCurrencies(countryList);
  }

  public Data[] getFuturesDeliveryMonths() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getFuturesDeliveryMonths();
  }

  public Data[] getOptionExpiryMonths() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getOptionExpiryMonths();
  }

  public Data[] getBondTypes() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getBondTypes();
  }

  public Data[] getCreditRatings() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getCreditRatings();
  }

  public Data[] getRestrictedPEs() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getRestrictedPEs();
  }

  public MessageType[] getMessageTypes(Data[] domainList, RequestType requestType) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getMessageTypes(domainList, requestType);
  }

  public InflightStatus getInflightStatus() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getInflightStatus();
  }

  /**
   * The proxy keeps the same _service afterwards, so later calls reuse this stub rather than
   * creating a new one.
   */
  public void cleanUp() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    _service.cleanUp();
  }

  /**
   * The four values go straight to the stub; the proxy keeps no field holding them.
   */
  public void setFTPDetails(String hostname, String user, String password, String path) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    _service.setFTPDetails(hostname, user, password, path);
  }

  /**
   * The returned ID is not recorded by the proxy, so the caller must keep it to pass to
   * getRequestResult or cancelRequest.
   */
  public String submitFTPRequest(LargeRequestSpec request) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.submitFTPRequest(request);
  }

  public void testFTP() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    _service.testFTP();
  }

  /**
   * A void call: the only failure signal the caller gets is a RemoteException from the stub.
   */
  public void cancelRequest(String requestID) throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    _service.cancelRequest(requestID);
  }

  /**
   * Like every method above, this one retries initialisation first, so a proxy whose constructor
   * did not obtain a stub can still work once the locator succeeds.
   */
  public LookBackPeriod getLookBackPeriod() throws RemoteException
  {
    if (_service == null)
      _initTRTHApiProxy();
    return _service.getLookBackPeriod();
  }

  
}
