/*
 * Requests single Android runtime permissions at most once each and records the outcome in public
 * flags that other code polls. Each request method clears its pending flag, then either sets the
 * granted and checked flags at once when the permission is already held, or asks the system with a
 * request code. onPermissionResult, which the host must forward the system's answer to, maps that
 * code back to the same flags.
 */
package app.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import app.permission.PermissionCompat;
import compat.CompatBase;
import game.HostActivity;

public class PermissionManager {
    private HostActivity context;

    public PermissionManager(HostActivity context) {
        this.context = context;
    }

    public boolean internetGranted = false;
    public boolean internetPending = true;
    public boolean networkStatePending = true;
    public boolean writeStoragePending = true;
    public boolean readStoragePending = true;
    public boolean sparePending = true;
    public boolean internetRequestPending = true;

    public boolean spareGranted = false;
    public boolean requestCode2Granted = false;
    public boolean requestCode4Granted = false;

    /**
     * Granted flags say the permission is held; checked flags say an answer has come in, whichever
     * way it went.
     */
    public boolean writeStorageGranted = false;
    public boolean readStorageGranted = false;
    public boolean internetChecked = false;
    public boolean networkStateChecked = false;
    public boolean writeStorageChecked = false;
    public boolean readStorageChecked = false;
    public boolean spareChecked = false;
    public boolean networkStateGranted = false;
    public boolean networkRequestPending = true;
    public boolean extraPermissionGranted = false;
    public boolean extraRequestPending = false;


    public boolean secondSparePending = true;

    public boolean requestCode2Checked = false;
    public boolean requestCode4Checked = false;


    public void requestInternet(HostActivity context) {
        // The pending flag starts true, so the first call proceeds and every later call does
        // nothing, even after a denial.
        if (internetRequestPending) {
            internetRequestPending = false;
            if (CompatBase.checkPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                String[] array = new String[1];
                array[0] = Manifest.permission.INTERNET;
                // Request code 3 is the one onPermissionResult reads to set the internet flags.
                PermissionCompat.requestPermissions(context, array, 3);
            } else {
                internetGranted = true;
                internetChecked = true;
            }
        }
    }

    public void requestNetworkState(HostActivity context) {
        if (networkRequestPending) {
            networkRequestPending = false;
            if (CompatBase.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                String[] array = new String[1];
                array[0] = Manifest.permission.ACCESS_NETWORK_STATE;
                // Request code 5 maps back to the network-state flags in onPermissionResult.
                PermissionCompat.requestPermissions(context, array, 5);
            } else {
                networkStateGranted = true;
                networkStateChecked = true;
            }
        }
    }

    public void requestReadStorage(HostActivity context) {
        if (readStoragePending) {
            readStoragePending = false;

            // Above API 28 storage access is recorded as granted without asking; DiagnosticLog
            // writes to the app's own external folder on those releases.
            if (Build.VERSION.SDK_INT > 28) {
                readStorageGranted = true;
                readStorageChecked = true;
                return;
            }

            if (CompatBase.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                String[] array = new String[1];
                array[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                // Request code 0 is the read-storage branch in onPermissionResult.
                PermissionCompat.requestPermissions(context, array, 0);
            } else {
                readStorageGranted = true;
                readStorageChecked = true;
            }
        }
    }

    public void requestWriteStorage(HostActivity context) {
        if (writeStoragePending) {
            writeStoragePending = false;

            if (Build.VERSION.SDK_INT > 28) {
                writeStorageGranted = true;
                writeStorageChecked = true;
                return;
            }

            if (CompatBase.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] array = new String[1];
                array[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // Request code 1 is the write-storage branch in onPermissionResult.
                PermissionCompat.requestPermissions(context, array, 1);
            } else {
                writeStorageGranted = true;
                writeStorageChecked = true;
            }
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 0) {
            // Each request asks for exactly one permission, so only a one-element result is read;
            // an empty result, as when the request is interrupted, leaves granted false but still
            // marks the permission checked.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readStorageGranted = true;
                }
            }

            // Checked is set whatever the answer, so code polling it stops waiting even on denial.
            readStorageChecked = true;

        } else if (requestCode == 1) {

            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writeStorageGranted = true;
                }
            }
            writeStorageChecked = true;

        }else  if (requestCode == 2) {

            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Codes 2 and 4 only set their own generic granted and checked flags.
                    requestCode2Granted = true;
                }
            }
            requestCode2Checked = true;

        }else if (requestCode == 3) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    internetGranted = true;
                }
            }
            internetChecked = true;

        }else  if (requestCode == 4) {

            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCode4Granted = true;
                }
            }
            requestCode4Checked = true;

        }else if (requestCode == 5) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    networkStateGranted = true;
                }
            }
            networkStateChecked = true;
        }else  if (requestCode == 7) {

            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 7 marks its answer by setting extraRequestPending to true rather than
                    // through a checked flag.
                    extraPermissionGranted = true;
                }
            }
            extraRequestPending = true;


        }
    }
}
