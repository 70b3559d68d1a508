// Stand-in for Google Play services' API client: the calls and listeners the login screen names.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {
    boolean isConnected();

    boolean isConnecting();

    void connect();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
