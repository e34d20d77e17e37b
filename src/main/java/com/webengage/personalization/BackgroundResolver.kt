package com.webengage.personalization

object BackgroundResolver {

    /**
     * Returns the parsed color when [background] contains "#", otherwise an empty string.
     */
    fun resolve(background: String): Any {
        var result:Any = ""
        if (background.contains("#")) {
            // A null result from parseColorOrNull throws NullPointerException here.
            result = ViewUtils.parseColorOrNull(background)!!
        }
        return result
    }

}
