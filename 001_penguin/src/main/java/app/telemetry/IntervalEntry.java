/*
 * Plain holder for one timed, labelled interval record: an id, a timestamp, a label and an
 * iteration count, each set once by the constructor.
 */
package app.telemetry;

import penguin.com.pennav.Util.PILocationUtil;

public class IntervalEntry {
    public int count;//parameter contains number of iterations
    public int id;
    public long timestamp;
    public String label;

    public IntervalEntry(int objectId, long timeStampInter, String tag, int totalIterations) {

        try {
            this.id = objectId;
            this.timestamp = timeStampInter;
            this.label = tag;
            this.count= totalIterations;

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("ReqEP_interval - Constructor : " + e.getMessage());
        }
    }

}
