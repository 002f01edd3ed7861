/*
 * Holds public static settings and running state for step tracking, such as session length,
 * debounce, minimum count and timing marks, which any class can read or overwrite; nothing here
 * checks or changes them.
 */
package app.config2;

public class StepConfig {

    public static long sessionTimeoutMs = 150000; // 150 seconds = 2 minutes 30 seconds

    public static long debounceMs = 300;

    public static long minCount = 10;

    public static long resetIntervalMs = 25000;

    public static long lastEventTimeMs = 0;

    public static boolean logEnabled = false;
    public static boolean debugEnabled = false;

    public static long lastUpdateTime=0;
    public static boolean isRunning=false;
    public static boolean isPaused=false;

    /**
     * Has no initializer, so it stays 0.0 until assigned.
     */
    public static double scaleFactor;

    public static long  maxSessionMs = 150000;

    public static long sessionStartTime=0;

    public static long totalSteps = 0;

    public static String separator="#";


}
