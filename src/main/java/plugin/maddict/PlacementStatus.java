/*
 * Tracks which placements wait for an ad to load and which wait to be shown, in two FIFO queues of
 * site ids held by a process-wide singleton. setStatus moves an id in or out of each queue.
 * canLoad and canShow allow a new entry only when their queue is empty. The head of each queue is
 * the id that callbacks without a site id are matched to.
 */
package plugin.maddict;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class PlacementStatus {
    private final Queue<String> loadingPlacements;
    private final Queue<String> showingPlacements;
    private static final String TAG = "PlacementStatus";
    private static PlacementStatus placementStatus = null;
    /**
     * Not used.
     */
    private static long minGap = 0;
    /**
     * Set to the first id ever passed to setStatus and never reset, not even by clear.
     */
    static String anyPlacement = null;

    public enum Status {
        LOADING,LOADED,SHOWING,PURGED;
    }
    public static PlacementStatus getInstance() {
        if (placementStatus == null) {
            placementStatus = new PlacementStatus();
        }
        return placementStatus;
    }
    private PlacementStatus() {
        this.loadingPlacements = new LinkedList<String>();
        this.showingPlacements = new LinkedList<String>();

    }
    public String getFirstLoading()
    {
        return this.loadingPlacements.peek();
    }
    public String getFirstShowing()
    {
        return this.showingPlacements.peek();
    }

    public boolean canLoad(String siteId)
    {
        // siteId is ignored: the answer depends only on whether any load is pending.
        return this.loadingPlacements.size() == 0 ;

    }
    public boolean canShow(String siteId) {
        return this.showingPlacements.size() == 0 ;

    }
    /**
     * Any status but LOADING removes the id from the loading queue, and any but SHOWING removes it
     * from the showing queue, so PURGED leaves it in neither. For example, setStatus("A", LOADED)
     * takes A out of loading and leaves the showing queue unchanged.
     */
    public void setStatus(String id, Status s) {
        // remember the first placement, used when a timeout does not tell us which siteId failed
        if (anyPlacement == null) {
            anyPlacement = id;
        }
        if (s == Status.LOADING) {
           if (!this.loadingPlacements.contains(id)) {
               this.loadingPlacements.add(id);
           }
            else {
               Log.w(TAG,"loaded Twice!!!");
           }
        }
        else {

            this.loadingPlacements.remove(id);

        }

        if (s == Status.SHOWING) {
            if (!this.showingPlacements.contains(id)) {
                this.showingPlacements.add(id);
            }
            else{
                Log.w(TAG,"Showed Twice!!!");
            }
        }
        else {
            this.showingPlacements.remove(id);
        }
    }

    /**
     * Leaves anyPlacement as it is.
     */
    public void clear() {
        this.loadingPlacements.clear();
        this.showingPlacements.clear();

    }

}
