// Stand-in for Google Ad Manager's PublisherAdRequest (not served by any registry): the targeting of a request that no network fills.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {

    final Map<Class<?>, Bundle> networkExtras;
    final Map<String, String> customTargeting;
    final int gender;
    final Date birthday;
    final Location location;

    PublisherAdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
        customTargeting = new HashMap<>(builder.customTargeting);
        gender = builder.gender;
        birthday = builder.birthday;
        location = builder.location;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Map<String, String> customTargeting = new HashMap<>();
        private int gender = AdRequest.GENDER_UNKNOWN;
        private Date birthday;
        private Location location;

        /** Keeps the bundle itself, not a copy. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
