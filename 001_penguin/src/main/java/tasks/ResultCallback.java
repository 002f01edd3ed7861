package tasks;

/**
 * Callback of the log upload tasks (SendEpLogTask, SendGpsLogTask).
 */
public interface ResultCallback extends Callback {
}
