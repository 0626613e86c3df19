// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): the options of a shape.
package com.google.android.gms.maps.model;

/**
 * Empty here, unlike the real CircleOptions, which sets centre, radius and style.
 */
public class CircleOptions {
}
