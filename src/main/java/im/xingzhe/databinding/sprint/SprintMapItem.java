/*
 * Holds one map row's id, title, status, progress and sync flags. Only the status, status-text and
 * colour setters send a change notification, all under the same property id; the other setters
 * just store their value without announcing it to bound views.
 */
package im.xingzhe.databinding.sprint;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.util.text.TextFormatUtils;

public class SprintMapItem extends BaseObservable {

    private Long id;

    private String title;

    private String statusText;

    private Integer statusTextColor;

    private Integer status;

    private Integer progress;

    private Boolean syncing;

    private Boolean unsynced;

    public Integer getProgress() {
        return progress;
    }

    public Boolean getSyncing() {
        return syncing;
    }

    public Boolean getUnsynced() {
        return unsynced;
    }

    public String getStatusText() {
        // Null or empty text becomes an empty string.
        return !TextFormatUtils.isEmptyOrNull(statusText) ? statusText : "";
    }

    public Integer getStatusTextColor() {
        return statusTextColor != null ? statusTextColor : null;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    /**
     * Status, text and colour share one notification id, so changing any of them refreshes
     * whatever is bound to that id.
     */
    public void setStatus(Integer status) {
        this.status = status;
        notifyPropertyChanged(229);
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        notifyPropertyChanged(229);
    }

    @Bindable
    public void setStatusTextColor(Integer statusTextColor) {
        this.statusTextColor = statusTextColor;
        notifyPropertyChanged(229);
    }

    public void setSyncing(Boolean syncing) {
        this.syncing = syncing;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnsynced(Boolean unsynced) {
        this.unsynced = unsynced;
    }
}
