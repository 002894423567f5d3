/*
 * Handles a firmware pack upload in Struts. A user who is not logged on is sent to the "logon"
 * forward, and a missing file sends the user back to the input page with an error message.
 * Otherwise the file's stream goes to FirmwareFileManager.saveFile. The outcome is stored as a
 * successMessage or errorMessage session attribute, and the action forwards to "success" only when
 * saveFile returned without throwing.
 */
package net.syralia.fw.webadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.apisrvint.SessionManager;
import net.syralia.dp.webadmin.UploadForm;
import net.syralia.fw.application.FirmwareFileManager;
import net.syralia.fw.application.InvalidFileFormatException;
import net.syralia.util.log.Log;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class UpgradeFirmwareAction extends Action {

	public ActionForward perform(ActionMapping mapping,
			                     ActionForm form,				     
					 HttpServletRequest request,
					 HttpServletResponse response) {
	  // getSession() creates a session if none exists; the messages for the next page are passed
	  // through it.
	  HttpSession session = request.getSession(); 
	  
	  UploadForm upform = (UploadForm) form;
	  String actionMessage = "";
	  boolean success = false;
	  String action = upform.getAction();
	  if (null == action) {
	    action = "create";
	  }
	  
	  SessionManager manager = SessionManager.getInstance();
	  // Checked before the file is touched, so an upload from a user who is not logged on is never
	  // processed.
	  if (!manager.isLoggedOnUser(request))
	    return super.servlet.findForward("logon");
	  
	  // Check Errors
	  ActionErrors errors = new ActionErrors();
	  
	  FormFile file = upform.getFileData();
	  if (file == null) {
	    actionMessage = "No firmware pack file specified.";
	    session.setAttribute("errorMessage", actionMessage);
	    return (new ActionForward(mapping.getInput()));
	  }
	  try {
	    FirmwareFileManager ffm = FirmwareFileManager.getInstance();
	    ffm.saveFile(file.getInputStream());
	    success = true;
	    actionMessage = "Firmware upgrade processing successful.";
	    Log.log(this, "FirmwareUpgradeAction: File processing successful.", 2, 4096);
	  } catch (InvalidFileFormatException iffe) {
	    actionMessage = "Invalid firmware pack file format.";
	    // The exception detail is appended only when present, so the message never ends in "null".
	    if (iffe.getMessage() != null)
	      actionMessage += " " + iffe.getMessage();
	    Log.log(this, "FirmwareUpgradeAction: File processing failed:\n" + 
	    	iffe.getMessage(), 2, 6144);
	  } catch (Exception e) {
	    actionMessage = "Firmware upgrade processing failed. " + e.getMessage();
	    Log.log(this, "FirmwareUpgradeAction: File processing failed:\n" + e.getMessage(), 
	    	2, 6144);
	  } finally {
	    // Runs on success and failure alike and releases the uploaded file's data; the null check
	    // above means file is set here.
	    file.destroy();
	  }
	  
	  if (success) {
	    session.setAttribute("successMessage", actionMessage);
	  } else {
	    session.setAttribute("errorMessage", actionMessage);
	  }
	  
	  // Report any errors we have discovered back to the original form
	  if (!errors.empty()) {
	    saveErrors(request, errors);
	    saveToken(request);
	    return (new ActionForward(mapping.getInput()));
	  }
	  
	  // Removes the form bean from the request or the session, depending on the scope the mapping
	  // names.
	  if (mapping.getAttribute() != null) {
	    if ("request".equals(mapping.getScope()))
	      request.removeAttribute(mapping.getAttribute());
	    else
	      session.removeAttribute(mapping.getAttribute());
	  }
	  if (success)
	    return (mapping.findForward("success"));
	  else
	    return (new ActionForward(mapping.getInput()));
	}
}
