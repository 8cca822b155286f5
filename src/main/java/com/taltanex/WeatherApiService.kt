package com.taltanex

import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherApiService {
    /**
     * dataset=all is fixed in the path, and Retrofit appends the id as a query, for example
     * &city_list=42.
     */
    @GET("forecast/v2a/list/?dataset=all")
    suspend fun getWeatherData(
        @Query("city_list") cityId: Long
    ): WeatherDataResponse
}
