package app.telemetry;

import android.util.Log;

/**
 * One debug log row of a position request: the values of LocationLog in column order, written by save().
 */
public class LogRecord {
    public String extraA;
    public String extraB;
    public String extraC;
    Object[] fields;

    public LogRecord(Object... fields) {
        this.fields = fields;
    }

    public void save() {
        StringBuilder line = new StringBuilder();
        for (Object field : fields) {
            line.append(field).append(",");
        }
        line.append(extraA).append(",").append(extraB).append(",").append(extraC);
        Log.d("LogRecord", line.toString());
    }
}
