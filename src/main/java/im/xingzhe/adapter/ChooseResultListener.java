/*
 * Callback that receives the compare selection map whenever it changes.
 */
package im.xingzhe.adapter;

import im.xingzhe.model.json.TrackSegment;

import java.util.Map;

/**
 * 对比选择数组监听接口
 */
public interface ChooseResultListener {
    void onChooseResult(Map<Long, TrackSegment> segmentResultMap);
}
