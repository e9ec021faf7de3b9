/*
 * Keeps a fixed list of service UUIDs taken at construction; getServices and containsService both
 * read that same list.
 */
package com.garnefen.ota.library.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The services that a connected device offers.
 */
public class BleGattProfile {

    private final List<UUID> services;

    public BleGattProfile(List<UUID> services) {
        // Copying before wrapping keeps later edits to the caller's list from showing here and
        // makes the returned list read-only; a null argument throws NullPointerException.
        this.services = Collections.unmodifiableList(new ArrayList<>(services));
    }

    public List<UUID> getServices() {
        return services;
    }

    public boolean containsService(UUID service) {
        return services.contains(service);
    }
}
