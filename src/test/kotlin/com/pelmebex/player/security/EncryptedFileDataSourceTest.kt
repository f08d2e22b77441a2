package com.pelmebex.player.security

import android.app.Application
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.random.Random

/** Downloaded files are written with ExoCryptoManager's cipher; the player reads them back through the factory. */
@OptIn(UnstableApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncryptedFileDataSourceTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun readsBackWhatExoCryptoManagerWroteFromAnyPosition() {
        val crypto = ExoCryptoManager(ApplicationProvider.getApplicationContext())
        val key = crypto.getKey(ByteArray(16) { (it * 7).toByte() })
        // The counter's low nine bytes are FF..FE: block 2 carries into byte 6, past a 64-bit counter.
        val iv = crypto.getIvParameterSpec(ByteArray(16) { if (it < 7) 0x11 else -1 }.also { it[15] = -2 })
        val plain = Random(6).nextBytes(100)
        val file = tmp.newFile().apply { writeBytes(crypto.encryptCipher(key, iv)!!.doFinal(plain)) }
        val source = EncryptedFileDataSourceFactory(crypto.getDecryptCipherForIV(key, iv)!!, key, iv, null)
            .createDataSource()

        fun read(position: Long, length: Long): ByteArray {
            val opened = source.open(DataSpec.Builder().setUri(Uri.fromFile(file)).setPosition(position).setLength(length).build())
            try {
                return DataSourceUtil.readToEnd(source).also { assertEquals("length open announced", opened, it.size.toLong()) }
            } finally {
                source.close()
            }
        }

        assertArrayEquals(plain, read(0, C.LENGTH_UNSET.toLong()))
        // Starts 5 bytes into block 1 and ends inside block 3, past the counter's wrap.
        assertArrayEquals(plain.copyOfRange(21, 61), read(21, 40))
        // Starts in block 5, after the wrap: open itself must carry the counter into byte 6.
        assertArrayEquals(plain.copyOfRange(90, 100), read(90, C.LENGTH_UNSET.toLong()))
    }
}
