package im.xingzhe.model.json;

/**
 * A route as the server lists it: its id there (trailid) and its source type.
 */
public class ServerDorrorix {

    private long trailid;
    private int type;

    public ServerDorrorix() {
    }

    public long getTrailid() {
        return trailid;
    }

    public void setTrailid(long trailid) {
        this.trailid = trailid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
