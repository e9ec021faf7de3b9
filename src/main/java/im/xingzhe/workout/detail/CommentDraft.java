/*
 * Tracks one editable draft and at most one submission. begin snapshots the trimmed draft, and
 * complete must echo that text and reply id before it clears the pending send.
 */
package im.xingzhe.workout.detail;

/**
 * State of the workout comment draft and its one in-flight submission.
 */
public final class CommentDraft {
    private String draft = "";
    private String pendingText;
    private long pendingReply;
    private boolean editedDuringSend;

    public String getDraft() { return draft; }
    public String getPendingText() { return pendingText; }

    public void updateDraft(String text) {
        String next = text == null ? "" : text;
        // Only a real change made while a send is pending marks the draft as edited.
        if (pendingText != null && !draft.equals(next)) editedDuringSend = true;
        draft = next;
    }

    public boolean canSend() { return pendingText == null && !draft.trim().isEmpty(); }

    public boolean begin(long replyId) {
        if (!canSend()) return false;
        pendingText = draft.trim();
        pendingReply = replyId;
        editedDuringSend = false;
        return true;
    }

    public void cancelPending() {
        pendingText = null;
        editedDuringSend = false;
    }

    public boolean complete(String content, long replyId, boolean confirmed) {
        // Stale or mismatched completions are ignored and leave the pending send in place.
        if (pendingText == null || !pendingText.equals(content) || pendingReply != replyId)
            return false;
        // The draft is kept if the send was unconfirmed or the draft was edited during it.
        if (confirmed && !editedDuringSend) draft = "";
        pendingText = null;
        editedDuringSend = false;
        return true;
    }
}
