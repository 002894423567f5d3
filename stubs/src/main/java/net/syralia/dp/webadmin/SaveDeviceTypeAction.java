/*
 * Stand-in of the device server platform's web admin: hands a posted device type page to every
 * registered plug-in, then shows the page again.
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

public class SaveDeviceTypeAction extends Action {

	private static List pluginActions = new ArrayList();

	public static synchronized void registerPluginAction(PluginAction p) {
		pluginActions.add(p);
	}

	public static synchronized void unregisterPluginAction(PluginAction p) {
		pluginActions.remove(p);
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		if (!SessionManager.getInstance().isLoggedOnUser(request))
			return mapping.findForward("logon");
		String deviceType = request.getParameter("deviceType");
		Iterator iter = getPluginActions().iterator();
		while (iter.hasNext())
			((PluginAction) iter.next()).save(deviceType, request);
		return mapping.findForward("success");
	}

	private static synchronized List getPluginActions() {
		return new ArrayList(pluginActions);
	}
}
