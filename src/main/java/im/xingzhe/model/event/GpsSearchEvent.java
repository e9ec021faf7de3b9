/*
 * Carries one flag telling whether a GPS search is in progress; it can be changed after
 * construction.
 */
package im.xingzhe.model.event;

public class GpsSearchEvent {

    private boolean isSearching;

    public GpsSearchEvent(boolean isSearching){
        this.isSearching = isSearching;
    }

    public boolean isSearching() {
        return isSearching;
    }

    public void setIsSearching(boolean isSearching) {
        this.isSearching = isSearching;
    }
}
