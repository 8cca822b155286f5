package com.taltanex

import java.util.Locale

object CapitalizeCityName : (String) -> CharSequence {
    override fun invoke(name: String): CharSequence {
        // Empty input is returned unchanged, since name[0] would throw on it.
        return if (name.isNotEmpty()) {
            val firstChar = name[0]
            // Only a lowercase first character is titlecased; the rest stays as given.
            val firstUppercase =
                if (firstChar.isLowerCase()) firstChar.titlecase(Locale.getDefault()) else firstChar.toString()
            firstUppercase + name.substring(1)
        } else {
            name
        }
    }
}
