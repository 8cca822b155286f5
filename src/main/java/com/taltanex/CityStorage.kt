/*
 * Keeps the app's city list: four fixed built-in cities plus up to five user-added cities, held in
 * a shared companion list and saved as JSON in the "UserCities" shared preferences. The lookups
 * read only the in-memory list, so callers should run loadUserCities before relying on them;
 * getAllCities runs it itself. Separate keys in the same preferences file store the last used,
 * notification and device-location cities. loadNotificationCity falls back from the stored value
 * to the location city and then to the default one, and writes whichever it picks.
 */
package com.taltanex

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

class CityStorage {
    fun getDefaultCityStart(): City {
        // Same lookup as the companion getDefaultCity: the London entry (ID 802063), or the first
        // built-in city if that ID were absent.
        return predefinedCities.find { it.cityID == 802063L } ?: predefinedCities.first()
    }

    companion object {
        private val predefinedCities: List<City> = listOf(
            City(802063, "London", "gb", "Europe/London"),
            City(768039, "Paris", "fr", "Europe/Paris"),
            City(1202554, "Tokyo", "jp", "Asia/Tokyo"),
            City(2461933, "New York", "us", "America/New_York")
        )

        /**
         * Shared by every caller through the companion; loadUserCities replaces the whole
         * reference, so a list obtained earlier from getUserCities keeps its old contents.
         */
        private var userDefinedCities: MutableList<City> = mutableListOf()

        fun getDefaultCity(): City {
            return predefinedCities.find { it.cityID == 802063L } ?: predefinedCities.first()
        }

        fun addUserCity(context: Context, city: City): String {
            // The cap counts only user-added cities, so the full list can reach nine entries; with
            // five already saved, a sixth gets this message and nothing is stored.
            if (userDefinedCities.size >= 5) {
               return "The city cannot be added. The maximum number of saved cities is 5."
            }

             // Provjerava ID grada
            if (userDefinedCities.any { it.cityID == city.cityID }) {
                return "The city already exists in Cities List."
            }

            // Provjerava da li tačan ID grada već postoji u predefinedCities
            if (predefinedCities.any { it.cityID == city.cityID }) {
                return "The city already exists in Cities List."
            }

            // Only reached after all checks pass, so a rejected city never changes the current
            // city or the saved list.
            userDefinedCities.add(city)
        // Postavljamo novo dodan grad kao trenutno aktivan
            AppSettings.currentCity = city
            saveUserCities(context)
        return "The city has been added to Cities List."
        }

        fun saveUserCities(context: Context) {
            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = gson.toJson(userDefinedCities)
            // The core-ktx edit block applies asynchronously by default and overwrites any earlier
            // list under this key.
            sharedPref.edit {
                putString("userCities", json)
            }
            Log.d("CityStorage", "Sačuvani gradovi: $json")
        }

        fun loadUserCities(context: Context) {
            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = sharedPref.getString("userCities", null)
            if (json != null) {
                // Replaces the in-memory list with the stored one, dropping unsaved additions;
                // when nothing is stored the current list is left as it is.
                userDefinedCities = gson.fromJson(json, object : TypeToken<MutableList<City>>() {}.type)
                Log.d("CityStorage", "Gradovi učitani: ${userDefinedCities.size}")
            } else {
                Log.d("CityStorage", "Nema sačuvanih gradova za učitati.")
            }
        }

        // Metoda za čuvanje posljednjeg korištenog grada
        fun saveLastUsedCity(context: Context, city: City) {
            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = gson.toJson(city)
            sharedPref.edit { putString("lastUsedCity", json) }
        }
         //Metoda za učitavanje posljednjeg korištenog grada
        fun loadLastUsedCity(context: Context): City? {
            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = sharedPref.getString("lastUsedCity", null)
            return json?.let { gson.fromJson(it, City::class.java) }
        }

        fun saveNotificationCity(context: Context, city: City) {
           //Pretvara u Title Case (prvo slovo svake riječi veliko)
            val capitalizedCityName = city.name
                    .split(" ")
                    .joinToString(" ") { word ->
                        if (word.isNotEmpty()) {
                            // Only the first character of each space-separated word changes, e.g.
                            // "new york" becomes "New York" and "mcDONALD" becomes "McDONALD";
                            // empty pieces from repeated spaces are kept, so spacing survives.
                            val firstChar = if (word[0].isLowerCase()) word[0].titlecase(Locale.getDefault()) else word[0].toString()
                            val restOfWord = word.substring(1)
                            firstChar + restOfWord
                        } else {
                            word
                        }
                    }

            // A new City is built with the same ID, country code and timezone, so only the stored
            // name differs from the argument.
            val capitalizedCity = City(city.cityID, capitalizedCityName, city.countryCode, city.timezone)

            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = gson.toJson(capitalizedCity)
            sharedPref.edit { putString("NotificationCity", json) }
        }

        fun loadNotificationCity(context: Context): City {
            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()

            // Prvo provjeri da li postoji NotificationCity
            var json = sharedPref.getString("NotificationCity", null)
            // A stored notification city always wins; the later branches run only on first use or
            // after the key is cleared.
            if (json != null) {
                return gson.fromJson(json, City::class.java)
            }

            // Ako nema NotificationCity, koristi MyLocationCity
            val myLocationCity = loadMyLocationCity(context)
            if (myLocationCity != null) {
                // Postavi MyLocationCity u NotificationCity
                sharedPref.edit { putString("NotificationCity", gson.toJson(myLocationCity)) }
                return myLocationCity
            }

            // Ako nema ni MyLocationCity, koristi defaultCity
            val defaultCity = getDefaultCity()
            sharedPref.edit { putString("NotificationCity", gson.toJson(defaultCity)) }
            return defaultCity
        }

        fun saveMyLocationCity(context: Context, city: City) {

            // Same title-casing as saveNotificationCity, so both stored names have the same form.
            val capitalizedCityName = city.name
                .split(" ")
                .joinToString(" ") { word ->
                    if (word.isNotEmpty()) {
                        val firstChar = if (word[0].isLowerCase()) word[0].titlecase(Locale.getDefault()) else word[0].toString()
                        val restOfWord = word.substring(1)
                        firstChar + restOfWord
                    } else {
                        word
                    }
                }
            val capitalizedCity = City(city.cityID, capitalizedCityName, city.countryCode, city.timezone)

            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = gson.toJson(capitalizedCity)
            sharedPref.edit { putString("myLocationCity", json) }
        }

        fun loadMyLocationCity(context: Context): City? {
            val sharedPref = context.getSharedPreferences("UserCities", Context.MODE_PRIVATE)
            val gson = Gson()
            val json = sharedPref.getString("myLocationCity", null)
            return json?.let { gson.fromJson(it, City::class.java) }
        }


        fun checkAndSetWeatherGraph(context: Context) {
            // Uses the separate "AppSettings" preferences file, not "UserCities", and only writes
            // when the key is absent, so a stored false is kept.
            val sharedPref = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
            //Provjera da li weatherGraph već postoji u SharedPreferences
            if (!sharedPref.contains("weatherGraph")) {
                // Ako nije pronađeno, postavi weatherGraph na true
                sharedPref.edit {
                    putBoolean("weatherGraph", true)
                }

            }
        }

        // Metoda za brisanje grada
        fun removeUserCity(context: Context, city: City): String {
            // Removal relies on City's equals and searches only the user list, so built-in cities
            // always report not found; the list is saved only when something was removed.
            return if (userDefinedCities.remove(city)) {
                saveUserCities(context) // Ažuriraj u SharedPreferences
                "City has been removed from the list."
            } else {
                "City not found in the list."
            }
        }

        fun removeUserCityOld(context: Context, cityId: Long) {
            // Matches by ID, so every entry with that ID goes; the list is saved even if none
            // matched.
            userDefinedCities.removeAll { it.cityID == cityId }
            saveUserCities(context)

            // The current city falls back to the default only when it was the one removed.
            if (AppSettings.currentCityID == cityId) {
                AppSettings.currentCity = getDefaultCity()
            }
        }

        // Funkcija za dobijanje sačuvanih gradova
        fun getUserCities(): List<City> = userDefinedCities

        // Funkcija koja vraća sve gradove (predefinisane + korisnički definisane)
        fun getAllCitiesOld(context: Context): List<City> {
            // Reloads from preferences on every call, so unsaved in-memory changes are replaced.
            loadUserCities(context) // Učitaj korisničke gradove
            val allCities = predefinedCities + userDefinedCities
            Log.d("CityListActivity", "Broj gradova: ${allCities.size}")
            return allCities
        }
        // Funkcija koja vraća sve gradove (predefinisane + korisnički definisane + myLocation)
        fun getAllCities(context: Context): List<City> {
            // Učitaj korisničke gradove
            loadUserCities(context)

            val myLocationCity = loadMyLocationCity(context)

            // Provjeri da li myLocationCity postoji i dodaj ga na prvu poziciju
            val allCities = mutableListOf<City>()
            allCities.addAll(predefinedCities) // Dodaj predefinisane gradove
            allCities.addAll(userDefinedCities) // Dodaj korisničke gradove

            // Ako myLocationCity postoji, dodaj ga na početak liste
            if (myLocationCity != null) {
                // Inserted last at index 0 so it heads the list: four built-in plus two user
                // cities plus a location city gives seven, with the location city first.
                allCities.add(0, myLocationCity)  // Dodaj myLocationCity na prvu poziciju
            }

            Log.d("CityListActivity", "Broj gradova: ${allCities.size}")
            return allCities
        }

        fun findCityById(cityId: Long): City? {
            // Searches only built-in and in-memory user cities; the stored location, notification
            // and last used cities are not consulted.
            return (predefinedCities + userDefinedCities).find { it.cityID == cityId }
        }

        fun cityExists(cityId: Long): Boolean {
            // Same scope as findCityById, so the answer depends on whether loadUserCities has run.
            return (predefinedCities + userDefinedCities).any { it.cityID == cityId }
        }
    }
}
