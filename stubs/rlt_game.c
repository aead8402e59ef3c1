/* Stand-in for rlt_game, the game's native engine (not in this repository): it implements the
 * native methods that Mahjong declares and writes each call it gets to the Android log, tag rlt_game. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define GAME(name) JNIEXPORT void JNICALL Java_com_melvitor_mahjong1001_ultimate_Mahjong_##name

static void logCall(JNIEnv *env, const char *format, ...)
{
    char call[64];
    va_list args;
    va_start(args, format);
    vsnprintf(call, sizeof call, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "rlt_game"), (*env)->NewStringUTF(env, call));
}

GAME(yeahReturnIAB)(JNIEnv *env, jobject self, jint ccx) {logCall(env, "yeahReturnIAB %d", ccx);}
GAME(resetTricky)(JNIEnv *env, jobject self) {logCall(env, "resetTricky");}
GAME(yeahReset)(JNIEnv *env, jobject self) {logCall(env, "yeahReset");}
GAME(resetTouch)(JNIEnv *env, jobject self) {logCall(env, "resetTouch");}
GAME(yeahRewarded)(JNIEnv *env, jclass cls) {logCall(env, "yeahRewarded");}

GAME(nativeOnActivityStarted)(JNIEnv *env, jclass cls, jobject activity) {logCall(env, "nativeOnActivityStarted");}
GAME(nativeOnActivityStopped)(JNIEnv *env, jclass cls, jobject activity) {logCall(env, "nativeOnActivityStopped");}
GAME(nativeOnActivityResumed)(JNIEnv *env, jclass cls, jobject activity) {logCall(env, "nativeOnActivityResumed");}
GAME(nativeOnActivityPaused)(JNIEnv *env, jclass cls, jobject activity) {logCall(env, "nativeOnActivityPaused");}
GAME(nativeOnActivityResult)(JNIEnv *env, jclass cls, jobject activity, jint requestCode, jint resultCode, jobject data)
{logCall(env, "nativeOnActivityResult %d %d", requestCode, resultCode);}
GAME(nativeOnActivityDestroyed)(JNIEnv *env, jclass cls, jobject activity) {logCall(env, "nativeOnActivityDestroyed");}
GAME(nativeOnActivityCreated)(JNIEnv *env, jclass cls, jobject activity, jobject savedInstance)
{logCall(env, "nativeOnActivityCreated");}
