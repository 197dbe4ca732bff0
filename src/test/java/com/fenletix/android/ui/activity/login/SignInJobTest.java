package com.fenletix.android.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenletix.android.AppHost;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.R;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void bind() {
        AppHost.bindServices();
    }

    @Test
    public void signInFromLoginOpensMainSignedIn() throws Exception {
        AppHost.signUpOnServer("signin_ann", "secret123");
        Activity login = AppHost.follow(AppHost.launch(LaunchActivity.class, null));
        assertTrue(login instanceof LoginActivity);

        AppHost.click(login, R.id.sign_in);
        Activity signIn = AppHost.follow(login);
        AppHost.type(signIn, R.id.username, "signin_ann");
        AppHost.type(signIn, R.id.password, "secret123");
        AppHost.click(signIn, R.id.login);
        AppHost.waitFor(signIn::isFinishing, 10000);
        AppHost.returnResult(signIn, login);

        FenletixApp app = (FenletixApp) RuntimeEnvironment.getApplication();
        assertEquals("signin_ann", app.getMainUserManager().getUser().getUsername());
        assertTrue(AppHost.follow(login) instanceof MainActivity);
    }
}
