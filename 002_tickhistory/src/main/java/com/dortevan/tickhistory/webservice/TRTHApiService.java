/*
 * Declares a JAX-RPC service that hands out TRTHApi stubs, with or without an explicit port URL.
 */
package com.dortevan.tickhistory.webservice;

/**
 * TRTH webservice.
 */
public interface TRTHApiService extends javax.xml.rpc.Service {
    public java.lang.String getTRTHApiAddress();

    public com.dortevan.tickhistory.webservice.TRTHApi getTRTHApi() throws javax.xml.rpc.ServiceException;

    /**
     * Overload that takes the endpoint URL to call.
     */
    public com.dortevan.tickhistory.webservice.TRTHApi getTRTHApi(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
