/*
 * Holds the result of checking instrument codes as two lists, verified and not verified, in a
 * JavaBean shape that Axis can encode and decode. The constructors, getters and setters only move
 * the two references in and out. equals and hashCode compare and combine both lists, each with a
 * reentrancy guard. The static block records each list's XML element name and type in a TypeDesc,
 * which the bean serializer and deserializer factories pass on to Axis.
 */
package com.dortevan.tickhistory.webservice.types;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * This type contains the result of a <code>verifyRICs</code> operation.
 * It consists of the following:
 *
 * <ul>
 *   <li>verifiedList (<code>ArrayOfInstrument</code>):
 *     A list of verified instruments.
 *   </li>
 *   <li>nonVerifiedList (<code>ArrayOfInstrument</code>):
 *     A list of non-verified instruments.</li>
 * </ul>
 */

public class VerifyRICsResult  implements Serializable {
    /**
     * Either list may be null, and equals and hashCode handle a null list as its own case rather
     * than dereferencing it.
     */
    private ArrayOfInstrument verifiedList;

    private ArrayOfInstrument nonVerifiedList;

    /**
     * Axis bean deserialization needs a public no-argument constructor, after which it fills the
     * object through the setters.
     */
    public VerifyRICsResult() {
    }

    public VerifyRICsResult(
           ArrayOfInstrument verifiedList,
           ArrayOfInstrument nonVerifiedList) {
           this.verifiedList = verifiedList;
           this.nonVerifiedList = nonVerifiedList;
    }


    /**
     * Gets the verifiedList value for this VerifyRICsResult.
     *
     */
    public ArrayOfInstrument getVerifiedList() {
        return verifiedList;
    }


    /**
     * Sets the verifiedList value for this VerifyRICsResult.
     *
     */
    public void setVerifiedList(ArrayOfInstrument verifiedList) {
        this.verifiedList = verifiedList;
    }


    /**
     * Gets the nonVerifiedList value for this VerifyRICsResult.
     *
     */
    public ArrayOfInstrument getNonVerifiedList() {
        return nonVerifiedList;
    }


    /**
     * Sets the nonVerifiedList value for this VerifyRICsResult.
     *
     */
    public void setNonVerifiedList(ArrayOfInstrument nonVerifiedList) {
        this.nonVerifiedList = nonVerifiedList;
    }

    /**
     * Holds the object being compared while equals runs. If equals is called again on this object
     * during that comparison, as in a cyclic graph, it returns an identity check instead of
     * recursing.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized so that two threads comparing the same object at once do not share the guard
     * field.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof VerifyRICsResult)) return false;
        VerifyRICsResult other = (VerifyRICsResult) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // For each list, either both sides are null, or this side is non-null and equals the
        // other's. A null list here against a non-null list there gives false.
        _equals = true && 
            ((this.verifiedList==null && other.getVerifiedList()==null) || 
             (this.verifiedList!=null &&
              this.verifiedList.equals(other.getVerifiedList()))) &&
            ((this.nonVerifiedList==null && other.getNonVerifiedList()==null) || 
             (this.nonVerifiedList!=null &&
              this.nonVerifiedList.equals(other.getNonVerifiedList())));
        // Clearing the guard after the comparison lets the next call compare normally.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a reentrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null list. With hashes 7 and 5 the result is
        // 13, and with only the first list present it is 8.
        int _hashCode = 1;
        if (getVerifiedList() != null) {
            _hashCode += getVerifiedList().hashCode();
        }
        if (getNonVerifiedList() != null) {
            _hashCode += getNonVerifiedList().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(VerifyRICsResult.class, true);

    static {
        typeDesc.setXmlType(new QName("http://types.webservice.tickhistory.dortevan.com", "VerifyRICsResult"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("verifiedList");
        elemField.setXmlName(new QName("http://types.webservice.tickhistory.dortevan.com", "verifiedList"));
        elemField.setXmlType(new QName("http://types.webservice.tickhistory.dortevan.com", "ArrayOfInstrument"));
        // Marks the element as not nillable in the type metadata given to the serializer.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("nonVerifiedList");
        elemField.setXmlName(new QName("http://types.webservice.tickhistory.dortevan.com", "nonVerifiedList"));
        elemField.setXmlType(new QName("http://types.webservice.tickhistory.dortevan.com", "ArrayOfInstrument"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Each call builds a new BeanSerializer that handles the bean's fields as the shared
        // typeDesc describes them.
        return 
          new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
