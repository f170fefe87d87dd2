// Stand-in for the native game-protection library "gp": keeps the config and reports it is given, prints each report as one line, and echoes packets back through one slot per kind.
#include <jni.h>
#include <pthread.h>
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
    char f[64];
    pthread_mutex_lock(&lock);
    copy_str(env, appId, app_id, sizeof app_id);
    copy_str(env, flavor, f, sizeof f);
    region = reg;
    fprintf(stderr, "gp: config app=%s flavor=%s region=%d sandbox=%d packets=%d\n", app_id, f, reg, sandbox,
            usePacketChannel);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_reportDeviceInfo(JNIEnv *env, jclass cls,
        jstring key, jstring value) {
    char k[128];
    copy_str(env, key, k, sizeof k);
    pthread_mutex_lock(&lock);
    device_infos++;
    fprintf(stderr, "gp: device info %s\n", k);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_reportUserInfo(JNIEnv *env, jclass cls,
        jint platform, jstring userId, jlong projectId, jstring openId) {
    char u[128], o[128];
    copy_str(env, userId, u, sizeof u);
    copy_str(env, openId, o, sizeof o);
    fprintf(stderr, "gp: user platform=%d user=%s project=%lld openid=%s\n", platform, u, (long long) projectId, o);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_reportAppState(JNIEnv *env, jclass cls,
        jint state) {
    pthread_mutex_lock(&lock);
    app_state = state;
    fprintf(stderr, "gp: app state %s\n", state ? "foreground" : "background");
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_bytedance_gameprotect_ProtectInfoReporter_report(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    fprintf(stderr, "gp: report app=%s region=%d state=%d device_infos=%d\n", app_id, region, app_state,
            device_infos);
    pthread_mutex_unlock(&lock);
}

/* Replaces the slot's content with len bytes from src. */
static void put(slot *s, const jbyte *src, jsize len) {
    free(s->data);
    s->data = malloc(len ? len : 1);
    memcpy(s->data, src, len);
    s->len = len;
}

static jint write_slot(JNIEnv *env, slot *s, jbyteArray data) {
    if (!data) {
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    if (!bytes) {
        return -4;
    }
    pthread_mutex_lock(&lock);
    put(s, bytes, len);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return 0;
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
    return write_slot(env, &packet, data);
}

JNIEXPORT jint JNICALL Java_com_bytedance_gameprotect_GPPacketChannel_writePacketText(JNIEnv *env, jobject obj,
        jbyteArray data) {
    return write_slot(env, &text, data);
}
