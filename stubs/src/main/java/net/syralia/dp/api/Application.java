/*
 * Stand-in of the device server platform's application: an extension that serves a mapped path.
 */
package net.syralia.dp.api;

public interface Application {
}
