package com.pelmebex.api.data.mapper

import android.app.Application
import androidx.room.Room
import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.local.DatabaseSource
import com.pelmebex.api.data.remote.api.MangoApi
import com.pelmebex.api.data.remote.dto.LabelDTO
import com.pelmebex.api.data.remote.dto.LiveChannelDTO
import com.pelmebex.api.data.remote.dto.UserDTO
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/** The success/error rules of API-CONTRACT.md 1.4, applied to bodies parsed the way the repositories parse them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResponseRulesTest {
    private fun dto(json: String) = DataUtil.convertJsonArrayToObject(json, UserDTO::class.java)

    @Test
    fun toUserModelLetsSuccessDecideElseAbsentErrorAndPrefersDetailsThenErrorThenMessage() {
        val ok = dto("""{"success":"yes","data":{"token":"t1","email":"a@b.example"},"message":"hi"}""").toUserModel()
        assertTrue(ok.success); assertEquals("t1", ok.token); assertEquals("a@b.example", ok.email)
        assertFalse(dto("""{"success":"no"}""").toUserModel().success)
        assertTrue(dto("""{"data":[]}""").toUserModel().success)
        val failed = dto("""{"error":"E","details":["D"],"message":"M"}""").toUserModel()
        assertFalse(failed.success); assertEquals("D", failed.errorMessage)
        assertEquals("E", dto("""{"error":"E","message":"M"}""").toUserModel().errorMessage)
        assertEquals("M", dto("""{"success":"no","message":"M"}""").toUserModel().errorMessage)
    }

    @Test
    fun toAuthResultFailsOnlyOnErrorUnlessClaimOrLimitedTvLoginAndParsesPlaylistAndCoupon() {
        val plain = dto("""{"success":"no","message":"done"}""").toAuthResult()
        assertTrue(plain.successful); assertEquals("done", plain.successMessage)
        val failed = dto("""{"error":"E","details":["D"]}""").toAuthResult()
        assertFalse(failed.successful); assertEquals("D", failed.errorMessage)
        assertEquals("E", dto("""{"error":"E"}""").toAuthResult().errorMessage)

        assertFalse(dto("""{"success":"no"}""").toAuthResult(isFromClaimPurchase = true).successful)
        val claimed = dto("""{"success":"yes","data":{"email":"a@b.example"}}""").toAuthResult(isFromClaimPurchase = true)
        assertTrue(claimed.successful); assertEquals("a@b.example", claimed.email)

        val limited = dto("""{"success":"yes","limited_login":"yes","message":"LIMIT"}""").toAuthResult(isFromTVActivation = true)
        assertFalse(limited.successful); assertEquals("LIMIT", limited.errorMessage)
        assertTrue(dto("""{"success":"yes","limited_login":"no"}""").toAuthResult(isFromTVActivation = true).successful)

        assertEquals("p1", dto("""{"success":"yes","data":{"id":"p1","title":"Mine"}}""").toAuthResult(isFromPlaylist = true).playlistModel?.id)
        assertNull(dto("""{"success":"yes","data":{"id":"p1"}}""").toAuthResult().playlistModel)
        assertEquals("c1", dto("""{"success":"yes","response_data":{"id":"c1","name_en":"Gold"}}""")
            .toAuthResult(isFromActivateCoupon = true).activateCouponResponseModel?.id)
    }

    @Test
    fun toRentalOrderModelAcceptsOnlyTrueAndNeedsRentalOrdersInAnObjectData() {
        val order = dto("""{"success":"true","data":{"rental_orders":[{"rental_order_id":"r1","price":"2.5"},{"rental_order_id":"r2"}]}}""").toRentalOrderModel()
        assertTrue(order.success); assertEquals("r1", order.rentalOrderId); assertEquals("2.5", order.price)
        assertFalse(dto("""{"success":"yes"}""").toRentalOrderModel().success)
        assertTrue(dto("""{"data":[]}""").toRentalOrderModel().success)
        val failed = dto("""{"error":"E","details":[],"message":"M"}""").toRentalOrderModel()
        assertFalse(failed.success); assertEquals("E", failed.errorMessage); assertEquals("M", failed.successMessage)
        assertThrows(JSONException::class.java) { dto("""{"success":"true","data":{"rental_orders":[]}}""").toRentalOrderModel() }
        assertThrows(JSONException::class.java) { dto("""{"success":"true","data":{}}""").toRentalOrderModel() }
    }

    @Test
    fun getDataListUnwrapsShowsThenCategoriesThenDataArrayThenTopLevelArray() {
        fun names(json: String?) = DataUtil.getDataList(json, LabelDTO::class.java).map { it.name }
        assertEquals(listOf("s"), names("""{"data":{"shows":[{"name":"s"}],"categories":[{"name":"c"}]}}"""))
        assertEquals(listOf("c"), names("""{"data":{"shows":{},"categories":[{"name":"c"}]}}"""))
        assertEquals(listOf("d1", "d2"), names("""{"data":[{"name":"d1"},{"name":"d2"}]}"""))
        assertEquals(listOf("t"), names("""[{"name":"t"}]"""))
        for (other in listOf(null, "", """{"data":{"items":[]}}""", """{"shows":[{"name":"x"}]}""", "\"text\""))
            assertEquals(other, emptyList<String>(), names(other))
    }

    @Test
    fun aGuideChannelWithoutItemsHasNoProgrammesAndAFailedChannelListIsAnHttpError() {
        assertEquals(0, DataUtil.convertJsonArrayToObject("""{"id":"ch1"}""", LiveChannelDTO::class.java).toLiveEpgModel().programList.size)
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DatabaseSource::class.java).build()
        val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(MangoApi::class.java)
        assertThrows(HttpException::class.java) {
            runBlocking { DataUtil.getDataList(db, api, { Response.error(500, "".toResponseBody()) }, "fetchLiveChannels", LiveChannelDTO::class.java) }
        }
        db.close()
    }
}
