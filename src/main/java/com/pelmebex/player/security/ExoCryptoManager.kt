/*
 * Builds AES ciphers in CTR mode without padding from raw key and IV bytes. Creating an instance
 * fills the shared companion strings that the cipher methods read, so an instance must exist
 * before those strings are used. Callers wrap bytes with getKey and getIvParameterSpec, then pass
 * them to encryptCipher or getDecryptCipherForIV. Failures are logged and come back as null rather
 * than thrown.
 */
package com.pelmebex.player.security

import android.content.Context
import android.security.keystore.KeyProperties
import com.pelmebex.player.utils.UtilMethodsExo
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ExoCryptoManager(private val mContext: Context) {
    /**
     * Each instance writes the same values into the shared companion fields.
     */
    init {
        ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
        BLOCK_MODE = KeyProperties.BLOCK_MODE_CTR
        PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
        TRANSFORMATION = "$ALGORITHM/$BLOCK_MODE/$PADDING"
    }

    /**
     * Opens the Android keystore; if loading fails, logs the error and returns null.
     */
    private fun getKeyStore(): KeyStore? {
        var keyStore: KeyStore? = null
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
        } catch (ee: Exception) {
            UtilMethodsExo.logMethodExo("${TAG}_getKeyStore_ee", ee.message)
        }
        return keyStore
    }

    /**
     * A bad key length or IV makes init throw, so null is returned. CTR needs no padding, so
     * output length equals input length.
     */
    fun encryptCipher(
        secretKeySpec: SecretKeySpec, mIvParameterSpec: IvParameterSpec
    ): Cipher? {
        var cipher: Cipher? = null
        try {
            cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, mIvParameterSpec)
        } catch (ee: Exception) {
            UtilMethodsExo.logMethodExo("${TAG}_getKeyStore_ee", ee.message)
        }
        return cipher
    }

    /**
     * Decryption only matches when given the same key and IV used to encrypt, because CTR starts
     * its counter from the IV.
     */
    fun getDecryptCipherForIV(
        secretKeySpec: SecretKeySpec, mIvParameterSpec: IvParameterSpec
    ): Cipher? {
        var cipher: Cipher? = null

        try {
            cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, mIvParameterSpec)
        } catch (ee: Exception) {
            UtilMethodsExo.logMethodExo("${TAG}_getKeyStore_ee", ee.message)
        }
        return cipher
    }

    fun getIvParameterSpec(iv: ByteArray): IvParameterSpec {
        return IvParameterSpec(iv)
    }

    /**
     * The key length is not checked here; a wrong length fails later at cipher init.
     */
    fun getKey(key: ByteArray): SecretKeySpec {
        return SecretKeySpec(key, ALGORITHM)
    }

    companion object {
        const val TAG = "ExoCryptoManager123_"

        // Filled in when an instance is created
        var ALGORITHM: String = ""
        var BLOCK_MODE: String = ""
        var PADDING: String = ""
        var TRANSFORMATION: String = ""
    }
}
