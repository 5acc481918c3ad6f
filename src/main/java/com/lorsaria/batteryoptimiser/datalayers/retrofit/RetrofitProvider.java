/*
 * Builds Retrofit instances on first use and caches them in static fields, so later calls reuse
 * the same object. All of them share one OkHttpClient with 60-second connect and read timeouts and
 * a body-level logging interceptor. The public create methods hand a service interface to the
 * matching instance, which generates its implementation. The consent instance reads its base URL
 * from a separate system property; each property is read once, when its instance is built, so a
 * later change to it does not reach an instance already cached.
 */
package com.lorsaria.batteryoptimiser.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides instance of retrofit
 */
public class RetrofitProvider {
    private static Retrofit retrofit;
    private static Retrofit adRetrofit;
    private static Retrofit analysisRetrofit;
    private static Retrofit consentRetrofit;
    /**
     * Level BODY produces headers and bodies for every request, but they reach a log method with
     * an empty body, so nothing is written out.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {

        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    private static OkHttpClient okHttpClient;

    private static OkHttpClient getHttpClient() {
        
        // Built on the first call and reused by every Retrofit built here, so all of them share
        // one connection pool and interceptor chain.
        if (okHttpClient == null)
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
        return okHttpClient;
    }

    private static Retrofit getAdRetrofit() {
        if (adRetrofit != null)
            return adRetrofit;
        else {

            // Uses the same property and default as getRetrofit, so both instances target the same
            // host while being cached as separate objects.
            adRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("batteryoptimiser.api.url", "http://api.example/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return adRetrofit;
        }
    }

    private static Retrofit getRetrofit() {
        if (retrofit != null)
            return retrofit;
        else {

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("batteryoptimiser.api.url", "http://api.example/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit;
        }
    }

    private static Retrofit getRetrofitForConsent() {
        if (consentRetrofit != null)
            return consentRetrofit;
        else {

            // Consent calls go to a different host, on port 8081, unless the setting points
            // elsewhere.
            consentRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("batteryoptimiser.consent.url", "https://policy.example:8081/"))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return consentRetrofit;
        }
    }

    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }

    /**
     * Unlike the two static creators, this needs a RetrofitProvider instance, though it still goes
     * through the statically cached Retrofit.
     */
    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }
}
