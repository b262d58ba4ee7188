/*
 * DEFAULT is one shared instance whose source starts at 0.
 */
package app.core;

/** The requested signal source, as a SignalSource value. */
public class SignalSourceInfo {
    public static final SignalSourceInfo DEFAULT = new SignalSourceInfo();

    public int source;
}
