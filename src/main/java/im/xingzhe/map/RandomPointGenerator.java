/*
 * Returns 30 random points spread evenly over a disc of the given radius in meters around the
 * center. Meter offsets are turned into degrees using 111111 meters per degree of latitude. The
 * east-west offset is further divided by the cosine of the center's latitude, because longitude
 * degrees shrink away from the equator.
 */
package im.xingzhe.map;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomPointGenerator {
    // 生成圆周范围内的随机坐标点（假设在平面上分布，近似球面适用于小范围）
    public static List<LatLng> generateRandomPoints(LatLng centerPoint, double radius) {
        List<LatLng> list = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < 30; i++) {
            // 在圆内均匀分布随机点
            double randomRadius = radius * Math.sqrt(random.nextDouble());  // 圆周内的随机半径
            double theta = random.nextDouble() * 2 * Math.PI;  // 随机角度（极坐标）

            // 将极坐标转换为经纬度偏移
            double latitudeOffset = (randomRadius * Math.cos(theta)) / 111111;  // 1纬度大约等于111111米
            // At latitude 60 the cosine is 0.5, so 100m east adds about 100/55556 ≈ 0.0018 degrees
            // of longitude.
            double longitudeOffset = (randomRadius * Math.sin(theta)) / (111111 * Math.cos(Math.toRadians(centerPoint.latitude)));

            // 计算新的经纬度
            double newLatitude = centerPoint.latitude + latitudeOffset;
            double newLongitude = centerPoint.longitude + longitudeOffset;

            list.add(new LatLng(newLatitude, newLongitude));
        }
        return list;
    }
}
