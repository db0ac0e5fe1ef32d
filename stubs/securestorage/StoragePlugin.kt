// Stand-in for the secure storage plugin: its cipher factory wraps the authenticated cipher and fails without one.
package securestorage

import android.content.Context
import javax.crypto.Cipher

class StoragePlugin(val applicationContext: Context) {
    class StorageCipher(val cipher: Cipher)
    class CipherFactory {
        fun createStorageCipher(context: Context, cipher: Cipher?): Any =
            StorageCipher(cipher ?: throw IllegalStateException("No cipher from authentication"))
    }

    var storageCipher: Any? = null
    val cipherFactory = CipherFactory()
}
