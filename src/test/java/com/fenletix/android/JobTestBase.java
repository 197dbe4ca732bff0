package com.fenletix.android;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A job's test class: its app talks to a fresh replacement server, and each test binds the app's
 * services first (see AppHost).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void bind() throws Exception {
        AppHost.bindServices();
    }
}
