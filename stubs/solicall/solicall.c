/*
 * Stand-in for the echo-cancel native library that de.solnotia.aval.SolicallController loads.
 * The real engine can't be had; this pass-through keeps the audio path on: init calls succeed
 * (nonzero, as SolicallController checks) and each frame comes back unchanged. The build names the
 * library as the Java code loads it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_de_solnotia_aval_SolicallController_SoliCallPackageInit(JNIEnv *env, jobject self, jint threads)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_de_solnotia_aval_SolicallController_SoliCallInitChannels(JNIEnv *env, jobject self)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_de_solnotia_aval_SolicallController_SoliCallAECTerminate(JNIEnv *env, jobject self)
{
	return 0;
}

static jshortArray copy_frame(JNIEnv *env, jshortArray in)
{
	jsize n;
	jshortArray out;
	jshort *samples;

	if (in == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, in);
	out = (*env)->NewShortArray(env, n);
	if (out == NULL)
		return NULL;
	samples = (*env)->GetShortArrayElements(env, in, NULL);
	(*env)->SetShortArrayRegion(env, out, 0, n, samples);
	(*env)->ReleaseShortArrayElements(env, in, samples, JNI_ABORT);
	return out;
}

JNIEXPORT jshortArray JNICALL Java_de_solnotia_aval_SolicallController_processMicFrameInOut2(JNIEnv *env, jobject self, jshortArray mic)
{
	return copy_frame(env, mic);
}

JNIEXPORT jshortArray JNICALL Java_de_solnotia_aval_SolicallController_processSpeakerFrame2(JNIEnv *env, jobject self, jshortArray spk)
{
	return copy_frame(env, spk);
}
