/*
 * Encrypts and decrypts marked entity fields around DAO calls. The create functions wrap database
 * DAOs in JDK proxies whose handler routes annotated methods here. Before a write, each argument
 * whose class carries NeedEncryption has its NeedEncryption fields encrypted in place and its
 * EncryptionMark flag set to true. After a read, each returned entity whose flag is true is
 * decrypted in place and the flag is reset to false. Strings use AES-CBC and Longs use XOR with a
 * fixed key, so the flag stops a value from being transformed twice.
 */
package app.main

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bytedance.ttgame.module.database.api.EncryptionMark
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.NeedEncryption
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils
import timber.log.Timber
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal object FieldEncryptor {

    const val TAG = "GsdkDb"
    /**
     * Lazy, so the key is computed once on first use. XOR with the same key is its own inverse, so
     * one key serves both encryption and decryption.
     */
    private val xorKeyLazy = lazy { "gsdk".hashCode().toLong() }

    fun createUserInfoDao(): UserInfoDao {
        // The proxy exposes every interface the concrete DAO implements, so the cast holds only if
        // the DAO implements UserInfoDao.
        val dao = DatabaseManager.get().sdkDatabase.loadUserInfoDao()

        return Proxy.newProxyInstance(
            UserInfoDao::class.java.classLoader,
            dao::class.java.interfaces,
            DaoInvocationHandler(dao)
        ) as UserInfoDao
    }

    fun createFusionUserInfoDao(): FusionUserInfoDao {
        val dao = DatabaseManager.get().sdkDatabase.loadFusionUserInfoDao()

        return Proxy.newProxyInstance(
            FusionUserInfoDao::class.java.classLoader,
            dao::class.java.interfaces,
            DaoInvocationHandler(dao)
        ) as FusionUserInfoDao
    }

    private fun invokeWithDecryption(
        args: Array<Any>?,
        method: Method,
        target: Any?
    ): Any? {
        val ret = if (args != null) {
            method.invoke(target, *args)

        } else {
            method.invoke(target)
        }

        // A plain list is decrypted in place and returned as is. A LiveData is replaced by a
        // derived one. Any other result passes through unchanged.
        when (ret) {
            is List<*> -> {
                decryptEntities(ret)
            }

            is LiveData<*> -> {
                // One holder is created per call and reused for every emission, so switchMap
                // always receives the same LiveData.
                val liveData = MutableLiveData<List<*>>()

                @Suppress("UNCHECKED_CAST")
                return Transformations.switchMap(ret as LiveData<Any>
                ) {
                    // Emissions that are not lists are not forwarded, so observers keep the
                    // previous list.
                    if (it is List<*>) {
                        Timber.tag(TAG).d("operateDecryptMethod: encrypt class:$it")
                        decryptEntities(it)
                        Timber.tag(TAG).d("operateDecryptMethod: origin class:$it")

                        // setValue may only be called on the main thread. Other threads use
                        // postValue, which delivers the value later.
                        if (Looper.getMainLooper().thread === Thread.currentThread()) {
                            liveData.value = it
                        } else {
                            liveData.postValue(it)
                        }
                    }
                    liveData
                }
            }
        }

        Timber.tag(TAG).d("operateDecryptMethod: origin class:$ret")
        return ret
    }

    private fun invokeWithEncryption(method: Method, args: Array<Any>?, target: Any?) {
        args?.forEach { arg ->
            Timber.tag(TAG).d("operateEncryptMethod: origin class:$arg")

            arg.javaClass.annotations.forEach { argAnnotation ->
                if (argAnnotation is NeedEncryption) {
                    // EncryptionMark is read as a Boolean, and true means the object is already
                    // encrypted, so it is skipped. If there are several marked fields, the last
                    // one read decides.
                    var needsEncryption = true

                    arg.javaClass.declaredFields.forEach { field ->
                        field.annotations.forEach {
                            if (it is EncryptionMark) {
                                field.isAccessible = true
                                needsEncryption = !(field.get(arg) as Boolean)
                            }
                        }
                    }

                    Timber.tag(TAG).d("operateEncryptMethod:$needsEncryption")

                    if (needsEncryption) {
                        arg.javaClass.declaredFields.forEach { field ->
                            field.annotations.forEach { fieldAnnotation ->
                                if (fieldAnnotation is NeedEncryption) {
                                    field.isAccessible = true
                                    val value = field.get(arg)
                                    // Null fields stay null. Only Strings and Longs change,
                                    // because encryptValue returns other types untouched.
                                    if (value != null) {
                                        field.set(arg, encryptValue(value))
                                    }
                                } else if (fieldAnnotation is EncryptionMark) {
                                    field.isAccessible = true
                                    // Marks the object so that a later read knows it holds
                                    // ciphertext and a later write does not encrypt it again.
                                    field.set(arg, true)
                                }
                            }
                        }
                    }
                }
            }

            Timber.tag(TAG).d("operateEncryptMethod: encrypt class:$arg")
        }

        // The arguments were changed in place above. The DAO receives the encrypted objects, and
        // the caller's instances also hold ciphertext afterwards.
        if (args != null) {
            method.invoke(target, *args)
        } else {
            method.invoke(target)
        }
    }

    private fun getXorKey(): Long = xorKeyLazy.value

    private fun encryptValue(value: Any): Any {
        // Blank strings are kept as they are. A Long 5 becomes key xor 5, and applying xor with
        // the key again gives 5.
        return when (value) {
            is String -> if (value.isBlank()) value else AesCbcUtils.encrypt(value)
            is Long -> getXorKey() xor value
            else -> value
        }
    }

    private fun decryptValue(value: Any?): Any? {
        return when (value) {
            is String -> if (value.isBlank()) value else AesCbcUtils.decrypt(value)
            is Long -> getXorKey() xor value
            else -> value
        }
    }

    /**
     * 对表存储中已加密的数据进行解密并重置加密标志
     *
     * @param list List<*>
     */
    private fun decryptEntities(list: List<*>) {
        list.forEach { entity ->
            // 标志位为true表示该条数据已加密
            var isEncrypted = false
            // Fields are scanned twice. The first pass learns whether any EncryptionMark field is
            // true, and the second decrypts, so rows that are not marked are left alone.
            entity?.javaClass?.declaredFields?.forEach { field ->
                field.isAccessible = true
                field.annotations.forEach { annotation ->
                    if (annotation is EncryptionMark && field.get(entity) == true) {
                        isEncrypted = true
                    }
                }
            }

            if (isEncrypted && entity != null) {
                entity.javaClass.declaredFields.forEach { field ->
                    field.isAccessible = true
                    field.annotations.forEach { annotation ->
                        if (annotation is NeedEncryption) {
                            // decryptValue also receives null fields and returns them unchanged.
                            field.set(entity, decryptValue(field.get(entity)))
                        }
                        if (annotation is EncryptionMark) {
                            // Reset so that decrypting the same entity again does not apply the
                            // transform a second time.
                            field.set(entity, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 封装反射的调用
     * @param method Method
     * @param args Array<Any>?
     * @param target Any
     */
    fun encryptAndInvoke(
        method: Method,
        args: Array<Any>?,
        target: Any?
    ) {
        invokeWithEncryption(method, args, target)
    }

    /**
     * 封装反射的调用
     * @param method Method
     * @param args Array<Any>?
     * @param target Any
     * @return Any
     */
    fun decryptAndInvoke(
        args: Array<Any>?,
        method: Method,
        target: Any?
    ): Any? {
        return invokeWithDecryption(args, method, target)
    }

    /**
     * 对List数据进行解密
     * @param list List<*>
     */
    fun decryptList(list: List<*>) {
        decryptEntities(list)
    }

}
