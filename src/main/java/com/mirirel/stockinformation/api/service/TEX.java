/*
 * Sends a form-encoded POST with response format, date and stock number fields, and returns the
 * reply text unparsed.
 */
package com.mirirel.stockinformation.api.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TEX {
    @FormUrlEncoded
    @POST("exchangeReport/STOCK_DAY")
    Call<String> getMonthDailyPrice(
            @Field("response") String type_file_format,
            @Field("date") String date,
            @Field("stockNo") String stockNo);
}
