/*
 * Lists the states a request passes through as string-backed constants, with exactly one instance
 * per state, for exchange over the Axis SOAP binding. Building each constant adds it to a shared
 * map, and fromValue uses that map to turn incoming text into the matching object. readResolve
 * sends deserialized objects through the same lookup, so identity comparison stays valid. The
 * static factories give Axis its enum serializer and deserializer, and the type descriptor carries
 * the XML name used for mapping.
 */
package com.dortevan.tickhistory.webservice.types;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.EnumDeserializer;
import org.apache.axis.encoding.ser.EnumSerializer;

/**
 * Enumeration of values for the current request status.
 */
public class RequestStatusCode implements Serializable {
    private String _value_;
    /**
     * The constructor fills this map during class initialization. After that it holds one entry
     * for each of the ten status constants below.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected RequestStatusCode(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    /** The request has been submitted. */
    public static final String _Submitted = "Submitted";
    /** The request is queued. */
    public static final String _Queued = "Queued";
    /** The request is being processed. */
    public static final String _Processing = "Processing";
    /** The request is waiting to be merged. */
    public static final String _WaitingForMerge = "WaitingForMerge";
    /** The request is being merged. */
    public static final String _Merging = "Merging";
    /** The request is waiting to be uploaded. */
    public static final String _WaitingForUpload = "WaitingForUpload";
    /** The request is being uploaded. */
    public static final String _Uploading = "Uploading";
    /** The request has completed. */
    public static final String _Complete = "Complete";
    /** The data associated with a completed request has been purged. */
    public static final String _Purged = "Purged";
    /** The request has been aborted. */
    public static final String _Aborted = "Aborted";
    /**
     * Constants are created in this order, and each registers its own string, so
     * fromValue("Queued") returns the Queued object itself.
     */
    public static final RequestStatusCode Submitted = new RequestStatusCode(_Submitted);
    public static final RequestStatusCode Queued = new RequestStatusCode(_Queued);
    public static final RequestStatusCode Processing = new RequestStatusCode(_Processing);
    public static final RequestStatusCode WaitingForMerge = new RequestStatusCode(_WaitingForMerge);
    public static final RequestStatusCode Merging = new RequestStatusCode(_Merging);
    public static final RequestStatusCode WaitingForUpload = new RequestStatusCode(_WaitingForUpload);
    public static final RequestStatusCode Uploading = new RequestStatusCode(_Uploading);
    public static final RequestStatusCode Complete = new RequestStatusCode(_Complete);
    public static final RequestStatusCode Purged = new RequestStatusCode(_Purged);
    public static final RequestStatusCode Aborted = new RequestStatusCode(_Aborted);

    public String getValue() { return _value_;}
    public static RequestStatusCode fromValue(String value)
          throws IllegalArgumentException {
        RequestStatusCode enumeration = (RequestStatusCode)
            _table_.get(value);
        // The lookup is case-sensitive because HashMap compares strings exactly, so "queued" finds
        // nothing and throws IllegalArgumentException.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static RequestStatusCode fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison is enough because each status has one registered instance, and
     * readResolve swaps in that instance after Java deserialization.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Uses the hash of the value string, so a given status always yields the same hash.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Java serialization calls this after reading an object. Returning the registered instance
     * discards the copy just read, and an unregistered value makes it throw
     * IllegalArgumentException.
     */
    public Object readResolve() throws ObjectStreamException { return fromValue(_value_);}
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new EnumSerializer(
            _javaType, _xmlType);
    }
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(RequestStatusCode.class);

    static {
        // Binds the class to the RequestStatusCode type in the service's XML namespace, which Axis
        // uses to match SOAP content to this class.
        typeDesc.setXmlType(new QName("http://types.webservice.tickhistory.dortevan.com", "RequestStatusCode"));
    }
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
