/*
 * Request holder with the signal-source and caller-signal fields.
 */
package app.core;

/** Ad request: bit 1 marks sourceInfo, bit 2 the caller's signal. */
public class AdRequestProto {
    public int bitField;
    public ProvidedSignal providedSignal;
    public SignalSourceInfo sourceInfo;

    public ProvidedSignal getProvidedSignal() {
        // A null field yields a fresh default instance that is not stored back.
        return providedSignal == null ? new ProvidedSignal() : providedSignal;
    }

    public static class ProvidedSignal {
        public String value = "";
    }
}
