package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;

import java.util.List;

import rx.Observable;

/**
 * Both methods take a Dorrorix and emit their results through Observables.
 */
public interface IDorrorixModel {

    Observable<List<DorrorixPoint>> getDorrorixPoint(final Dorrorix dorrorix);

    Observable<Dorrorix> downloadDorrorix(final Dorrorix dorrorix);
}
