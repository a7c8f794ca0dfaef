// Stand-in for Google Mobile Ads' AdRequest (not served by any registry): the targeting of a request that no network fills.
package com.google.android.gms.ads;

import android.location.Location;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Date;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    final AdMobExtras extras;
    final int gender;
    final Date birthday;
    final Location location;

    AdRequest(Builder builder) {
        extras = builder.extras;
        gender = builder.gender;
        birthday = builder.birthday;
        location = builder.location;
    }

    public static final class Builder {
        private AdMobExtras extras;
        private int gender = GENDER_UNKNOWN;
        private Date birthday;
        private Location location;

        public Builder addNetworkExtras(AdMobExtras extras) {
            this.extras = extras;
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

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
