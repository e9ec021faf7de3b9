/*
 * Holds one heart-rate reading and its source code. recycle restores the field defaults (heartrate
 * 0, source 2) so an instance can be reused.
 */
package im.xingzhe.calc.data;

public class HeartratePoint implements Cloneable, RecycleData {

    private int heartrate;  //心率
    private int source = 2;    //数据来源

    /**
     * Writes this point's fields into point, creating one when it is null, and returns it, so
     * callers can reuse an instance.
     */
    public HeartratePoint copy(HeartratePoint point) {
        if (point == null) {
            point = new HeartratePoint();
        }
        point.heartrate = this.heartrate;
        point.source = this.source;
        return point;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public int getSource() {
        return source;
    }

    @Override
    public void recycle() {
        heartrate = 0;
        source = 2;    //数据来源
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public HeartratePoint clone() {
        // Both fields are primitives, so the shallow copy from super.clone is complete. Because
        // the class implements Cloneable, the catch is not reached.
        HeartratePoint o = null;
        try{
            o = (HeartratePoint)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }
}
