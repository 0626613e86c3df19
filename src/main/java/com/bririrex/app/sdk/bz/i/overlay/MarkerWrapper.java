/*
 * Wraps either a Google or a Baidu map marker behind one API, storing it as Object and picking the
 * branch by instanceof on every call. With a null marker or an object of any other type, setters
 * and remove do nothing and getters return null, though hasInfo still returns true for an unknown
 * non-null type. Key/value info is kept inside the marker itself: setInfo replaces everything,
 * addInfo adds to it, and getInfo reads one key back.
 */
package com.bririrex.app.sdk.bz.i.overlay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;

// Google Marker 的数据以 "key##value" 形式存入 snippet，多条以 "&&" 分隔；
// 百度 Marker 的数据存入 Bundle 作为 extraInfo。
public class MarkerWrapper implements Cloneable {
	/**
	 * Holds either library's marker, or anything given to the Object constructor; it is never
	 * reassigned after construction.
	 */
	private Object marker;
	
	public MarkerWrapper(Marker marker) {
		this.marker = marker;
	}
	public MarkerWrapper(com.google.android.gms.maps.model.Marker marker) {
		this.marker = marker;
	}
	public MarkerWrapper(Object marker) {
		this.marker = marker;
	}
	
	public void remove() {
		if (marker != null) {
		    if (marker instanceof com.google.android.gms.maps.model.Marker) {
		        ((com.google.android.gms.maps.model.Marker) marker).remove();
		    } else if (marker instanceof Marker) {
		        ((Marker) marker).remove();
		    }
		}
	}
	
	/**
	 * Google: each call appends an entry, so a repeated key is stored twice. Baidu: a marker
	 * without an extra-info Bundle gets one holding this entry.
	 */
	public void addInfo(String key, String value) {
		if (marker != null && key != null && !key.equals("")) {
		    if (marker instanceof com.google.android.gms.maps.model.Marker) {
		        String oldBundle = ((com.google.android.gms.maps.model.Marker) marker).getSnippet();
                if (oldBundle != null && !oldBundle.equals("")) {
                    ((com.google.android.gms.maps.model.Marker) marker).setSnippet(oldBundle + "&&" + buildInfoEntry(key, value));
                } else {
                    ((com.google.android.gms.maps.model.Marker) marker).setSnippet(buildInfoEntry(key, value));
                }
		    } else if (marker instanceof Marker) {
		        // With no Bundle yet, setInfo creates one. Otherwise the existing Bundle is
		        // changed in place, and a repeated key overwrites the old value.
		        if (((Marker) marker).getExtraInfo() == null) {
		            setInfo(key, value);
		        } else {
		            ((Marker) marker).getExtraInfo().putString(key, value);
		        }
		    }
		}
	}
	public void setInfo(String key, String value) {
		if (marker != null && key != null && !key.equals("")) {
		    if (marker instanceof com.google.android.gms.maps.model.Marker) {
		        // Like the Baidu branch, the entry replaces all info stored before.
		        ((com.google.android.gms.maps.model.Marker) marker).setSnippet(buildInfoEntry(key, value));
		    } else if (marker instanceof Marker) {
		        Bundle bundle = new Bundle();
		        bundle.putString(key, value);
		        ((Marker) marker).setExtraInfo(bundle);
		    }
		}
	}

	public static String buildInfoEntry(String key, String value) {
		// A null value is concatenated as the text "null", which getInfo later returns as that
		// string. A null or empty key gives "", but the callers check the key before they get
		// here.
		return (key != null && !key.equals("")) ? (key + "##" + value) : "";
	}
	
	public String getInfo(String key) {
		String result = null;
		if (marker != null) {
			if (marker instanceof com.google.android.gms.maps.model.Marker) {
			    String bundle = ((com.google.android.gms.maps.model.Marker) marker).getSnippet();
	            if (bundle != null && !bundle.equals("")) {
	                String[] bundleList = ((com.google.android.gms.maps.model.Marker) marker).getSnippet().split("&&");
	                // Every entry is scanned and a later match overwrites an earlier one, so a key
	                // duplicated by addInfo yields its newest value. Example: snippet
	                // "a##1&&b##2&&a##3" with key "a" returns "3".
	                for(String entry : bundleList) {
	                    String[] kv = entry.split("##");
	                    if (kv[0] != null && kv[0].equals(key)) {
	                        // split drops a trailing empty value
	                        result = kv.length > 1 ? kv[1] : "";
	                    }
	                }
	            }
			} else if (marker instanceof Marker && ((Marker) marker).getExtraInfo() != null) {
			    // Returns null when the key is absent from the Bundle.
			    result = ((Marker) marker).getExtraInfo().getString(key);
			}
		}
		return result;
	}
	public boolean hasInfo() {
		if (marker == null) {
			return false;
		}
		if (marker instanceof com.google.android.gms.maps.model.Marker) {
		    String bundle = ((com.google.android.gms.maps.model.Marker) marker).getSnippet();
	        if (bundle == null || bundle.equals("")) {
	            return false;
	        }
		} else if (marker instanceof Marker) {
		    // An existing but empty Bundle still counts as having info.
		    if (((Marker) marker).getExtraInfo() == null) {
		        return false;
		    }
		}
		return true;
		
	}
	
	public GeoPoint getLatLng() {
	    GeoPoint ll = null;
		if (marker != null) {
		    if (marker instanceof com.google.android.gms.maps.model.Marker) {
		        // The resulting GeoPoint's gpsType is inferred by PositionUtil from the library
		        // LatLng.
		        ll = new GeoPoint(((com.google.android.gms.maps.model.Marker) marker).getPosition());
		    } else if (marker instanceof Marker) {
		        ll = new GeoPoint(((Marker) marker).getPosition());
		    }
		}
	    return ll;
	}
	
	public void setLatLng(GeoPoint ll) {
		if (marker != null && ll != null) {
		    // The point is converted from its own gpsType to the form each map expects, through
		    // toGoogleLatLng or toBaiduLatLng.
		    if (marker instanceof com.google.android.gms.maps.model.Marker) {
		        ((com.google.android.gms.maps.model.Marker) marker).setPosition(ll.toGoogleLatLng());
		    } else if (marker instanceof Marker) {
		        ((Marker) marker).setPosition(ll.toBaiduLatLng());
		    }
		}
	}
	
	public void setIconView(View view) {
	    if (marker != null) {
	        if (marker instanceof com.google.android.gms.maps.model.Marker) {
	            // Google takes a Bitmap, so GpsUtils draws the view into one, which is recycled
	            // right after setIcon. Baidu builds the descriptor from the view directly.
	            Bitmap bitmap = GpsUtils.viewToBitmap(view);
	            ((com.google.android.gms.maps.model.Marker) marker).setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
	            bitmap.recycle();
	        } else if (marker instanceof Marker) {
	            ((Marker) marker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view));
	        }
	    }
	}
	
}
