package com.pelmebex.player.security

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Reads local files that were encrypted whole with ExoCryptoManager's cipher (AES/CTR/NoPadding,
 * one key and IV per file), decrypting on the fly. The cipher passed in names the transformation;
 * each data source builds its own cipher from it with the same key.
 */
@UnstableApi
class EncryptedFileDataSourceFactory(
    private val cipher: Cipher,
    private val secretKeySpec: SecretKeySpec,
    private val ivParameterSpec: IvParameterSpec,
    private val listener: TransferListener?
) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        val dataSource = EncryptedFileDataSource(cipher.algorithm, secretKeySpec, ivParameterSpec)
        listener?.let { dataSource.addTransferListener(it) }
        return dataSource
    }
}

/**
 * CTR turns block n of the file into plaintext with counter IV + n, so a read can start at any
 * position: open starts the cipher at the block holding the position and drops the bytes of that
 * block that lie before it. The data spec's URI is the file's path (or a file:// URI).
 */
@UnstableApi
class EncryptedFileDataSource(
    private val transformation: String,
    private val secretKeySpec: SecretKeySpec,
    private val ivParameterSpec: IvParameterSpec
) : BaseDataSource(false) {

    private var file: RandomAccessFile? = null
    private var cipher: Cipher? = null
    private var uri: Uri? = null
    private var bytesRemaining = 0L
    private var opened = false
    private var encryptedBuffer = ByteArray(0)

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        try {
            val path = dataSpec.uri.path ?: throw IOException("No file path in ${dataSpec.uri}")
            val randomAccessFile = RandomAccessFile(File(path), "r")
            file = randomAccessFile
            val position = dataSpec.position
            if (position > randomAccessFile.length()) {
                throw DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE)
            }
            val blockIndex = position / AES_BLOCK_SIZE
            val skip = (position % AES_BLOCK_SIZE).toInt()
            randomAccessFile.seek(blockIndex * AES_BLOCK_SIZE)
            cipher = Cipher.getInstance(transformation).apply {
                init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(counterFor(blockIndex)))
            }
            // The bytes of the first block before the position are decrypted and dropped.
            if (skip > 0) {
                val head = ByteArray(skip)
                randomAccessFile.readFully(head)
                cipher?.update(head)
            }
            bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
                dataSpec.length
            } else {
                randomAccessFile.length() - position
            }
        } catch (e: DataSourceException) {
            throw e
        } catch (e: Exception) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        }
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        val toRead = minOf(length.toLong(), bytesRemaining).toInt()
        if (encryptedBuffer.size < toRead) encryptedBuffer = ByteArray(toRead)
        val read = try {
            file!!.read(encryptedBuffer, 0, toRead)
        } catch (e: IOException) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        }
        if (read == -1) return C.RESULT_END_OF_INPUT
        // CTR is a stream mode: every input byte gives one output byte straight away.
        val decrypted = try {
            cipher!!.update(encryptedBuffer, 0, read, buffer, offset)
        } catch (e: Exception) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        }
        bytesRemaining -= decrypted
        bytesTransferred(decrypted)
        return decrypted
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        uri = null
        cipher = null
        try {
            file?.close()
        } catch (e: IOException) {
            throw DataSourceException(e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        } finally {
            file = null
            if (opened) {
                opened = false
                transferEnded()
            }
        }
    }

    /** The IV read as a 128-bit big-endian number plus blockIndex, as CTR counts blocks. */
    private fun counterFor(blockIndex: Long): ByteArray {
        val counter = ivParameterSpec.iv.copyOf()
        var carry = blockIndex
        var i = counter.size - 1
        while (i >= 0 && carry != 0L) {
            val sum = (counter[i].toLong() and 0xFF) + (carry and 0xFF)
            counter[i] = sum.toByte()
            carry = (carry ushr 8) + (sum ushr 8)
            i--
        }
        return counter
    }

    private companion object {
        const val AES_BLOCK_SIZE = 16L
    }
}
