/*
 * POSTs a caller-built string body to the big-holder endpoint and returns the reply as text.
 */
package com.mirirel.stockinformation.api.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TWSE {
    @POST("mops/web/ajax_stapap1")
    Call<String> getBigHolder(@Body String body);
}
