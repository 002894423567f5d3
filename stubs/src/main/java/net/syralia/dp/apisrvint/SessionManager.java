/*
 * Stand-in of the device server platform's sign-in: an HTTP session is signed in once it went
 * through the stand-in logon.
 */
package net.syralia.dp.apisrvint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionManager {

	private static final String USER = "user";
	private static SessionManager instance = new SessionManager();

	public static SessionManager getInstance() {
		return instance;
	}

	public void logOn(HttpServletRequest request, String user) {
		request.getSession().setAttribute(USER, user);
	}

	public boolean isLoggedOnUser(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session != null && session.getAttribute(USER) != null;
	}
}
