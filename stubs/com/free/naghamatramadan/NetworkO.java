package com.free.naghamatramadan;

/**
 * Stand-in for an ad network's SDK (see AdNetworkStandIn): no ads are fetched or shown.
 */
public final class NetworkO extends AdNetworkStandIn {
}
