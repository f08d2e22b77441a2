package com.pelmebex.api.data.remote.query

class FavoriteShowsQuery : HashMap<String, String>() {

    companion object{
        fun build(
            isRadio: String = "0",
            token: String = "",
            needLabels: String = "yes",
            page: String = "1"
        ): FavoriteShowsQuery {
            // All four keys are always present, even when arguments keep their defaults.
            return FavoriteShowsQuery().apply {
                put("X-API-KEY", token)
                put("is_radio", isRadio)
                put("need_labels", needLabels)
                put("page", page)
            }
        }
    }

}
