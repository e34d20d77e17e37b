package com.webengage.personalization

object BackgroundResolver {

    /**
     * Returns the parsed color when [background] contains "#", otherwise an empty string.
     */
    fun resolve(background: String): Any {
        var result:Any = ""
        if (background.contains("#")) {
            // A null result from parseColor throws NullPointerException here.
            result = ViewUtils.parseColor(background)!!
        }
        return result
    }

}
