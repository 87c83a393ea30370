/*
 * Builds Retrofit RestAdapters that share one setup: a Gson converter mapping camelCase fields to
 * snake_case JSON keys with project deserializers for Date and ConfigTeams, and an OkHttp client
 * with fixed timeouts. The three factory methods differ only in whether a caller-supplied
 * deserializer is added and whether the endpoint comes from apiUrl or from the caller. Every call
 * builds a new Gson, client and adapter; nothing is cached or shared between adapters. The methods
 * are static and synchronized on the class, so concurrent calls construct one adapter at a time.
 */
package com.norrovia.bemanager.api.retrofit;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.api.retrofit.deserializers.DateDeserializer;
import com.norrovia.bemanager.models.ConfigTeams;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * RestAdapters: Contains the generation of base rest adapter services.
 *
 */
public class RestAdapters {

    /**
     * The API's base URL: the system property bemanager.api.url when it is set, the game's server otherwise.
     */
    static String apiUrl() {
        // System.getProperty returns the default whenever the property is unset, so the endpoint
        // can be overridden without rebuilding, and is read again on every adapter creation.
        return System.getProperty("bemanager.api.url", "https://api.sportsdata.example/scripts/api_manager");
    }

    /**
     * Constructor
     */
    public RestAdapters() { }

    /**
     * createRestAdapter: Creates an application RestAdapter.
     * @return  returns the RestAdapter.
     */
    public synchronized static RestAdapter createRestAdapter() {

        // LOWER_CASE_WITH_UNDERSCORES makes Gson map a Java field such as newsUrl to the JSON key
        // news_url.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        // A ConfigTeams instance serves as its own type adapter here, so ConfigTeams values nested
        // anywhere in a response go through that logic.
        gsonBuilder.registerTypeAdapter(ConfigTeams.class, new ConfigTeams());
        Gson gson = gsonBuilder.create();

        OkHttpClient client = new OkHttpClient();
        // Connecting may take up to 10 seconds and each read or write up to 15; when exceeded,
        // Retrofit reports a RetrofitError to the callback's failure.
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(15, TimeUnit.SECONDS);

        // BASIC logging, which covers request lines and response status, is enabled only while the
        // app is flagged debuggable.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(BSManagerApp.debuggable ? RestAdapter.LogLevel.BASIC : RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(client))
                .setEndpoint(apiUrl())
                .build();
        return restAdapter;
    }

    /**
     * createRestAdapter: Creates an application RestAdapter with an additional type deserializer.
     * @return  returns the RestAdapter.
     */
    public synchronized static RestAdapter createRestAdapter(Type type, JsonDeserializer deserializer) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(ConfigTeams.class, new ConfigTeams());
        // The extra deserializer is registered alongside the shared ones, which lets a caller plug
        // in a parser for a top-level model such as the app configuration.
        gsonBuilder.registerTypeAdapter(type, deserializer);
        Gson gson = gsonBuilder.create();

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(15, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(BSManagerApp.debuggable ? RestAdapter.LogLevel.BASIC : RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(client))
                .setEndpoint(apiUrl())
                .build();
        return restAdapter;
    }

    /**
     * createRestAdapter: Creates an application RestAdapter with a new base url.
     * @return  returns the RestAdapter.
     */
    public synchronized static RestAdapter createRestAdapter(String serverURL, Type type, JsonDeserializer deserializer) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(ConfigTeams.class, new ConfigTeams());
        gsonBuilder.registerTypeAdapter(type, deserializer);
        Gson gson = gsonBuilder.create();

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(15, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(BSManagerApp.debuggable ? RestAdapter.LogLevel.BASIC : RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(client))
                .setEndpoint(serverURL)
                .build();
        return restAdapter;
    }

}
