/*
 * Decodes a Base64 string and decrypts it with AES using the KEY bytes, returning the plaintext as
 * UTF-8.
 */
package secure.crypto.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The account server's `data` field: Base64 of AES/ECB/PKCS5Padding with a fixed key. */
object Crypto {
    const val KEY = "n7Qe2Lw9Xa4Tk1Vb"

    @JvmStatic
    fun decrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        // Bad Base64, a wrong block length or bad padding throws instead of returning a value.
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
