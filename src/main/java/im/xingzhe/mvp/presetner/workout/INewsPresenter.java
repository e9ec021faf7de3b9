package im.xingzhe.mvp.presetner.workout;

/**
 * The name the news screen gives NewsPresenter (load and like one news item).
 */
public interface INewsPresenter extends NewsPresenter {
}
