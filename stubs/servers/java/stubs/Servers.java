/*
 * Starts the stand-in servers of stubs/ on 127.0.0.1 (web service, push service, map services) and
 * points the app's settings at them. main() serves on the fixed ports below until stopped; tests
 * take free ports.
 */
package stubs;

import android.content.Context;

import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;

public class Servers {

	public static final int WEB_SERVICE_PORT = 8089;
	public static final int PUSH_PORT = 8090;
	public static final int MAP_SERVICES_PORT = 8091;

	public final PushServer push;
	public final WebServiceServer webService;
	public final MapServicesServer mapServices;

	private Servers(int webServicePort, int pushPort, int mapServicesPort) throws Exception {
		push = new PushServer(pushPort);
		push.start();
		webService = new WebServiceServer(webServicePort, push);
		webService.start();
		mapServices = new MapServicesServer(mapServicesPort);
		mapServices.start();
	}

	/** Starts all three, on free ports or on the fixed ones. */
	public static Servers start(boolean freePorts) throws Exception {
		return freePorts ? new Servers(0, 0, 0) : new Servers(WEB_SERVICE_PORT, PUSH_PORT, MAP_SERVICES_PORT);
	}

	public void pointApp(Context context) {
		pointApp(context, webService.getPort(), push.getPort(), mapServices.getPort());
	}

	/**
	 * The settings: the app's web service root, route REST root and push host/port (its preferences),
	 * and the map SDK stand-in's services root (a system property).
	 */
	public static void pointApp(Context context, int webServicePort, int pushPort, int mapServicesPort) {
		Util.setPreference(context, WebServiceURLHelper.MAIN_PREFERENCE, "http://127.0.0.1:" + webServicePort + "/");
		Util.setPreference(context, "route_url", "http://127.0.0.1:" + mapServicesPort + "/");
		Util.setPreference(context, "pusherHost", "127.0.0.1");
		Util.setPreference(context, "pusherPort", pushPort);
		System.setProperty("here.services.url", "http://127.0.0.1:" + mapServicesPort + "/");
	}

	public void stop() {
		mapServices.stop();
		webService.stop();
		push.stop();
	}

	public static void main(String[] args) throws Exception {
		start(false);
		System.out.println("web service http://127.0.0.1:" + WEB_SERVICE_PORT + "/ (control: /controle/...), push ws://127.0.0.1:"
				+ PUSH_PORT + ", map services http://127.0.0.1:" + MAP_SERVICES_PORT + "/ - Ctrl+C stops");
		Thread.currentThread().join();
	}
}
