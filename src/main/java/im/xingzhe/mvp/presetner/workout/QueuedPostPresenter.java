package im.xingzhe.mvp.presetner.workout;

/**
 * The name the post queue's presenter gives PostQueuePresenter.
 */
public interface QueuedPostPresenter extends PostQueuePresenter {
}
