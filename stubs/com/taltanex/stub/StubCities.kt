package com.taltanex.stub

/**
 * One city of the stub's table: cc is the lower-case country code and zone an IANA time zone id.
 */
data class StubCity(
    val id: Long,
    val name: String,
    val cc: String,
    val zone: String,
    val lat: Double,
    val lon: Double
)

/**
 * The first four are CityStorage's predefined cities with their real ids; the other ids are made
 * up. "Paris" and "Parma" both contain "pa", and the two "San" cities share "san", for search.
 */
val stubCities: List<StubCity> = listOf(
    StubCity(802063, "London", "gb", "Europe/London", 51.51, -0.13),
    StubCity(768039, "Paris", "fr", "Europe/Paris", 48.86, 2.35),
    StubCity(1202554, "Tokyo", "jp", "Asia/Tokyo", 35.68, 139.69),
    StubCity(2461933, "New York", "us", "America/New_York", 40.71, -74.01),
    StubCity(2470118, "Chicago", "us", "America/Chicago", 41.88, -87.63),
    StubCity(2487302, "Los Angeles", "us", "America/Los_Angeles", 34.05, -118.24),
    StubCity(2487759, "San Francisco", "us", "America/Los_Angeles", 37.77, -122.42),
    StubCity(2488421, "San Diego", "us", "America/Los_Angeles", 32.72, -117.16),
    StubCity(2476604, "Denver", "us", "America/Denver", 39.74, -104.99),
    StubCity(2483315, "Phoenix", "us", "America/Phoenix", 33.45, -112.07),
    StubCity(771250, "Parma", "it", "Europe/Rome", 44.80, 10.33),
    StubCity(783406, "Berlin", "de", "Europe/Berlin", 52.52, 13.40),
    StubCity(799247, "Moscow", "ru", "Europe/Moscow", 55.76, 37.62),
    StubCity(811532, "Reykjavik", "is", "Atlantic/Reykjavik", 64.15, -21.94),
    StubCity(1105127, "Dubai", "ae", "Asia/Dubai", 25.20, 55.27),
    StubCity(1113468, "Delhi", "in", "Asia/Kolkata", 28.61, 77.21),
    StubCity(1187290, "Singapore", "sg", "Asia/Singapore", 1.35, 103.82),
    StubCity(1310581, "Sydney", "au", "Australia/Sydney", -33.87, 151.21),
    StubCity(1334726, "Auckland", "nz", "Pacific/Auckland", -36.85, 174.76),
    StubCity(2551093, "Buenos Aires", "ar", "America/Argentina/Buenos_Aires", -34.60, -58.38),
    StubCity(1426645, "Cape Town", "za", "Africa/Johannesburg", -33.92, 18.42)
)
