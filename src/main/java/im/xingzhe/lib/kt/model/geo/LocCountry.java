/*
 * Decides whether a coordinate falls inside fixed outline polygons, using an even-odd ray-casting
 * test on latitude/longitude pairs. The static initializer runs InitPolygon once to fill the
 * pointsMainLand, pointsHainan, pointsTaiwan, pointsChongMing and pointsHongkong arrays. Each
 * public check then passes a point's longitude as x and its latitude as y to isInsidePolygon, and
 * ORs the answers for the polygons it covers. inChina always tests the pointsMainLand,
 * pointsChongMing and pointsHainan group, and its flag adds either pointsHongkong alone or both
 * pointsTaiwan and pointsHongkong. A separate Rectangle type offers an inclusive axis-aligned box
 * test.
 */
package im.xingzhe.lib.kt.model.geo;

public class LocCountry {
    /**
     * Each box is given as two opposite corners in the order latitude, longitude, latitude,
     * longitude. The Rectangle constructor sorts them into West/East/North/South, so which corner
     * comes first does not matter.
     */
    private static Rectangle[] region = {
            new Rectangle(49.22040, 79.44620, 42.88990, 96.33000),
            new Rectangle(54.14150, 109.68720, 39.37420, 135.00020),
            new Rectangle(42.88990, 73.12460, 29.52970, 124.143255),
            new Rectangle(29.52970, 82.96840, 26.71860, 97.03520),
            new Rectangle(29.52970, 97.02530, 20.41409600, 124.36739500),
            new Rectangle(20.41409600, 107.97579300, 17.87154200, 111.74410400)};
    /**
     * Built the same way as region: each entry is a pair of opposite corners that the constructor
     * normalises into edges.
     */
    private static Rectangle[] exclude = {
            new Rectangle(22.28400, 101.86520, 20.09880, 106.66500),
            new Rectangle(21.54220, 106.45250, 20.48780, 108.05100),
            new Rectangle(55.81750, 109.03230, 50.32570, 119.12700),
            new Rectangle(55.81750, 127.45680, 49.55740, 137.02270),
            new Rectangle(44.89220, 131.26620, 42.56920, 137.02270)
    };    

    /**
     * Single boxes for the same two-corner constructor. For example, china_HK gets South 22.154747
     * and North 22.4770632378 whatever order the corners are passed in.
     */
    private static Rectangle china_TW = new Rectangle(25.398623, 119.921265, 21.785006, 122.497559);
    private static Rectangle china_HK = new Rectangle(22.4770632378, 113.8411073498, 22.154747, 114.487332);
    
    /**
     * These arrays stay null until the static block at the end of the class calls InitPolygon.
     * Static initializers run in text order, but class initialization finishes before any outside
     * caller can reach a static method, so the public checks always see filled arrays.
     */
    private static point[] pointsMainLand,pointsHainan,pointsHongkong, pointsChongMing, pointsTaiwan;

    /**
     * With inTW true the result is mainland group, Taiwan or Hong Kong. With false it is mainland
     * group or Hong Kong only, so a point that only the pointsTaiwan polygon contains returns
     * false.
     */
    public static boolean inChina(IGeoPoint point, boolean inTW) {
    	
        // Only this entry point guards against null. The other public IGeoPoint methods call
        // getLatitude() straight away and would throw NullPointerException.
        if (null == point) return false;
        
        if(inTW) {
            return isInChina(point) || inTW_HK(point);
        } else {
            return isInChina(point) || isInHK(point);       	
        }
    }

    /**
     * Reads the point's coordinates and hands them on in latitude-then-longitude order, matching
     * the three-argument overload.
     */
    private static boolean inRectangle(Rectangle rec, IGeoPoint point) {
    	return inRectangle(rec, point.getLatitude(), point.getLongitude());
    }
    
    public static boolean inTW_HK(IGeoPoint point) {
    	return isInTW(point) || isInHK(point);
    }
    
    /**
     * Callers pass latitude first, but isInsidePolygon expects x = longitude and y = latitude, so
     * the arguments are swapped here.
     */
    public static boolean inTW_HK(double lat, double lng) {
    	return (isInsidePolygon(pointsTaiwan, lng, lat) || isInsidePolygon(pointsHongkong, lng, lat));
    }
    
    /**
     * Three separate polygons are needed because the ray test handles one closed ring at a time.
     * pointsChongMing and pointsHainan lie outside the pointsMainLand ring and would otherwise not
     * be counted.
     */
    public static boolean isInChina(IGeoPoint point) {
    	return (isInsidePolygon(pointsMainLand, point.getLongitude(),point.getLatitude()) 
    			|| isInsidePolygon(pointsChongMing, point.getLongitude(),point.getLatitude())
    			|| isInsidePolygon(pointsHainan, point.getLongitude(),point.getLatitude()));
    }
    
    /**
     * Same longitude-as-x, latitude-as-y convention as every other polygon check.
     */
    public static boolean isInHK(IGeoPoint point) {
    	return isInsidePolygon(pointsHongkong, point.getLongitude(),point.getLatitude());
    }
    
    public static boolean isInTW(IGeoPoint point) {
    	return isInsidePolygon(pointsTaiwan, point.getLongitude(),point.getLatitude());
    }
    
    
    // Ray casting: counts edge crossings to the right of (x = longitude, y = latitude)
    private static boolean isInsidePolygon(point[] Polygon, double x, double y) {
        // Starts at "outside" and flips once for every polygon edge that a ray running east from
        // the point crosses. An odd number of flips means inside.
        boolean oddNodes = false;

        // Edges are only the pairs (0,1), (1,2) … (n-2,n-1), with no closing edge from the last
        // vertex back to the first. Each array in InitPolygon therefore repeats its first vertex
        // at the end. An empty or one-point array never enters the loop and yields false.
        int npol = Polygon.length;
        int i = 0;
        int j = 1;
        while (j < npol) {
            // The latitude range is open at the bottom and closed at the top, so a vertex shared
            // by two edges is counted for at most one of them. The x test drops edges lying
            // entirely west of the point. The last test skips horizontal edges, which also keeps
            // the division below from dividing by zero.
            if (y > Math.min(Polygon[i].latitude, Polygon[j].latitude)
                    && y <= Math.max(Polygon[i].latitude, Polygon[j].latitude)
                    && x <= Math.max(Polygon[i].longitude, Polygon[j].longitude)
                    && Polygon[i].latitude != Polygon[j].latitude) {
                // Longitude where the edge crosses the point's latitude, by linear interpolation.
                // Example with pointsChongMing and point (31.6, 121.5): on edge
                // (31.80054,121.20390)-(31.49972,121.87360) this gives 121.2039 +
                // 0.20054*0.6697/0.30082 ≈ 121.650, so 121.5 <= 121.650 flips. The next edge is
                // skipped because 31.6 is above both of its latitudes. On edge
                // (31.53111,121.54640)-(31.80054,121.20390) it gives ≈ 121.459, so there is no
                // flip, and the result is true.
                double xinters = (y - Polygon[i].latitude)
                        * (Polygon[j].longitude - Polygon[i].longitude)
                        / (Polygon[j].latitude - Polygon[i].latitude)
                        + Polygon[i].longitude;
                // A vertical edge counts as crossed without using xinters. The earlier x <=
                // max(longitude) check has already put the point on or west of it.
                if (Polygon[i].longitude == Polygon[j].longitude
                        || x <= xinters) {
                    oddNodes = !oddNodes;
                }
            }
            // Slides the edge window forward one vertex, so each vertex ends one edge and starts
            // the next.
            i=j;
            j++;
        }

        return oddNodes;
    }
    
    
    /**
     * Fills each polygon once. Vertices are written as point(latitude, longitude), and every ring
     * ends by repeating its first vertex, as the edge loop in isInsidePolygon requires.
     */
    private static void InitPolygon() {
    	// A single ring traced point by point, starting and ending at (27.32083, 88.91693).
    	point[] pointMainLand = {
                new point(27.32083, 88.91693), new point(27.54243, 88.76464), 
                new point(28.00805, 88.83575), new point(28.11680, 88.62435), 
                new point(27.86605, 88.14279), new point(27.82305, 87.19275), 
                new point(28.11166, 86.69527), new point(27.90888, 86.45137), 
                new point(28.15805, 86.19769), new point(27.88625, 86.00540), 
                new point(28.27916, 85.72137), new point(28.30666, 85.11095), 
                new point(28.59104, 85.19518), new point(28.54444, 84.84665), 
                new point(28.73402, 84.48623), new point(29.26097, 84.11651), 
                new point(29.18902, 83.54790), new point(29.63166, 83.19109), 
                new point(30.06923, 82.17525), new point(30.33444, 82.11123), 
                new point(30.38500, 81.42623), new point(30.01194, 81.23221), 
                new point(30.20435, 81.02536), new point(30.57552, 80.20700), 
                new point(30.73374, 80.25423), new point(30.96583, 79.86304), 
                new point(30.95708, 79.55429), new point(31.43729, 79.08082), 
                new point(31.30895, 78.76825), new point(31.96847, 78.77075), 
                new point(32.24304, 78.47594), new point(32.55610, 78.40595),
                new point(32.63902, 78.74623), new point(32.35083, 78.97110), 
                new point(32.75666, 79.52874), new point(33.09944, 79.37511), 
                new point(33.42863, 78.93623), new point(33.52041, 78.81387), 
                new point(34.06833, 78.73581), new point(34.35001, 78.98535), 
                new point(34.61180, 78.33707), new point(35.28069, 78.02305), 
                new point(35.49902, 78.07180), new point(35.50133, 77.82393), 
                new point(35.61250, 76.89526), new point(35.90665, 76.55304), 
                new point(35.81458, 76.18061), new point(36.07082, 75.92887), 
                new point(36.23751, 76.04166), new point(36.66343, 75.85984), 
                new point(36.73169, 75.45179), new point(36.91156, 75.39902), 
                new point(36.99719, 75.14787), new point(37.02782, 74.56543), 
                new point(37.17000, 74.39089), new point(37.23733, 74.91574), 
                new point(37.40659, 75.18748), new point(37.65243, 74.90360), 
                new point(38.47256, 74.85442), new point(38.67438, 74.35471), 
                new point(38.61271, 73.81401), new point(38.88653, 73.70818), 
                new point(38.97256, 73.85235), new point(39.23569, 73.62005), 
                new point(39.45483, 73.65569), new point(39.59965, 73.95471), 
                new point(39.76896, 73.84290), new point(40.04202, 73.99096), 
                new point(40.32792, 74.88089), new point(40.51723, 74.85880), 
                new point(40.45042, 75.23394), new point(40.64452, 75.58284), 
                new point(40.29800, 75.70374), new point(40.35324, 76.33440), 
                new point(41.01258, 76.87067), new point(41.04079, 78.08083), 
                new point(41.39286, 78.39554), new point(42.03954, 80.24513), 
                new point(42.19622, 80.23402), new point(42.63245, 80.15804), 
                new point(42.81565, 80.25796), new point(42.88545, 80.57226), 
                new point(43.02906, 80.38405), new point(43.16830, 80.81526), 
                new point(44.11378, 80.36887), new point(44.63580, 80.38499), 
                new point(44.73408, 80.51589), new point(44.90282, 79.87106), 
                new point(45.34970, 81.67928), new point(45.15748, 81.94803), 
                new point(45.13303, 82.56638), new point(45.43581, 82.64624), 
                new point(45.58310, 82.32179), new point(47.20061, 83.03443), 
                new point(46.97332, 83.93026), new point(46.99361, 84.67804), 
                new point(46.82770, 84.80318), new point(47.05910, 85.52257), 
                new point(47.26221, 85.70139), new point(47.93721, 85.53707), 
                new point(48.39333, 85.76596), new point(48.54277, 86.59791), 
                new point(49.11020, 86.87602), new point(49.09262, 87.34821), 
                new point(49.17295, 87.84070), new point(48.98304, 87.89291), 
                new point(48.88103, 87.76110), new point(48.73499, 88.05942), 
                new point(48.56541, 87.99194), new point(48.40582, 88.51679), 
                new point(48.21193, 88.61179), new point(47.99374, 89.08514), 
                new point(47.88791, 90.07096), new point(46.95221, 90.91360), 
                new point(46.57735, 91.07027), new point(46.29694, 90.92151), 
                new point(46.01735, 91.02651), new point(45.57972, 90.68193), 
                new point(45.25305, 90.89694), new point(45.07729, 91.56088), 
                new point(44.95721, 93.55470), new point(44.35499, 94.71735), 
                new point(44.29416, 95.41061), new point(44.01937, 95.34109), 
                new point(43.99311, 95.53339), new point(43.28388, 95.87901), 
                new point(42.73499, 96.38206), new point(42.79583, 97.16540), 
                new point(42.57194, 99.51012), new point(42.67707, 100.8425), 
                new point(42.50972, 101.8147), new point(42.23333, 102.0772), 
                new point(41.88721, 103.4164), new point(41.87721, 104.5267), 
                new point(41.67068, 104.5237), new point(41.58666, 105.0065), 
                new point(42.46624, 107.4758), new point(42.42999, 109.3107), 
                new point(42.64576, 110.1064), new point(43.31694, 110.9897), 
                new point(43.69221, 111.9583), new point(44.37527, 111.4214), 
                new point(45.04944, 111.8730), new point(45.08055, 112.4272), 
                new point(44.84610, 112.8530), new point(44.74527, 113.6380), 
                new point(45.38943, 114.5453), new point(45.45860, 115.7019), 
                new point(45.72193, 116.2104), new point(46.29583, 116.5855), 
                new point(46.41888, 117.3755), new point(46.57069, 117.4250), 
                new point(46.53645, 117.8455), new point(46.73638, 118.3147), 
                new point(46.59895, 119.7068), new point(46.71513, 119.9315), 
                new point(46.90221, 119.9225), new point(47.66499, 119.1250), 
                new point(47.99475, 118.5393), new point(48.01125, 117.8046), 
                new point(47.65741, 117.3827), new point(47.88805, 116.8747), 
                new point(47.87819, 116.2624), new point(47.69186, 115.9231), 
                new point(47.91749, 115.5944), new point(48.14353, 115.5491), 
                new point(48.25249, 115.8358), new point(48.52055, 115.8111), 
                new point(49.83047, 116.7114), new point(49.52058, 117.8747), 
                new point(49.92263, 118.5746), new point(50.09631, 119.3210), 
                new point(50.33028, 119.3600), new point(50.39027, 119.1386), 
                new point(51.62083, 120.0641), new point(52.11500, 120.7767), 
                new point(52.34423, 120.6259), new point(52.54267, 120.7122), 
                new point(52.58805, 120.0819), new point(52.76819, 120.0314), 
                new point(53.26374, 120.8307), new point(53.54361, 123.6147), 
                new point(53.18832, 124.4933), new point(53.05027, 125.6200), 
                new point(52.87520, 125.6573), new point(52.75722, 126.0968), 
                new point(52.57610, 125.9943), new point(52.12694, 126.5550), 
                new point(51.99437, 126.4412), new point(51.38138, 126.9139), 
                new point(51.26555, 126.8176), new point(51.31923, 126.9689), 
                new point(51.05825, 126.9331), new point(50.74138, 127.2919), 
                new point(50.31472, 127.3340), new point(50.20856, 127.5861), 
                new point(49.80588, 127.5150), new point(49.58665, 127.8380), 
                new point(49.58443, 128.7119), new point(49.34676, 129.1118), 
                new point(49.41580, 129.4902), new point(48.86464, 130.2246), 
                new point(48.86041, 130.6740), new point(48.60576, 130.5236), 
                new point(48.32680, 130.8240), new point(48.10839, 130.6598), 
                new point(47.68721, 130.9922), new point(47.71027, 132.5211), 
                new point(48.09888, 133.0827), new point(48.06888, 133.4843), 
                new point(48.39112, 134.4153), new point(48.26713, 134.7408), 
                new point(47.99207, 134.5576), new point(47.70027, 134.7608), 
                new point(47.32333, 134.1825), new point(46.64017, 133.9977), 
                new point(46.47888, 133.8472), new point(46.25363, 133.9016), 
                new point(45.82347, 133.4761), new point(45.62458, 133.4702), 
                new point(45.45083, 133.1491), new point(45.05694, 133.0253), 
                new point(45.34582, 131.8684), new point(44.97388, 131.4691), 
                new point(44.83649, 130.9530), new point(44.05193, 131.2980), 
                new point(43.53624, 131.1912), new point(43.38958, 131.3104), 
                new point(42.91645, 131.1285), new point(42.74485, 130.4327), 
                new point(42.42186, 130.6044), new point(42.71416, 130.2468), 
                new point(42.88794, 130.2514), new point(43.00457, 129.9046), 
                new point(42.43582, 129.6955), new point(42.44624, 129.3493), 
                new point(42.02736, 128.9269), new point(42.00124, 128.0566), 
                new point(41.58284, 128.3002), new point(41.38124, 128.1529), 
                new point(41.47249, 127.2708), new point(41.79222, 126.9047), 
                new point(41.61176, 126.5661), new point(39.860951,124.312638), new point(36.8270271807,122.6183135834),
                new point(35.1004637138,120.2262980786), new point(31.8962144634,123.7939453125),
                new point(28.3527337602,122.3712158203), new point(25.4779923206,120.3442382813),
                new point(23.8004237024,118.9434814453), 
                
                new point(20.3170747288,110.5769729812), new point(20.1664818843,110.2435204544),
                new point(20.1740192890,109.7344310096), new point(20.792895,108.574731), 
                new point(21.542410,107.99), new point(21.666940,107.7831), new point(21.605260,107.3627), new point(22.030830,106.6933), 
                new point(22.456820,106.5517), new point(22.763890,106.7875), new point(22.866940,106.7029), new point(22.912530,105.8771), 
                new point(23.324160,105.3587), new point(23.180270,104.9075), new point(22.818050,104.7319), new point(22.687500,104.3747), 
                new point(22.798120,104.1113), new point(22.503870,103.9687), new point(22.782870,103.6538), new point(22.584360,103.5224), 
                new point(22.794510,103.3337), new point(22.436520,103.0304), new point(22.771870,102.4744), new point(22.396290,102.1407), 
                new point(22.497770,101.7415), new point(22.209160,101.5744), new point(21.834440,101.7653), new point(21.144510,101.7860), 
                new point(21.176870,101.2919), new point(21.572640,101.1482), new point(21.769030,101.0990), new point(21.476940,100.6397), 
                new point(21.435460,100.2057), new point(21.725550,99.97763), new point(22.050180,99.95741), new point(22.155920,99.16785), 
                new point(22.936590,99.56484), new point(23.082040,99.51130), new point(23.189160,98.92747), new point(23.970760,98.67991), 
                new point(24.160070,98.89073), new point(23.929990,97.54762), new point(24.260550,97.75930), new point(24.476660,97.54305), 
                new point(24.739920,97.55255), new point(25.615270,98.19109), new point(25.569440,98.36137), new point(25.855970,98.71040), 
                new point(26.125270,98.56944), new point(26.184720,98.73109), new point(26.791660,98.77777), new point(27.529720,98.69699), 
                new point(27.672500,98.45888), new point(27.540140,98.31992), new point(28.148890,98.14499), new point(28.486789,97.620234), 
                new point(28.222770,97.348880), new point(27.749839,97.084634), new point(28.035903,96.551113), new point(28.158267,96.035989), 
                new point(28.101181,95.566857), new point(27.741654,95.143720), new point(27.463014,94.371033), new point(26.961314,93.901902), 
                new point(26.788071,93.147613), new point(26.821090,92.098967), new point(27.084894,92.025378), new point(27.430185,92.006981), 
                new point(27.413767,91.685028), new point(27.864356,91.390671), new point(27.782570,91.114712), new point(28.093023,89.882093), 
                new point(27.051953,89.091009), new point(27.320830,88.91693)};
    	// Assigned only after the local array is complete, so the static field is never seen
    	// half-filled.
    	pointsMainLand = pointMainLand;
    	
    	// The vertex (20.356614,110.834327) appears twice in a row. That forms a zero-length
    	// horizontal edge, which the latitude-equality check in isInsidePolygon skips.
    	point[] pointHainan = {new point(20.177808,110.256317), new point(20.05441,109.195458),
    			new point(19.400097,108.446466), new point(18.447799,108.398108), 
    			new point(17.929184,109.634592), new point(18.517725,110.812611), 
    			new point(19.647365,111.422657), new point(20.356614,110.834327),
    			new point(20.356614,110.834327), new point(20.185905,110.317352),
    			new point(20.177808,110.256317)};
    	pointsHainan = pointHainan;
    	
    	point[] pointTaiwan = {
    			new point(25.13474, 121.4441), new point(25.28361, 121.5632), new point(25.00722, 122.0004),
    			new point(24.85028, 121.8182), new point(24.47638, 121.8397), new point(23.08750, 121.3556), 
    			new point(21.92791, 120.7196), new point(22.31277, 120.6103), new point(22.54044, 120.3071), 
    			new point(23.04437, 120.0539), new point(23.61708, 120.1112), new point(25.00166, 121.0017), 
    			new point(25.13474, 121.4441)
    			}; 
    	pointsTaiwan = pointTaiwan;
    	
    	// A triangle: three distinct vertices plus the repeated first one.
    	point[] pointChongming = {
    			new point(31.80054,121.20390), new point(31.49972,121.87360), 
    			new point(31.53111,121.54640), new point(31.80054,121.20390)
    			};
    	pointsChongMing = pointChongming;
    	
    	
    	// Seven distinct vertices, closed by repeating (22.5181243952, 114.0714263859).
    	point[] pointsHongkonged = {
    			new point(22.5181243952, 114.0714263859), new point(22.5504563668, 114.2234408832),new point(22.5525852562, 114.322622609), 
    			new point(22.4622686628, 114.4054923941),
    			new point(22.1530997391, 114.2659562846),new point(22.1547160754, 113.8298845972),
    			new point(22.3835949314, 113.8848973178), new point(22.5181243952, 114.0714263859)
    	};    	
    	pointsHongkong = pointsHongkonged;
    			
    }

    /**
     * Plain latitude/longitude holder. Both fields are always overwritten by the constructor, so
     * the 0.0 defaults never show.
     */
    private static class point {
        private double latitude = 0.0d;
        private double longitude = 0.0d;

        public point(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }
    }

    static {
    	// Runs once when the class is initialized, after the rectangle fields above have been
    	// built.
    	InitPolygon();
    }
    
    private static class Rectangle {
        public double West;
        public double North;
        public double East;
        public double South;

        /**
         * Takes any two opposite corners. For example, (22.28400, 101.86520, 20.09880, 106.66500)
         * gives West 101.8652, East 106.665, North 22.284 and South 20.0988.
         */
        public Rectangle(double lat1, double lon1, double lat2, double lon2) {
            West = Math.min(lon1, lon2);
            North = Math.max(lat1, lat2);
            East = Math.max(lon1, lon2);
            South = Math.min(lat1, lat2);
        }
    }
    /**
     * Checks whether the coordinate lies inside the rectangle.
     * @param mRect rectangle
     * @param lat latitude
     * @param lng longitude
     * @return true if inside
     */
    private static boolean inRectangle(Rectangle mRect, double lat, double lng) {
        // All four bounds are inclusive, so a point exactly on an edge or corner counts as inside.
        if (mRect.West <= lng && mRect.East >= lng && mRect.North >= lat && mRect.South <= lat) {
            return true;
        }
        return false;
    }
}
