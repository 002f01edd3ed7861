/*
 * Integer codes for inserting, deleting or updating a record.
 */
package penguin.com.pennav.Model.Data;

public class UpdateStatus {

    public static final int INSERT = 1;
    public static final int DELETE = 2;
    public static final int UPDATE = 3;
}
