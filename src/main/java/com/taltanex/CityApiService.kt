package com.taltanex

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths are relative, so they resolve against the base URL given in createCityApiService.
 */
interface CityApiService {
    // The city nearest to the position, for example city/locate?lat=51.5&lon=-0.1.
    @GET("city/locate")
    suspend fun getCityId(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double
    ): CityResponse

    // Sends {"cname": "..."}; an empty list means no city matched.
    @POST("city/search")
    suspend fun searchCity(
        @Body request: SearchCityRequest
    ): List<SearchCityResponse>

    // One entry with the city's time zone id, for example city/timezone?city_id=802063.
    @GET("city/timezone")
    suspend fun getCityTimezone(
        @Query("city_id") cityId: Long
    ): List<TimeZoneResponse>
}
