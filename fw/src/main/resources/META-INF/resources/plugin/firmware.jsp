<%-- The firmware table of a device type: the FirmwareInfo that FirmwarePluginAction.load made. --%>
<%@ page import="java.util.Iterator,java.util.List,net.syralia.fw.webadmin.*" %>
<%!
	// The options of a select, with the current value selected.
	String options(List list, String selected)
	{
		StringBuffer sb = new StringBuffer();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			String option = (String) iter.next();
			sb.append("<option" + (option.equals(selected) ? " selected" : "") + ">" + option + "</option>");
		}
		return sb.toString();
	}
%>
<h2>Firmware</h2>
<table border="1">
<tr><th>Target</th><th>Version</th><th>Date installed</th><th>Devices</th><th>Description</th>
<th>Upgrade path</th><th>Group qualifier</th><th>Remove</th></tr>
<%
FirmwareInfo info = (FirmwareInfo) request.getAttribute("firmware");
Iterator targets = info.getTargetList().iterator();
while (targets.hasNext()) {
	TargetInfo t = (TargetInfo) targets.next();
	Iterator versions = t.getVersionList().iterator();
	while (versions.hasNext()) {
		VersionInfo v = (VersionInfo) versions.next();
		String name = "t" + t.getTarget() + ".v" + v.getVersion() + ".";
%>
<tr><td><%= t.getTarget() %></td><td><%= v.getVersion() %></td><td><%= v.getDateInstalled() %></td>
<td><%= v.getDevices() %></td><td><%= v.getDescription() == null ? "" : v.getDescription() %></td>
<% if (v.getUpgradePathOptions() == null) { %>
<td><%= v.getUpgradePath() %></td><td><%= v.getGroupQualifier() %></td><td></td></tr>
<% } else { %>
<td><select name="<%= name %>upgradePath"><%= options(v.getUpgradePathOptions(), v.getUpgradePath()) %></select></td>
<td><select name="<%= name %>groupQualifier"><%= options(v.getGroupQualifierOptions(), v.getGroupQualifier()) %></select></td>
<td><input type="checkbox" name="<%= name %>remove" value="yes"></td></tr>
<%
		}
	}
}
%>
</table>
