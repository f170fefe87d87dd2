/*
 * Intercepts every call on a proxied DAO. It logs the method and each argument, sends methods
 * annotated Encryption or Decryption through FieldEncryptor, and passes all other methods straight
 * to the wrapped DAO.
 */
package app.main

import com.bytedance.ttgame.module.database.api.Decryption
import com.bytedance.ttgame.module.database.api.Encryption
import timber.log.Timber
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class DaoInvocationHandler(private val dao: Any) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
        Timber.tag(FieldEncryptor.TAG).i(method?.toString() ?: "")
        args?.forEach {
            Timber.tag(FieldEncryptor.TAG).d(it.toString())
        }

        var isInvoke = true
        var ret: Any? = null

        // An annotated method is run by FieldEncryptor instead of here. Encryption calls return
        // nothing, so the proxy returns null for them.
        method?.annotations?.forEach { annotation ->
            when (annotation) {
                is Encryption -> {
                    isInvoke = false
                    FieldEncryptor.encryptAndInvoke(method, args, dao)
                }

                is Decryption -> {
                    isInvoke = false
                    ret = FieldEncryptor.decryptAndInvoke(args, method, dao)
                }
            }
        }

        if (isInvoke) {
            // A null args array means the method takes no parameters, so it is invoked without
            // spreading.
            ret = if (args != null) {
                method?.invoke(dao, *args)
            } else {
                method?.invoke(dao)
            }
        }

        return ret
    }

}
