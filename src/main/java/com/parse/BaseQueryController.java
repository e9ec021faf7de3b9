/*
 * Builds a first-result lookup on top of findAsync, which subclasses supply: getFirstAsync runs
 * findAsync and, in a continuation, takes element 0 of its list.
 */
package com.parse;

import java.util.List;

import bolts.Continuation;
import bolts.Task;

abstract class BaseQueryController implements ParseQueryController {

    @Override
    public <T extends ParseObject> Task<T> getFirstAsync(ParseQuery.State<T> state, final ParseUser options,
                                                             Task<Void> ct) {
        return findAsync(state, options, ct).continueWith(new Continuation<List<T>, T>() {
            @Override
            public T then(Task<List<T>> task) throws Exception {
                if (task.isFaulted()) {
                    throw task.getError();
                }

                // An error from findAsync is rethrown first; a null or empty list becomes
                // ParseException code 101.
                if (task.getResult() == null || task.getResult().size() <= 0) {
                    throw new ParseException(101, "no results found for query");
                }

                T first = task.getResult().get(0);
                return first;
            }
        });
    }

}
