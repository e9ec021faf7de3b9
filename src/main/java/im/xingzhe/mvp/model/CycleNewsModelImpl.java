package im.xingzhe.mvp.model;

import im.xingzhe.mvp.model.i.ICycleNewsModel;

/**
 * The news model under the name the cycling news presenter gives it: NewsInfoModel's requests for
 * one news item and its like.
 */
public class CycleNewsModelImpl extends NewsInfoModel implements ICycleNewsModel {
}
