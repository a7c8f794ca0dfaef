/*
 * Holds one position fix as plain fields tied to an owner. It is filled either in one step from an
 * Android Location or field by field through the package-private setters. Public getters expose
 * latitude, longitude and the two accuracy values. Speed, course, altitude and the timestamp are
 * readable only inside the package.
 */
package com.ixtaza.android.core;

import android.location.Location;
import android.os.Build;

import java.util.concurrent.TimeUnit;

public final class LocationInfo {

    /**
     * Set once at construction and never changed; no method in this class reads it.
     */
    final LocationOwner owner;

    private double latitude;

    private double longitude;

    private float horizontalAccuracy;

    /**
     * Whole seconds since the epoch rather than the milliseconds that Location reports.
     */
    private long timeStampSecs;

    private float speed;

    private float course;

    private double altitude;

    private float verticalAccuracy;

    /**
     * Leaves every measurement at its zero default, for the package setters to fill.
     */
    LocationInfo(LocationOwner locationOwner) {
        this.owner = locationOwner;
    }


    LocationInfo(LocationOwner locationOwner, Location location){
        this.owner = locationOwner;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.horizontalAccuracy = location.getAccuracy();
        // TimeUnit truncates instead of rounding, so a fix time of 1999 ms becomes 1 s and the
        // sub-second part is dropped.
        this.timeStampSecs = TimeUnit.MILLISECONDS.toSeconds(location.getTime());
        this.speed = location.getSpeed();
        // The Location bearing is stored under the name course, in the degrees Location reports.
        this.course = location.getBearing();
        this.altitude = location.getAltitude();

        // getVerticalAccuracyMeters exists only from API 26, so on older devices verticalAccuracy
        // keeps its 0f default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.verticalAccuracy = location.getVerticalAccuracyMeters();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    void setTimeStampSecs(long timeStampSecs) {
        this.timeStampSecs = timeStampSecs;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The stored float is widened to double on return.
     */
    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    void setCourse(float course) {
        this.course = course;
    }

    long getTimeStampSecs() {
        return timeStampSecs;
    }

    public void setVerticalAccuracy(float verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    float getSpeed() {
        return speed;
    }

    float getCourse() {
        return course;
    }

    double getAltitude() {
        return altitude;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", timeStampSecs=" + timeStampSecs +
                ", speed=" + speed +
                ", course=" + course +
                ", altitude=" + altitude +
                ", verticalAccuracy=" + verticalAccuracy +
                '}';
    }

}
