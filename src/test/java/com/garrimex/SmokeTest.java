package com.garrimex;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.garrimex.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void resources() {
        assertEquals("Garrimex", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
