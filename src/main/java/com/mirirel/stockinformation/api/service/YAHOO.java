/*
 * Fetches a stock's RSS news feed, with the id filling the path, and returns it as a string.
 */
package com.mirirel.stockinformation.api.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface YAHOO {
    @GET("rss/s/{id}")
    Call<String> getNewsRSSList(@Path("id") String id);
}
