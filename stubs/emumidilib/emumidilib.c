/*
 * Stand-in for emumidilib, the native MIDI library that MidiSystem, MidiIn and MidiOut load; the
 * real one can't be had. Its MIDI devices are TCP endpoints named by EMUMIDI_PORTS ("name=host:port"
 * entries separated by ';'; unset, "Sound Module=localhost:7400"). Each entry is one device, input
 * and output, with its index as ID; the bytes on its socket are raw MIDI both ways. Reads are
 * polled by MidiPoller, so there is no thread here, and no status ever changes.
 */
#include <jni.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <unistd.h>

#define kNoErr                  0
#define kPortOpenErr            -32766
#define kNoTransportErr         -32765
#define kUnknownDeviceIDErr     -32763
#define kExcessiveInstancesErr  -32762

#define kIsInput    1
#define kIsOutput   2
#define kIsExternal 4

#define MAX_DEVICES 16
#define MAX_PORTS   32

struct device {
    char *name, *host, *port;
    int fd;         /* -1 until a port opens it */
    int ins, outs;  /* input and output ports that have it open */
};

struct port {
    jweak obj;      /* the MidiIn or MidiOut; NULL when the slot is free */
    int input;
    int dev;        /* -1 when closed */
};

static struct device devices[MAX_DEVICES];
static int deviceCount;
static struct port ports[MAX_PORTS];
static pthread_mutex_t mutex = PTHREAD_MUTEX_INITIALIZER;

static void parsePorts(const char *spec)
{
    char *copy = strdup(spec), *save = NULL, *entry;

    for (entry = strtok_r(copy, ";", &save); entry && deviceCount < MAX_DEVICES;
         entry = strtok_r(NULL, ";", &save)) {
        char *eq = strchr(entry, '='), *colon = strrchr(entry, ':');
        if (!eq || !colon || colon < eq)
            continue;
        *eq = *colon = '\0';
        memset(&devices[deviceCount], 0, sizeof devices[0]);
        devices[deviceCount].name = strdup(entry);
        devices[deviceCount].host = strdup(eq + 1);
        devices[deviceCount].port = strdup(colon + 1);
        devices[deviceCount].fd = -1;
        deviceCount++;
    }
    free(copy);
}

static int connectTo(struct device *d)
{
    struct addrinfo hints, *res, *ai;
    int fd = -1, one = 1;

    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(d->host, d->port, &hints, &res) != 0)
        return -1;
    for (ai = res; ai; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0)
            continue;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
            break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    if (fd >= 0)
        setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
    return fd;
}

/* Drops what came in while no input port had the device open. */
static void drain(int fd)
{
    char buf[1024];

    while (recv(fd, buf, sizeof buf, MSG_DONTWAIT) > 0)
        ;
}

static struct port *findPort(JNIEnv *env, jobject obj)
{
    int i;

    for (i = 0; i < MAX_PORTS; i++)
        if (ports[i].obj && (*env)->IsSameObject(env, ports[i].obj, obj))
            return &ports[i];
    return NULL;
}

static struct device *openDevice(JNIEnv *env, jobject obj)
{
    struct port *p = findPort(env, obj);

    return (p && p->dev >= 0) ? &devices[p->dev] : NULL;
}

static jshort construct(JNIEnv *env, jobject obj, int input)
{
    jshort err = kExcessiveInstancesErr;
    int i;

    pthread_mutex_lock(&mutex);
    for (i = 0; i < MAX_PORTS; i++)
        if (!ports[i].obj) {
            ports[i].obj = (*env)->NewWeakGlobalRef(env, obj);
            ports[i].input = input;
            ports[i].dev = -1;
            err = kNoErr;
            break;
        }
    pthread_mutex_unlock(&mutex);
    return err;
}

static void closePort(struct port *p)
{
    struct device *d = &devices[p->dev];

    if (p->input)
        d->ins--;
    else
        d->outs--;
    if (d->ins + d->outs == 0) {
        close(d->fd);
        d->fd = -1;
    }
    p->dev = -1;
}

static jshort destruct(JNIEnv *env, jobject obj)
{
    struct port *p;

    pthread_mutex_lock(&mutex);
    if ((p = findPort(env, obj)) != NULL) {
        if (p->dev >= 0)
            closePort(p);
        (*env)->DeleteWeakGlobalRef(env, p->obj);
        p->obj = NULL;
    }
    pthread_mutex_unlock(&mutex);
    return kNoErr;
}

static jshort openPort(JNIEnv *env, jobject obj, jshort id)
{
    struct port *p;
    struct device *d;
    jshort err = kNoErr;

    pthread_mutex_lock(&mutex);
    p = findPort(env, obj);
    if (id < 0 || id >= deviceCount || !p)
        err = kUnknownDeviceIDErr;
    else if (p->dev >= 0)
        err = kPortOpenErr;
    else {
        d = &devices[id];
        if (d->fd < 0)
            d->fd = connectTo(d);
        if (d->fd < 0)
            err = kNoTransportErr;
        else {
            if (p->input) {
                if (d->ins == 0)
                    drain(d->fd);
                d->ins++;
            }
            else
                d->outs++;
            p->dev = id;
        }
    }
    pthread_mutex_unlock(&mutex);
    return err;
}

static jshort closeNative(JNIEnv *env, jobject obj)
{
    struct port *p;

    pthread_mutex_lock(&mutex);
    if ((p = findPort(env, obj)) != NULL && p->dev >= 0)
        closePort(p);
    pthread_mutex_unlock(&mutex);
    return kNoErr;
}

static jshort deviceID(JNIEnv *env, jobject obj)
{
    struct port *p;
    jshort id;

    pthread_mutex_lock(&mutex);
    p = findPort(env, obj);
    id = p ? p->dev : -1;
    pthread_mutex_unlock(&mutex);
    return id;
}

static jshort deviceIDList(JNIEnv *env, jshortArray list)
{
    jsize n = (*env)->GetArrayLength(env, list);
    jshort i;

    for (i = 0; i < n && i < deviceCount; i++)
        (*env)->SetShortArrayRegion(env, list, i, 1, &i);
    return kNoErr;
}

static jshort deviceInfo(JNIEnv *env, jshort id, jobject info, int flags)
{
    jclass cls;

    if (id < 0 || id >= deviceCount)
        return kUnknownDeviceIDErr;
    cls = (*env)->GetObjectClass(env, info);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "id", "I"), id);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "name", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, devices[id].name));
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "flags", "I"), flags | kIsExternal);
    return kNoErr;
}

//// MidiSystem ////

JNIEXPORT jshort JNICALL Java_MidiSystem_JniInit(JNIEnv *env, jclass cls)
{
    const char *spec = getenv("EMUMIDI_PORTS");

    pthread_mutex_lock(&mutex);
    deviceCount = 0;
    parsePorts(spec ? spec : "Sound Module=localhost:7400");
    pthread_mutex_unlock(&mutex);
    return kNoErr;
}

JNIEXPORT jshort JNICALL Java_MidiSystem_JniExit(JNIEnv *env, jclass cls)
{
    int i;

    pthread_mutex_lock(&mutex);
    for (i = 0; i < deviceCount; i++) {
        if (devices[i].fd >= 0)
            close(devices[i].fd);
        free(devices[i].name);
        free(devices[i].host);
        free(devices[i].port);
    }
    deviceCount = 0;
    for (i = 0; i < MAX_PORTS; i++)
        ports[i].dev = -1;
    pthread_mutex_unlock(&mutex);
    return kNoErr;
}

JNIEXPORT jint JNICALL Java_MidiSystem_JniVersion(JNIEnv *env, jclass cls)
{
    return 0x00020000;
}

JNIEXPORT jboolean JNICALL Java_MidiSystem_JniStatusChanged(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_MidiSystem_JniGetNextStatus(JNIEnv *env, jclass cls)
{
    jclass statusClass = (*env)->FindClass(env, "MidiSystemStatus");

    return (*env)->NewObject(env, statusClass,
                             (*env)->GetMethodID(env, statusClass, "<init>", "(IIIII)V"), 0, 0, 0, 0, 0);
}

JNIEXPORT jshort JNICALL Java_MidiSystem_JniStatusHandled(JNIEnv *env, jclass cls, jobject status)
{
    return kNoErr;
}

//// MidiIn and MidiOut: the members both classes have, each class its own JNI names ////

#define PORT_METHODS(CLASS, TYPE)                                                                    \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniConstruct(JNIEnv *env, jobject obj)                      \
{ return construct(env, obj, TYPE == kIsInput); }                                                   \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniDestruct(JNIEnv *env, jobject obj)                       \
{ return destruct(env, obj); }                                                                      \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniOpen(JNIEnv *env, jobject obj, jshort id)                \
{ return openPort(env, obj, id); }                                                                  \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniClose(JNIEnv *env, jobject obj)                          \
{ return closeNative(env, obj); }                                                                   \
JNIEXPORT jint JNICALL Java_##CLASS##_JniPortType(JNIEnv *env, jobject obj)                         \
{ return TYPE; }                                                                                    \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniGetDeviceID(JNIEnv *env, jobject obj)                    \
{ return deviceID(env, obj); }                                                                      \
JNIEXPORT jint JNICALL Java_##CLASS##_JniDeviceCount(JNIEnv *env, jobject obj)                      \
{ return deviceCount; }                                                                             \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniGetDeviceInfo(JNIEnv *env, jobject obj, jshort id,       \
                                                         jobject info)                              \
{ return deviceInfo(env, id, info, TYPE); }                                                         \
JNIEXPORT jshort JNICALL Java_##CLASS##_JniGetDeviceIDList(JNIEnv *env, jobject obj,                \
                                                           jshortArray list)                        \
{ return deviceIDList(env, list); }

PORT_METHODS(MidiIn, kIsInput)
PORT_METHODS(MidiOut, kIsOutput)

//// MidiIn only ////

JNIEXPORT jint JNICALL Java_MidiIn_JniBytesAvailable(JNIEnv *env, jobject obj)
{
    struct device *d;
    int n = 0;

    pthread_mutex_lock(&mutex);
    if ((d = openDevice(env, obj)) != NULL && ioctl(d->fd, FIONREAD, &n) < 0)
        n = 0;
    pthread_mutex_unlock(&mutex);
    return n;
}

JNIEXPORT jint JNICALL Java_MidiIn_JniRead(JNIEnv *env, jobject obj, jbyteArray buffer, jint len)
{
    struct device *d;
    jbyte buf[4096];
    ssize_t n = 0;

    if (len > (jint)sizeof buf)
        len = sizeof buf;
    pthread_mutex_lock(&mutex);
    if ((d = openDevice(env, obj)) != NULL && len > 0)
        n = recv(d->fd, buf, len, MSG_DONTWAIT);
    pthread_mutex_unlock(&mutex);
    if (n <= 0)
        return 0;
    (*env)->SetByteArrayRegion(env, buffer, 0, n, buf);
    return n;
}

//// MidiOut only ////

JNIEXPORT jint JNICALL Java_MidiOut_JniWrite(JNIEnv *env, jobject obj, jbyteArray data, jint len)
{
    struct device *d;
    jbyte buf[4096];
    jint sent = 0, chunk;
    ssize_t n;

    pthread_mutex_lock(&mutex);
    if ((d = openDevice(env, obj)) != NULL)
        while (sent < len) {
            chunk = len - sent < (jint)sizeof buf ? len - sent : (jint)sizeof buf;
            (*env)->GetByteArrayRegion(env, data, sent, chunk, buf);
            if ((n = send(d->fd, buf, chunk, MSG_NOSIGNAL)) <= 0)
                break;
            sent += n;
        }
    pthread_mutex_unlock(&mutex);
    return sent;
}
