/*
 * Checks how SoapMgr reports a SOAP fault and that overlapping calls each close their progress
 * dialog. The call helper wires a MyHandler: its success reads the first property of the service's
 * reply, and its failed reads the info string. The helper then waits until one of them has filled
 * the answer.
 */
package com.beldatia.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;

import com.beldatia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class SoapMgrTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void faultComesBackAsFailure() {
		// A method the service lacks comes back through failed, with the info text starting with
		// the bracketed failure prefix.
		String answer = call("NoSuchMethod", new SoapObject("http://app.webservice.example/", "NoSuchMethod"));
		assertTrue(answer, answer.startsWith("failed:处理失败["));
	}

	/** Sends the call the way LoginActivity does, and gives what its MyHandler receives. */
	private String call(String method, SoapObject param) {
		final String[] answer = new String[1];
		// One-element arrays let the anonymous handler write the answer and reach the SoapMgr,
		// which is created after the handler.
		final SoapMgr[] soapMgr = new SoapMgr[1];
		MyHandler handler = new MyHandler() {
			public void success(Message msg) {
				answer[0] = soapMgr[0].getServiceBackSoapObject().getProperty(0).toString();
			}

			public void failed(Message msg) {
				answer[0] = "failed:" + msg.getData().getString("info");
			}
		};
		// Constructing the SoapMgr starts the call; nothing else is invoked before the answer
		// arrives.
		soapMgr[0] = new SoapMgr(activity, null, null, method, param, handler, true, true);
		AppTestRunner.waitUntil(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void twoCallsAtOnceCloseBothTheirDialogs() {
		SoapObject param = new SoapObject("http://app.webservice.example/", "NoSuchMethod");
		// This first call, with empty callbacks, is started just before the helper's call, so the
		// two overlap.
		new SoapMgr(activity, null, null, "NoSuchMethod", param, new MyHandler() {
			public void success(Message msg) {
			}

			public void failed(Message msg) {
			}
		}, true);
		call("NoSuchMethod", param);
		AppTestRunner.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
	}
}
