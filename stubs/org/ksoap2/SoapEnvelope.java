// Stand-in for ksoap2's SoapEnvelope: only the members this tree calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The answer's body: a SoapObject, or a SoapFault. */
	public Object bodyIn;
	/** The request's body. */
	public Object bodyOut;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
