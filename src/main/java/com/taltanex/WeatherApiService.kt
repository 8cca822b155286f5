/*
 * Declares the forecast endpoint and builds Retrofit clients for it and the city service, each
 * logging traffic through OkHttp and decoding JSON with Gson. getWeatherData is a suspend
 * function, so callers must run it inside a coroutine.
 */
package com.taltanex

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherApiService {
    /**
     * Retrofit appends city_list after the path's fixed query, giving
     * forecast/v2a/list/?dataset=all&city_list=<id>.
     */
    @GET("forecast/v2a/list/?dataset=all")
    suspend fun getWeatherData(
        @Query("city_list") cityId: Long
    ): WeatherDataResponse
}

/**
 * Each call builds a new Retrofit instance, and the base URL must end with '/' for relative paths
 * to resolve. The system property weather.api.url (city.api.url below) can point it elsewhere.
 */
fun createWeatherApiService(): WeatherApiService {
    val baseUrl = System.getProperty("weather.api.url", "https://api2.forecast-service.example/")

    val interceptor = HttpLoggingInterceptor()
    // BODY level logs headers and full bodies of every request and response.
    interceptor.level = HttpLoggingInterceptor.Level.BODY

    val client = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    return retrofit.create(WeatherApiService::class.java)
}

fun createCityApiService(): CityApiService {
    val baseUrl = System.getProperty("city.api.url", "https://services.forecast-service.example/")

    val interceptor = HttpLoggingInterceptor()
    interceptor.level = HttpLoggingInterceptor.Level.BODY

    val client = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    return retrofit.create(CityApiService::class.java)
}
