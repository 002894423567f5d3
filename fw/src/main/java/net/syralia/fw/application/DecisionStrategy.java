/*
 * Combines decision rules in the order they were added, joining their results with OR (the
 * default) or AND. It stops at the first result that settles the outcome.
 */
package net.syralia.fw.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//--------------------------------------------------------------------------------
//                             Class: DecisionStrategy
//--------------------------------------------------------------------------------
public class DecisionStrategy
{
	private List                rules = new ArrayList();
	private String              join = LOGICAL_OR;
	public  static final String LOGICAL_AND = "and";
	public  static final String LOGICAL_OR  = "or";
	
	public void add( DecisionRule rule )
	{
		rules.add(rule);
	}
	
	public boolean decide( FirmwareTarget target )
	{
	    // Stays false when no rules were added, so an empty strategy rejects a target even under
	    // AND.
	    boolean          result = false;
	    Iterator         iter   = rules.iterator();
	    DecisionRule     rule   = null;

	    while( iter.hasNext() )
	    {
	        rule = (DecisionRule) iter.next();
	        result = rule.accept(target);
	        // Under OR a true result ends the loop, and under AND a false one does. The returned
	        // value is therefore the deciding rule's result, or the last rule's result when none
	        // decides early.
	        if( (LOGICAL_OR.equalsIgnoreCase(join)  && result)  ||
	            (LOGICAL_AND.equalsIgnoreCase(join) && !result)    )
	        {
	            break;
	        }
	    } 
	    return result;
	}
	
	public void joinLogicalAnd()
	{
		join = LOGICAL_AND;
	}
	
	public void joinLogicalOr()
	{
		join = LOGICAL_OR;
	}
}
