/*
 * Stand-in of the device server platform's group manager: groups of device ids, defined by the
 * host's group command.
 */
package net.syralia.dp.apisrvint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManager {

	private Map groups = new HashMap();

	/**
	 * Defines the group, or replaces its members.
	 */
	public synchronized void setGroup(String name, List deviceIds) {
		groups.put(name, new Group(deviceIds));
	}

	/**
	 * Null when there is no such group.
	 */
	public synchronized Group getGroup(String name) throws GroupManagerException {
		return (Group) groups.get(name);
	}

	public synchronized List getGroupNames() throws GroupManagerException {
		return new ArrayList(groups.keySet());
	}
}
