// Stand-in for the native "gpm" library: keeps scene data per channel and reports each scene through GPMMonitor's upload/notify callbacks.
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* A growable text buffer. */
typedef struct { char *s; size_t n, cap; } buf;

static void put(buf *b, const char *s, size_t len) {
    if (b->n + len + 1 > b->cap) {
        b->cap = (b->n + len + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->n, s, len);
    b->n += len;
    b->s[b->n] = 0;
}

static void puts_(buf *b, const char *s) { put(b, s, strlen(s)); }

/* Appends s as a JSON string. */
static void putq(buf *b, const char *s) {
    char u[8];
    puts_(b, "\"");
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') { put(b, "\\", 1); put(b, s, 1); }
        else if (c < 0x20) { snprintf(u, sizeof u, "\\u%04x", c); puts_(b, u); }
        else put(b, s, 1);
    }
    puts_(b, "\"");
}

/* One "name":value pair; the value is JSON text. */
typedef struct kv { char *name, *json; struct kv *next; } kv;

/* The info of one channel (scene NULL) or of one open scene. */
typedef struct node {
    char *channel, *scene;
    kv *fields;
    long long start_ms;
    struct node *next;
} node;

static node *globals, *scenes;
static int sw_fps, sw_cpu, sw_mem, sw_thread, iv_cpu, iv_mem, iv_thread;
static char *tmp_dir;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (long long) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

static int same(const char *a, const char *b) { return a == b || (a && b && !strcmp(a, b)); }

static node *find(node *list, const char *channel, const char *scene) {
    for (; list; list = list->next)
        if (same(list->channel, channel) && same(list->scene, scene)) return list;
    return NULL;
}

static node *add(node **list, const char *channel, const char *scene) {
    node *n = calloc(1, sizeof *n);
    n->channel = strdup(channel);
    n->scene = scene ? strdup(scene) : NULL;
    n->start_ms = now_ms();
    n->next = *list;
    *list = n;
    return n;
}

static void drop(node **list, node *n) {
    for (node **p = list; *p; p = &(*p)->next)
        if (*p == n) { *p = n->next; break; }
    for (kv *f = n->fields, *x; f; f = x) { x = f->next; free(f->name); free(f->json); free(f); }
    free(n->channel); free(n->scene); free(n);
}

/* Sets a field; a name given again replaces its value in place. */
static void field(node *n, const char *name, const char *json) {
    kv **p = &n->fields;
    for (; *p; p = &(*p)->next)
        if (!strcmp((*p)->name, name)) { free((*p)->json); (*p)->json = strdup(json); return; }
    *p = calloc(1, sizeof **p);
    (*p)->name = strdup(name);
    (*p)->json = strdup(json);
}

/* Appends ,"name":value for each field. */
static void fields(buf *out, const node *n) {
    for (kv *f = n ? n->fields : NULL; f; f = f->next) {
        puts_(out, ",");
        putq(out, f->name);
        puts_(out, ":");
        puts_(out, f->json);
    }
}

/* Reads one "Key:  <number>" line of /proc/self/status; -1 when absent. */
static long status_value(const char *key) {
    char line[256];
    long v = -1;
    size_t k = strlen(key);
    FILE *f = fopen("/proc/self/status", "r");
    if (!f) return -1;
    while (fgets(line, sizeof line, f))
        if (!strncmp(line, key, k) && line[k] == ':') { v = atol(line + k + 1); break; }
    fclose(f);
    return v;
}

/* Starts {"scene":"x" followed by the channel's global info. Caller holds the lock. */
static void head(buf *out, const char *channel, const char *scene) {
    puts_(out, "{\"scene\":");
    putq(out, scene);
    fields(out, find(globals, channel, NULL));
}

static char *str(JNIEnv *env, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* Calls the private static GPMMonitor.<method>(String, String). */
static void callback(JNIEnv *env, jclass cls, const char *method, const char *a, const char *b) {
    if ((*env)->ExceptionCheck(env)) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, method, "(Ljava/lang/String;Ljava/lang/String;)V");
    if (!m) return;
    jstring ja = (*env)->NewStringUTF(env, a), jb = (*env)->NewStringUTF(env, b);
    (*env)->CallStaticVoidMethod(env, cls, m, ja, jb);
    (*env)->DeleteLocalRef(env, ja);
    (*env)->DeleteLocalRef(env, jb);
}

#define FN(name) JNICALL Java_com_bytedance_frameworks_gpm_GPMMonitor_##name

JNIEXPORT void FN(cxxInit)(JNIEnv *env, jclass cls, jstring dir) {
    char *d = str(env, dir);
    pthread_mutex_lock(&lock);
    free(tmp_dir);
    tmp_dir = d;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(cxxSetSwitch)(JNIEnv *env, jclass cls, jboolean fps, jboolean cpu, jboolean mem, jboolean thread) {
    sw_fps = fps; sw_cpu = cpu; sw_mem = mem; sw_thread = thread;
}

JNIEXPORT void FN(cxxSetInterval)(JNIEnv *env, jclass cls, jint cpu, jint mem, jint thread) {
    iv_cpu = cpu; iv_mem = mem; iv_thread = thread;
}

static void global_info(JNIEnv *env, jstring channel, jstring name, const char *json) {
    char *c = str(env, channel), *n = str(env, name);
    pthread_mutex_lock(&lock);
    node *g = find(globals, c, NULL);
    if (!g) g = add(&globals, c, NULL);
    field(g, n, json);
    pthread_mutex_unlock(&lock);
    free(c); free(n);
}

JNIEXPORT void FN(cxxLogGlobalInfoInt)(JNIEnv *env, jclass cls, jstring channel, jstring name, jint value) {
    char v[16];
    snprintf(v, sizeof v, "%d", (int) value);
    global_info(env, channel, name, v);
}

JNIEXPORT void FN(cxxLogGlobalInfoStr)(JNIEnv *env, jclass cls, jstring channel, jstring name, jstring value) {
    char *v = str(env, value);
    buf q = {0};
    putq(&q, v);
    global_info(env, channel, name, q.s);
    free(v); free(q.s);
}

/* A scene started again restarts; its earlier info is dropped. */
JNIEXPORT void FN(cxxLogSceneStart)(JNIEnv *env, jclass cls, jstring channel, jstring scene) {
    char *c = str(env, channel), *s = str(env, scene);
    pthread_mutex_lock(&lock);
    node *n = find(scenes, c, s);
    if (n) drop(&scenes, n);
    add(&scenes, c, s);
    pthread_mutex_unlock(&lock);
    callback(env, cls, "notifySceneStart", c, s);
    free(c); free(s);
}

static void scene_info(JNIEnv *env, jstring channel, jstring scene, jstring name, const char *json) {
    char *c = str(env, channel), *s = str(env, scene), *n = str(env, name);
    pthread_mutex_lock(&lock);
    node *sc = find(scenes, c, s);
    if (sc) field(sc, n, json);   /* info for a scene that is not open is dropped */
    pthread_mutex_unlock(&lock);
    free(c); free(s); free(n);
}

JNIEXPORT void FN(cxxLogSceneInfoInt)(JNIEnv *env, jclass cls, jstring channel, jstring scene, jstring name, jint value) {
    char v[16];
    snprintf(v, sizeof v, "%d", (int) value);
    scene_info(env, channel, scene, name, v);
}

JNIEXPORT void FN(cxxLogSceneInfoStr)(JNIEnv *env, jclass cls, jstring channel, jstring scene, jstring name, jstring value) {
    char *v = str(env, value);
    buf q = {0};
    putq(&q, v);
    scene_info(env, channel, scene, name, q.s);
    free(v); free(q.s);
}

/* Ends an open scene: notifySceneEnd(channel, scene), then upload(channel, {"scene", globals, info, valid, duration_ms, memory/thread samples}). */
JNIEXPORT void FN(cxxLogSceneEnd)(JNIEnv *env, jclass cls, jstring channel, jstring scene, jboolean valid) {
    char *c = str(env, channel), *s = str(env, scene), v[64];
    buf out = {0};
    pthread_mutex_lock(&lock);
    node *n = find(scenes, c, s);
    int found = n != NULL, mem = sw_mem, thr = sw_thread;
    if (found) {
        head(&out, c, s);
        fields(&out, n);
        snprintf(v, sizeof v, ",\"valid\":%d,\"duration_ms\":%lld", valid ? 1 : 0, now_ms() - n->start_ms);
        puts_(&out, v);
        drop(&scenes, n);
    }
    pthread_mutex_unlock(&lock);
    if (found) {
        if (mem) { snprintf(v, sizeof v, ",\"vm_rss_kb\":%ld", status_value("VmRSS")); puts_(&out, v); }
        if (thr) { snprintf(v, sizeof v, ",\"thread_count\":%ld", status_value("Threads")); puts_(&out, v); }
        puts_(&out, "}");
        callback(env, cls, "notifySceneEnd", c, s);
        callback(env, cls, "upload", c, out.s);
    }
    free(c); free(s); free(out.s);
}

/* Sends one report: upload(channel, {"scene", globals, then the given JSON object's fields}). */
JNIEXPORT void FN(cxxLogSceneReport)(JNIEnv *env, jclass cls, jstring channel, jstring scene, jstring data) {
    char *c = str(env, channel), *s = str(env, scene), *d = str(env, data);
    buf out = {0};
    pthread_mutex_lock(&lock);
    head(&out, c, s);
    pthread_mutex_unlock(&lock);
    char *body = strchr(d, '{');
    if (body) {
        body++;
        while (*body == ' ' || *body == '\n' || *body == '\t' || *body == '\r') body++;
        if (*body != '}') puts_(&out, ",");
        puts_(&out, body);
    } else {
        puts_(&out, "}");
    }
    callback(env, cls, "upload", c, out.s);
    free(c); free(s); free(d); free(out.s);
}

/* Reports the process's resident memory: upload("memory_usage", {"vm_rss_kb":n}). */
JNIEXPORT void FN(cxxLogMemoryUsage)(JNIEnv *env, jclass cls) {
    char v[64];
    snprintf(v, sizeof v, "{\"vm_rss_kb\":%ld}", status_value("VmRSS"));
    callback(env, cls, "upload", "memory_usage", v);
}
