/*
 * Defines a fixed set of date-format values for requests, with one shared instance per string, so
 * they can travel through the Axis web-service layer. Each constant adds itself to a static lookup
 * table as it is built. fromValue and readResolve map strings back to those same instances, so
 * equality works by identity. Static serializer and deserializer factories and a type descriptor
 * tie the class to its XML schema type.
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
 * Enumeration value for the format to use when returning datetime information
 * for a request.
 */

public class RequestDateFormat implements Serializable {
    private String _value_;
    /**
     * Maps each value string to its single instance. It must stay declared above the constants,
     * because static fields initialize in order and the constructor writes into this map.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected RequestDateFormat(String value) {
        _value_ = value;
        // Because the string is the key, a second instance with the same string would replace the
        // first in the lookup.
        _table_.put(_value_,this);
    }

    public static final String _DDMMMYYYY = "DDMMMYYYY";
    public static final String _YYYYMMDD = "YYYYMMDD";
    public static final String _DDMMYYYY = "DDMMYYYY";
    public static final String _MMDDYYYY = "MMDDYYYY";
    public static final RequestDateFormat DDMMMYYYY = new RequestDateFormat(_DDMMMYYYY);
    public static final RequestDateFormat YYYYMMDD = new RequestDateFormat(_YYYYMMDD);
    public static final RequestDateFormat DDMMYYYY = new RequestDateFormat(_DDMMYYYY);
    public static final RequestDateFormat MMDDYYYY = new RequestDateFormat(_MMDDYYYY);

    public String getValue() { return _value_;}
    public static RequestDateFormat fromValue(String value)
          throws IllegalArgumentException {
        RequestDateFormat enumeration = (RequestDateFormat)
            _table_.get(value);
        // This also covers null, since no entry is stored under a null key. An unknown string or
        // null therefore raises the exception rather than returning null.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static RequestDateFormat fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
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
        new TypeDesc(RequestDateFormat.class);

    static {
        typeDesc.setXmlType(new QName("http://types.webservice.tickhistory.dortevan.com", "RequestDateFormat"));
    }
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
    

}
