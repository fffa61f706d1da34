/*
 * Installs a headless MicroEmulator device as the global one through DeviceFactory. Its context
 * hands out a no-UI display component, a J2SE input method, a font manager and a display. install
 * must run before anything outside the running MIDlet makes an image or a font.
 */
import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** A headless MicroEmulator device, so classes tested without the running MIDlet can make images and fonts. */
final class HostDevice {
    static void install() throws Exception {
        final DisplayComponent dc = new NoUiDisplayComponent();
        final InputMethod im = new J2SEInputMethod();
        final FontManager fm = new J2SEFontManager();
        // The display is built from the context, and the context returns the display. The
        // one-element array lets the context refer to a display that is only created after it.
        final DeviceDisplay[] dd = new DeviceDisplay[1];
        EmulatorContext ctx = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd[0]; }
            public FontManager getDeviceFontManager() { return fm; }
            // Resources resolve through HostDevice's own class, so the emulator loads them from
            // the test class path.
            public InputStream getResourceAsStream(String name) { return HostDevice.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        dd[0] = new J2SEDeviceDisplay(ctx);
        DeviceFactory.setDevice(DeviceImpl.create(ctx, HostDevice.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }
}
