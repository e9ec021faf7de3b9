/*
 * Takes a BaseBluetoothDevice from an optional bonding step to a GATT connection over LE
 * transport. When bonding is requested it calls createBond and waits up to 30 seconds for
 * bondStateMutable to reach BOND_BONDED, the value BondStateReceiver writes; on timeout it reports
 * onBondNone and stops. It then resolves the remote device through the system BluetoothManager
 * using the context held in ContextHolder. Under gattMutex it releases any previous gatt and opens
 * a new one, choosing the connectGatt overload by API level, but only while owner.isConnecting is
 * still true. A null gatt is reported through onDisconnected.
 */
package bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.ble2.ContextHolder
import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceBondState
import co.lorvodex.xlink.core.model.interfaces.device.awaitState
import kotlinx.coroutines.sync.withLock

internal suspend fun connectGattSuspend(owner: BaseBluetoothDevice, shouldWaitBond: Boolean) {
                    if (shouldWaitBond) {
                        owner.log("now call createBond()")
                        // The return value of createBond is not checked; success is judged only by
                        // the state awaited below.
                        owner.createBond()

                        owner.log("now waiting for BOND_BONDED for 30s")
                        // 3. 等“已绑定”状态 30s，超时返回 false
                        if (!owner.bondStateMutable.awaitState(
                                XBluetoothDeviceBondState.BOND_BONDED,
                                30_000L
                            )
                        ) {
                            owner.log("can not receive BOND_BONDED, now call onDeviceUnBond()")
                            // Returning here means no GATT connect is attempted after the bond was
                            // not confirmed in time.
                            owner.onBondNone()
                            return
                        }
                    }

                    owner.log("now do gatt connect")
                    // contextRef is read with get(), so the context may already be gone; then
                    // manager, adapter and remoteDevice all become null through the safe calls,
                    // every connectGatt branch yields null, and onDisconnected is called.
                    val context = ContextHolder.contextRef.get()

                    // The safe cast yields null instead of throwing if the service is missing or
                    // is not a BluetoothManager.
                    val manager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                    val bluetoothAdapter = manager?.adapter
                    val remoteDevice = bluetoothAdapter?.getRemoteDevice(owner.address)

                    // Holding gattMutex keeps the release of the old gatt and the assignment of
                    // the new one from interleaving with another call doing the same.
                    owner.gattMutex.withLock {
                        // isConnecting is read inside the lock, after a bond wait that can last up
                        // to 30 s; if it is false, nothing is opened and no callback is called
                        // from here.
                        if (owner.isConnecting) {
                            // releaseGatt runs before owner.gatt is overwritten, while the old
                            // reference is still held.
                            owner.releaseGatt()
                            owner.gatt =
                                when {
                                    //高于 O 的版本在主线程 Handler 上回调
                                    Build.VERSION.SDK_INT > Build.VERSION_CODES.O -> {
                                        // autoConnect is false, with LE transport and the 1M PHY
                                        // mask; the Handler on the main Looper makes gattCallback
                                        // run on the main thread for API 27 and above, since the
                                        // test is strictly greater than O (26).
                                        remoteDevice?.connectGatt(
                                            ContextHolder.contextRef.get(),
                                            false,
                                            owner.gattCallback,
                                            BluetoothDevice.TRANSPORT_LE,
                                            BluetoothDevice.PHY_LE_1M_MASK,
                                            Handler(Looper.getMainLooper())
                                        )
                                    }
                                    // API 26 has the PHY overload, but this branch passes no
                                    // Handler, so the thread for callbacks is left to the system.
                                    Build.VERSION.SDK_INT == Build.VERSION_CODES.O -> {
                                        remoteDevice?.connectGatt(
                                            ContextHolder.contextRef.get(),
                                            false,
                                            owner.gattCallback,
                                            BluetoothDevice.TRANSPORT_LE,
                                            BluetoothDevice.PHY_LE_1M_MASK
                                        )
                                    }
                                    else -> {
                                        // Below API 26 only the transport overload is used, so no
                                        // PHY is requested.
                                        remoteDevice?.connectGatt(
                                            ContextHolder.contextRef.get(),
                                            false,
                                            owner.gattCallback,
                                            BluetoothDevice.TRANSPORT_LE
                                        )
                                    }
                                }
                            // A null gatt, whether from a missing remote device or from
                            // connectGatt returning null, is reported through onDisconnected while
                            // the lock is still held.
                            if (owner.gatt == null) {
                                owner.onDisconnected()
                            }
                        }
                    }
                }
