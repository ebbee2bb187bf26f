/*
 * Fetches a month of daily trading data by GET, with language, date, stock number and sort flag as
 * query parameters, returning a raw ResponseBody the caller must close.
 */
package com.mirirel.stockinformation.api.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TPEX {
    @GET("web/stock/aftertrading/daily_trading_info/st43_download.php")
    Call<ResponseBody> getMonthDailyPrice(
            @Query("l") String language,
            @Query("d") String date,
            @Query("stkno") String stockNum,
            @Query("s") String newToOld);
}
