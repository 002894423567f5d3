/*
 * Stand-in of the device server platform's device display menu.
 */
package net.syralia.dp.ddi;

public class DDIMenu {
}
