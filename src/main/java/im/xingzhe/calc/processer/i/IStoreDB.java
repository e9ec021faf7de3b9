/*
 * A storage contract: store one point, and flush pending points, with a sync flag.
 */
package im.xingzhe.calc.processer.i;

import im.xingzhe.calc.data.SourcePoint;

public interface IStoreDB {

    void storePoint(SourcePoint point);

    void flushPoint(boolean sync);
}
