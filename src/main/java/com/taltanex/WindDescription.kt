/*
 * Names wind strength on a Beaufort-like scale. getDescription converts a speed in m/s to km/h and
 * walks ascending thresholds, and value yields the display label.
 */
package com.taltanex

enum class WindDescription(val rawValue: String) {
    Calm("calm"),
    LightAirs("light airs"),
    LightBreeze("light breeze"),
    GentleBreeze("gentle breeze"),
    ModerateBreeze("moderate breeze"),
    FreshBreeze("fresh breeze"),
    StrongBreeze("strong breeze!"),
    Moderate("moderate"),
    FreshGale("fresh gale"),
    SevereGale("severe gale!"),
    Storm("storm!"),
    ViolentStorm("violent storm!"),
    Hurricane("hurricane!");

    companion object {
        fun getDescription(windSpeed: Double): WindDescription {
            // Each upper bound is exclusive. For example, 5 m/s becomes 18 km/h, which fails < 12
            // and passes < 20, giving GentleBreeze. From 118 km/h upward the result is Hurricane.
            val speedInKmPerHour = windSpeed * 3.6
            return when {
                speedInKmPerHour < 2 -> Calm
                speedInKmPerHour < 7 -> LightAirs
                speedInKmPerHour < 12 -> LightBreeze
                speedInKmPerHour < 20 -> GentleBreeze
                speedInKmPerHour < 31 -> ModerateBreeze
                speedInKmPerHour < 40 -> FreshBreeze
                speedInKmPerHour < 51 -> StrongBreeze
                speedInKmPerHour < 62 -> Moderate
                speedInKmPerHour < 75 -> FreshGale
                speedInKmPerHour < 89 -> SevereGale
                speedInKmPerHour < 103 -> Storm
                speedInKmPerHour < 118 -> ViolentStorm
                else -> Hurricane
            }
        }
    }

    /**
     * Splits before each uppercase letter and rejoins with spaces. Every rawValue is lowercase, so
     * the result equals rawValue.
     */
    val value: String
        get() = this.rawValue.split(Regex("(?=[A-Z])")).joinToString(" ")
}
