/*
 * Keeps running cycling power statistics from one value per update: average and maximum, and
 * trailing 3, 10 and 30 sample averages. After the first 30 samples it also derives normalized
 * power, intensity factor, training stress score and variability index against the FTP from the
 * constructor or setFtp. All values are computed in update; the getters return them as stored.
 */
package im.xingzhe.calc.calculator;

import im.xingzhe.util.AppLog;

import java.util.Locale;

public class PowerAnalyzer
{
    private static final String TAG = "PowerAnalyzer";

    /**
     * Cumulative sums indexed by sample count modulo 30; a trailing average is the current sum
     * minus the sum stored that many samples ago, over the window. Unfilled slots are 0, so early
     * averages divide a partial sum by the full window.
     */
    private final double[] powerBuf = new double[30];
    private double ftp;
    private double avgPower;
    private double maxPower;
    private double accumulatedPower;
    private long accumulatedPowerCount;

    // 30秒平均功率
    private double powerFor30Seconds;

    // 10秒平均功率
    private double powerFor10Seconds;

    // 3秒平均功率
    private double powerFor3Seconds;

    private double normalizedPowerPow4;
    private double normalizedPower;
    // IF * 1000
    private double intensityFactor;
    private double tss;
    private double vi;

    public PowerAnalyzer(double ftp)
    {
        this.ftp = ftp;
    }

    public double getAvgPower()
    {
        return avgPower;
    }

    public double getFtp()
    {
        return ftp;
    }

    public double getIf()
    {
        return intensityFactor / 1000;
    }

    public double getMaxPower()
    {
        return maxPower;
    }

    public double getNormalizedPower()
    {
        return normalizedPower;
    }

    public double getPowerFor10Seconds()
    {
        return powerFor10Seconds;
    }

    public double getPowerFor30Seconds()
    {
        return powerFor30Seconds;
    }

    public double getPowerFor3Seconds()
    {
        return powerFor3Seconds;
    }

    public double getTss()
    {
        return tss;
    }

    public double getVi()
    {
        return vi;
    }

    public void setFtp(double ftp)
    {
        this.ftp = ftp;
    }

    public void update(Double power)
    {
        // Null and zero readings are ignored, so they neither lower the average nor count toward
        // duration.
        if (null == power || power == 0)
        {
            return;
        }

        ++accumulatedPowerCount;
        accumulatedPower += power;

        maxPower = Math.max(power, maxPower);
        int index = (int) (accumulatedPowerCount % 30);
        avgPower = accumulatedPower / accumulatedPowerCount;

        powerFor30Seconds = (accumulatedPower - powerBuf[index]) / 30.0;
        // (index + 20) % 30 is the slot written 10 samples ago and (index + 27) % 30 the one
        // written 3 ago.
        powerFor10Seconds = (accumulatedPower - powerBuf[(index + 20) % 30]) / 10.0;
        powerFor3Seconds = (accumulatedPower - powerBuf[(index + 27) % 30]) / 3.0;

        powerBuf[index] = accumulatedPower;

        if (accumulatedPowerCount > 30)
        {
            // Running mean of the 30-sample average to the fourth power, divided by the number of
            // samples past the first 30.
            normalizedPowerPow4 =
                    normalizedPowerPow4 + (Math.pow(powerFor30Seconds, 4) - normalizedPowerPow4) / (accumulatedPowerCount - 30);
            double tempNormalizePower = Math.sqrt(Math.sqrt(normalizedPowerPow4)) * 10;
            // tempNormalizePower is the root times 10. Example: 250.5 gives 2505, whose remainder
            // 5 > 4 makes NP 251.
            if (tempNormalizePower % 10.0 > 4.0)
            {
                normalizedPower = Math.floor(tempNormalizePower / 10.0) + 1.0;
            }
            else
            {
                normalizedPower = tempNormalizePower / 10.0;
            }
            // IF is stored times 1000. TSS is samples times NP times IF over FTP times 36;
            // example: 3600 samples at NP 200 with FTP 200 gives 100.
            intensityFactor = normalizedPower * 1000 / ftp;
            tss = (accumulatedPowerCount - 30) * normalizedPower * (intensityFactor / 1000) / (ftp * 36);
            vi = normalizedPower / avgPower;
        }

        AppLog.debugTagged(TAG, String.format(Locale.getDefault(), "POWER(%f), 30AVG(%f),"
                + "normalizedPowerPow4(%f), IF(%f), TSS(%f), NP(%f),VI(%f)", power, powerFor30Seconds, normalizedPowerPow4, intensityFactor / 1000,
                tss, normalizedPower, vi));
    }

}
