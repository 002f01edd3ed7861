/*
 * Bundles a numeric code with a label and a text as public mutable fields.
 */
package penguin.com.pennav.Model;

public class StatusEntry
{
	public int code;
	public String label;
	public String text;

	public StatusEntry(int code, String label, String text) {
		this.code = code;
		this.label = label;
		this.text = text;
	}
}
