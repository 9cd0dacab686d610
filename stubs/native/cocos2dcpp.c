/* Stand-in for the native game library cocos2dcpp: the Java side's native
   methods print the call and its value. The game itself is not rebuilt. */
#include <jni.h>
#include <stdio.h>

static void said(const char *call, double value) {
	printf("native %s(%g)\n", call, value);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_mf_org_cjml_MarioRun_PaySuccess(JNIEnv *env, jclass cls, jdouble count) {
	said("PaySuccess", count);
}

JNIEXPORT void JNICALL Java_com_mf_org_cjml_MarioRun_PayFailed(JNIEnv *env, jclass cls, jdouble count) {
	said("PayFailed", count);
}

JNIEXPORT void JNICALL Java_com_mf_org_cjml_MarioRun_onExitGame(JNIEnv *env, jclass cls) {
	printf("native onExitGame()\n");
	fflush(stdout);
}
