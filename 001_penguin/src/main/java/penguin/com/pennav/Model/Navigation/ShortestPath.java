/*
 * Gson-mapped path made of ordered SubPaths plus a count field. withSubPaths does not update
 * count, so callers set it through withCount or directly; RouteData resets it after removing
 * sub-paths.
 */
package penguin.com.pennav.Model.Navigation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import penguin.com.pennav.Model.GsonModel;

public class ShortestPath extends GsonModel implements Serializable {

    @SerializedName("count")
    public int count;

    @SerializedName("subPaths")
    public ArrayList<SubPath> subPaths = new ArrayList<>();

    public ShortestPath(int count) {
        this.count = count;
    }

    public ShortestPath withCount(int count) {
        this.count = count;
        return this;
    }

    public ShortestPath withSubPaths(ArrayList<SubPath> subPathList) {
        subPaths.clear();
        subPaths.addAll(subPathList);
        return this;
    }

    /**
     * Copies count and makes a new list holding the same SubPath objects. Adding or removing
     * entries in the copy does not touch this list, but edits to a shared SubPath show up in both.
     */
    public ShortestPath copy(){
        ShortestPath temp = new ShortestPath(this.count);
        temp.subPaths = new ArrayList<>(this.subPaths);
        return temp;
    }

    @Override
    public String toString() {
        return "ShortestPath{" +
                "count=" + count +
                ", subPaths=" + subPaths +
                '}';
    }
}
