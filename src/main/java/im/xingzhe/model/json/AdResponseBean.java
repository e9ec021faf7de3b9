package im.xingzhe.model.json;

import java.util.List;

/**
 * A third-party ad as the ad server returns it for the discovery feed: status c (0 is an ad),
 * its pictures (mcs) and texts (tcs), the click URL cu, the click trackers ctck and the click
 * action cat (1 opens the page, 2 downloads cu).
 */
public class AdResponseBean {

    private int c;
    private List<McsBean> mcs;
    private List<TcsBean> tcs;
    private String cu;
    private List<String> ctck;
    private int cat;

    public int getC() {
        return c;
    }

    public List<McsBean> getMcs() {
        return mcs;
    }

    public List<TcsBean> getTcs() {
        return tcs;
    }

    public String getCu() {
        return cu;
    }

    public List<String> getCtck() {
        return ctck;
    }

    public int getCat() {
        return cat;
    }

    /**
     * A picture of the ad, at URL u.
     */
    public static class McsBean {

        private String u;

        public String getU() {
            return u;
        }
    }

    /**
     * A text of the ad, t.
     */
    public static class TcsBean {

        private String t;

        public String getT() {
            return t;
        }
    }
}
