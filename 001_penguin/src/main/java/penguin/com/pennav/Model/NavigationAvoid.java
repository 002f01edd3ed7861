/*
 * Holds six boolean flags for elevator, escalator, stairs, outdoor, indoor and ramp, all false by
 * default, with plain getters and setters, and lets them travel between Android components as a
 * Parcelable. The parcel stores only the bare booleans without names, so the Parcel constructor
 * and writeToParcel must handle the fields in the same order. CREATOR is the hook Android calls to
 * rebuild single instances and arrays from a parcel.
 */
package penguin.com.pennav.Model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class NavigationAvoid implements Parcelable
{
    private boolean elevator = false;
    private boolean escalator = false;
    private boolean stairs = false;
    private boolean outdoor = false;
    private boolean indoor = false;
    private boolean ramp = false;

    public NavigationAvoid()
    {

    }

    public NavigationAvoid(boolean elevator, boolean escalator, boolean stairs, boolean outdoor, boolean indoor, boolean ramp)
    {
        this.elevator = elevator;
        this.escalator = escalator;
        this.stairs = stairs;
        this.outdoor = outdoor;
        this.indoor = indoor;
        this.ramp = ramp;
    }

    public boolean isElevator() {
        return elevator;
    }

    public void setElevator(boolean elevator) {
        this.elevator = elevator;
    }

    public boolean isEscalator() {
        return escalator;
    }

    public void setEscalator(boolean escalator) {
        this.escalator = escalator;
    }

    public boolean isStairs() {
        return stairs;
    }

    public void setStairs(boolean stairs) {
        this.stairs = stairs;
    }

    public boolean isOutdoor() {
        return outdoor;
    }

    public void setOutdoor(boolean outdoor) {
        this.outdoor = outdoor;
    }

    public boolean isIndoor() {
        return indoor;
    }

    public void setIndoor(boolean indoor) {
        this.indoor = indoor;
    }

    public boolean isRamp() {
        return ramp;
    }

    public void setRamp(boolean ramp) {
        this.ramp = ramp;
    }

    /**
     * Reads the flags in the order writeToParcel writes them. Parcel.readBoolean and writeBoolean
     * exist only from API level 29, so both sides need at least that level.
     */
    public NavigationAvoid(Parcel in) {
        elevator = in.readBoolean();
        escalator = in.readBoolean();
        stairs = in.readBoolean();
        outdoor = in.readBoolean();
        indoor = in.readBoolean();
        ramp = in.readBoolean();
    }

    public static final Creator<NavigationAvoid> CREATOR = new Creator<NavigationAvoid>() {
        @Override
        public NavigationAvoid createFromParcel(Parcel in) {
            return new NavigationAvoid(in);
        }

        @Override
        public NavigationAvoid[] newArray(int size) {
            return new NavigationAvoid[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // Same order as read by the Parcel constructor.
        parcel.writeBoolean(this.elevator);
        parcel.writeBoolean(this.escalator);
        parcel.writeBoolean(this.stairs);
        parcel.writeBoolean(this.outdoor);
        parcel.writeBoolean(this.indoor);
        parcel.writeBoolean(this.ramp);
    }
}
