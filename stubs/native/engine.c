/*
 * Stand-in for libDemonHunterActivity, the native game engine, which is not rebuilt here. It holds
 * only Kernel's five native methods, each printing what it received to stderr.
 */
#include <jni.h>
#include <stdio.h>

static void printText(JNIEnv *env, const char *name, jstring text, jint newCursorPosition)
{
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	fprintf(stderr, "engine: %s(\"%s\", %d)\n", name, chars, (int)newCursorPosition);
	(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_dravaren_spark_kernel_Kernel_nativeCommitText(JNIEnv *env, jclass cls, jstring text, jint newCursorPosition)
{
	printText(env, "nativeCommitText", text, newCursorPosition);
}

JNIEXPORT void JNICALL Java_com_dravaren_spark_kernel_Kernel_nativeSetComposingText(JNIEnv *env, jclass cls, jstring text, jint newCursorPosition)
{
	printText(env, "nativeSetComposingText", text, newCursorPosition);
}

JNIEXPORT void JNICALL Java_com_dravaren_spark_kernel_Kernel_onNativeKeyDown(JNIEnv *env, jclass cls, jint keyCode)
{
	fprintf(stderr, "engine: onNativeKeyDown(%d)\n", (int)keyCode);
}

JNIEXPORT void JNICALL Java_com_dravaren_spark_kernel_Kernel_onNativeKeyUp(JNIEnv *env, jclass cls, jint keyCode)
{
	fprintf(stderr, "engine: onNativeKeyUp(%d)\n", (int)keyCode);
}

JNIEXPORT void JNICALL Java_com_dravaren_spark_kernel_Kernel_onNativeKeyboardFocusLost(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "engine: onNativeKeyboardFocusLost()\n");
}
