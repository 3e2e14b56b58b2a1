/*
 * The host's part for the phone's camera: Robolectric's camera hands the app empty pictures and
 * never ends an autofocus. This one focuses at once (or fails to, for a scene too dark, when a
 * test sets focusFails) and takes a real (small, grey) JPEG.
 * Tests that use the camera name it in @Config(shadows = HostCamera.class).
 */
package band;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    public static boolean focusFails;

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(!focusFails, camera);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff808080);
        frame.compress(Bitmap.CompressFormat.JPEG, 80, picture);
        if (jpeg != null) {
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }
}
