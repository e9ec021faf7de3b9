package app.service.api;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;

import java.util.List;

import rx.Observable;

/**
 * Both methods take a Dorrorix object, not an id.
 */
public interface DorrorixService {

    Observable<Dorrorix> downloadDorrorix(Dorrorix dorrorix);

    Observable<List<DorrorixPoint>> getDorrorixPoint(Dorrorix dorrorix);
}
