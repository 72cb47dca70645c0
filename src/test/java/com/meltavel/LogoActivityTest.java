/*
 * Checks that LogoActivity starts under Robolectric and shows its logo image with a drawable set
 * as its background.
 */
package com.meltavel;

import android.app.Activity;
import android.widget.ImageView;

import com.meltavel.activity.R;
import com.meltavel.activity.login.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void startShowsTheLogo() {
        Activity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView logo = activity.findViewById(R.id.iv_one);
        assertTrue(activity instanceof LogoActivity);
        assertNotNull(logo);
        // The view must exist and also carry a background drawable, so a layout that keeps iv_one
        // but drops its image fails here.
        assertNotNull(logo.getBackground());
    }
}
