/*
 * Six speed-unit constants; name() and valueOf use these lowercase names exactly.
 */
package com.taltanex

enum class SpeedUnit {
    ms,
    kmh,
    knots,
    mph,
    fts,
    beaufort;
}
