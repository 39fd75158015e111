import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's J2SE device with a 240x320 screen, installed in this process without a window,
 * and the game's canvas run frame by frame in the test's own thread.
 */
class Phone
{
	static final EmulatorContext context = new EmulatorContext()
	{
		private final DisplayComponent display = new NoUiDisplayComponent();
		private final InputMethod input = new J2SEInputMethod();
		private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
		private final FontManager fonts = new J2SEFontManager();

		public DisplayComponent getDisplayComponent() { return display; }
		public InputMethod getDeviceInputMethod() { return input; }
		public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
		public FontManager getDeviceFontManager() { return fonts; }
		public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
		public boolean platformRequest(String url) { return false; }
	};

	static MainCanvas canvas;

	static Image screen;

	static void install() throws Exception
	{
		if (DeviceFactory.getDevice() != null)
			return;
		new Common(context); // MIDletBridge.setMicroEmulator
		DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class));
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		MIDletBridge.setCurrentMIDlet(new MIDlet()
		{
			protected void startApp() {}
			protected void pauseApp() {}
			protected void destroyApp(boolean unconditional) {}
		});
	}

	/** A new canvas, as GameMIDlet makes it, showing nothing until its first frame. */
	static void start() throws Exception
	{
		install();
		screen = Image.createImage(240, 320);
		canvas = new MainCanvas();
	}

	/** One turn of GameMIDlet's frame loop, painted into screen. */
	static void frame()
	{
		canvas.tick();
		canvas.paint(screen.getGraphics());
	}

	/** Runs frames until the pixel at (x, y) has the colour, at most limit frames. */
	static boolean frameUntil(int x, int y, int rgb, int limit)
	{
		for (int i = 0; i < limit; i++)
		{
			frame();
			if (pixel(screen, x, y) == rgb)
				return true;
		}
		return false;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** A key pressed and released within one frame. */
	static void tap(int keyCode)
	{
		canvas.keyPressed(keyCode);
		frame();
		canvas.keyReleased(keyCode);
	}
}
