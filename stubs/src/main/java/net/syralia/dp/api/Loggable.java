/*
 * Stand-in of the device server platform's loggable entry; it is logged as its toString.
 */
package net.syralia.dp.api;

public interface Loggable {
}
