// Stand-in for the native game-protection library "gp": keeps the config and reports it is given, logs each report as one line (android.util.Log tag "gp", and stderr), and echoes packets back through one slot per kind.
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char app_id[64];
static jint region;
static jint app_state = -1;
static int device_infos;

typedef struct { jbyte *data; jsize len; } slot;
static slot packet, text;

/* Writes one line to android.util.Log (tag "gp"), as the engine logs on a device, and to stderr. Called outside the lock. */
static void say(JNIEnv *env, const char *fmt, ...) {
    char line[256];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    fprintf(stderr, "gp: %s\n", line);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    if (i) {
        (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "gp"), (*env)->NewStringUTF(env, line));
    }
    (*env)->ExceptionClear(env);
}

static void copy_str(JNIEnv *env, jstring s, char *dst, size_t cap) {
    dst[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        if (c) {
            snprintf(dst, cap, "%s", c);
            (*env)->ReleaseStringUTFChars(env, s, c);
        }
    }
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_IlIlllIiI_a(JNIEnv *env, jclass cls, jstring appId,
        jstring flavor, jint reg, jboolean sandbox, jboolean usePacketChannel, jboolean flag) {
    char a[64], f[64];
    copy_str(env, appId, a, sizeof a);
    copy_str(env, flavor, f, sizeof f);
    pthread_mutex_lock(&lock);
    memcpy(app_id, a, sizeof a);
    region = reg;
    pthread_mutex_unlock(&lock);
    say(env, "config app=%s flavor=%s region=%d sandbox=%d packets=%d", a, f, reg, sandbox, usePacketChannel);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_reportDeviceInfo(JNIEnv *env, jclass cls,
        jstring key, jstring value) {
    char k[128];
    copy_str(env, key, k, sizeof k);
    pthread_mutex_lock(&lock);
    device_infos++;
    pthread_mutex_unlock(&lock);
    say(env, "device info %s", k);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_reportUserInfo(JNIEnv *env, jclass cls,
        jint platform, jstring userId, jlong projectId, jstring openId) {
    char u[128], o[128];
    copy_str(env, userId, u, sizeof u);
    copy_str(env, openId, o, sizeof o);
    say(env, "user platform=%d user=%s project=%lld openid=%s", platform, u, (long long) projectId, o);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_reportAppState(JNIEnv *env, jclass cls,
        jint state) {
    pthread_mutex_lock(&lock);
    app_state = state;
    pthread_mutex_unlock(&lock);
    say(env, "app state %s", state ? "foreground" : "background");
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_report(JNIEnv *env, jclass cls) {
    char a[64];
    pthread_mutex_lock(&lock);
    memcpy(a, app_id, sizeof a);
    jint r = region, st = app_state;
    int n = device_infos;
    pthread_mutex_unlock(&lock);
    say(env, "report app=%s region=%d state=%d device_infos=%d", a, r, st, n);
}

/* Replaces the slot's content with len bytes from src. */
static void put(slot *s, const jbyte *src, jsize len) {
    free(s->data);
    s->data = malloc(len ? len : 1);
    memcpy(s->data, src, len);
    s->len = len;
}

/* 0 when taken; -1 no packet, -2 an empty one, -3 over 64 KiB, -4 the last one is not read yet,
   -5 a text packet holding a zero byte. */
static jint write_slot(JNIEnv *env, slot *s, jbyteArray data, int is_text) {
    if (!data) {
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    if (!len || len > 65536) {
        return len ? -3 : -2;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jint rc = !bytes ? -4 : is_text && memchr(bytes, 0, len) ? -5 : 0;
    pthread_mutex_lock(&lock);
    if (!rc && s->data) {
        rc = -4;
    } else if (!rc) {
        put(s, bytes, len);
    }
    pthread_mutex_unlock(&lock);
    if (bytes) {
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    }
    return rc;
}

/* Hands out the slot's content and empties it; an empty array when nothing is waiting. */
static jbyteArray read_slot(JNIEnv *env, slot *s) {
    pthread_mutex_lock(&lock);
    jbyteArray out = (*env)->NewByteArray(env, s->data ? s->len : 0);
    if (out && s->data) {
        (*env)->SetByteArrayRegion(env, out, 0, s->len, s->data);
    }
    free(s->data);
    s->data = NULL;
    s->len = 0;
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_GPPacketChannel_testEchoRequest(JNIEnv *env, jobject obj,
        jint id) {
    char echo[32];
    jsize len = snprintf(echo, sizeof echo, "echo %d", id);
    pthread_mutex_lock(&lock);
    if (!packet.data) {
        put(&packet, (const jbyte *) echo, len);
    }
    if (!text.data) {
        put(&text, (const jbyte *) echo, len);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL Java_com_bytedance_gameprotect_GPPacketChannel_readPacket(JNIEnv *env, jobject obj) {
    return read_slot(env, &packet);
}

JNIEXPORT jbyteArray JNICALL Java_com_bytedance_gameprotect_GPPacketChannel_readPacketText(JNIEnv *env,
        jobject obj) {
    return read_slot(env, &text);
}

JNIEXPORT jint JNICALL Java_com_bytedance_gameprotect_GPPacketChannel_writePacket(JNIEnv *env, jobject obj,
        jbyteArray data) {
    return write_slot(env, &packet, data, 0);
}

JNIEXPORT jint JNICALL Java_com_bytedance_gameprotect_GPPacketChannel_writePacketText(JNIEnv *env, jobject obj,
        jbyteArray data) {
    return write_slot(env, &text, data, 1);
}
