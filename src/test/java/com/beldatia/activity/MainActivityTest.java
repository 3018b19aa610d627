/*
 * Checks that a login saved in preferences carries the login screen straight on to the main
 * screen. It then checks that the tab host shows the home, time and personal fragments, while its
 * third tab opens the publish screen instead. The tab host is read through MainActivity's static
 * field, so it belongs to the activity built last.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.beldatia.AppTestRunner;
import com.beldatia.R;
import com.beldatia.fragment.FragmentHome;
import com.beldatia.fragment.FragmentMy;
import com.beldatia.fragment.FragmentTime;
import com.beldatia.util.MD5Utils;
import com.beldatia.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	@Test
	public void savedLoginReachesMainWithItsTabs() throws Exception {
		AppTestRunner.register("13800000101", "secret1");
		// These keys are the ones the login screen reads when it starts. The password is stored as
		// its MD5 digest rather than as typed, and commit writes it before the login screen is
		// built.
		PreferenceUtil.getUserInfoPref(RuntimeEnvironment.getApplication()).edit().putBoolean("b_is_login", true)
				.putString("str_useraccount", "13800000101").putString("passWord", MD5Utils.createMD5("secret1")).commit();

		Intent next = AppTestRunner.nextStarted(Robolectric.buildActivity(MainLoginActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(shownTab(main) instanceof FragmentHome);
		assertNotNull(main.findViewById(R.id.layoutview));
		MainActivity.mTabHost.setCurrentTab(1);
		assertTrue(shownTab(main) instanceof FragmentTime);
		MainActivity.mTabHost.setCurrentTab(3);
		assertTrue(shownTab(main) instanceof FragmentMy);

		// Index 2 shows no fragment of its own; selecting it starts the publish screen, which is
		// read from the shadow's started intents.
		MainActivity.mTabHost.setCurrentTab(2);
		assertEquals(MsgPushActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static Fragment shownTab(MainActivity main) {
		// Tab switches commit their fragment transactions later, so they are run here first;
		// otherwise findFragmentById could still answer the previous tab's fragment.
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}
}
