package im.xingzhe.activity.clubHonor.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a club's honour history (an element of the "data" array): when it happened, what it
 * was for, and how many cups it added.
 */
public class ClubHonorHistoryBean {

    @SerializedName("time")
    private long timer;
    @SerializedName("content")
    private String content;
    @SerializedName("add_cups")
    private int addCupCount;

    public long getTimer() {
        return timer;
    }

    public String getContent() {
        return content;
    }

    public int getAddCupCount() {
        return addCupCount;
    }
}
