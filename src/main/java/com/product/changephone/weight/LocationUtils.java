/*
 * Location helpers built on Android's Geocoder and LocationManager. getLocation turns coordinates
 * into one address string and also stores it and the province in MyApplication. initLocation picks
 * a provider and asks it for a single fix delivered to the given listener, and finishLocaiton
 * later removes that listener. The manager and the listener sit in static fields, so only the last
 * initLocation call can be undone.
 */
package com.product.changephone.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.product.changephone.MyApplication;

import java.io.IOException;
import java.util.List;

public class LocationUtils {
    static LocationManager locationManager;
    static LocationListener listener;
    public static String  getLocation(double lat,double lon,Context context) {
        Geocoder gc = new Geocoder(context);
        // The empty string is returned when no geocoder is present, no address comes back or the
        // lookup throws IOException.
        String sAddress = "";
        if (gc.isPresent()) {
            List<Address> alist = null;
            try {
                // The lookup asks for at most one result and runs synchronously.
                alist = gc.getFromLocation(lat, lon, 1);
                if (alist.size()<=0) return sAddress;
                Address a = alist.get(0);
                if (a.getAddressLine(0)!=null){
                    sAddress = a.getAddressLine(0);
                    MyApplication.setLocation(a.getAddressLine(0));
                    MyApplication.setProvince(a.getAdminArea());
                }else if (!TextUtils.isEmpty(a.getLocality())){
                    sAddress = a.getAdminArea()+a.getLocality()+a.getSubLocality();
                    MyApplication.setLocation(a.getAdminArea()+a.getLocality()+a.getSubLocality());
                    MyApplication.setProvince(a.getAdminArea());
                }else {
                    // With neither available, a fixed fallback text is returned and MyApplication
                    // is left unchanged.
                    sAddress= "暂无定位";
                }
                Log.e("location", "sAddress：" + sAddress);
            } catch (IOException e) {
            }
        }
        return sAddress;
    }

    @SuppressLint("MissingPermission")
    public static void initLocation(Context context, LocationListener listener1) {
        // The listener is kept so finishLocaiton can unregister it.
        listener = listener1;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers are only logged, and the getProvider calls decide nothing; the
        // best-provider choice below is used when GPS is off.
        List<String> pro = locationManager.getProviders(true);
        if (pro != null) {
            for (String s : pro) {
                Log.e("gzq", "name:" + s);
            }
        }
        locationManager.getProvider(LocationManager.GPS_PROVIDER);
        locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
        locationManager.getProvider(LocationManager.PASSIVE_PROVIDER);
        //我们想要的位置信息是什么 提供者帮助确定
        Criteria criteria = new Criteria();
        //设置准确度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(true);
        //设置是否允许付费
        criteria.setCostAllowed(true);
        //设置是否需要速度信息
        criteria.setSpeedRequired(true);
        //设置对电源的需求
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        // Passing true limits the choice to enabled providers, and the result may be null.
        String mProvider = locationManager.getBestProvider(criteria, true);
        if (mProvider != null) {
            Log.e("gzq", "mProvider:" + mProvider);
        }
        boolean isGPSProviderEnable =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // GPS is asked for one fix; with GPS off, the best enabled provider is.
        if (isGPSProviderEnable) {
            // A null looper makes callbacks arrive on the calling thread, which therefore needs a
            // Looper.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,listener1, null);
        } else if (mProvider != null) {
            locationManager.requestSingleUpdate(mProvider,listener1, null);
        }
    }

    public static void finishLocaiton(){
        // Does nothing until initLocation has run.
        if (locationManager!=null&&listener!=null) locationManager.removeUpdates(listener);
    }

}
