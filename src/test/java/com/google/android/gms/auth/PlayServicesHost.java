/*
 * Sets up, inside a Robolectric application, the Google Play services pieces that the sign-in
 * client library binds to, so a test can sign in with Google. install has to run before the app's
 * sign-in code. It registers two signed packages with the shadow package manager and maps two
 * service intents to in-process binders. signInResult builds the Intent that a test returns as the
 * sign-in screen's result. The token service then answers any account with the token passed to
 * install.
 */
package com.google.android.gms.auth;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.internal.auth.zze;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The host's Google Play services, which a phone has and Robolectric doesn't: the Play services
 * and Play Store packages, signed with the Google certificate that the client library checks for;
 * the sign-in API's service, which takes the app's client on; and the token service, which gives
 * the OAuth token of the account that signed in. Google's sign-in can't be reached, so a test hands
 * in the account (as the sign-in screen's result) and its token. Nothing here is the app's code.
 */
public final class PlayServicesHost {
    private static final String GMS = "com.google.android.gms";

    private PlayServicesHost() {
    }

    /** Installs Play services; the token service answers every account with the given token. */
    public static void install(Application app, String token) throws ReflectiveOperationException {
        // The first element of this static array, turned into bytes by the no-arg method read at
        // 611, becomes the single Signature that both packages carry.
        Object certificates = field(Class.forName("com.google.android.gms.common.zzi"), "zza").get(null);
        Method bytes = Class.forName("com.google.android.gms.common.zzd").getDeclaredMethod("zza");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(Array.get(certificates, 0)));
        // Both packages get the same version code constant from the client library, the same
        // signature and an enabled ApplicationInfo.
        for (String name : new String[]{GMS, "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Every getService request, whatever it asks for, is answered by reporting init complete
        // with a fresh, empty Binder.
        IGmsServiceBroker.Stub signInService = new IGmsServiceBroker.Stub() {
            @Override
            public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws android.os.RemoteException {
                callbacks.onPostInitComplete(0, new Binder(), null);
            }
        };
        // The shadow application maps the START action, limited to the GMS package, to this
        // component and binder, so bindService with that intent connects to the stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.auth.api.signin.service.START").setPackage(GMS),
                new ComponentName(GMS, "SignInService"), signInService);
        // The token service is matched by an explicit component rather than an action.
        ComponentName getToken = new ComponentName(GMS, "com.google.android.gms.auth.GetToken");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(getToken),
                getToken, tokenService(token));
    }

    /** What Google's sign-in screen answers for the account chosen on it. */
    public static Intent signInResult(String email, String displayName) throws Exception {
        // The account is parsed from JSON: its id is "g-" plus the email's hashCode, so the same
        // email always gets the same id, and the expiry is one hour ahead in epoch seconds
        // (1,000,000 ms gives 1,000 + 3600 = 4,600).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-" + email.hashCode() + "\",\"email\":\""
                + email + "\",\"displayName\":\"" + displayName + "\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"" + email
                + "\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // The caller receives the account under the "googleSignInAccount" extra.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    private static IBinder tokenService(String token) throws ReflectiveOperationException {
        // The TokenData constructor is fetched by its exact seven parameter types and made
        // accessible; a change in the library's signature shows up here as NoSuchMethodException.
        Constructor<TokenData> tokenData = TokenData.class.getDeclaredConstructor(int.class, String.class,
                Long.class, boolean.class, boolean.class, java.util.List.class, String.class);
        tokenData.setAccessible(true);
        Binder binder = new Binder();
        // Only the method that takes an account, a scope and options returns data; the other
        // overrides return empty bundles or null.
        zze service = new zze() {
            @Override
            public Bundle zza(Account account, String scope, Bundle options) {
                Bundle details = new Bundle();
                try {
                    // The same token goes to every account, together with a one-element list
                    // holding the requested scope.
                    details.putParcelable("TokenData", tokenData.newInstance(1, token, null, false, false,
                            Collections.singletonList(scope), null));
                } catch (ReflectiveOperationException e) {
                    // The overridden method declares no checked exceptions, so a reflection
                    // failure is rethrown as AssertionError.
                    throw new AssertionError(e);
                }
                Bundle result = new Bundle();
                result.putBundle("tokenDetails", details);
                return result;
            }

            @Override
            public Bundle zza(String tokenToClear, Bundle options) {
                return new Bundle();
            }

            @Override
            public AccountChangeEventsResponse zza(AccountChangeEventsRequest request) {
                return null;
            }

            @Override
            public Bundle zza(Account account) {
                return new Bundle();
            }

            @Override
            public Bundle zza(String accountName) {
                return new Bundle();
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
        // attachInterface makes queryLocalInterface return this object for the descriptor, so an
        // in-process caller gets the Java object directly rather than going through binder
        // transactions.
        binder.attachInterface(service, "com.google.android.auth.IAuthManagerService");
        return binder;
    }

    /**
     * getDeclaredField also finds private fields, and setAccessible lets them be read; static
     * fields are read with get(null).
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
