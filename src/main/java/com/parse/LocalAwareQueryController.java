/*
 * Routes each find and count query by the state's local-datastore flag: local queries go to the
 * offline store's pin lookup under state.pinName(), all others to the network controller.
 * getFirstAsync, inherited, goes through findAsync and so follows the same routing. Both targets
 * are set once in the constructor and never change.
 */
package com.parse;

import java.util.List;

import bolts.Task;

/**
 * A QueryController that delegates to the local controller or the network controller,
 * depending on whether the query is from the local datastore.
 */
/* package */class LocalAwareQueryController extends BaseQueryController {

    private final OfflineStore localController;
    private final ParseQueryController networkController;

    public LocalAwareQueryController(OfflineStore localController, ParseQueryController networkController) {
        this.localController = localController;
        this.networkController = networkController;
    }

    @Override
    public <T extends ParseObject> Task<List<T>> findAsync(ParseQuery.State<T> state, ParseUser options,
                                                               Task<Void> ct) {
        if (state.isFromLocalDatastore()) {
            // The ct task is passed only on the network path; the local lookup receives the pin
            // name, state and user.
            return localController.findFromPinAsync(state.pinName(), state, options);
        } else {
            return networkController.findAsync(state, options, ct);
        }
    }

    @Override
    public <T extends ParseObject> Task<Integer> countAsync(ParseQuery.State<T> state, ParseUser options,
                                                                Task<Void> ct) {
        if (state.isFromLocalDatastore()) {
            // Counting follows the same split as findAsync, so a query's count and results come
            // from the same source.
            return localController.countFromPinAsync(state.pinName(), state, options);
        } else {
            return networkController.countAsync(state, options, ct);
        }
    }
}
