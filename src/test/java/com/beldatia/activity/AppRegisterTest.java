/*
 * Checks that the app registers itself with the WeChat SDK when the SDK's refresh broadcast
 * reaches it. The broadcast is sent to the whole application.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.os.Looper;

import com.beldatia.AppTestRunner;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AppRegisterTest {

	@Test
	public void registersTheAppWithWeChatWhenItsBroadcastArrives() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// A receiver registered in the manifest runs only when the main looper is idled. Without
		// this step the assertion would run before registration.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.isRegisteredForTests("YOUR_WECHAT_APP_ID"));
	}
}
