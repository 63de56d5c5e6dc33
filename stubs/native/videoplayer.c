/*
 * Stand-in for the native video decoder/renderer behind
 * com.bradebex.loganplayer.provider.videoProvider (libvideoplayer.so).
 * It decodes and draws nothing: openStreamAddr accepts any address with a
 * scheme ("x://..."), keeps a global ref to the callback and, from its own
 * "decoder" thread as the real library does, reports a fixed picture size
 * through callback.setSize(int,int) and one frame through
 * callback.requestRender(). close() waits for that thread and frees the ref.
 * createGL/setupGraphics/render draw nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define PICTURE_WIDTH 1280
#define PICTURE_HEIGHT 720

static JavaVM *vm;
static jobject callback;
static pthread_t decoder;
static int decoder_running;

static void *decode(void *arg)
{
	JNIEnv *env;
	jclass cls;
	(void) arg;
	if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	cls = (*env)->GetObjectClass(env, callback);
	(*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env, cls, "setSize", "(II)V"),
			PICTURE_WIDTH, PICTURE_HEIGHT);
	if (!(*env)->ExceptionCheck(env))
		(*env)->CallVoidMethod(env, callback, (*env)->GetMethodID(env, cls, "requestRender", "()V"));
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);
	(*env)->DeleteLocalRef(env, cls);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT void JNICALL
Java_com_bradebex_loganplayer_provider_videoProvider_close(JNIEnv *env, jclass clazz)
{
	(void) clazz;
	if (decoder_running) {
		pthread_join(decoder, NULL);
		decoder_running = 0;
	}
	if (callback) {
		(*env)->DeleteGlobalRef(env, callback);
		callback = NULL;
	}
}

JNIEXPORT jboolean JNICALL
Java_com_bradebex_loganplayer_provider_videoProvider_openStreamAddr(JNIEnv *env, jclass clazz,
		jstring streamAddr, jobject cb)
{
	const char *addr, *scheme_end;
	int ok;
	if (streamAddr == NULL || cb == NULL)
		return JNI_FALSE;
	addr = (*env)->GetStringUTFChars(env, streamAddr, NULL);
	scheme_end = strstr(addr, "://");
	ok = scheme_end != NULL && scheme_end != addr;
	(*env)->ReleaseStringUTFChars(env, streamAddr, addr);
	if (!ok)
		return JNI_FALSE;
	Java_com_bradebex_loganplayer_provider_videoProvider_close(env, clazz);
	(*env)->GetJavaVM(env, &vm);
	callback = (*env)->NewGlobalRef(env, cb);
	if (pthread_create(&decoder, NULL, decode, NULL) != 0) {
		Java_com_bradebex_loganplayer_provider_videoProvider_close(env, clazz);
		return JNI_FALSE;
	}
	decoder_running = 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_bradebex_loganplayer_provider_videoProvider_createGL(JNIEnv *env, jclass clazz)
{
	(void) env;
	(void) clazz;
}

JNIEXPORT void JNICALL
Java_com_bradebex_loganplayer_provider_videoProvider_setupGraphics(JNIEnv *env, jclass clazz,
		jint width, jint height)
{
	(void) env;
	(void) clazz;
	(void) width;
	(void) height;
}

JNIEXPORT void JNICALL
Java_com_bradebex_loganplayer_provider_videoProvider_render(JNIEnv *env, jclass clazz)
{
	(void) env;
	(void) clazz;
}
