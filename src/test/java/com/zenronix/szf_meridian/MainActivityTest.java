/*
 * Checks that the app's launcher intent resolves to MainActivity and that the home screen built
 * from that intent shows its four cards. The intent is first resolved through the package manager,
 * which tests the manifest's launcher entry. The same intent then drives Robolectric's activity
 * setup. Each card must be a visible BaseCardLayout whose checkReset returns true, and the user
 * area must also be visible.
 */
package com.zenronix.szf_meridian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zenronix.szf_meridian.base.BaseCardLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherIntentOpensHomeWithFourCards() throws Exception {
        // setPackage limits the query to this app, so get(0) below finds this app's launcher entry
        // and not another installed app's.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no launcher activity is declared, which fails the test before any view
        // check.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        int[] cards = {R.id.jingluoxuexi, R.id.jingluopingheng, R.id.duibifenxi, R.id.fuzhuzhiliao};
        for (int id : cards) {
            View card = home.findViewById(id);
            assertTrue(card instanceof BaseCardLayout);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertTrue(((BaseCardLayout) card).checkReset());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_user).getVisibility());
    }
}
