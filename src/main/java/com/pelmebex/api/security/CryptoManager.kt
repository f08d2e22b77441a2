/*
 * Encrypts and decrypts strings with an AES/CBC/PKCS7 key kept in the Android keystore under one
 * alias, creating the key the first time it is needed. Each cipher getter asks getKey for the key,
 * and getKey opens the keystore through getKeyStore. Encryption produces a Base64 IV, a space,
 * then the Base64 ciphertext, and decryptString splits that form back apart. Failures are caught
 * and printed rather than thrown, so callers get a fallback value instead of an exception.
 */
package com.pelmebex.api.security

import android.annotation.SuppressLint
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProperties.PURPOSE_DECRYPT
import android.security.keystore.KeyProperties.PURPOSE_ENCRYPT
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

object CryptoManager {
    /**
     * This must agree with the block mode and padding the key is generated with below, or
     * Cipher.init rejects the key.
     */
    private const val TRANSFORMATION =
        KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7
    private const val ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
    private const val BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC
    private const val PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7
    private const val ALIAS = "appCryptoManager"
    /**
     * Returns null instead of throwing when the keystore cannot be opened or loaded, so getKey
     * treats that case as a missing key.
     */
    private fun getKeyStore(): KeyStore? = try {
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Reuses the entry stored under ALIAS when it is a secret key. When the entry is absent or of
     * another kind, it generates a key through createKey. Any exception yields null.
     */
    private fun getKey(): SecretKey? {
        val keyStore = getKeyStore() ?: return null
        return try {
            when (val entry = keyStore.getEntry(ALIAS, null)) {
                is KeyStore.SecretKeyEntry -> entry.secretKey
                else -> null
            } ?: createKey()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("NewApi")
    private fun createKey(): SecretKey? = try {
        KeyGenParameterSpec.Builder(
            ALIAS, PURPOSE_ENCRYPT or PURPOSE_DECRYPT
        ).run {
            setBlockModes(BLOCK_MODE)
            setEncryptionPaddings(PADDING)
            setUserAuthenticationRequired(false)
            // With randomized encryption required, the keystore picks a fresh IV on each encrypt
            // init. For that reason encryptCipher passes no IV, and the IV has to be stored next
            // to the ciphertext so it can be used for decryption.
            setRandomizedEncryptionRequired(true)

            KeyGenerator.getInstance(ALGORITHM).apply {
                // Inside apply, `this` is the KeyGenerator, so this@run is needed to reach the
                // spec builder.
                init(this@run.build())
            }.generateKey()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Builds a new cipher on every call, so each encryption gets its own IV, which is read back
     * through cipher.iv.
     */
    fun encryptCipher(): Cipher? {
        var cipher: Cipher? = null
        return try {
            cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, getKey())
            cipher
        } catch (e: Exception) {
            e.printStackTrace()
            cipher
        }
    }

    /**
     * When shouldPerform is false, or on any exception, the input is returned unchanged.
     */
    fun encryptString(value: String, shouldPerform: Boolean = true): String {
        if (shouldPerform) {
            try {
                val encryptCipher = encryptCipher()
                val encryptedString = encryptCipher?.doFinal(value.toByteArray(StandardCharsets.UTF_8))

                return Base64.encodeToString(encryptCipher?.iv, Base64.DEFAULT) + " " +
                        Base64.encodeToString(
                            encryptedString,
                            Base64.DEFAULT
                        )
            } catch (e: Exception) {
                e.printStackTrace()
                return value
            }
        } else
            return value
    }

    // Expects "<base64 IV> <base64 ciphertext>"; anything else is returned unchanged.
    fun decryptString(value: String, shouldPerform: Boolean = true): String {
        if (shouldPerform) {
            try {
                // Only the first two space-separated pieces are used. A value with no space, such
                // as "abc", skips this block and is returned as-is at the end.
                if (value.contains(" ")) {
                    val arr = value.split(" ")
                    val ivString = arr[0]
                    val encryptedStringValue = arr[1]

                    val iv = Base64.decode(ivString, Base64.DEFAULT)
                    val text = Base64.decode(encryptedStringValue, Base64.DEFAULT)

                    // A null cipher falls through to return the input unchanged.
                    val decryptCipher = getDecryptCipherForIV(iv)
                    if (decryptCipher != null) {
                        val decryptedBytes = decryptCipher.doFinal(text)
                        return String(decryptedBytes, StandardCharsets.UTF_8)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A Base64 or decryption failure yields an empty string, whereas encryption
                // failures return the input.
                return ""
            }
        }
        return value
    }

    /**
     * The IV must be the one recorded at encryption time, because CBC decryption with any other IV
     * garbles the first block.
     */
    private fun getDecryptCipherForIV(iv: ByteArray): Cipher? {
        var cipher: Cipher? = null
        return try {
            cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE, getKey(), IvParameterSpec(iv)
            )
            cipher
        } catch (e: Exception) {
            e.printStackTrace()
            cipher
        }
    }

    /**
     * The caller supplies a cipher already initialised for encryption. The output has the same
     * IV-space-ciphertext form, and the input is returned on failure.
     */
    fun encryptStringForBioMetric(encryptCipher: Cipher, value: String): String {
        try {
            val encryptedString =
                encryptCipher.doFinal(value.toByteArray(StandardCharsets.UTF_8))

            return Base64.encodeToString(encryptCipher.iv, Base64.DEFAULT) + " " +
                    Base64.encodeToString(
                        encryptedString,
                        Base64.DEFAULT
                    )
        } catch (e: Exception) {
            e.printStackTrace()
            return value
        }
    }
}
