/*
 * Drives a Bluetooth reader-linking sequence from three broadcasts. When a device whose name
 * contains "BT MAG" is found, it is recorded and then either connected at once if it is already
 * bonded, or sent to pairing. When a bond completes for a recorded device, the connection starts.
 * When a discovery run ends, another one starts. Progress is recorded by adding 1 and then 2 to
 * the steps list passed in, and the status text is updated at each stage; the reader's
 * discoveredDevices map, keyed by name, decides which devices count as already seen.
 */
package com.ralnenor.models;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import magreader.sdk.core.DebugLog;

import java.util.List;

final class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    private List steps;
    private TextView statusView;
    private BluetoothReader bluetoothReader;

    BluetoothDiscoveryReceiver(BluetoothReader reader, List steps, TextView status) {
        this.bluetoothReader = reader;
        this.steps = steps;
        this.statusView = status;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DebugLog.log("BT Device found: " + bluetoothDevice.getAddress() + " | " + bluetoothDevice.getName() + "| bond state: " + bluetoothDevice.getBondState());
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("BT MAG")) {
                //skip readers that were already discovered
                if (!bluetoothReader.discoveredDevices.containsKey(bluetoothDevice.getName())) {
                    // The map is keyed by name, so two readers reporting the same name count as
                    // one, and the first one found is kept.
                    bluetoothReader.discoveredDevices.put(bluetoothDevice.getName(), bluetoothDevice);

                    // A device bonded before this search skips pairing, so both steps are added
                    // together and the connection starts straight away.
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        //already linked, go ahead and connect here
                        steps.add(1);
                        statusView.setText("Linking Bluetooth Reader with your device...");

                        steps.add(2);
                        bluetoothReader.connectToBluetoothReader(bluetoothDevice.getAddress());

                    } else {
                        // pairDevice reports whether pairing could start. On success, the
                        // connection waits for the bond broadcast handled in the branch below.
                        if (bluetoothReader.pairDevice(bluetoothDevice)) {
                            //pairing triggered with the target device
                            statusView.setText("Pairing with Bluetooth Reader...");
                            steps.add(1);

                        } else {

                            //pairing could not be started, restart the search
                            statusView.setText("Searching for Bluetooth Reader...");
                            // Both the steps and the map of found devices are emptied, so the
                            // restarted search can record this same reader again.
                            steps.clear();
                            bluetoothReader.discoveredDevices.clear();
                            bluetoothReader.startDiscovery();
                        }
                    }
                }
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            // If the extra is missing, the value is -1, which matches no bond state, so nothing
            // happens.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            DebugLog.log("Bluetooth bond change detected: " + bondState);
            // Only a reader found by this search is linked; other devices bonding are ignored.
            if (bondState == BluetoothDevice.BOND_BONDED && bluetoothReader.discoveredDevices
                    .containsValue(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                statusView.setText("Linking Bluetooth Reader with your device...");
                steps.add(2);

                //we just established a link, try connecting...
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                bluetoothReader.connectToBluetoothReader(btDevice.getAddress());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            DebugLog.log("Bluetooth discovery has finished ");
            // Restarting here keeps discovery running for as long as this receiver receives this
            // broadcast.
            bluetoothReader.startDiscovery();
        }
    }
}
