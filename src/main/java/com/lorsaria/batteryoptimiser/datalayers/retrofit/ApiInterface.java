/*
 * Declares the Retrofit calls; each returns a Call that runs only when executed or enqueued, with
 * the request shape set by the annotations.
 */
package com.lorsaria.batteryoptimiser.datalayers.retrofit;

import com.lorsaria.batteryoptimiser.datalayers.model.AdDataResponse;
import com.lorsaria.batteryoptimiser.datalayers.model.Consent;
import com.lorsaria.batteryoptimiser.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> postParams);

    /**
     * A leading slash makes this path resolve from the host root and drop any path in the base
     * URL, unlike the relative policy-button path, which is appended to it.
     */
    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> queryParams);


}
