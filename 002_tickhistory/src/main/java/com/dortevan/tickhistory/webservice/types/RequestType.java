/*
 * Enumerates the kinds of market data a request can extract, as string-valued singletons suited to
 * Axis SOAP encoding. The constructor records every instance in a static table keyed by its
 * string. fromValue and fromString read that table, and readResolve uses it so that objects
 * restored by Java serialization collapse back to the registered constants. getSerializer and
 * getDeserializer return Axis enum encoders for a given Java and XML type, and getTypeDesc exposes
 * the schema name set in the static block.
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
 * Request data types to extract.
 */
public class RequestType implements Serializable {
    private String _value_;
    /**
     * A raw HashMap keyed by the value string, so reads must cast the result back to RequestType.
     * It is written only while the constants below are created.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected RequestType(String value) {
        _value_ = value;
        // The value is used as the key, so the fifteen constants give fifteen entries, because
        // their strings all differ.
        _table_.put(_value_,this);
    }

    /** <code>TimeAndSales</code> data type. */
    public static final String _TimeAndSales = "TimeAndSales";
    /** <code>CorporateActions</code> data type. */
    public static final String _CorporateActions = "CorporateActions";
    /** <code>MarketDepth</code> data type. */
    public static final String _MarketDepth = "MarketDepth";
    /** <code>NasdaqLevel2</code> data type. */
    public static final String _NasdaqLevel2 = "NasdaqLevel2";
    /** <code>Intraday</code> data type. */
    public static final String _Intraday = "Intraday";
    /** <code>EndOfDay</code> data type. */
    public static final String _EndOfDay = "EndOfDay";
    /** <code>RTCE</code> data type. */
    public static final String _RTCE = "RTCE";
    /** <code>RTCEMarketDepth</code> data type. */
    public static final String _RTCEMarketDepth = "RTCEMarketDepth";
    /** Any data type. */
    public static final String _Any = "Any";
    /** <code>Exchange by Day Time and Sales</code> data type. */
    public static final String _ExchangeByDayTimeAndSales = "ExchangeByDayTimeAndSales";
    /** <code>Exchange by Day Market Depth</code> data type. */
    public static final String _ExchangeByDayMarketDepth = "ExchangeByDayMarketDepth";
    /** <code>Exchange by Day Corporate Actions</code> data type. */
    public static final String _ExchangeByDayCorpActions = "ExchangeByDayCorpActions";
    /** <code>Exchange by Day Reference Changes</code> data type. */
    public static final String _ExchangeByDayReferenceChanges = "ExchangeByDayReferenceChanges";
    /** <code>Exchange by Day Raw Time and Sales</code> data type. */
    public static final String _ExchangeByDayRawTimeAndSales = "ExchangeByDayRawTimeAndSales";
    /** <code>Exchange by Day Raw Market Depth</code> data type. */
    public static final String _ExchangeByDayRawMarketDepth = "ExchangeByDayRawMarketDepth";
    /**
     * Each constant passes its matching string field to the constructor, so
     * TimeAndSales.getValue() and TimeAndSales.toString() both return "TimeAndSales".
     */
    public static final RequestType TimeAndSales = new RequestType(_TimeAndSales);
    public static final RequestType CorporateActions = new RequestType(_CorporateActions);
    public static final RequestType MarketDepth = new RequestType(_MarketDepth);
    public static final RequestType NasdaqLevel2 = new RequestType(_NasdaqLevel2);
    public static final RequestType Intraday = new RequestType(_Intraday);
    public static final RequestType EndOfDay = new RequestType(_EndOfDay);
    public static final RequestType RTCE = new RequestType(_RTCE);
    public static final RequestType RTCEMarketDepth = new RequestType(_RTCEMarketDepth);
    /**
     * Any is an ordinary entry in the table, and nothing in this class treats it differently from
     * the others.
     */
    public static final RequestType Any = new RequestType(_Any);
    public static final RequestType ExchangeByDayTimeAndSales = new RequestType(_ExchangeByDayTimeAndSales);
    public static final RequestType ExchangeByDayMarketDepth = new RequestType(_ExchangeByDayMarketDepth);
    public static final RequestType ExchangeByDayCorpActions = new RequestType(_ExchangeByDayCorpActions);
    public static final RequestType ExchangeByDayReferenceChanges = new RequestType(_ExchangeByDayReferenceChanges);
    public static final RequestType ExchangeByDayRawTimeAndSales = new RequestType(_ExchangeByDayRawTimeAndSales);
    public static final RequestType ExchangeByDayRawMarketDepth = new RequestType(_ExchangeByDayRawMarketDepth);

    public String getValue() { return _value_;}
    /**
     * Resolves a wire string to its constant: fromValue("EndOfDay") returns the EndOfDay object. A
     * null, empty or misspelled string throws an IllegalArgumentException that has no message.
     */
    public static RequestType fromValue(String value)
          throws IllegalArgumentException {
        RequestType enumeration = (RequestType)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    /**
     * Offers the same lookup under a second name, accepting and rejecting exactly the strings that
     * fromValue does.
     */
    public static RequestType fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison relies on the one-instance-per-string rule that the constructor and
     * readResolve keep.
     */
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Java serialization calls this on each object it reads, so two deserialized copies of
     * MarketDepth both become the MarketDepth constant.
     */
    public Object readResolve() throws ObjectStreamException { return fromValue(_value_);}
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Returns a new Axis EnumSerializer on each call, built from the Java class and XML type
        // that Axis passes in.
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
        new TypeDesc(RequestType.class);

    static {
        // Sets the XML qualified name, so the descriptor returned by getTypeDesc identifies this
        // class as RequestType in the service namespace.
        typeDesc.setXmlType(new QName("http://types.webservice.tickhistory.dortevan.com", "RequestType"));
    }
    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
