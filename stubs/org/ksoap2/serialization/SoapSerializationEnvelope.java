// Stand-in for ksoap2's SoapSerializationEnvelope: only the members this tree calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Both flags are ignored: no xsi:type is ever written, unlike ksoap2 without implicitTypes.
	 */
	public boolean dotNet;
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
