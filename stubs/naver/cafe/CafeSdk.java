package naver.cafe;

/**
 * Stand-in for the Naver Cafe SDK, which no registry serves: only the type that
 * bigeJNI.nativeNaveCafe names.
 */
public class CafeSdk {
}
