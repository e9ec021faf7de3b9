/*
 * Tests whether a coordinate falls in mainland China, with Chongming and Hainan as separate rings,
 * or in Taiwan or Hong Kong, using hard-coded rings of (latitude, longitude) vertices. The static
 * block runs InitPolygon once at class load, so every public check sees filled arrays. inChina
 * sends a point to isInChina and, when asked, to inTW_HK. isInChina uses the eastward crossing
 * count in isInsidePolygon, while isInTW and isInHK use the southward crossing count in IsWithIn.
 * Both counts treat a point as inside when the number of ring edges crossed is odd.
 */
package im.xingzhe.util;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

import java.util.Arrays;
import java.util.List;

public class LocCountry {
	@SuppressWarnings("unused")
	private static Rectangle[] region;
	@SuppressWarnings("unused")
	private static Rectangle[] exclude;
	/**
	 * Vertex rings filled by InitPolygon; each array lists (latitude, longitude) points and ends
	 * with a copy of its first point, which supplies the closing edge because both tests only walk
	 * consecutive pairs.
	 */
	private static point[] pointsHongkong;
	private static point[] pointsChongMing;
	private static point[] pointsHainan;
	private static point[] pointsMainLand;
	private static point[] pointsTaiwan;
	
	
	static {
		region = new Rectangle[]{
				new Rectangle(49.2204,79.4462,42.8899,96.33),
				new Rectangle(54.1415,109.6872,39.3742,135.0002), 
				new Rectangle(42.8899,73.1246,29.5297,124.143255), 
				new Rectangle(29.5297,82.9684,26.7186,97.0352),  
				new Rectangle(29.5297,97.0253,20.414096,124.367395), 
				new Rectangle(20.414096,107.975793, 17.871542,111.744104) 
		};

		exclude = new Rectangle[]{
				new Rectangle(22.284,101.8652,20.0988,106.665),
				new Rectangle(21.5422,106.4525,20.4878,108.051), 
				new Rectangle(55.8175,109.0323,50.3257,119.127),   
				new Rectangle(55.8175,127.4568,49.5574,137.0227),   
				new Rectangle(44.8922,131.2662,42.5692,137.0227) 
		};
		
		china_HK = new  Rectangle( 22.4770632378, 113.8411073498, 22.154747 , 114.4873320000);
		
		// Fills the ring arrays at class initialization; the arrays have no initializers of their
		// own, so every test depends on this call, which the JVM runs before any static method of
		// the class executes.
		InitPolygon();
	}
	
	/**
	 * Mutable latitude/longitude pair, used both as a ring vertex and, in isInTW and isInHK, as
	 * the query point.
	 */
	private static class point {
	    private double latitude; //纬度
	    private double longitude; //经度

	    public point(double latitude, double longitude){
	        this.latitude = latitude;
	        this.longitude = longitude;
	    }

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}


	
	private static boolean inRectangle(Rectangle rect,LatLng geoPoint){
		return inRectangle(rect, geoPoint.latitude, geoPoint.longitude);
	}
	
	private static boolean inRectangle(Rectangle rect,double latitude, double longitude) {
		return (rect.West <= longitude && rect.East >= longitude && rect.North >= latitude && rect.South <= latitude);
	}
	
	private static class Rectangle {
		/**
		 * 经度
		 */
		public double West;
		/**
		 * 纬度
		 */
		public double North;

		public double East;
		/**
		 * 纬度
		 */
		public double South;

		/**
		 * Takes corners in (north, west, south, east) order but sorts them with min and max, so
		 * swapped arguments still give South <= North and West <= East; for example (22.477,
		 * 113.841, 22.155, 114.487) yields North 22.477, South 22.155, West 113.841, East 114.487.
		 */
		public Rectangle(double north,double west, double south, double east){
			West = Math.min(west, east);
			North = Math.max(north, south);

			East = Math.max(west, east);
			South = Math.min(north, south);
		}
	}
	
	
	
	/**
	 * Builds the five rings. Every ring repeats its first vertex at the end; without that repeat
	 * the last edge would never be walked, and a point near it could get an even count and read as
	 * outside. Consecutive duplicate vertices, as in the Hong Kong ring, form zero-length edges
	 * that add no crossing in either test.
	 */
	private static void InitPolygon() {
		pointsMainLand = new point[] { new point(27.32083, 88.91693),
				new point(27.54243, 88.76464), new point(28.00805, 88.83575),
				new point(28.1168, 88.62435), new point(27.86605, 88.14279),
				new point(27.82305, 87.19275), new point(28.11166, 86.69527),
				new point(27.90888, 86.45137), new point(28.15805, 86.19769),
				new point(27.88625, 86.0054), new point(28.27916, 85.72137),
				new point(28.30666, 85.11095), new point(28.59104, 85.19518),
				new point(28.54444, 84.84665), new point(28.73402, 84.48623),
				new point(29.26097, 84.11651), new point(29.18902, 83.5479),
				new point(29.63166, 83.19109), new point(30.06923, 82.17525),
				new point(30.33444, 82.11123), new point(30.385, 81.42623),
				new point(30.01194, 81.23221), new point(30.20435, 81.02536),
				new point(30.57552, 80.207), new point(30.73374, 80.25423),
				new point(30.96583, 79.86304), new point(30.95708, 79.55429),
				new point(31.43729, 79.08082), new point(31.30895, 78.76825),
				new point(31.96847, 78.77075), new point(32.24304, 78.47594),
				new point(32.5561, 78.40595), new point(32.63902, 78.74623),
				new point(32.35083, 78.9711), new point(32.75666, 79.52874),
				new point(33.09944, 79.37511), new point(33.42863, 78.93623),
				new point(33.52041, 78.81387), new point(34.06833, 78.73581),
				new point(34.35001, 78.98535), new point(34.6118, 78.33707),
				new point(35.28069, 78.02305), new point(35.49902, 78.0718),
				new point(35.50133, 77.82393), new point(35.6125, 76.89526),
				new point(35.90665, 76.55304), new point(35.81458, 76.18061),
				new point(36.07082, 75.92887), new point(36.23751, 76.04166),
				new point(36.66343, 75.85984), new point(36.73169, 75.45179),
				new point(36.91156, 75.39902), new point(36.99719, 75.14787),
				new point(37.02782, 74.56543), new point(37.17, 74.39089),
				new point(37.23733, 74.91574), new point(37.40659, 75.18748),
				new point(37.65243, 74.9036), new point(38.47256, 74.85442),
				new point(38.67438, 74.35471), new point(38.61271, 73.81401),
				new point(38.88653, 73.70818), new point(38.97256, 73.85235),
				new point(39.23569, 73.62005), new point(39.45483, 73.65569),
				new point(39.59965, 73.95471), new point(39.76896, 73.8429),
				new point(40.04202, 73.99096), new point(40.32792, 74.88089),
				new point(40.51723, 74.8588), new point(40.45042, 75.23394),
				new point(40.64452, 75.58284), new point(40.298, 75.70374),
				new point(40.35324, 76.3344), new point(41.01258, 76.87067),
				new point(41.04079, 78.08083), new point(41.39286, 78.39554),
				new point(42.03954, 80.24513), new point(42.19622, 80.23402),
				new point(42.63245, 80.15804), new point(42.81565, 80.25796),
				new point(42.88545, 80.57226), new point(43.02906, 80.38405),
				new point(43.1683, 80.81526), new point(44.11378, 80.36887),
				new point(44.6358, 80.38499), new point(44.73408, 80.51589),
				new point(44.90282, 79.87106), new point(45.3497, 81.67928),
				new point(45.15748, 81.94803), new point(45.13303, 82.56638),
				new point(45.43581, 82.64624), new point(45.5831, 82.32179),
				new point(47.20061, 83.03443), new point(46.97332, 83.93026),
				new point(46.99361, 84.67804), new point(46.8277, 84.80318),
				new point(47.0591, 85.52257), new point(47.26221, 85.70139),
				new point(47.93721, 85.53707), new point(48.39333, 85.76596),
				new point(48.54277, 86.59791), new point(49.1102, 86.87602),
				new point(49.09262, 87.34821), new point(49.17295, 87.8407),
				new point(48.98304, 87.89291), new point(48.88103, 87.7611),
				new point(48.73499, 88.05942), new point(48.56541, 87.99194),
				new point(48.40582, 88.51679), new point(48.21193, 88.61179),
				new point(47.99374, 89.08514), new point(47.88791, 90.07096),
				new point(46.95221, 90.9136), new point(46.57735, 91.07027),
				new point(46.29694, 90.92151), new point(46.01735, 91.02651),
				new point(45.57972, 90.68193), new point(45.25305, 90.89694),
				new point(45.07729, 91.56088), new point(44.95721, 93.5547),
				new point(44.35499, 94.71735), new point(44.29416, 95.41061),
				new point(44.01937, 95.34109), new point(43.99311, 95.53339),
				new point(43.28388, 95.87901), new point(42.73499, 96.38206),
				new point(42.79583, 97.1654), new point(42.57194, 99.51012),
				new point(42.67707, 100.8425), new point(42.50972, 101.8147),
				new point(42.23333, 102.0772), new point(41.88721, 103.4164),
				new point(41.87721, 104.5267), new point(41.67068, 104.5237),
				new point(41.58666, 105.0065), new point(42.46624, 107.4758),
				new point(42.42999, 109.3107), new point(42.64576, 110.1064),
				new point(43.31694, 110.9897), new point(43.69221, 111.9583),
				new point(44.37527, 111.4214), new point(45.04944, 111.873),
				new point(45.08055, 112.4272), new point(44.8461, 112.853),
				new point(44.74527, 113.638), new point(45.38943, 114.5453),
				new point(45.4586, 115.7019), new point(45.72193, 116.2104),
				new point(46.29583, 116.5855), new point(46.41888, 117.3755),
				new point(46.57069, 117.425), new point(46.53645, 117.8455),
				new point(46.73638, 118.3147), new point(46.59895, 119.7068),
				new point(46.71513, 119.9315), new point(46.90221, 119.9225),
				new point(47.66499, 119.125), new point(47.99475, 118.5393),
				new point(48.01125, 117.8046), new point(47.65741, 117.3827),
				new point(47.88805, 116.8747), new point(47.87819, 116.2624),
				new point(47.69186, 115.9231), new point(47.91749, 115.5944),
				new point(48.14353, 115.5491), new point(48.25249, 115.8358),
				new point(48.52055, 115.8111), new point(49.83047, 116.7114),
				new point(49.52058, 117.8747), new point(49.92263, 118.5746),
				new point(50.09631, 119.321), new point(50.33028, 119.36),
				new point(50.39027, 119.1386), new point(51.62083, 120.0641),
				new point(52.115, 120.7767), new point(52.34423, 120.6259),
				new point(52.54267, 120.7122), new point(52.58805, 120.0819),
				new point(52.76819, 120.0314), new point(53.26374, 120.8307),
				new point(53.54361, 123.6147), new point(53.18832, 124.4933),
				new point(53.05027, 125.62), new point(52.8752, 125.6573),
				new point(52.75722, 126.0968), new point(52.5761, 125.9943),
				new point(52.12694, 126.555), new point(51.99437, 126.4412),
				new point(51.38138, 126.9139), new point(51.26555, 126.8176),
				new point(51.31923, 126.9689), new point(51.05825, 126.9331),
				new point(50.74138, 127.2919), new point(50.31472, 127.334),
				new point(50.20856, 127.5861), new point(49.80588, 127.515),
				new point(49.58665, 127.838), new point(49.58443, 128.7119),
				new point(49.34676, 129.1118), new point(49.4158, 129.4902),
				new point(48.86464, 130.2246), new point(48.86041, 130.674),
				new point(48.60576, 130.5236), new point(48.3268, 130.824),
				new point(48.10839, 130.6598), new point(47.68721, 130.9922),
				new point(47.71027, 132.5211), new point(48.09888, 133.0827),
				new point(48.06888, 133.4843), new point(48.39112, 134.4153),
				new point(48.26713, 134.7408), new point(47.99207, 134.5576),
				new point(47.70027, 134.7608), new point(47.32333, 134.1825),
				new point(46.64017, 133.9977), new point(46.47888, 133.8472),
				new point(46.25363, 133.9016), new point(45.82347, 133.4761),
				new point(45.62458, 133.4702), new point(45.45083, 133.1491),
				new point(45.05694, 133.0253), new point(45.34582, 131.8684),
				new point(44.97388, 131.4691), new point(44.83649, 130.953),
				new point(44.05193, 131.298), new point(43.53624, 131.1912),
				new point(43.38958, 131.3104), new point(42.91645, 131.1285),
				new point(42.74485, 130.4327), new point(42.42186, 130.6044),
				new point(42.71416, 130.2468), new point(42.88794, 130.2514),
				new point(43.00457, 129.9046), new point(42.43582, 129.6955),
				new point(42.44624, 129.3493), new point(42.02736, 128.9269),
				new point(42.00124, 128.0566), new point(41.58284, 128.3002),
				new point(41.38124, 128.1529), new point(41.47249, 127.2708),
				new point(41.79222, 126.9047), new point(41.61176, 126.5661),
				new point(39.860951,124.312638),new point(36.8270271807,122.6183135834),new point(35.1004637138,120.2262980786),
				new  point(31.8962144634,123.7939453125), new point(28.3527337602,122.3712158203), new point(25.4779923206,120.3442382813),
				new  point(23.8004237024,118.9434814453), new point(20.4733354977,116.9055175781), new  point(20.3170747288,110.5769729812),
				new point(20.1664818843,110.2435204544),new   point(20.174019289,109.7344310096),new point(20.792895, 108.574731),
				new point(21.54241, 107.99), new point(21.66694, 107.7831),
				new point(21.60526, 107.3627), new point(22.03083, 106.6933),
				new point(22.45682, 106.5517), new point(22.76389, 106.7875),
				new point(22.86694, 106.7029), new point(22.91253, 105.8771),
				new point(23.32416, 105.3587), new point(23.18027, 104.9075),
				new point(22.81805, 104.7319), new point(22.6875, 104.3747),
				new point(22.79812, 104.1113), new point(22.50387, 103.9687),
				new point(22.78287, 103.6538), new point(22.58436, 103.5224),
				new point(22.79451, 103.3337), new point(22.43652, 103.0304),
				new point(22.77187, 102.4744), new point(22.39629, 102.1407),
				new point(22.49777, 101.7415), new point(22.20916, 101.5744),
				new point(21.83444, 101.7653), new point(21.14451, 101.786),
				new point(21.17687, 101.2919), new point(21.57264, 101.1482),
				new point(21.76903, 101.099), new point(21.47694, 100.6397),
				new point(21.43546, 100.2057), new point(21.72555, 99.97763),
				new point(22.05018, 99.95741), new point(22.15592, 99.16785),
				new point(22.93659, 99.56484), new point(23.08204, 99.5113),
				new point(23.18916, 98.92747), new point(23.97076, 98.67991),
				new point(24.16007, 98.89073), new point(23.92999, 97.54762),
				new point(24.26055, 97.7593), new point(24.47666, 97.54305),
				new point(24.73992, 97.55255), new point(25.61527, 98.19109),
				new point(25.56944, 98.36137), new point(25.85597, 98.7104),
				new point(26.12527, 98.56944), new point(26.18472, 98.73109),
				new point(26.79166, 98.77777), new point(27.52972, 98.69699),
				new point(27.6725, 98.45888), new point(27.54014, 98.31992),
				new point(28.14889, 98.14499), new point(28.486789,97.620234),
				new point(28.222770,97.348890), new point(27.749839,97.084634),
				new point(28.035903,96.551113), new point(28.158267,96.035989),
				new point(28.101181,95.566857), new point(27.741654,95.143720),
				new point(27.463014,94.371033), new point(26.961314,93.901902),
				new point(26.788071,93.147613), new point(26.821090,92.098967),
				new point(27.084894,92.025378), new point(27.430185,92.006981),
				new point(27.413767,91.685028), new point(27.864356,91.390671),
				new point(27.782570,91.114712), new point(28.093023,89.882093),
				new point(27.051953,89.091009), new point(27.32083, 88.91693), };
		
		
		// Hainan ring: six distinct vertices plus the closing repeat, checked separately from the
		// mainland ring by isInChina.
		pointsHainan =new point[] {
				new point(20.1149080447,110.0236989119), 
				new point(20.2415828195,111.2200927734),
				new point(18.7919177442,110.9344482422), 
				new point(17.821915516,109.4732666016),
				new point(18.755511366,108.1658935547), 
				new point(20.0456108274,108.2867431641),
				new point(20.1149080447,110.0236989119) };
		
		
		// Chongming ring is a triangle: three distinct vertices plus the closing repeat.
		pointsChongMing = new point[]{new point(31.80054,121.2039),
				new point(31.49972,121.8736),
				new point(31.53111,121.5464),
				new point(31.80054,121.2039)};

		// Hong Kong ring. isInHK tests it through IsWithIn, and inTW_HK(double, double) tests it
		// through isInsidePolygon.
		pointsHongkong = new point[]{
			new point(22.50673,114.027343),
			new point(22.506522,114.030118),
			new point(22.506363,114.031770),
			new point(22.506274,114.033969),
			new point(22.505669,114.038507),
			new point(22.504480,114.042037),
			new point(22.503657,114.045277),
			new point(22.501922,114.051832),
			new point(22.501922,114.051832),
			new point(22.502527,114.054064),
			new point(22.517987,114.072824),
			new point(22.529764,114.078633),
			new point(22.536244,114.093308),
			new point(22.529290,114.111898),
			new point(22.543267,114.138420),
			new point(22.541863,114.143992),
			new point(22.542015,114.148821),
			new point(22.546496,114.151815),
			new point(22.550716,114.151210),
			new point(22.552202,114.151907),
			new point(22.554976,114.152186),
			new point(22.554381,114.155791),
			new point(22.561842,114.161477),
			new point(22.559603,114.162947),
			new point(22.558660,114.166517),
			new point(22.553399,114.191538),
			new point(22.555947,114.206176),
			new point(22.552536,114.219591),
			new point(22.547720,114.226340),
			new point(22.547938,114.226726),
			new point(22.545738,114.225342),
			new point(22.544155,114.225996),
			new point(22.532327,114.218246),
			new point(22.535238,114.229650),
			new point(22.541398,114.237909),
			new point(22.548991,114.241668),
			new point(22.550814,114.243031),
				
			new point(22.556965,114.283311),
			new point(22.558574,114.321873),
			new point(22.509721,114.373110),
			new point(22.435076,114.411575),
			new point(22.421661,114.410830),
			new point(22.153645,114.462324),
			new point(22.134058,114.133094),
			new point(22.138791,113.951936),
			new point(22.194544,113.797265),
			new point(22.396128,113.869698),
			new point(22.431248,113.923444),
			new point(22.493577,113.997836),
			new point(22.488637,114.010574),
			new point(22.487941,114.013682),
			new point(22.485362,114.014643),
			new point(22.485362,114.014643),
			new point(22.485699,114.021896),
			new point(22.490942,114.020920),
			new point(22.496020,114.027896),
			new point(22.502710,114.023869),
			new point(22.506628,114.027469),
			new point(22.50673,114.027343),
		};
		
		// Taiwan ring: twelve distinct vertices plus the closing repeat.
		pointsTaiwan = new point[]{
				new point(25.134740, 121.444100),
				new point(25.283610, 121.563200),
				new point(25.007220, 122.000400),
				new point(24.850280, 121.818200),
				new point(24.476380, 121.839700),
				new point(23.087500, 121.355600),
				new point(21.927910, 120.719600),
				new point(22.312770, 120.610300),
				new point(22.540440, 120.307100),
				new point(23.044370, 120.053900),
				new point(23.617080, 120.111200),
				new point(25.001660, 121.001700),
				new point(25.134740, 121.444100)
		};
	}
	

	// 判断一个坐标点是否在多边形内
		private static boolean isInsidePolygon( point [] poly, double x,  double y) {//poly为坐标集合，x,y为当前坐标
		    // Even-odd ray test toward increasing longitude. Here x is longitude and y is
		    // latitude, so callers pass (longitude, latitude), the reverse of the point
		    // constructor order.
		    boolean result = false;
			
			point startPoint = poly[0];
			
			// Walks only the edges poly[i-1] to poly[i], so the ring must end with its first
			// point; an empty array would fail at poly[0].
			for (int i = 1; i < poly.length; i++) {
				point endPoint = poly[i];
				// An edge counts only when three things hold. The query latitude lies in the
				// edge's half-open span (lower, upper], so a vertex shared by two edges counts
				// once. The query is not east of the edge's eastern end. The edge is not
				// horizontal, which also keeps the division below from dividing by zero.
				if (y > Math.min(startPoint.latitude, endPoint.latitude) && y <= Math.max(startPoint.latitude, endPoint.latitude) &&
				x <= Math.max(startPoint.longitude, endPoint.longitude) && startPoint.latitude != endPoint.latitude)
				{
					// Longitude where the edge crosses the query latitude. Example with the
					// Chongming ring and query (31.6, 121.5): the edge from (31.80054, 121.2039)
					// to (31.49972, 121.8736) gives about 121.650, east of 121.5, so it toggles.
					// The edge from (31.53111, 121.5464) back to (31.80054, 121.2039) gives about
					// 121.459, west of the query, so it does not. The third edge does not span
					// 31.6, so one crossing leaves result true.
					double intersectX = (y - startPoint.latitude) * (endPoint.longitude - startPoint.longitude) / (endPoint.latitude - startPoint.latitude) + startPoint.longitude;
					// A vertical edge counts without the comparison, because its crossing is its
					// own longitude, already checked against x above.
					if (startPoint.longitude == endPoint.longitude || x <= intersectX)
					{
						result = !result;
					}
				}
				startPoint = endPoint;
		    }
		    
		    return result;
		}
		
		
		/**
		 * Even-odd ray test toward decreasing latitude. A list with fewer than three entries gives
		 * false.
		 */
		public static boolean IsWithIn(  point point,  List<point> list) {
			// Despite the names, x holds the query latitude and y its longitude; the crossing
			// formula below is written for this order.
			double x = point.getLatitude();
			double y = point.getLongitude();
			
			if (list.size() < 3) {
				return false;
			} else {
				boolean flag = false;
				int j = list.size();

				// The loop stops at j - 2, so only the pairs list[i] and list[i+1] are visited;
				// the closing edge comes from the ring's repeated first point.
				for (int i = 0; i < j - 1; i++) {
					double p1X;
					double p1Y;
					double p2X;
					double p2Y;
					if (i == j - 1) {
						p1X = list.get(i).getLatitude();
						p1Y = list.get(i).getLongitude();
						p2X = list.get(0).getLatitude();
						p2Y = list.get(0).getLongitude();
					} else{
						p1X = list.get(i).getLatitude();
						p1Y = list.get(i).getLongitude();
						p2X = list.get(i + 1).getLatitude();
						p2Y = list.get(i + 1).getLongitude();
					}
					// An edge counts when the query longitude lies in its half-open span [lower,
					// upper), so a shared vertex counts once and an edge of constant longitude
					// never counts.
					if ((y >= p1Y && y < p2Y) || (y >= p2Y && y < p1Y)) {
						// Computes the edge's latitude at the query longitude and toggles when
						// that latitude lies south of the query. Example with the Taiwan ring and
						// query (24.0, 121.0): the edge (23.0875, 121.3556) to (21.92791,
						// 120.7196) gives about 22.439, south of 24.0, so it toggles. The edge
						// (23.61708, 120.1112) to (25.00166, 121.0017) gives about 24.999, north,
						// so it does not. No other edge spans 121.0, so the result is true.
						if (Math.abs(p1Y - p2Y) > 0 && (p1X - ((p1X - p2X) * (p1Y - y)) / (p1Y - p2Y)) < x) {
							flag = !flag;
						}
					}
				}
				return flag;
			}

		}
		
	/**
	 * Null gives false. With includeTWHK, the point passes if isInChina or inTW_HK accepts it.
	 * Without it, only isInChina decides, so a Taiwan or Hong Kong point outside the three
	 * mainland rings gives false.
	 */
	public static boolean inChina(LatLng geoPoint, boolean includeTWHK){
		if(  geoPoint == null )
			return false;
		
		if( includeTWHK ){
			if( isInChina(geoPoint) || inTW_HK(geoPoint))
				return true;
		}
		else{
			return isInChina(geoPoint);
		}
		
		return false;
	}
		
	/**
	 * Same decision as the LatLng overload, after copying the latitude and longitude into a LatLng
	 * as given, with no coordinate conversion.
	 */
	public static boolean inChina(IGeoPoint geoPoint, boolean includeTWHK){
		if(  geoPoint == null )
			return false;
		LatLng baiduLatlng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
		if( includeTWHK ){
			if( isInChina(baiduLatlng) || inTW_HK(baiduLatlng))
				return true;
		}
		else{
			return isInChina(baiduLatlng);
		}
		
		return false;
	}
		
	/**
	 * True if isInTW or isInHK accepts the point; both use IsWithIn. geopoint must be non-null,
	 * since its fields are read directly.
	 */
	public static boolean inTW_HK(LatLng geopoint){
		if( isInTW(geopoint) || isInHK(geopoint))
			return true;
		return false;
	}
	
	/**
	 * Copies the coordinates into a LatLng and applies the same two checks; geopoint must be
	 * non-null.
	 */
	public static boolean inTW_HK(IGeoPoint geopoint){
		LatLng latLng = new LatLng(geopoint.getLatitude(), geopoint.getLongitude());
		if( isInTW(latLng) || isInHK(latLng))
			return true;
		return false;
	}
	
	/**
	 * Checks Taiwan and Hong Kong with isInsidePolygon instead of IsWithIn, so the arguments go in
	 * as (longitude, latitude). Both tests decide by crossing parity, but along different rays.
	 */
	public static boolean inTW_HK(double latitude, double longitude){
		if( isInsidePolygon(pointsTaiwan, longitude, latitude) ||
				isInsidePolygon(pointsHongkong, longitude, latitude))
			return true;
		return false;
	}
	
	private static Rectangle  china_TW = new Rectangle(25.398623, 119.921265, 21.785006, 122.497559);
	/**
	 * Wraps the coordinates in a point and tests the Taiwan ring with IsWithIn; Arrays.asList
	 * gives a list view backed by the array, not a copy.
	 */
	public static boolean isInTW(LatLng geopoint) {
		point point = new point(geopoint.latitude, geopoint.longitude);
		return IsWithIn(point, Arrays.asList(pointsTaiwan));
	}
	
	private static Rectangle  china_HK ;
	/**
	 * Same as isInTW, but against the Hong Kong ring.
	 */
	public static boolean isInHK(LatLng geopoint) {
		point point = new point(geopoint.latitude, geopoint.longitude);
		return IsWithIn(point, Arrays.asList(pointsHongkong));
	}
	
	/**
	 * Short-circuits across the mainland, Chongming and Hainan rings in that order; any one
	 * containing the point gives true. Coordinates go to isInsidePolygon as (longitude, latitude).
	 */
	public static boolean isInChina(LatLng geopoint) {
		return isInsidePolygon(pointsMainLand, geopoint.longitude, geopoint.latitude)
		|| isInsidePolygon(pointsChongMing, geopoint.longitude, geopoint.latitude)
		|| isInsidePolygon(pointsHainan, geopoint.longitude, geopoint.latitude);
    }

	
}
