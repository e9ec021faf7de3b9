/*
 * Decides whether a latitude/longitude point lies in mainland China, Hong Kong or Taiwan by
 * testing it against hard-coded vertex outlines with even-odd ray-casting point-in-polygon checks.
 * The static initializer fills the outline arrays through initData before any public method can
 * run, and afterwards the methods only read them. The mainland answer combines three outlines (the
 * main border, Chongming and Hainan) tested with isInPolygon. The LatLng and IGeoPoint overloads
 * for Hong Kong and Taiwan instead go through IsWithIn on a list view of their arrays. Rectangular
 * bounding boxes with an inclusive containment test are defined alongside the outlines.
 */
package im.xingzhe.util;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import java.util.Arrays;
import java.util.List;

/**
 * Every member is static, so the class keeps no per-instance state and all callers share the same
 * outline arrays.
 */
public class RegionChecker {

    /**
     * Each box is written as two opposite corners in (lat, lon, lat, lon) order, and the
     * BoundingBox constructor sorts them into left/right/top/bottom edges.
     */
    private static BoundingBox[] mainlandBoxes = {
            new BoundingBox(49.2204,79.4462,42.8899,96.33),
            new BoundingBox(54.1415,109.6872,39.3742,135.0002),
            new BoundingBox(42.8899,73.1246,29.5297,124.143255),
            new BoundingBox(29.5297,82.9684,26.7186,97.0352),
            new BoundingBox(29.5297,97.0253,20.414096,124.367395),
            new BoundingBox(20.414096,107.975793,17.871542,111.744104)
    };

    /**
     * Same corner format as mainlandBoxes.
     */
    private static BoundingBox[] excludedBoxes = {
            //去除越南的一部分
            new BoundingBox(22.284,101.8652,20.0988,106.665),
            new BoundingBox(21.5422,106.4525,20.4878,108.051),
            //去除俄罗斯的一部分
            new BoundingBox(55.8175,109.0323,50.3257,119.127),
            new BoundingBox(55.8175,127.4568,49.5574,137.0227),
            new BoundingBox(44.8922,131.2662,42.5692,137.0227)
    };

    /**
     * Corners are given as (lat, lon, lat, lon); the constructor puts the larger latitude into top
     * and the larger longitude into right.
     */
    private static BoundingBox taiwanBox = new BoundingBox(
            25.398623,119.921265,21.785006,122.497559
    );

    private static BoundingBox hongKongBox = new BoundingBox(
            //香港东西南北的范围坐标
            22.4770632378,113.8411073498,22.154747,114.487332
    );

    /**
     * Closed vertex rings in (latitude, longitude) order. Each array ends with a copy of its first
     * vertex, which isInPolygon relies on because it walks only consecutive pairs and never joins
     * the last vertex back to the first.
     */
    private static Point2[] mainlandPolygon;
    private static Point2[] chongmingPolygon;
    private static Point2[] hainanPolygon;
    private static Point2[] hongKongPolygon;
    private static Point2[] taiwanPolygon;

    static {
        // Static initializers execute in textual order, so this runs after the box arrays above
        // are built. The polygon fields stay null until it returns, and class initialization
        // completes before any static method here can be entered.
        initData();
    }

    /**
     * Axis-aligned rectangle in degrees. Longitude is the horizontal axis (left/right) and
     * latitude the vertical one (top/bottom).
     */
    private static class BoundingBox {

        public double left;
        public double top;
        public double right;
        public double bottom;

        /**
         * Accepts the two corners in any order and normalises them. For example (49.2204, 79.4462,
         * 42.8899, 96.33) gives left 79.4462, top 49.2204, right 96.33 and bottom 42.8899.
         */
        public BoundingBox(double lat1, double lon1, double lat2, double lon2) {
            left = Math.min(lon1, lon2);
            top = Math.max(lat1, lat2);
            right = Math.max(lon1, lon2);
            bottom = Math.min(lat1, lat2);
        }
    }

    /**
     * Mutable latitude/longitude pair used as a polygon vertex and as the query point for
     * IsWithIn.
     */
    private static class Point2 {

        private double latitude;
        private double longitude;

        public Point2(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Static accessors read by isInPolygon; IsWithIn uses the instance getters below instead.
         * Both read the same two fields.
         */
        static double latitudeOf(Point2 v) {
            return v.latitude;
        }

        static double longitudeOf(Point2 v) {
            return v.longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Because the outline arrays hold these objects directly, changing a vertex through a
         * setter would change every later test against that outline.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Even-odd ray test that treats latitude as x and longitude as y. For each edge it checks
     * whether a ray from the point toward lower latitude crosses it, and an odd number of
     * crossings means inside.
     */
    public static boolean IsWithIn(Point2 p, List<Point2> poly) {
        double px = p.getLatitude(),
                py = p.getLongitude(),
                x = px,
                y = py;
        // A list with fewer than three points cannot enclose an area, so the method returns false
        // without looping.
        if (poly.size() < 3) return false;
        int maxI = poly.size();
        boolean flag = false;
        // Walks the n edges i to i+1, and the final iteration joins the last point back to the
        // first.
        for (int i = 0; i < maxI; i++) {
            double sx = 0d,
                    sy = 0d,
                    tx = 0d,
                    ty = 0d;
            if (i == maxI - 1) {
                // closing edge from the last point back to the first
                sx = poly.get(i).getLatitude();
                sy = poly.get(i).getLongitude();
                tx = poly.get(0).getLatitude();
                ty = poly.get(0).getLongitude();
            } else {
                sx = poly.get(i).getLatitude();
                sy = poly.get(i).getLongitude();
                tx = poly.get(i + 1).getLatitude();
                ty = poly.get(i + 1).getLongitude();
            }
            // Half-open longitude test: an edge counts only when y lies in [lower, upper) of its
            // two longitudes. This way a vertex shared by two edges is counted once, and an edge
            // whose ends have equal longitudes never passes.
            if ((y >= sy && y < ty) || (y >= ty && y < sy)) {
                // Keeps the division on the next line from dividing by zero.
                if (Math.abs(sy - ty) > 0) {
                    // The left side is the edge's latitude at longitude y. Example: edge (22.0,
                    // 114.0) to (23.0, 115.0) and point (22.8, 114.5) give 22.0 -
                    // (-1.0)(-0.5)/(-1.0) = 22.5. Since 22.5 < 22.8, the edge lies south of the
                    // point and flag flips.
                    if ((sx - (sx - tx) * (sy - y) / (sy - ty)) < x) {
                        flag = !flag;
                    }
                }
            }
        }
        // flag flips once per crossing, so it is true only after an odd number of crossings.
        return flag;
    }

    /**
     * Builds the five outlines. Each literal lists (latitude, longitude) pairs and closes by
     * repeating its first vertex, which isInPolygon needs because it forms no closing edge itself.
     */
    private static void initData() {
        mainlandPolygon = new Point2[]{new Point2(27.32083, 88.91693), new Point2(27.54243, 88.76464),
                new Point2(28.00805, 88.83575), new Point2(28.1168, 88.62435), new Point2(27.86605, 88.14279),
                new Point2(27.82305, 87.19275), new Point2(28.11166, 86.69527),
                new Point2(27.90888, 86.45137), new Point2(28.15805, 86.19769), new Point2(27.88625, 86.0054),
                new Point2(28.27916, 85.72137), new Point2(28.30666, 85.11095), new Point2(28.59104, 85.19518),
                new Point2(28.54444, 84.84665), new Point2(28.73402, 84.48623), new Point2(29.26097, 84.11651),
                new Point2(29.18902, 83.5479), new Point2(29.63166, 83.19109), new Point2(30.06923, 82.17525),
                new Point2(30.33444, 82.11123), new Point2(30.385, 81.42623), new Point2(30.01194, 81.23221),
                new Point2(30.20435, 81.02536), new Point2(30.57552, 80.207), new Point2(30.73374, 80.25423),
                new Point2(30.96583, 79.86304), new Point2(30.95708, 79.55429), new Point2(31.43729, 79.08082),
                new Point2(31.30895, 78.76825), new Point2(31.96847, 78.77075), new Point2(32.24304, 78.47594),
                new Point2(32.5561, 78.40595), new Point2(32.63902, 78.74623), new Point2(32.35083, 78.9711),
                new Point2(32.75666, 79.52874), new Point2(33.09944, 79.37511), new Point2(33.42863, 78.93623),
                new Point2(33.52041, 78.81387), new Point2(34.06833, 78.73581), new Point2(34.35001, 78.98535),
                new Point2(34.6118, 78.33707), new Point2(35.28069, 78.02305), new Point2(35.49902, 78.0718),
                new Point2(35.50133, 77.82393), new Point2(35.6125, 76.89526), new Point2(35.90665, 76.55304),
                new Point2(35.81458, 76.18061), new Point2(36.07082, 75.92887), new Point2(36.23751, 76.04166),
                new Point2(36.66343, 75.85984), new Point2(36.73169, 75.45179), new Point2(36.91156, 75.39902),
                new Point2(36.99719, 75.14787), new Point2(37.02782, 74.56543), new Point2(37.17, 74.39089),
                new Point2(37.23733, 74.91574), new Point2(37.40659, 75.18748), new Point2(37.65243, 74.9036),
                new Point2(38.47256, 74.85442), new Point2(38.67438, 74.35471), new Point2(38.61271, 73.81401),
                new Point2(38.88653, 73.70818), new Point2(38.97256, 73.85235), new Point2(39.23569, 73.62005),
                new Point2(39.45483, 73.65569), new Point2(39.59965, 73.95471),
                new Point2(39.76896, 73.8429), new Point2(40.04202, 73.99096), new Point2(40.32792, 74.88089),
                new Point2(40.51723, 74.8588), new Point2(40.45042, 75.23394), new Point2(40.64452, 75.58284),
                new Point2(40.298, 75.70374), new Point2(40.35324, 76.3344), new Point2(41.01258, 76.87067),
                new Point2(41.04079, 78.08083), new Point2(41.39286, 78.39554), new Point2(42.03954, 80.24513),
                new Point2(42.19622, 80.23402), new Point2(42.63245, 80.15804), new Point2(42.81565, 80.25796),
                new Point2(42.88545, 80.57226), new Point2(43.02906, 80.38405), new Point2(43.1683, 80.81526),
                new Point2(44.11378, 80.36887), new Point2(44.6358, 80.38499), new Point2(44.73408, 80.51589),
                new Point2(44.90282, 79.87106), new Point2(45.3497, 81.67928), new Point2(45.15748, 81.94803),
                new Point2(45.13303, 82.56638), new Point2(45.43581, 82.64624), new Point2(45.5831, 82.32179),
                new Point2(47.20061, 83.03443), new Point2(46.97332, 83.93026), new Point2(46.99361, 84.67804),
                new Point2(46.8277, 84.80318), new Point2(47.0591, 85.52257), new Point2(47.26221, 85.70139),
                new Point2(47.93721, 85.53707), new Point2(48.39333, 85.76596), new Point2(48.54277, 86.59791),
                new Point2(49.1102, 86.87602), new Point2(49.09262, 87.34821), new Point2(49.17295, 87.8407),
                new Point2(48.98304, 87.89291), new Point2(48.88103, 87.7611), new Point2(48.73499, 88.05942),
                new Point2(48.56541, 87.99194), new Point2(48.40582, 88.51679), new Point2(48.21193, 88.61179),
                new Point2(47.99374, 89.08514), new Point2(47.88791, 90.07096), new Point2(46.95221, 90.9136),
                new Point2(46.57735, 91.07027), new Point2(46.29694, 90.92151), new Point2(46.01735, 91.02651),
                new Point2(45.57972, 90.68193), new Point2(45.25305, 90.89694), new Point2(45.07729, 91.56088),
                new Point2(44.95721, 93.5547), new Point2(44.35499, 94.71735), new Point2(44.29416, 95.41061),
                new Point2(44.01937, 95.34109), new Point2(43.99311, 95.53339), new Point2(43.28388, 95.87901),
                new Point2(42.73499, 96.38206), new Point2(42.79583, 97.1654), new Point2(42.57194, 99.51012),
                new Point2(42.67707, 100.8425), new Point2(42.50972, 101.8147), new Point2(42.23333, 102.0772),
                new Point2(41.88721, 103.4164), new Point2(41.87721, 104.5267), new Point2(41.67068, 104.5237),
                new Point2(41.58666, 105.0065), new Point2(42.46624, 107.4758), new Point2(42.42999, 109.3107),
                new Point2(42.64576, 110.1064), new Point2(43.31694, 110.9897), new Point2(43.69221, 111.9583),
                new Point2(44.37527, 111.4214), new Point2(45.04944, 111.873), new Point2(45.08055, 112.4272),
                new Point2(44.8461, 112.853), new Point2(44.74527, 113.638), new Point2(45.38943, 114.5453),
                new Point2(45.4586, 115.7019), new Point2(45.72193, 116.2104), new Point2(46.29583, 116.5855),
                new Point2(46.41888, 117.3755), new Point2(46.57069, 117.425), new Point2(46.53645, 117.8455),
                new Point2(46.73638, 118.3147), new Point2(46.59895, 119.7068), new Point2(46.71513, 119.9315),
                new Point2(46.90221, 119.9225), new Point2(47.66499, 119.125), new Point2(47.99475, 118.5393),
                new Point2(48.01125, 117.8046), new Point2(47.65741, 117.3827), new Point2(47.88805, 116.8747),
                new Point2(47.87819, 116.2624), new Point2(47.69186, 115.9231), new Point2(47.91749, 115.5944),
                new Point2(48.14353, 115.5491), new Point2(48.25249, 115.8358), new Point2(48.52055, 115.8111),
                new Point2(49.83047, 116.7114), new Point2(49.52058, 117.8747), new Point2(49.92263, 118.5746),
                new Point2(50.09631, 119.321), new Point2(50.33028, 119.36), new Point2(50.39027, 119.1386),
                new Point2(51.62083, 120.0641), new Point2(52.115, 120.7767), new Point2(52.34423, 120.6259),
                new Point2(52.54267, 120.7122), new Point2(52.58805, 120.0819), new Point2(52.76819, 120.0314),
                new Point2(53.26374, 120.8307), new Point2(53.54361, 123.6147), new Point2(53.18832, 124.4933),
                new Point2(53.05027, 125.62), new Point2(52.8752, 125.6573), new Point2(52.75722, 126.0968),
                new Point2(52.5761, 125.9943), new Point2(52.12694, 126.555), new Point2(51.99437, 126.4412),
                new Point2(51.38138, 126.9139), new Point2(51.26555, 126.8176), new Point2(51.31923, 126.9689),
                new Point2(51.05825, 126.9331), new Point2(50.74138, 127.2919), new Point2(50.31472, 127.334),
                new Point2(50.20856, 127.5861), new Point2(49.80588, 127.515), new Point2(49.58665, 127.838),
                new Point2(49.58443, 128.7119), new Point2(49.34676, 129.1118), new Point2(49.4158, 129.4902),
                new Point2(48.86464, 130.2246), new Point2(48.86041, 130.674), new Point2(48.60576, 130.5236),
                new Point2(48.3268, 130.824),new Point2(48.10839, 130.6598), new Point2(47.68721, 130.9922),
                new Point2(47.71027, 132.5211), new Point2(48.09888, 133.0827),new Point2(48.06888, 133.4843),
                new Point2(48.39112, 134.4153), new Point2(48.26713, 134.7408),new Point2(47.99207, 134.5576),
                new Point2(47.70027, 134.7608), new Point2(47.32333, 134.1825), new Point2(46.64017, 133.9977),
                new Point2(46.47888, 133.8472), new Point2(46.25363, 133.9016), new Point2(45.82347, 133.4761),
                new Point2(45.62458, 133.4702), new Point2(45.45083, 133.1491), new Point2(45.05694, 133.0253),
                new Point2(45.34582, 131.8684), new Point2(44.97388, 131.4691), new Point2(44.83649, 130.953),
                new Point2(44.05193, 131.298), new Point2(43.53624, 131.1912), new Point2(43.38958, 131.3104),
                new Point2(42.91645, 131.1285), new Point2(42.74485, 130.4327), new Point2(42.42186, 130.6044),
                new Point2(42.71416, 130.2468), new Point2(42.88794, 130.2514), new Point2(43.00457, 129.9046),
                new Point2(42.43582, 129.6955), new Point2(42.44624, 129.3493), new Point2(42.02736, 128.9269),
                new Point2(42.00124, 128.0566), new Point2(41.58284, 128.3002), new Point2(41.38124, 128.1529),
                new Point2(41.47249, 127.2708), new Point2(41.79222, 126.9047), new Point2(41.61176, 126.5661),
                new Point2(39.860951, 124.312638), new Point2(36.8270271807, 122.6183135834), //黄海右侧点
                new Point2(35.1004637138, 120.2262980786),
                new Point2(31.8962144634, 123.7939453125), // 东海+上海右点
                new Point2(28.3527337602, 122.3712158203), //东海
                new Point2(25.4779923206, 120.3442382813), //台湾海峡
                new Point2(23.8004237024, 118.9434814453), //台湾海峡
                new Point2(20.3170747288, 110.5769729812),
                new Point2(20.1664818843, 110.2435204544), //海口
                new Point2(20.174019289, 109.7344310096),
                new Point2(20.792895, 108.574731),
                new Point2(21.54241, 107.99), //东兴
                new Point2(21.66694, 107.7831), new Point2(21.60526, 107.3627),
                new Point2(22.03083, 106.6933), new Point2(22.45682, 106.5517), new Point2(22.76389, 106.7875),
                new Point2(22.86694, 106.7029), new Point2(22.91253, 105.8771), new Point2(23.32416, 105.3587),
                new Point2(23.18027, 104.9075), new Point2(22.81805, 104.7319), new Point2(22.6875, 104.3747),
                new Point2(22.79812, 104.1113), new Point2(22.50387, 103.9687), new Point2(22.78287, 103.6538),
                new Point2(22.58436, 103.5224), new Point2(22.79451, 103.3337), new Point2(22.43652, 103.0304),
                new Point2(22.77187, 102.4744), new Point2(22.39629, 102.1407), new Point2(22.49777, 101.7415),
                new Point2(22.20916, 101.5744), new Point2(21.83444, 101.7653), new Point2(21.14451, 101.786),
                new Point2(21.17687, 101.2919), new Point2(21.57264, 101.1482), new Point2(21.76903, 101.099),
                new Point2(21.47694, 100.6397), new Point2(21.43546, 100.2057), new Point2(21.72555, 99.97763),
                new Point2(22.05018, 99.95741), new Point2(22.15592, 99.16785), new Point2(22.93659, 99.56484),
                new Point2(23.08204, 99.5113), new Point2(23.18916, 98.92747), new Point2(23.97076, 98.67991),
                new Point2(24.16007, 98.89073), new Point2(23.92999, 97.54762), new Point2(24.26055, 97.7593),
                new Point2(24.47666, 97.54305), new Point2(24.73992, 97.55255), new Point2(25.61527, 98.19109),
                new Point2(25.56944, 98.36137), new Point2(25.85597, 98.7104), new Point2(26.12527, 98.56944),
                new Point2(26.18472, 98.73109), new Point2(26.79166, 98.77777), new Point2(27.52972, 98.69699),
                new Point2(27.6725, 98.45888), new Point2(27.54014, 98.31992), new Point2(28.14889, 98.14499),
                new Point2(28.486789, 97.620234), new Point2(28.22277, 97.34888), new Point2(27.749839, 97.084634),
                new Point2(28.035903, 96.551113), new Point2(28.158267, 96.035989), new Point2(28.101181, 95.566857),
                new Point2(27.741654, 95.14372), new Point2(27.463014, 94.371033), new Point2(26.961314, 93.901902),
                new Point2(26.788071, 93.147613), new Point2(26.82109, 92.098967), new Point2(27.084894, 92.025378),
                new Point2(27.430185, 92.006981), new Point2(27.413767, 91.685028), new Point2(27.864356, 91.390671),
                new Point2(27.78257, 91.114712), new Point2(28.093023, 89.882093), new Point2(27.051953, 89.091009),
                new Point2(27.32083, 88.91693)
                };
        // The ring lists (20.356614, 110.834327) twice in a row. That zero-length edge has equal
        // latitudes and equal longitudes, so both isInPolygon and IsWithIn skip it.
        hainanPolygon = new Point2[]{new Point2(20.177808, 110.256317),
                new Point2(20.05441, 109.195458),
                new Point2(19.400097, 108.446466),
                new Point2(18.447799, 108.398108),
                new Point2(17.929184, 109.634592),
                new Point2(18.517725, 110.812611),
                new Point2(19.647365, 111.422657),
                new Point2(20.356614, 110.834327),
                new Point2(20.356614, 110.834327),
                new Point2(20.185905, 110.317352),
                new Point2(20.177808, 110.256317)};


        // Three distinct vertices plus the repeated first one, giving three edges in isInPolygon.
        chongmingPolygon = new Point2[]{new Point2(31.80054, 121.2039),
                new Point2(31.49972, 121.8736),
                new Point2(31.53111, 121.5464),
                new Point2(31.80054, 121.2039)
        };
        // This array repeats its first point, which closes it for isInPolygon. IsWithIn skips the
        // resulting zero-length closing edge.
        hongKongPolygon = new Point2[]{

                new Point2(22.5181243952, 114.0714263859),
                new Point2(22.5504563668, 114.2234408832),
                new Point2(22.5525852562, 114.322622609),
                new Point2(22.4622686628, 114.4054923941),
                new Point2(22.1530997391, 114.2659562846),
                new Point2(22.1547160754, 113.8298845972),
                new Point2(22.3835949314, 113.8848973178),
                new Point2(22.5181243952, 114.0714263859)


        };
        // Thirteen entries with twelve distinct vertices. The last entry repeats the first so
        // isInPolygon also closes the ring, and IsWithIn skips the resulting zero-length edge.
        taiwanPolygon = new Point2[]{
                new Point2(25.13474, 121.4441),
                new Point2(25.28361, 121.5632),
                new Point2(25.00722, 122.0004),
                new Point2(24.85028, 121.8182),
                new Point2(24.47638, 121.8397),
                new Point2(23.08750, 121.3556),
                new Point2(21.92791, 120.7196),
                new Point2(22.31277, 120.6103),
                new Point2(22.54044, 120.3071),
                new Point2(23.04437, 120.0539),
                new Point2(23.61708, 120.1112),
                new Point2(25.00166, 121.0017),
                new Point2(25.13474, 121.4441)};

    }

    /**
     * Every comparison is inclusive, so a point lying exactly on any of the four edges counts as
     * inside.
     */
    private static boolean isWithinBox(BoundingBox box, double lat, double lon) {
        return ((box.left <= lon) && (box.right >= lon) && (box.top >= lat) && (box.bottom <= lat));
    }

    /**
     * Unwraps the LatLng fields into the numeric overload.
     */
    private static boolean isWithinBox(BoundingBox box, LatLng geoPoint) {
        return isWithinBox(box, geoPoint.latitude, geoPoint.longitude);
    }

    /**
     * To determine whether a point in the polygon
     *
     * @param polygon   : The polygon boundary points of the array
     * @param longitude : Point longitude
     * @param latitude  : Point latitude
     * @return bool [internal, true; no, false]
     */
    private static boolean isInPolygon(Point2[] polygon, double longitude, double latitude) {
        // Here x is longitude and y latitude, the reverse of IsWithIn's naming. The ray runs from
        // the point toward higher longitude (east).
        double x = longitude, y = latitude;
        // p1 trails one vertex behind p2, so each iteration tests the edge p1 to p2.
        Point2 p1 = polygon[0], p2;
        boolean inside = false;
        // Starts at 1 and pairs each vertex with the one before it. An array of n entries
        // therefore yields n-1 edges, none of them from the last entry back to the first.
        for (int i = 1; i < polygon.length; i++) {   //循环判断边的关系
            p2 = polygon[i];
            // An edge qualifies when y lies in (lower, upper] of its latitudes, the point is not
            // east of both ends, and the edge is not horizontal. The last condition also keeps the
            // next line from dividing by zero.
            if (y > Math.min(Point2.latitudeOf(p1), Point2.latitudeOf(p2)) && y <= Math.max(Point2.latitudeOf(p1), Point2.latitudeOf(p2)) && x <= Math.max(Point2.longitudeOf(p1), Point2.longitudeOf(p2)) && Point2.latitudeOf(p1) != Point2.latitudeOf(p2)) {
                // r is the edge's longitude at latitude y. Example: edge (22.0, 114.0) to (23.0,
                // 115.0) and point latitude 22.5 give r = 0.5 * 1.0 / 1.0 + 114.0 = 114.5. A point
                // at longitude 114.2 satisfies x <= r, so the edge is east of it and counts.
                double r = (y - Point2.latitudeOf(p1)) * (Point2.longitudeOf(p2) - Point2.longitudeOf(p1)) / (Point2.latitudeOf(p2) - Point2.latitudeOf(p1)) + Point2.longitudeOf(p1);
                // A vertical edge already satisfies x <= its longitude through the max check
                // above, so it always toggles. Any other edge toggles only when it lies at or east
                // of the point.
                if ((Point2.longitudeOf(p1) == Point2.longitudeOf(p2)) || (x <= r)) {
                    inside = !inside;
                }
            }
            // Advances the trailing vertex so the next iteration tests the following edge.
            p1 = p2;
        }
        return inside;
    }

    /**
     * 目前仅仅支持中国和HK TW
     */
    public static boolean inChina(LatLng geoPoint, boolean includeTw) {
        // A null point is reported as outside rather than throwing.
        if (geoPoint == null) return false;

        if (includeTw) {
            // inTW_HK tests Hong Kong as well as Taiwan, so includeTw widens the answer to both.
            // The mainland check runs first and short-circuits the other two.
            return isInChina(geoPoint) || inTW_HK(geoPoint);
        } else {
            return isInChina(geoPoint);
        }
    }

    /**
     * 判断是否在香港或台湾
     */
    public static boolean inTW_HK(LatLng geoPoint) {
        // Checks Taiwan first and skips Hong Kong when Taiwan matches. There is no null guard, so
        // a null point throws when its fields are read.
        return isInTW(geoPoint) || isInHK(geoPoint);
    }

    /**
     * No null check, so callers must pass a non-null point. The three outlines are tried in order
     * and the first containing outline ends the evaluation.
     */
    public static boolean isInChina(LatLng geoPoint) {
        double lat = geoPoint.latitude;
        double lon = geoPoint.longitude;
        return isInPolygon(mainlandPolygon, lon, lat) || isInPolygon(chongmingPolygon, lon, lat) || isInPolygon(hainanPolygon, lon, lat);
    }

    public static boolean isInHK(LatLng geoPoint) {
        // The point is copied into a fresh Point2, and the array is wrapped with Arrays.asList to
        // fit IsWithIn's list parameter.
        return IsWithIn(new Point2(geoPoint.latitude, geoPoint.longitude), Arrays.asList(hongKongPolygon));
    }

    public static boolean isInTW(LatLng geoPoint) {
        // Same approach as isInHK, applied to the Taiwan outline.
        return IsWithIn(new Point2(geoPoint.latitude, geoPoint.longitude), Arrays.asList(taiwanPolygon));
    }

    /**
     * Converts the point to a LatLng so it can reuse the LatLng-based checks. It returns false for
     * null, like the LatLng overload.
     */
    public static boolean inChina(IGeoPoint geoPoint, boolean includeTw) {
        if (geoPoint == null) return false;
        LatLng latLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        boolean inChina = isInChina(latLng);
        // The branches leave inChina equal to isInChina || inTW_HK. When includeTw is false, the
        // mainland result is returned unchanged.
        if (includeTw)  {
            if (inChina || inTW_HK(latLng)) {
                inChina = true;
            } else {
                inChina = false;
            }
        }
        return inChina;
    }

    /**
     * 判断是否在香港或台湾
     */
    public static boolean inTW_HK(IGeoPoint geoPoint) {
        // Unlike inChina, this overload has no null guard, so the argument must be non-null.
        LatLng latLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        return isInTW(latLng) || isInHK(latLng);
    }

    /**
     * Takes raw latitude and longitude but tests with isInPolygon rather than IsWithIn. Its
     * edge-inclusion rules are therefore isInPolygon's half-open latitude range and eastward ray,
     * not those of the LatLng and IGeoPoint overloads.
     */
    public static boolean inTW_HK(double lat, double lon) {
        return isInPolygon(taiwanPolygon, lon, lat) || isInPolygon(hongKongPolygon, lon, lat);
    }
}
