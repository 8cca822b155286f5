package com.taltanex

import java.util.Locale

object CapitalizeCityName : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        // Empty input is returned unchanged, since it[0] would throw on it.
        return if (it.isNotEmpty()) {
            val firstChar = it[0]
            // Only a lowercase first character is titlecased; the rest stays as given.
            val firstUppercase =
                if (firstChar.isLowerCase()) firstChar.titlecase(Locale.getDefault()) else firstChar.toString()
            firstUppercase + it.substring(1)
        } else {
            it
        }
    }
}
