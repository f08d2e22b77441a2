// Stand-in for the Google sign-in service that CredentialManager asks (a host this machine lacks), for the tests.
package stub.credentials;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.robolectric.shadows.ShadowServiceManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * A credential provider that answers a Google ID-token request with the account the run signed in with
 * ({@link #signedInAs}); with none, the request ends as the real service's "no credential" does.
 */
public final class GoogleSignInStandIn implements CredentialProvider {
    private static volatile String email;
    private static volatile String givenName;

    public GoogleSignInStandIn(Context context) { }

    /** The Google account on the phone (null: none). */
    public static void signedInAs(String accountEmail, String name) {
        email = accountEmail;
        givenName = name;
    }

    /**
     * Registers this provider as a credential provider service with the metadata key CredentialManager reads, and
     * takes away the framework's credential service (the phone has no Google one), so requests reach this provider.
     */
    public static void install(Context context) {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        ServiceInfo service = new ServiceInfo();
        service.packageName = context.getPackageName();
        service.name = GoogleSignInStandIn.class.getName();
        service.applicationInfo = context.getApplicationInfo();
        service.metaData = new Bundle();
        service.metaData.putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", GoogleSignInStandIn.class.getName());
        shadowOf(context.getPackageManager()).addOrUpdateService(service);
        email = null;
    }

    @Override public boolean isAvailableOnDevice() { return true; }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        boolean asksForGoogle = false;
        for (CredentialOption option : request.getCredentialOptions()) {
            asksForGoogle |= GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType());
        }
        String account = email;
        if (!asksForGoogle || account == null) {
            executor.execute(() -> callback.onError(new NoCredentialException("no Google account on this phone")));
            return;
        }
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(account)
                .setIdToken(idToken(account))
                .setGivenName(givenName)
                .setDisplayName(givenName)
                .build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    /** An unsigned ID token naming the account (the API stand-in checks only that one is sent). */
    private static String idToken(String account) {
        String payload = "{\"iss\":\"accounts.google.com\",\"email\":\"" + account + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("the stand-in only signs in")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal, Executor executor,
                                  CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
