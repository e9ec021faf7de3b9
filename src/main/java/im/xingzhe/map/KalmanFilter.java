/*
 * One-dimensional Kalman filter that smooths a stream of float measurements. Its estimate starts
 * at 0 and its error covariance at 1, so the first outputs are pulled toward 0.
 */
package im.xingzhe.map;

public class KalmanFilter {
    private float processNoise; // 过程噪声
    private float measurementNoise; // 测量噪声
    private float estimate; // 估计值
    private float errorCovariance; // 估计误差协方差
    private float kalmanGain; // 卡尔曼增益

    public KalmanFilter(float processNoise, float measurementNoise) {
        this.processNoise = processNoise;
        this.measurementNoise = measurementNoise;
        this.estimate = 0;
        this.errorCovariance = 1;
    }

    /**
     * Example with processNoise 0.1, measurementNoise 1 and a first measurement of 10: covariance
     * becomes 1.1, gain is 1.1/2.1 ≈ 0.524, estimate ≈ 5.24, and the new covariance ≈ 0.524. A
     * larger measurementNoise gives a smaller gain and smoother, slower output.
     */
    public float update(float measurement) {
        // 1. 预测阶段
        errorCovariance += processNoise;

        // 2. 卡尔曼增益计算
        kalmanGain = errorCovariance / (errorCovariance + measurementNoise);

        // 3. 更新估计值
        estimate += kalmanGain * (measurement - estimate);

        // 4. 更新误差协方差
        errorCovariance = (1 - kalmanGain) * errorCovariance;

        return estimate;
    }
}
