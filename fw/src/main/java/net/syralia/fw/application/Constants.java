package net.syralia.fw.application;

/**
 * Constants shared by the firmware application classes.
 */
public interface Constants
{
}
