// Stand-in for Google+ in Google Play services: there is no Google+ person on this device.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final People PeopleApi = new People();

    private Plus() {}

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
