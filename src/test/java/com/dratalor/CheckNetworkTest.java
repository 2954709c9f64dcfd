/*
 * Checks that CheckNetwork.isInternetAvailable answers true only for a connected active network.
 * It must answer false when that network is disconnected or absent, when no ConnectivityManager
 * comes back, or when asking for one throws.
 */
package com.dratalor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setActiveNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state installs no active network at all. Otherwise the info is an available Wi-Fi
        // network, so only its state differs between cases.
        NetworkInfo info = state == null ? null : ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    @Test
    public void trueWhenActiveNetworkIsConnected() {
        setActiveNetwork(NetworkInfo.State.CONNECTED);
        assertTrue(CheckNetwork.isInternetAvailable(context));
    }

    @Test
    public void falseWhenActiveNetworkIsDisconnectedOrMissing() {
        setActiveNetwork(NetworkInfo.State.DISCONNECTED);
        assertFalse(CheckNetwork.isInternetAvailable(context));

        setActiveNetwork(null);
        assertFalse(CheckNetwork.isInternetAvailable(context));
    }

    @Test
    public void falseWithoutConnectivityManagerOrWhenTheLookupThrows() {
        // Both wrappers override getSystemService for every service name. An escaping
        // SecurityException would fail the test, so false here also means the exception is handled
        // inside the call.
        assertFalse(CheckNetwork.isInternetAvailable(new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        }));
        assertFalse(CheckNetwork.isInternetAvailable(new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                throw new SecurityException("no access");
            }
        }));
    }
}
