/*
 * Calls a named JavaScript function, with no arguments, on the browser window hosting an applet
 * through the JSObject bridge; construction always throws.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

public class BrowserBridge {
	BrowserBridge() throws Throwable {
		throw new Error();
	}

	public static Object callWindowFunction(Applet applet, String name,
			int code) throws Throwable {
		return JSObject.getWindow(applet).call(name, null);
	}

	public static Object invokeWindow(Applet applet, String name)
			throws Throwable {
		return JSObject.getWindow(applet).call(name, null);
	}
}
