// Stand-in for Google+ in Google Play services: a Google+ person.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();
}
