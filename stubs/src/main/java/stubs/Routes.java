/*
 * STAND-IN wiring: starts the stand-in server (StandInServer) and installs every route that the
 * stand-ins for the code's servers answer. Tests and the start harness call installAll().
 */
package stubs;

public final class Routes {

	private Routes() {
	}

	public static StandInServer installAll() {
		StandInServer server = StandInServer.start();
		StatisticsRoute.install(server);
		RedeemRoute.install(server);
		FeedbackRoute.install(server);
		UpdateRoute.install(server);
		DownloadRoute.install(server);
		AdRoute.install(server);
		return server;
	}
}
