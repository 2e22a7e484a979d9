/* Stand-in for the HL engine's native library: the callbacks MainJniHelper declares only print what they are told (to stderr). */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_belrevex_divinecomedy_MainJniHelper_resumeBackground(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "hlengine: resumeBackground\n");
}

JNIEXPORT void JNICALL Java_com_belrevex_divinecomedy_MainJniHelper_setMaxAmplitude(JNIEnv *env, jclass cls, jint amplitude)
{
	fprintf(stderr, "hlengine: setMaxAmplitude %d\n", amplitude);
}
