/*
 * Stand-in of the device server platform's web admin: shows a device type page with the part of
 * every registered plug-in.
 */
package net.syralia.dp.webadmin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.syralia.dp.apisrvint.SessionManager;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditDeviceTypeAction extends Action {

	private static List pluginActions = new ArrayList();

	public static synchronized void registerPluginAction(PluginAction p) {
		pluginActions.add(p);
	}

	public static synchronized void unregisterPluginAction(PluginAction p) {
		pluginActions.remove(p);
	}

	/**
	 * Puts each plug-in's bean into the request under its name, and the names under "plugins".
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		if (!SessionManager.getInstance().isLoggedOnUser(request))
			return mapping.findForward("logon");
		String deviceType = request.getParameter("deviceType");
		List names = new ArrayList();
		Iterator iter = getPluginActions().iterator();
		while (iter.hasNext()) {
			PluginAction p = (PluginAction) iter.next();
			request.setAttribute(p.getPlugin(), p.load(deviceType));
			names.add(p.getPlugin());
		}
		request.setAttribute("plugins", names);
		return mapping.findForward("success");
	}

	private static synchronized List getPluginActions() {
		return new ArrayList(pluginActions);
	}
}
