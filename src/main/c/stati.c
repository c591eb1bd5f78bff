/* libstati: the native helpers of com.dorravia.utils.RSDos (file and disk facts through the C library). */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/statvfs.h>

#define FN(name) Java_com_dorravia_utils_RSDos_##name

static int with_path(JNIEnv *env, jstring js, char *buf, size_t n)
{
	const char *s;
	if (js == NULL) return -1;
	s = (*env)->GetStringUTFChars(env, js, NULL);
	strncpy(buf, s, n - 1);
	buf[n - 1] = 0;
	(*env)->ReleaseStringUTFChars(env, js, s);
	return 0;
}

/* -1 tells RSDos that the value is not available, so it falls back to busybox. */
static jlong vfs(JNIEnv *env, jstring js, int free_only)
{
	char p[4096];
	struct statvfs v;
	if (with_path(env, js, p, sizeof p) || statvfs(p, &v)) return -1;
	return (jlong)(free_only ? v.f_bavail : v.f_blocks) * (jlong)v.f_frsize;
}

JNIEXPORT jlong JNICALL FN(DiskSizeNAT)(JNIEnv *env, jclass c, jstring p) { return vfs(env, p, 0); }
JNIEXPORT jlong JNICALL FN(DiskFreeNAT)(JNIEnv *env, jclass c, jstring p) { return vfs(env, p, 1); }

JNIEXPORT jboolean JNICALL FN(FileExistNAT)(JNIEnv *env, jclass c, jstring js)
{
	char p[4096];
	return !with_path(env, js, p, sizeof p) && access(p, F_OK) == 0;
}

JNIEXPORT jlong JNICALL FN(FileSizeNAT)(JNIEnv *env, jclass c, jstring js)
{
	char p[4096];
	struct stat st;
	if (with_path(env, js, p, sizeof p) || stat(p, &st)) return -1;
	return st.st_size;
}

JNIEXPORT jint JNICALL FN(Chmod)(JNIEnv *env, jclass c, jstring js, jlong perm)
{
	char p[4096];
	if (with_path(env, js, p, sizeof p)) return -1;
	return chmod(p, (mode_t)perm);
}

static void set_long(JNIEnv *env, jobject o, jclass k, const char *f, jlong v)
{
	(*env)->SetLongField(env, o, (*env)->GetFieldID(env, k, f, "J"), v);
}

static void set_bool(JNIEnv *env, jobject o, jclass k, const char *f, int v)
{
	(*env)->SetBooleanField(env, o, (*env)->GetFieldID(env, k, f, "Z"), v ? JNI_TRUE : JNI_FALSE);
}

/* Fills an RSStatInfo from lstat: Mode as "drwxr-xr-x", the bits, sizes, owners and times in seconds. */
JNIEXPORT jint JNICALL FN(Stat)(JNIEnv *env, jclass c, jobject r, jstring js)
{
	char p[4096], m[11];
	const char *rwx = "rwxrwxrwx";
	struct stat st;
	jclass k;
	int i;
	if (r == NULL || with_path(env, js, p, sizeof p) || lstat(p, &st)) return -1;
	k = (*env)->GetObjectClass(env, r);
	m[0] = S_ISDIR(st.st_mode) ? 'd' : S_ISLNK(st.st_mode) ? 'l' : S_ISBLK(st.st_mode) ? 'b' : S_ISCHR(st.st_mode) ? 'c' : '-';
	for (i = 0; i < 9; i++) m[i + 1] = (st.st_mode & (0400 >> i)) ? rwx[i] : '-';
	m[10] = 0;
	(*env)->SetObjectField(env, r, (*env)->GetFieldID(env, k, "Mode", "Ljava/lang/String;"), (*env)->NewStringUTF(env, m));
	set_long(env, r, k, "ModeBits", st.st_mode & 07777);
	set_long(env, r, k, "Size", st.st_size);
	set_bool(env, r, k, "IsDir", S_ISDIR(st.st_mode));
	set_bool(env, r, k, "IsFile", S_ISREG(st.st_mode));
	set_bool(env, r, k, "IsLink", S_ISLNK(st.st_mode));
	set_long(env, r, k, "CountLink", st.st_nlink);
	set_long(env, r, k, "UID", st.st_uid);
	set_long(env, r, k, "GID", st.st_gid);
	set_long(env, r, k, "pCreationTime", st.st_ctime);
	set_long(env, r, k, "pAccessTime", st.st_atime);
	set_long(env, r, k, "pModificationTime", st.st_mtime);
	set_long(env, r, k, "Blocks", st.st_blocks);
	set_long(env, r, k, "BlockSize", st.st_blksize);
	return 0;
}
