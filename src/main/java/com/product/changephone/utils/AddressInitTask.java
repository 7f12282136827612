/*
 * doInBackground reads and parses city.json on a worker thread, then onPostExecute, on the main
 * thread, passes the list to the callback. Any read or parse error becomes null, and both null and
 * an empty list go to onDataInitFailure. The callback therefore gets exactly one of its two calls.
 */
package com.product.changephone.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.qqtheme.framework.entity.Province;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Loads the province, city and county data that ships in assets/city.json, off the main thread.
 */
public class AddressInitTask extends AsyncTask<Void, Void, ArrayList<Province>> {
    private final Activity activity;
    private final InitCallback callback;

    public AddressInitTask(Activity activity, InitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(Void... voids) {
        try (Reader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            // The TypeToken keeps the element type, so Gson builds Province objects and not plain
            // maps.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        if (provinces != null && provinces.size() > 0) {
            callback.onDataInitSuccess(provinces);
        } else {
            callback.onDataInitFailure();
        }
    }

    public interface InitCallback {
        void onDataInitSuccess(ArrayList<Province> data);

        void onDataInitFailure();
    }
}
