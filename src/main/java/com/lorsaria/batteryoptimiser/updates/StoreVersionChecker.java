/*
 * Fetches a JSON listing for the installed package from a configurable store address, passing the
 * package name as the id query parameter, and compares its version with the installed versionName.
 * The request runs on OkHttp's background threads, and the listener is called on the main thread
 * only when a version was read. Failed requests, unsuccessful replies, unparsable bodies and
 * listings without a version all end silently, so callers must not wait for an answer.
 */
package com.lorsaria.batteryoptimiser.updates;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the store listing for the published version of this package. The store address is the
 * setting batteryoptimiser.store.url.
 */
public class StoreVersionChecker {

    public interface VersionListener {
        void onResult(boolean forceUpdate, String storeVersion, String storeDate, boolean isPublish);
    }

    /**
     * Gson fills these fields by name from the reply body, for example
     * {"version":"1.10","date":"..."}; any other fields are ignored.
     */
    private static class Listing {
        String version;
        String date;
    }

    private final Context context;

    public StoreVersionChecker(Context context) {
        this.context = context;
    }

    /**
     * Reports on the main thread, with isPublish true when the store's version is newer than the
     * installed one. Reports nothing when the store can't be read.
     */
    public void checkStoreVersion(final PackageInfo packageInfo, final VersionListener listener) {
        // Without package info there is nothing to compare, and the listener is never called.
        if (packageInfo == null) {
            return;
        }
        // The system property, when set, replaces the default address. HttpUrl.get throws
        // IllegalArgumentException if the value is not a valid http or https URL.
        HttpUrl url = HttpUrl.get(System.getProperty("batteryoptimiser.store.url", "https://play.google.com/store/apps/details"))
                .newBuilder().addQueryParameter("id", packageInfo.packageName).build();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                final Listing listing;
                try {
                    // string() reads the whole body and closes it. A body that does not parse
                    // throws JsonSyntaxException, which is a RuntimeException and is caught here.
                    listing = new Gson().fromJson(response.body().string(), Listing.class);
                } catch (RuntimeException e) {
                    return;
                }
                if (listing == null || listing.version == null) {
                    return;
                }
                // True only when the store version is strictly greater; an equal or older version
                // gives false.
                final boolean newer = compareVersions(listing.version, packageInfo.versionName) > 0;
                // OkHttp calls back off the main thread, so the result is posted to the main
                // looper. forceUpdate is always false here.
                new Handler(Looper.getMainLooper()).post(() -> listener.onResult(false, listing.version, listing.date, newer));
            }
        });
    }

    /**
     * Compares dotted versions number by number, e.g. 1.10 is newer than 1.9.
     */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        // A null installed version counts as having no parts, so every part of a is compared with
        // 0.
        String[] right = b == null ? new String[0] : b.split("\\.");
        // Missing parts count as 0. For example, a="1.10" and b="1.9": i=0 compares 1 with 1, i=1
        // compares 10 with 9, and the result is 1. For a="2.0" and b="2", the missing part reads
        // as 0, so the two are equal.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3. "rc" becomes empty, and a
            // part too long for an int fails to parse; both read as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
