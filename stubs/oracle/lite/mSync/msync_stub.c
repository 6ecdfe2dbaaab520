/*
 * Stand-in for the native library of the mobile sync client (libmsync_java / libmsync_java_mu), which answers
 * the native methods of oracle.lite.mSync.SyncNatives (NATIVES_CLASS=SyncNatives) or SyncNativesMU
 * (NATIVES_CLASS=SyncNativesMU). The sync engine and its server are hosts this machine lacks: this library keeps
 * the user, options, flags and parameters of each environment, stores the user info in the file msync_store of
 * the mobile path (or the working directory), runs a sync as its stages with progress callbacks and keeps the
 * status and messages that the background agent control reads. The exchange with the server is one request and
 * its reply: over HTTP (the default) a POST to the URL of the transport parameters, the user, password and options
 * sent as form fields, answered 200 (synced), 401 or 403 (refused); or through the custom transport when one is set
 * (connect, write the same fields as one packet, read the reply, disconnect). Errors are thrown as
 * oracle.lite.mSync.SyncException: -1 for a refused user or password, -2 when the server can't be reached or
 * gives another answer.
 *
 * Build: sh stubs/oracle/lite/mSync/build-native.sh OUTDIR   (then put OUTDIR on LD_LIBRARY_PATH)
 */
#include <errno.h>
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#ifndef NATIVES_CLASS
#define NATIVES_CLASS SyncNatives
#endif
#define CAT3(a, b, c) a##b##c
#define FN3(a, b, c) CAT3(a, b, c)
#define FN(name) FN3(Java_oracle_lite_mSync_, NATIVES_CLASS, _##name)

#define MAX_ENV 64
#define MAX_PROPS 64
#define MAX_MSGS 64
#define ERR_CANCEL (-9318)

typedef struct {
  int used;
  char *mu;
  char *user;
  char *pass;
  char *keys[MAX_PROPS];
  char *values[MAX_PROPS];
  int nprops;
  volatile int cancel;
  jobject opt;       /* global ref to the SyncOption */
  jobject transport; /* global ref to the SyncOpenTransport, or NULL for HTTP */
} Env;

typedef struct { int type, id; char text[256]; } Msg;

static Env envs[MAX_ENV];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t msg_cond = PTHREAD_COND_INITIALIZER;

/* background agent and status, one per process */
static int agent_enabled = 1, agent_running = 0, mgr_count = 0, msgq = 0, msg_cancel = 0;
static Msg msgs[MAX_MSGS];
static int msg_head = 0, msg_count = 0;
static int sync_state = -10, sync_progress = 0, last_error = 0, last_type = 0;
static char last_error_msg[256] = "", last_user[128] = "";
static jlong last_sync_time = 0;

static void throw_sync(JNIEnv *je, int code, const char *msg) {
  jclass c = (*je)->FindClass(je, "oracle/lite/mSync/SyncException");
  if (c == NULL)
    return;
  jmethodID m = (*je)->GetMethodID(je, c, "<init>", "(ILjava/lang/String;)V");
  jstring s = (*je)->NewStringUTF(je, msg);
  jobject e = (*je)->NewObject(je, c, m, (jint) code, s);
  (*je)->Throw(je, (jthrowable) e);
}

static char *dup_str(JNIEnv *je, jstring s) {
  if (s == NULL)
    return NULL;
  const char *c = (*je)->GetStringUTFChars(je, s, NULL);
  char *d = strdup(c);
  (*je)->ReleaseStringUTFChars(je, s, c);
  return d;
}

static Env *get_env(JNIEnv *je, jint h) {
  if (h < 1 || h > MAX_ENV || !envs[h - 1].used) {
    throw_sync(je, -1, "Invalid sync environment");
    return NULL;
  }
  return &envs[h - 1];
}

static jlong now_ms(void) {
  struct timeval tv;
  gettimeofday(&tv, NULL);
  return (jlong) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void post_msg(int type, int id, const char *text) {
  pthread_mutex_lock(&lock);
  if (msg_count == MAX_MSGS) { /* full: the oldest message makes room */
    msg_head = (msg_head + 1) % MAX_MSGS;
    msg_count--;
  }
  Msg *m = &msgs[(msg_head + msg_count) % MAX_MSGS];
  m->type = type;
  m->id = id;
  snprintf(m->text, sizeof m->text, "%s", text);
  msg_count++;
  pthread_cond_broadcast(&msg_cond);
  pthread_mutex_unlock(&lock);
}

static void set_prop(Env *e, const char *key, const char *value) {
  for (int i = 0; i < e->nprops; i++)
    if (strcasecmp(e->keys[i], key) == 0) {
      free(e->values[i]);
      e->values[i] = strdup(value);
      return;
    }
  if (e->nprops < MAX_PROPS) {
    e->keys[e->nprops] = strdup(key);
    e->values[e->nprops++] = strdup(value);
  }
}

static const char *get_prop(Env *e, const char *key) {
  for (int i = 0; i < e->nprops; i++)
    if (strcasecmp(e->keys[i], key) == 0)
      return e->values[i];
  return NULL;
}

/* "K=V;K2=V2;" into the environment's properties */
static void parse_props(Env *e, const char *text) {
  char *copy = strdup(text), *save = NULL;
  for (char *tok = strtok_r(copy, ";", &save); tok != NULL; tok = strtok_r(NULL, ";", &save)) {
    char *eq = strchr(tok, '=');
    if (eq == NULL)
      continue;
    *eq = 0;
    set_prop(e, tok, eq + 1);
  }
  free(copy);
}

static void store_path(Env *e, char *buf, size_t n) {
  snprintf(buf, n, "%s/msync_store", e->mu != NULL ? e->mu : ".");
}

static void load_store(Env *e) {
  char path[1024], line[1024];
  store_path(e, path, sizeof path);
  FILE *f = fopen(path, "r");
  if (f == NULL)
    return;
  while (fgets(line, sizeof line, f) != NULL) {
    line[strcspn(line, "\r\n")] = 0;
    char *eq = strchr(line, '=');
    if (eq == NULL)
      continue;
    *eq = 0;
    if (strcmp(line, "USER") == 0) {
      free(e->user);
      e->user = strdup(eq + 1);
    } else if (strcmp(line, "PASS") == 0) {
      free(e->pass);
      e->pass = strdup(eq + 1);
    } else
      set_prop(e, line, eq + 1);
  }
  fclose(f);
}

static jobject new_string_field_obj(JNIEnv *je, jobject o, const char *name, const char *sig) {
  jfieldID f = (*je)->GetFieldID(je, (*je)->GetObjectClass(je, o), name, sig);
  return (*je)->GetObjectField(je, o, f);
}

static jint int_field(JNIEnv *je, jobject o, const char *name) {
  return (*je)->GetIntField(je, o, (*je)->GetFieldID(je, (*je)->GetObjectClass(je, o), name, "I"));
}

JNIEXPORT void JNICALL FN(initEnv)(JNIEnv *je, jobject self, jobject opt) {
  pthread_mutex_lock(&lock);
  int h = 0;
  for (int i = 0; i < MAX_ENV; i++)
    if (!envs[i].used) {
      memset(&envs[i], 0, sizeof(Env));
      envs[i].used = 1;
      h = i + 1;
      break;
    }
  pthread_mutex_unlock(&lock);
  if (h == 0) {
    throw_sync(je, -1, "Too many sync environments");
    return;
  }
  Env *e = &envs[h - 1];
  jstring mu = (jstring) new_string_field_obj(je, opt, "mu", "Ljava/lang/String;");
  e->mu = dup_str(je, mu);
  e->opt = (*je)->NewGlobalRef(je, opt);
  load_store(e);
  if (e->user != NULL) {
    jfieldID uf = (*je)->GetFieldID(je, (*je)->GetObjectClass(je, opt), "user", "Ljava/lang/String;");
    (*je)->SetObjectField(je, opt, uf, (*je)->NewStringUTF(je, e->user));
  }
  (*je)->SetIntField(je, opt, (*je)->GetFieldID(je, (*je)->GetObjectClass(je, opt), "env", "I"), h);
}

JNIEXPORT void JNICALL FN(finalEnv)(JNIEnv *je, jobject self, jint h) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return;
  free(e->mu);
  free(e->user);
  free(e->pass);
  for (int i = 0; i < e->nprops; i++) {
    free(e->keys[i]);
    free(e->values[i]);
  }
  if (e->opt != NULL)
    (*je)->DeleteGlobalRef(je, e->opt);
  if (e->transport != NULL)
    (*je)->DeleteGlobalRef(je, e->transport);
  e->used = 0;
}

JNIEXPORT void JNICALL FN(doSetUser)(JNIEnv *je, jobject self, jint h, jstring user, jstring pass) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return;
  free(e->user);
  free(e->pass);
  e->user = dup_str(je, user);
  e->pass = dup_str(je, pass);
}

JNIEXPORT void JNICALL FN(doSetSyncFlag)(JNIEnv *je, jobject self, jint h, jstring name, jstring snapshot, jshort event) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return;
  if (name == NULL) {
    throw_sync(je, -1, "Invalid publication name");
    return;
  }
  char *n = dup_str(je, name), *s = dup_str(je, snapshot), key[512], value[16];
  snprintf(key, sizeof key, "FLAG.%s%s%s", n, s != NULL ? "." : "", s != NULL ? s : "");
  snprintf(value, sizeof value, "%d", (int) event);
  set_prop(e, key, value);
  free(n);
  free(s);
}

JNIEXPORT void JNICALL FN(doSetSyncOpt)(JNIEnv *je, jobject self, jint h, jstring props) {
  Env *e = get_env(je, h);
  if (e == NULL || props == NULL)
    return;
  char *p = dup_str(je, props);
  parse_props(e, p);
  free(p);
}

JNIEXPORT jstring JNICALL FN(doGetSyncOpt)(JNIEnv *je, jobject self, jint h, jstring prop) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return NULL;
  char *p = dup_str(je, prop);
  const char *v = p != NULL ? get_prop(e, p) : NULL;
  free(p);
  return v != NULL ? (*je)->NewStringUTF(je, v) : NULL;
}

JNIEXPORT void JNICALL FN(doSetSyncParam)(JNIEnv *je, jobject self, jobject opt) {
  Env *e = get_env(je, int_field(je, opt, "env"));
  if (e == NULL)
    return;
  char v[32];
  jclass c = (*je)->GetObjectClass(je, opt);
  snprintf(v, sizeof v, "%d", (int) int_field(je, opt, "sec"));
  set_prop(e, "PARAM.security", v);
  snprintf(v, sizeof v, "%d", (int) int_field(je, opt, "dir"));
  set_prop(e, "PARAM.direction", v);
  snprintf(v, sizeof v, "%d", (int) int_field(je, opt, "prio"));
  set_prop(e, "PARAM.priority", v);
  set_prop(e, "PARAM.pushonly", (*je)->GetBooleanField(je, opt, (*je)->GetFieldID(je, c, "pushOnly", "Z")) ? "1" : "0");
  set_prop(e, "PARAM.fullrefresh", (*je)->GetBooleanField(je, opt, (*je)->GetFieldID(je, c, "fullRefresh", "Z")) ? "1" : "0");
}

JNIEXPORT void JNICALL FN(doSetTrParam)(JNIEnv *je, jobject self, jobject opt) {
  Env *e = get_env(je, int_field(je, opt, "env"));
  if (e == NULL)
    return;
  jstring url = (jstring) new_string_field_obj(je, opt, "url", "Ljava/lang/String;");
  char *u = dup_str(je, url);
  set_prop(e, "URL", u != NULL ? u : "");
  free(u);
}

JNIEXPORT void JNICALL FN(doSaveUserInfo)(JNIEnv *je, jobject self, jint h) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return;
  if (e->user == NULL) {
    throw_sync(je, -1, "No user to save");
    return;
  }
  char path[1024];
  store_path(e, path, sizeof path);
  FILE *f = fopen(path, "w");
  if (f == NULL) {
    throw_sync(je, -1, "Cannot write the user store");
    return;
  }
  fprintf(f, "USER=%s\nPASS=%s\n", e->user, e->pass != NULL ? e->pass : "");
  for (int i = 0; i < e->nprops; i++)
    if (strncmp(e->keys[i], "PARAM.", 6) != 0)
      fprintf(f, "%s=%s\n", e->keys[i], e->values[i]);
  fclose(f);
}

/* SyncOption.doProgress(stage, percent); returns nonzero when a Java exception is pending */
static int progress(JNIEnv *je, Env *e, int stage, int percent) {
  pthread_mutex_lock(&lock);
  sync_state = stage;
  sync_progress = percent;
  pthread_mutex_unlock(&lock);
  jmethodID m = (*je)->GetMethodID(je, (*je)->GetObjectClass(je, e->opt), "doProgress", "(II)V");
  (*je)->CallVoidMethod(je, e->opt, m, (jint) stage, (jint) percent);
  return (*je)->ExceptionCheck(je);
}

static void finish(int error, const char *msg) {
  pthread_mutex_lock(&lock);
  sync_state = -10;
  last_error = error;
  snprintf(last_error_msg, sizeof last_error_msg, "%s", msg);
  last_sync_time = now_ms();
  pthread_mutex_unlock(&lock);
  post_msg(error == 0 ? 0 : 1, error == 0 ? 1 : 2, error == 0 ? "Synchronization succeeded" : msg);
}

static int fail(JNIEnv *je, int code, const char *msg) {
  finish(code, msg);
  throw_sync(je, code, msg);
  return -1;
}

/* appends "&key=value" (no '&' first), both form-encoded; returns the new length */
static size_t form_add(char *buf, size_t len, size_t cap, const char *key, const char *value) {
  const char *parts[2] = { key, value != NULL ? value : "" };
  if (len > 0 && len + 1 < cap)
    buf[len++] = '&';
  for (int p = 0; p < 2; p++) {
    if (p == 1 && len + 1 < cap)
      buf[len++] = '=';
    for (const unsigned char *c = (const unsigned char *) parts[p]; *c != 0 && len + 4 < cap; c++)
      if ((*c >= 'A' && *c <= 'Z') || (*c >= 'a' && *c <= 'z') || (*c >= '0' && *c <= '9') || strchr("-_.*", *c) != NULL)
        buf[len++] = (char) *c;
      else if (*c == ' ')
        buf[len++] = '+';
      else
        len += (size_t) sprintf(buf + len, "%%%02X", *c);
  }
  buf[len] = 0;
  return len;
}

/* the request's fields: USER, PASSWORD, then each option (URL, PARAM.*, FLAG.*, properties) */
static size_t request_fields(Env *e, char *buf, size_t cap) {
  size_t n = form_add(buf, 0, cap, "USER", e->user);
  n = form_add(buf, n, cap, "PASSWORD", e->pass);
  for (int i = 0; i < e->nprops; i++)
    if (strcmp(e->keys[i], "LASTREPLY") != 0)
      n = form_add(buf, n, cap, e->keys[i], e->values[i]);
  return n;
}

/* the HTTP exchange: POST the fields to the URL ([http://]host[:port][/path]); 0, or an error code and text */
static int http_exchange(Env *e, char *err, size_t errlen) {
  const char *url = get_prop(e, "URL");
  const char *u = strncasecmp(url, "http://", 7) == 0 ? url + 7 : url;
  char host[256], port[16] = "80", fields[8192], head[1024];
  size_t hl = strcspn(u, ":/");
  snprintf(host, sizeof host, "%.*s", (int) (hl < sizeof host ? hl : sizeof host - 1), u);
  const char *path = strchr(u + hl, '/');
  if (u[hl] == ':')
    snprintf(port, sizeof port, "%.*s", (int) strcspn(u + hl + 1, "/"), u + hl + 1);
  struct addrinfo hints, *ai = NULL;
  memset(&hints, 0, sizeof hints);
  hints.ai_socktype = SOCK_STREAM;
  int rc = getaddrinfo(host, port, &hints, &ai);
  if (rc != 0) {
    snprintf(err, errlen, "Cannot reach %s: %s", url, gai_strerror(rc));
    return -2;
  }
  int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
  struct timeval tv = { 30, 0 };
  if (fd >= 0)
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
  if (fd < 0 || connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
    snprintf(err, errlen, "Cannot reach %s: %s", url, strerror(errno));
    if (fd >= 0)
      close(fd);
    freeaddrinfo(ai);
    return -2;
  }
  freeaddrinfo(ai);
  size_t n = request_fields(e, fields, sizeof fields);
  int h = snprintf(head, sizeof head, "POST %s HTTP/1.0\r\nHost: %s:%s\r\nContent-Type: application/x-www-form-urlencoded\r\n"
                   "Content-Length: %zu\r\nConnection: close\r\n\r\n", path != NULL ? path : "/", host, port, n);
  char reply[8192];
  size_t got = 0;
  ssize_t r = 0;
  if (send(fd, head, (size_t) h, 0) == h && send(fd, fields, n, 0) == (ssize_t) n)
    while (got + 1 < sizeof reply && (r = recv(fd, reply + got, sizeof reply - 1 - got, 0)) > 0)
      got += (size_t) r;
  close(fd);
  reply[got] = 0;
  int status = 0;
  if (r < 0 || sscanf(reply, "HTTP/%*d.%*d %d", &status) != 1) {
    snprintf(err, errlen, "No answer from %s", url);
    return -2;
  }
  char *body = strstr(reply, "\r\n\r\n");
  body = body != NULL ? body + 4 : reply + got;
  body[strcspn(body, "\r\n")] = 0;
  if (status == 200) {
    set_prop(e, "LASTREPLY", body);
    return 0;
  }
  snprintf(err, errlen, "%s (HTTP %d from %s)", status == 401 || status == 403 ? "Authentication failed" : "Synchronization refused",
           status, url);
  return status == 401 || status == 403 ? -1 : -2;
}

/* one exchange over the custom transport: connect, write the request, read the reply, disconnect */
static int exchange(JNIEnv *je, Env *e) {
  jclass tc = (*je)->GetObjectClass(je, e->transport);
  (*je)->CallVoidMethod(je, e->transport, (*je)->GetMethodID(je, tc, "connect", "()V"));
  if ((*je)->ExceptionCheck(je))
    return -1;
  char req[8192];
  int n = (int) request_fields(e, req, sizeof req);
  jbyteArray buf = (*je)->NewByteArray(je, n);
  (*je)->SetByteArrayRegion(je, buf, 0, n, (const jbyte *) req);
  (*je)->CallVoidMethod(je, e->transport, (*je)->GetMethodID(je, tc, "write", "([BII)V"), buf, (jint) n, (jint) 1);
  if ((*je)->ExceptionCheck(je))
    return -1;
  jbyteArray in = (*je)->NewByteArray(je, 4096);
  jint got = (*je)->CallIntMethod(je, e->transport, (*je)->GetMethodID(je, tc, "read", "([BII)I"), in, (jint) 4096, (jint) 1);
  if ((*je)->ExceptionCheck(je))
    return -1;
  (*je)->CallVoidMethod(je, e->transport, (*je)->GetMethodID(je, tc, "disconnect", "()V"));
  if ((*je)->ExceptionCheck(je))
    return -1;
  if (got > 0) {
    char reply[4097];
    if (got > 4096)
      got = 4096;
    (*je)->GetByteArrayRegion(je, in, 0, got, (jbyte *) reply);
    reply[got] = 0;
    set_prop(e, "LASTREPLY", reply);
  }
  return 0;
}

JNIEXPORT void JNICALL FN(msync)(JNIEnv *je, jobject self, jint h) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return;
  if (e->user == NULL || e->pass == NULL) {
    fail(je, -1, "No user name or password");
    return;
  }
  if (e->transport == NULL && (get_prop(e, "URL") == NULL || get_prop(e, "URL")[0] == 0)) {
    fail(je, -1, "Invalid url");
    return;
  }
  snprintf(last_user, sizeof last_user, "%s", e->user);
  last_type = e->transport != NULL ? 1 : 0;
  post_msg(0, 0, "Synchronization started");
  static const int stages[] = { 0, 1, 2, 3, 4, 5 };
  for (int i = 0; i < 6; i++) {
    if (e->cancel) {
      e->cancel = 0;
      fail(je, ERR_CANCEL, "Synchronization canceled");
      return;
    }
    if (progress(je, e, stages[i], 0))
      return;
    if (stages[i] == 2 && e->transport != NULL && exchange(je, e) != 0) {
      jthrowable t = (*je)->ExceptionOccurred(je);
      (*je)->ExceptionClear(je);
      jstring m = (jstring) (*je)->CallObjectMethod(je, t, (*je)->GetMethodID(je, (*je)->GetObjectClass(je, t), "toString", "()Ljava/lang/String;"));
      char *text = dup_str(je, m);
      fail(je, -2, text != NULL ? text : "Transport failed");
      free(text);
      return;
    }
    char err[512];
    int code = stages[i] == 2 && e->transport == NULL ? http_exchange(e, err, sizeof err) : 0;
    if (code != 0) {
      fail(je, code, err);
      return;
    }
    if (progress(je, e, stages[i], 100))
      return;
  }
  finish(0, "");
}

JNIEXPORT void JNICALL FN(doSetCancel)(JNIEnv *je, jobject self, jint h) {
  Env *e = get_env(je, h);
  if (e != NULL)
    e->cancel = 1;
}

JNIEXPORT void JNICALL FN(doSetTransport)(JNIEnv *je, jobject self, jint h, jobject port) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return;
  if (e->transport != NULL)
    (*je)->DeleteGlobalRef(je, e->transport);
  e->transport = port != NULL ? (*je)->NewGlobalRef(je, port) : NULL;
}

JNIEXPORT jstring JNICALL FN(doGetPub)(JNIEnv *je, jobject self, jint h, jstring pub) {
  Env *e = get_env(je, h);
  if (e == NULL)
    return NULL;
  char *p = dup_str(je, pub), key[512];
  snprintf(key, sizeof key, "FLAG.%s", p != NULL ? p : "");
  free(p);
  const char *v = get_prop(e, key);
  if (v == NULL) {
    throw_sync(je, -1, "Unknown publication");
    return NULL;
  }
  return (*je)->NewStringUTF(je, v);
}

JNIEXPORT jint JNICALL FN(doMgrConnect)(JNIEnv *je, jobject self, jstring mu) {
  pthread_mutex_lock(&lock);
  int h = ++mgr_count;
  pthread_mutex_unlock(&lock);
  return h;
}

JNIEXPORT void JNICALL FN(doMgrDisconnect)(JNIEnv *je, jobject self, jint mgr) {
}

JNIEXPORT void JNICALL FN(doStartAgent)(JNIEnv *je, jobject self, jint mgr) {
  pthread_mutex_lock(&lock);
  int enabled = agent_enabled, running = agent_running;
  if (enabled)
    agent_running = 1;
  pthread_mutex_unlock(&lock);
  if (!enabled) {
    throw_sync(je, -1, "The sync agent is disabled");
    return;
  }
  if (!running)
    post_msg(0, 10, "Sync agent started");
}

JNIEXPORT void JNICALL FN(doStopAgent)(JNIEnv *je, jobject self, jint mgr, jlong timeout) {
  pthread_mutex_lock(&lock);
  int running = agent_running;
  agent_running = 0;
  pthread_mutex_unlock(&lock);
  if (!running) {
    throw_sync(je, -1, "The sync agent is not running");
    return;
  }
  post_msg(0, 11, timeout < 0 ? "Sync agent killed" : "Sync agent stopped");
}

JNIEXPORT void JNICALL FN(doEnableAgent)(JNIEnv *je, jobject self, jint mgr, jboolean enable) {
  pthread_mutex_lock(&lock);
  agent_enabled = enable ? 1 : 0;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(doGetAgentEnabled)(JNIEnv *je, jobject self, jint mgr) {
  return (jboolean) agent_enabled;
}

static void set_str(JNIEnv *je, jobject o, jclass c, const char *name, const char *v) {
  (*je)->SetObjectField(je, o, (*je)->GetFieldID(je, c, name, "Ljava/lang/String;"), (*je)->NewStringUTF(je, v));
}

static void set_short(JNIEnv *je, jobject o, jclass c, const char *name, int v) {
  (*je)->SetShortField(je, o, (*je)->GetFieldID(je, c, name, "S"), (jshort) v);
}

JNIEXPORT jobject JNICALL FN(doGetSyncStatus)(JNIEnv *je, jobject self, jint mgr) {
  jclass c = (*je)->FindClass(je, "oracle/lite/mSync/BGSyncStatus");
  jobject s = (*je)->NewObject(je, c, (*je)->GetMethodID(je, c, "<init>", "()V"));
  pthread_mutex_lock(&lock);
  int state = agent_running || sync_state != -10 ? sync_state : -10;
  set_str(je, s, c, "clientId", last_user);
  set_short(je, s, c, "syncState", state);
  set_str(je, s, c, "syncStateStr", state == -10 ? "Idle" : "Synchronizing");
  set_short(je, s, c, "syncProgress", sync_progress);
  set_short(je, s, c, "lastSyncError", last_error);
  set_str(je, s, c, "lastSyncErrorMsg", last_error_msg);
  set_short(je, s, c, "lastSyncType", last_type);
  set_short(je, s, c, "applyState", -10);
  set_str(je, s, c, "applyStateStr", "Idle");
  set_str(je, s, c, "networkName", "loopback");
  jlong t = last_sync_time;
  pthread_mutex_unlock(&lock);
  if (t != 0) {
    jclass dc = (*je)->FindClass(je, "java/util/Date");
    jobject d = (*je)->NewObject(je, dc, (*je)->GetMethodID(je, dc, "<init>", "(J)V"), t);
    (*je)->SetObjectField(je, s, (*je)->GetFieldID(je, c, "lastSyncTime", "Ljava/util/Date;"), d);
  }
  return s;
}

JNIEXPORT void JNICALL FN(doStartSyncMsg)(JNIEnv *je, jobject self, jint mgr) {
  pthread_mutex_lock(&lock);
  msgq = 1;
  msg_cancel = 0;
  pthread_mutex_unlock(&lock);
}

/* waits for the next message; null once cancelled */
JNIEXPORT jobject JNICALL FN(doGetSyncMsg)(JNIEnv *je, jobject self, jint mgr) {
  Msg m;
  pthread_mutex_lock(&lock);
  while (msg_count == 0 && !msg_cancel)
    pthread_cond_wait(&msg_cond, &lock);
  if (msg_count == 0) {
    msg_cancel = 0;
    pthread_mutex_unlock(&lock);
    return NULL;
  }
  m = msgs[msg_head];
  msg_head = (msg_head + 1) % MAX_MSGS;
  msg_count--;
  pthread_mutex_unlock(&lock);
  jclass c = (*je)->FindClass(je, "oracle/lite/mSync/BGSyncMsg");
  jobject o = (*je)->NewObject(je, c, (*je)->GetMethodID(je, c, "<init>", "()V"));
  (*je)->SetIntField(je, o, (*je)->GetFieldID(je, c, "type", "I"), m.type);
  (*je)->SetIntField(je, o, (*je)->GetFieldID(je, c, "id", "I"), m.id);
  set_str(je, o, c, "msg", m.text);
  return o;
}

JNIEXPORT void JNICALL FN(doCancelSyncMsg)(JNIEnv *je, jobject self, jint mgr) {
  pthread_mutex_lock(&lock);
  msg_cancel = 1;
  pthread_cond_broadcast(&msg_cond);
  pthread_mutex_unlock(&lock);
}
