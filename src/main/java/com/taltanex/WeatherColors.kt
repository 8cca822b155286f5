/*
 * Maps weather values to six-digit hex colour strings, written without a leading '#'. For
 * temperature, the value is truncated to an Int and looked up in a light or dark band table chosen
 * by the theme flag. The first band that contains the value supplies the colour, and "000000" is
 * returned if none does. The UV index is matched against fixed half-open bands, with one colour
 * for everything else.
 */
package com.taltanex

object WeatherColors {
    /**
     * The light and dark tables are contiguous and do not overlap from -Int.MAX_VALUE upward, so
     * any Int in that span matches exactly one band. For example, 2.7 truncates to 2, which falls
     * in 1..2 and gives "21A68B" in light or "33FFD6" in dark.
     */
    fun temperatureColor(temperature: Double, isDarkTheme: Boolean): String {
        // toInt truncates toward zero, so -0.9 becomes 0 and lands in -1..0, not -2..-1. NaN
        // becomes 0, and infinities clamp to the Int limits. Int.MIN_VALUE, which -Infinity clamps
        // to, lies one below -Int.MAX_VALUE, so it matches no band.
        val temp = temperature.toInt()

        val rangeList = if (isDarkTheme) temperatureRangesDark else temperatureRangesLight
        
        // find scans in list order and stops at the first range containing temp. The fallback is
        // used only when nothing matches.
        val color = rangeList.find { (range, _) -> temp in range }
            ?.second ?: "000000"
        
        return color
    }
    
    private val temperatureRanges = listOf(
        -Int.MAX_VALUE..-50 to "ea00f2",
        -49..-40 to "d200f2",
        -39..-30 to "b600f2",
        -29..-25 to "9900f2",
        -24..-20 to "8100f2",
        -19..-18 to "6500f2",
        -17..-16 to "4900f2",
        -15..-14 to "2800f2",
        -13..-12 to "0004f2",
        -11..-10 to "0051f2",
        -9..-8 to "0071f2",
        -7..-6 to "008df2",
        -5..-4 to "00aaf2",
        -3..-2 to "00e2e5",
        -1..0 to "00e5c7",
        0..1 to "00e582",
        2..3 to "00e567",
        4..5 to "00e53d",
        6..7 to "32e500",
        8..9 to "82e500",
        10..11 to "c3e500",
        12..13 to "e5d200",
        14..15 to "f2c600",
        16..17 to "f2b600",
        18..19 to "f2aa00",
        20..21 to "f29900",
        22..23 to "f28900",
        24..25 to "f26d00",
        26..27 to "f25100",
        28..29 to "f23400",
        30..31 to "f20000",
        32..35 to "f20065",
        36..39 to "f2008d",
        40..44 to "f200be",
        45..Int.MAX_VALUE to "f200f2"
    )
    
    /**
     * Bands are two degrees wide in the middle and widen toward the extremes, for example -39..-35
     * and 41..45. Both end bands are open-ended.
     */
    private val temperatureRangesLight = listOf(
        -Int.MAX_VALUE..-42 to "B224B2",
        -41..-40 to "A724B2",
        -39..-35 to "9B24B2",
        -34..-30 to "8F24B2",
        -29..-28 to "7E24B2",
        -27..-26 to "6D24B2",
        -25..-24 to "5D24B2",
        -23..-22 to "4C24B2",
        -21..-20 to "432DB2",
        -19..-18 to "332DB2",
        -17..-16 to "2D36B2",
        -15..-14 to "2D45B2",
        -13..-12 to "305BBF",
        -11..-10 to "2666BF",
        -9..-8 to "2678BF",
        -7..-6 to "268ABF",
        -5..-4 to "269CBF",
        -3..-2 to "24A2B2",
        -1..0 to "21A6A6",
        1..2 to "21A68B",
        3..4 to "21A671",
        5..6 to "21A656",
        7..8 to "21A63C",
        9..10 to "21A621",
        11..12 to "3CA621",
        13..14 to "4CA611",
        15..16 to "6AA611",
        17..18 to "89AB00",
        19..20 to "B8B800",
        21..22 to "CCA300",
        23..24 to "CC7E0A",
        25..26 to "CC5E14",
        27..28 to "CC3914",
        29..30 to "BF1D1D",
        31..32 to "C4142B",
        33..34 to "C71444",
        35..36 to "C9145D",
        37..38 to "CC1476",
        39..40 to "CC148F",
        41..45 to "CC149E",
        46..Int.MAX_VALUE to "CC14AD"
    )
    
    /**
     * These band boundaries are identical to the light table's, so switching theme changes only
     * the colour, never which band a temperature falls in.
     */
    private val temperatureRangesDark = listOf(
        -Int.MAX_VALUE..-42 to "FF33FF",
        -41..-40 to "EE33FF",
        -39..-35 to "DD33FF",
        -34..-30 to "CC33FF",
        -29..-28 to "B433FF",
        -27..-26 to "9C33FF",
        -25..-24 to "8C40FF",
        -23..-22 to "7F4DFF",
        -21..-20 to "6A4DFF",
        -19..-18 to "554DFF",
        -17..-16 to "4D58FF",
        -15..-14 to "4D6DFF",
        -13..-12 to "4079FF",
        -11..-10 to "3388FF",
        -9..-8 to "33A0FF",
        -7..-6 to "33B8FF",
        -5..-4 to "33CFFF",
        -3..-2 to "33E7FF",
        -1..0 to "33FFFF",
        1..2 to "33FFD6",
        3..4 to "33FFAD",
        5..6 to "33FF85",
        7..8 to "33FF5C",
        9..10 to "33FF33",
        11..12 to "5CFF33",
        13..14 to "85FF33",
        15..16 to "A3FF19",
        17..18 to "CCFF00",
        19..20 to "FFFF00",
        21..22 to "FFCC00",
        23..24 to "FF9E0D",
        25..26 to "FF7519",
        27..28 to "FF4719",
        29..30 to "FF2626",
        31..32 to "FF1A38",
        33..34 to "FF1A57",
        35..36 to "FF1A75",
        37..38 to "FF1994",
        39..40 to "FF19B2",
        41..45 to "FF19C6",
        46..Int.MAX_VALUE to "FF19D9"
    )
    
    /**
     * Bands run up to the next band's start; anything outside them, including 8.0 and above,
     * negatives and NaN, takes the else colour.
     */
    fun uvColor(uv: Double): String {
        // For example, 4.99 gives "ff9600" while 5.0 gives "f85900", because each band excludes
        // its upper bound.
        return when (uv) {
            in 0.0..<2.0 -> "289500"
            in 2.0..<5.0 -> "ff9600"
            in 5.0..<8.0 -> "f85900"
            else -> "d80010"
        }
    }
}
