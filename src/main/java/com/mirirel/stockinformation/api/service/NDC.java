/*
 * Retrofit endpoint that POSTs to lightscore with no body and gets the JSON reply parsed into a
 * BIndicator.
 */
package com.mirirel.stockinformation.api.service;

import com.mirirel.stockinformation.dataclass.BIndicator;

import retrofit2.Call;
import retrofit2.http.POST;

public interface NDC {
    @POST("lightscore")
    Call<BIndicator> getBusinessIndex();
}
