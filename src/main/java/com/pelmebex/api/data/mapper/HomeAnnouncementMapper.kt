package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.HomeAnnouncementDTO
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.pelmebex.api.utils.UtilMethods

/**
 * isRadio and itemDetailID both come from itemDetails and become empty strings when itemDetails is
 * null.
 */
fun HomeAnnouncementDTO.toHomeAnnouncementModel(): HomeAnnouncementModel {
    // Logs the raw primary flag, before the fallback below is applied.
    UtilMethods.logMethod("announcement123_isRadio", itemDetails?.isRadio)
    return HomeAnnouncementModel(
        id = id.orEmpty(),
        type = type.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        img = img.orEmpty(),
        itemId = itemId.orEmpty(),
        isLogin = isLogin.orEmpty(),
        // Falls back to the alternate radio flag when the primary one is missing or empty.
        isRadio = itemDetails?.isRadio?.takeIf { it.isNotEmpty() } ?: itemDetails?.is_Radio.orEmpty(),
        itemDetailID = itemDetails?.id.orEmpty(),
    )
}
