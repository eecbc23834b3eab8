/*
 * Stand-in for the breath-acetone meter, a device these machines lack. attach() gives the app, run
 * in Robolectric, what a phone would: its BluetoothLeService bound through bindService.
 */
package standin;

import android.app.Application;
import android.content.ComponentName;

import com.welrovex.levl.data.source.ble.service.BluetoothLeService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class Meter {

    public static Meter attach(Application app) {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        return new Meter();
    }
}
