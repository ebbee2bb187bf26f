/*
 * POSTs a raw string body to a page whose path embeds the url argument as {id}, returning the
 * reply as a string.
 */
package com.mirirel.stockinformation.api.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PCHome {
    @POST("stock/sto0/ock3/sid{id}.html")
    Call<String> tradeDetail(@Path("id") String url, @Body String body);
}
