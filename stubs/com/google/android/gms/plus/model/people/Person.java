// Stand-in for the Google+ profile (not served by any registry): the service is gone, so no person is ever returned.
package com.google.android.gms.plus.model.people;

public interface Person {
}
