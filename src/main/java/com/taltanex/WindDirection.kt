/*
 * Turns a wind angle in degrees, or its text, into one of sixteen compass points or O, using a
 * first-match scan over ordered ranges; O's long name is empty.
 */
package com.taltanex

internal enum class WindDirection(val shortName: String) {
    O("o"),
    N("n"),
    NNE("nne"),
    NE("ne"),
    ENE("ene"),
    E("e"),
    ESE("ese"),
    SE("se"),
    SSE("sse"),
    S("s"),
    SSW("ssw"),
    SW("sw"),
    WSW("wsw"),
    W("w"),
    WNW("wnw"),
    NW("nw"),
    NNW("nnw");

    companion object {
        /**
         * Order matters: the ranges are closed and share their end points, so the first listed
         * wins. For example, 0.05 gives O and 11.5 gives N, not NNE. N needs two ranges to wrap
         * past 360.
         */
        private val directions = listOf(
            O to 0.0..0.1,
            N to 349.5..360.0,
            N to 0.0..11.5,
            NNE to 11.5..33.5,
            NE to 33.5..56.5,
            ENE to 56.5..78.5,
            E to 78.5..101.5,
            ESE to 101.5..123.5,
            SE to 123.5..146.5,
            SSE to 146.5..168.5,
            S to 168.5..191.5,
            SSW to 191.5..213.5,
            SW to 213.5..236.5,
            WSW to 236.5..258.5,
            W to 258.5..281.5,
            WNW to 281.5..303.5,
            NW to 303.5..326.5,
            NNW to 326.5..349.5
        )

        fun getDirectionFromAngle(windAngle: Double): WindDirection {
            // Angles that match no range, such as negatives, values above 360 or NaN, fall back to
            // N.
            return directions.find { windAngle in it.second }?.first ?: N
        }

        fun getDirectionFromString(windAngle: String): WindDirection {
            // Text that does not parse as a number gives O; "200" parses to 200.0, which lies in
            // 191.5..213.5, so the result is SSW.
            return windAngle.toDoubleOrNull()?.let { getDirectionFromAngle(it) } ?: O
        }
    }

    val longName: String
        get() = when(this) {
            O -> ""
            N -> "N"
            NNE -> "NNE"
            NE -> "NE"
            ENE -> "ENE"
            E -> "E"
            ESE -> "ESE"
            SE -> "SE"
            SSE -> "SSE"
            S -> "S"
            SSW -> "SSW"
            SW -> "SW"
            WSW -> "WSW"
            W -> "W"
            WNW -> "WNW"
            NW -> "NW"
            NNW -> "NNW"
        }
}
