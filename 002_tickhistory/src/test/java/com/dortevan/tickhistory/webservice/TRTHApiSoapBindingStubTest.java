/*
 * Uses the generated service locator and SOAP binding stub directly. It signs in with a
 * credentials header, swaps that header for the one the service returned, then checks the offered
 * RICs in order.
 */
package com.dortevan.tickhistory.webservice;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.junit.Test;

import com.dortevan.tickhistory.webservice.types.Instrument;

public class TRTHApiSoapBindingStubTest {

	@Test
	public void getRICListAnswersTheOfferedRicsAfterTheSignInHandshake() throws Exception {
		TRTHApi api = new TRTHApiServiceLocator().getTRTHApi();
		String namespace = "http://types.webservice.tickhistory.dortevan.com";
		SOAPHeaderElement header = new SOAPHeaderElement(namespace, "CredentialsHeader");
		header.addChildElement("username").addTextNode("trth-user@mail.example");
		header.addChildElement("password").addTextNode("YOUR_PASSWORD");
		Stub stub = (Stub) api;
		stub.setHeader(header);
		// getVersion serves as the sign-in call. The credentials header is then cleared and
		// replaced by the CredentialsHeader from getVersion's response, so getRICList is sent with
		// that returned header instead of the username and password.
		api.getVersion();
		stub.clearHeaders();
		stub.setHeader(stub.getResponseHeader(namespace, "CredentialsHeader"));

		List<String> rics = new ArrayList<String>();
		for (Instrument instrument : api.getRICList().getInstrument())
			rics.add(instrument.getCode());
		assertEquals("[TRI.N, INDc1, VOD.L, BP.L, HSBA.L, AZN.L, RBS.L, TOC.N, FLGc1]", rics.toString());
	}
}
