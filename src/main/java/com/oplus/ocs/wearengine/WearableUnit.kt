package com.oplus.ocs.wearengine

import com.oplus.ocs.wearengine.core.PermissionClientImpl
import com.oplus.ocs.wearengine.internal.nodeclient.NodeClientImpl
import com.oplus.ocs.wearengine.internal.nodeclient.NodeManagerProxy
import com.oplus.ocs.wearengine.internal.p2pclient.P2pClientImpl
import com.oplus.ocs.wearengine.internal.p2pclient.P2pManagerProxy
import com.oplus.ocs.wearengine.internal.permissionclient.PermissionManagerClient
import com.oplus.ocs.wearengine.nodeclient.NodeClient
import com.oplus.ocs.wearengine.p2pclient.P2pClient
import com.oplus.ocs.wearengine.permissionclient.PermissionClient

/**
 * The wear-engine SDK's entry point: the SDK's node, p2p and permission clients, each over its
 * shared proxy of the wear service (WESdk.init must run first). The service runs in the phone's wear
 * host app, which serves the watch and is not rebuilt here: where it is not installed, every request
 * completes with status SERVICE_MISSING (4), as WearEngineProxy's lookup reports.
 */
object WearableUnit {

    private val node: NodeClient by lazy {
        NodeClientImpl(WESdk.applicationContext, NodeManagerProxy.getInstance(WESdk.applicationContext))
    }

    private val p2p: P2pClient by lazy {
        P2pClientImpl(WESdk.applicationContext, P2pManagerProxy.getInstance(WESdk.applicationContext))
    }

    private val permission: PermissionClient by lazy {
        PermissionClientImpl(WESdk.applicationContext, PermissionManagerClient.getInstance(WESdk.applicationContext))
    }

    @JvmStatic
    fun getNodeClient(): NodeClient = node

    @JvmStatic
    fun getP2pClient(): P2pClient = p2p

    @JvmStatic
    fun getPermissionClient(): PermissionClient = permission
}
