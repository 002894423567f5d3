/*
 * Checks how DecisionStrategy combines its rules: an empty strategy rejects, the default join
 * stops at the first accepting rule, and joinLogicalAnd stops at the first rejecting one.
 */
package net.syralia.fw.application;

import static org.junit.Assert.*;

import org.junit.Test;

public class DecisionStrategyTest
{
    /**
     * Counts accept calls across all rules of one test; JUnit makes a new instance for each test,
     * so it starts at zero.
     */
    private int calls;

    private DecisionRule rule( final boolean accept )
    {
        return new DecisionRule() {
            public boolean accept( FirmwareTarget t ) { calls++; return accept; }
        };
    }

    @Test
    public void noRulesRejects()
    {
        assertFalse(new DecisionStrategy().decide(new FirmwareTarget()));
    }

    @Test
    public void orStopsAtTheFirstAccept()
    {
        DecisionStrategy ds = new DecisionStrategy();
        ds.add(rule(false));
        ds.add(rule(true));
        ds.add(rule(false));
        assertTrue(ds.decide(new FirmwareTarget()));
        assertEquals(2, calls);
    }

    @Test
    public void andStopsAtTheFirstReject()
    {
        DecisionStrategy ds = new DecisionStrategy();
        ds.joinLogicalAnd();
        ds.add(rule(true));
        ds.add(rule(false));
        ds.add(rule(true));
        assertFalse(ds.decide(new FirmwareTarget()));
        assertEquals(2, calls);
    }
}
