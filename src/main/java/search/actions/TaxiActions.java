/*
 * Holds the intent action constant for reserving a taxi; cannot be instantiated.
 */
package search.actions;

import androidx.annotation.NonNull;

public class TaxiActions {

    @NonNull
    public static final String ACTION_RESERVE_TAXI_RESERVATION = "com.google.android.gms.actions.RESERVE_TAXI_RESERVATION";

    private TaxiActions() {
    }
}
