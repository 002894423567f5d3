/*
 * Stand-in of the device server platform's web admin logon: any user name signs the session in.
 */
package net.syralia.dp.webadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.syralia.dp.apisrvint.SessionManager;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogonAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String user = request.getParameter("user");
		if (user == null || user.trim().length() == 0)
			return mapping.findForward("logon");
		SessionManager.getInstance().logOn(request, user);
		return mapping.findForward("success");
	}
}
