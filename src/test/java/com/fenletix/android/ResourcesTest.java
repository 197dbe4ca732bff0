package com.fenletix.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appResourcesAndManifestLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.fenletix.android", app.getPackageName());
        assertEquals("Fenletix", app.getString(R.string.app_name));
    }
}
