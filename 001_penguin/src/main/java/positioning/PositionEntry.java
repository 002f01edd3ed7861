/*
 * Plain holder of a count, code, time and label, with no behaviour.
 */
package positioning;

public class PositionEntry {

    public int count;
    public String code;
    public long time;
    public String label;
}
