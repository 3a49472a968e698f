/*
 * Stand-in for the native virtual-media library (the Windows "VirtualMedia" DLL cannot be had):
 * the native methods of com.bit.vm.VMManager for Linux. The drive list comes from this
 * machine's block devices; a session opens the chosen drive or image file (read-only or
 * read-write as asked) and reads it through while the runtime table counts bytes and time;
 * events go back through VMManager.vmEventCallBack.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

enum { EV_STARTED = 0, EV_ALREADY_RUNNING = 1, EV_WRITE_PROTECTED = 2, EV_INVALID_PATH = 3, EV_READ = 10 };

static JavaVM *jvm;
static jobject manager;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t worker;
static volatile int running;
static int fd = -1;
static char real_drive[512];
static int drive_type;
static long long data_read;
static time_t started;

static void fire(JNIEnv *env, int event) {
    jclass cls = (*env)->GetObjectClass(env, manager);
    jmethodID cb = (*env)->GetMethodID(env, cls, "vmEventCallBack", "(I)V");
    (*env)->CallVoidMethod(env, manager, cb, event);
}

static void fire_from_thread(int event) {
    JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
    fire(env, event);
    (*jvm)->DetachCurrentThread(jvm);
}

static int read_sys_int(const char *dev, const char *file) {
    char path[300];
    int value = 0;
    snprintf(path, sizeof path, "/sys/block/%s/%s", dev, file);
    FILE *f = fopen(path, "r");
    if (f) {
        if (fscanf(f, "%d", &value) != 1) value = 0;
        fclose(f);
    }
    return value;
}

static void set_string(JNIEnv *env, jobject obj, const char *field, const char *value) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, obj, id, value ? (*env)->NewStringUTF(env, value) : NULL);
}

static char *get_string(JNIEnv *env, jobject obj, const char *field, char *buf, size_t size) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jstring s = (jstring) (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;"));
    buf[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

static int get_int(JNIEnv *env, jobject obj, const char *field) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, field, "I"));
}

/* Removable 2, fixed 3, CD/DVD 5, as the window expects. */
JNIEXPORT jobjectArray JNICALL Java_com_bit_vm_VMManager_getDiskList(JNIEnv *env, jobject self) {
    jclass diskCls = (*env)->FindClass(env, "com/bit/vm/DiskInfo");
    jmethodID ctor = (*env)->GetMethodID(env, diskCls, "<init>", "()V");
    char names[64][256];
    int n = 0;
    DIR *dir = opendir("/sys/block");
    struct dirent *e;
    while (dir && (e = readdir(dir)) && n < 64) {
        if (e->d_name[0] == '.' || !strncmp(e->d_name, "ram", 3) || !strncmp(e->d_name, "zram", 4)) continue;
        if (!strncmp(e->d_name, "loop", 4) && read_sys_int(e->d_name, "size") == 0) continue;
        snprintf(names[n++], 256, "%s", e->d_name);
    }
    if (dir) closedir(dir);
    jobjectArray disks = (*env)->NewObjectArray(env, n, diskCls, NULL);
    for (int i = 0; i < n; i++) {
        jobject d = (*env)->NewObject(env, diskCls, ctor);
        char path[80];
        snprintf(path, sizeof path, "/dev/%s", names[i]);
        set_string(env, d, "m_sDriveName", names[i]);
        set_string(env, d, "m_sDriveId", names[i]);
        set_string(env, d, "m_sDrivePath", path);
        int type = !strncmp(names[i], "sr", 2) ? 5 : read_sys_int(names[i], "removable") ? 2 : 3;
        (*env)->SetIntField(env, d, (*env)->GetFieldID(env, diskCls, "m_nDriveType", "I"), type);
        (*env)->SetObjectArrayElement(env, disks, i, d);
    }
    return disks;
}

static void *read_through(void *arg) {
    char buf[65536];
    fire_from_thread(EV_STARTED);
    while (running) {
        ssize_t r = read(fd, buf, sizeof buf);
        if (r < 0) {
            fire_from_thread(EV_READ);
            break;
        }
        if (r == 0) {
            usleep(200000);
            continue;
        }
        pthread_mutex_lock(&lock);
        data_read += r;
        pthread_mutex_unlock(&lock);
        usleep(20000);
    }
    return NULL;
}

/* A drive this machine marks read-only: /sys/block/<name>/ro. */
static int marked_read_only(const char *path) {
    const char *name = strrchr(path, '/');
    return !strncmp(path, "/dev/", 5) && name && read_sys_int(name + 1, "ro") == 1;
}

JNIEXPORT jint JNICALL Java_com_bit_vm_VMManager_startVmSession(JNIEnv *env, jobject self, jobject param) {
    char path[512], ip[64];
    if (!manager) manager = (*env)->NewGlobalRef(env, self);
    get_string(env, param, "m_sDrivePath", path, sizeof path);
    int type = get_int(env, param, "m_nDriveType");
    int rw = get_int(env, param, "readWrite");
    fprintf(stderr, "[stand-in vm] start %s type %d %s, device %s:%d channel %d\n", path, type, rw ? "read-write" : "read-only",
           get_string(env, param, "kvmIp", ip, sizeof ip), get_int(env, param, "kvmPort"), get_int(env, param, "channelNum"));
    fflush(stderr);
    if (running) {
        fire(env, EV_ALREADY_RUNNING);
        return EV_ALREADY_RUNNING;
    }
    if (!path[0] || access(path, R_OK) != 0) {
        fire(env, EV_INVALID_PATH);
        return EV_INVALID_PATH;
    }
    if (rw && (marked_read_only(path) || access(path, W_OK) != 0)) {
        fire(env, EV_WRITE_PROTECTED);
        return EV_WRITE_PROTECTED;
    }
    fd = open(path, rw ? O_RDWR : O_RDONLY);
    if (fd < 0) {
        fire(env, errno == EROFS || errno == EACCES ? EV_WRITE_PROTECTED : EV_INVALID_PATH);
        return EV_INVALID_PATH;
    }
    snprintf(real_drive, sizeof real_drive, "%s", path);
    drive_type = type;
    data_read = 0;
    started = time(NULL);
    running = 1;
    pthread_create(&worker, NULL, read_through, NULL);
    return EV_STARTED;
}

JNIEXPORT void JNICALL Java_com_bit_vm_VMManager_stopCurrentVmSession(JNIEnv *env, jobject self) {
    if (!running) return;
    running = 0;
    pthread_join(worker, NULL);
    close(fd);
    fd = -1;
    fprintf(stderr, "[stand-in vm] stopped %s after %lld bytes\n", real_drive, data_read);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_bit_vm_VMManager_resetIqModule(JNIEnv *env, jobject self, jstring ip, jint videoSn, jint channel) {
    const char *c = (*env)->GetStringUTFChars(env, ip, NULL);
    fprintf(stderr, "[stand-in vm] reset of the module on %s, video %d, channel %d\n", c, videoSn, channel);
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, ip, c);
}

JNIEXPORT jobject JNICALL Java_com_bit_vm_VMManager_getRuntimeInfo(JNIEnv *env, jobject self) {
    jclass cls = (*env)->FindClass(env, "com/bit/vm/RuntimeInfo");
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if (running) {
        char walk[32];
        long s = (long) (time(NULL) - started);
        snprintf(walk, sizeof walk, "%02ld:%02ld:%02ld", s / 3600, s / 60 % 60, s % 60);
        set_string(env, info, "virtualDrive", drive_type == 5 || drive_type == 0 ? "Virtual CD/DVD" : "Virtual disk");
        set_string(env, info, "realDrive", real_drive);
        set_string(env, info, "walkTime", walk);
        pthread_mutex_lock(&lock);
        (*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "dataRead", "J"), data_read);
        pthread_mutex_unlock(&lock);
    }
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "virtualMediaStatus", "I"), running ? 1 : 0);
    return info;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_8;
}
