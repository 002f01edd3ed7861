/*
 * Mutable holder of a reading's index, label, value and level.
 */
package app.model;

public class SensorReading {
    public int index;
    public String label;
    public double value;
    public int level;
}
