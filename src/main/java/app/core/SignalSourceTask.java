/*
 * Fills the shared SignalMessage builder with a signal for the app's package, taken from a static
 * per-package cache when the cached value is usable. Otherwise it picks a source: a
 * caller-provided value in the request, GASS, or ADSHIELD. It then calls the task's reflected
 * static method and, if that gives nothing usable, falls back to the chosen source's own value.
 * The result is cached before being written. Cache access is serialized per package, and the
 * builder writes are serialized on the builder itself.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds various logic that selects a suitable signal source.
 */
public final class SignalSourceTask extends ServiceTask {
  /**
   * Shared by every task in the process and keyed by package name; the AtomicReference returned
   * for a key is also the lock that serializes fetches for that package.
   */
  public static final ReferenceCache<SignalInfo> signalCache = new ReferenceCache<>();

  /**
   * May be null; the source choice below treats a null request as having neither a provided value
   * nor a requested source.
   */
  public AdRequestProto adRequest = null;
  public final Context context;

  public SignalSourceTask(
      TaskContext taskContext,
      String className,
      String methodName,
      SignalMessage.SignalCallback callback,
      int timeoutMs,
      Context context,
      AdRequestProto adRequest) {
    super(taskContext, className, methodName, callback, timeoutMs, 27);
    this.context = context;
    this.adRequest = adRequest;
  }

  /**
   * Gives the provided signal only when the request is non-null, bit value 2 of bitField is set
   * and the value is non-empty; every other case gives null, so callers test the result with
   * TextUtils.isEmpty.
   */
  public static String extractProvidedId(AdRequestProto request) {
    if (request != null
        && (request.bitField & 2) != 0
        && !TextUtils.isEmpty(request.getProvidedSignal().value)) {
      return request.getProvidedSignal().value;
    }
    return null;
  }

  @Override
  public final void fetchSignal() throws IllegalAccessException, InvocationTargetException {
    // GASS is the default and survives only when the cache is unusable, no caller value exists,
    // the request asks for GASS and the task context has GASS enabled.
    SignalSource signalSource = SignalSource.ENUM_SIGNAL_SOURCE_GASS;

    SignalInfo cachedSignal;
    AtomicReference<SignalInfo> reference = signalCache.getOrCreate(context.getPackageName());
    // While one task fetches under this lock, other tasks for the same package wait, then find the
    // fresh entry valid and reuse it without a second reflective call.
    synchronized (reference) {
      SignalInfo ref = reference.get();
      // A cached entry is reused unless it is null, empty, or equal to either of the two fixed
      // sentinel strings below.
      boolean isInvalid =
          ref == null
              || TextUtils.isEmpty(ref.signal)
              || ref.signal.equals("E")
              || ref.signal.equals(
                  "0000000000000000000000000000000000000000000000000000000000000000");
      if (isInvalid) {
        // A caller-provided value wins over any source the request names.
        if (!TextUtils.isEmpty(extractProvidedId(adRequest))) {
          signalSource = SignalSource.ENUM_SIGNAL_SOURCE_CALLER_PROVIDED;
        } else {
          AdRequestProto adRequest = this.adRequest;
          boolean gassRequested;
          if (TextUtils.isEmpty(extractProvidedId(adRequest))
              && adRequest != null
              && (adRequest.bitField & 1) != 0) {
            SignalSourceInfo sourceInfo = adRequest.sourceInfo;
            // A missing sourceInfo falls back to SignalSourceInfo.DEFAULT, and a value fromValue
            // cannot map counts as ADSHIELD, so only an explicit GASS gives true; for example, an
            // unmapped source value yields null, then ADSHIELD, then false.
            SignalSource requestedSource =
                SignalSource.fromValue(
                    (sourceInfo == null ? SignalSourceInfo.DEFAULT : sourceInfo).source);
            gassRequested =
                (requestedSource == null
                        ? SignalSource.ENUM_SIGNAL_SOURCE_ADSHIELD
                        : requestedSource)
                    == SignalSource.ENUM_SIGNAL_SOURCE_GASS;
          } else {
            gassRequested = false;
          }
          // Either a request not asking for GASS or GASS being disabled in the task context sends
          // the fetch to ADSHIELD.
          if (!gassRequested
              || !this.taskContext.gassEnabled) {
            signalSource = SignalSource.ENUM_SIGNAL_SOURCE_ADSHIELD;
          }
        }
        Method method = super.method;
        // The reflected method is called as a static method with a null receiver and three
        // arguments: the context, whether ADSHIELD was chosen, and the ENABLE_SIGNAL_CACHE flag
        // value. It must return a String, and exceptions from invoke propagate to the caller.
        Object[] objArr = new Object[3];
        objArr[0] = context;
        objArr[1] = signalSource == SignalSource.ENUM_SIGNAL_SOURCE_ADSHIELD;
        objArr[2] = FlagsProvider.instance.flags.get(AdFlags.ENABLE_SIGNAL_CACHE);
        String fetchedSignal =
            (String)
                method.invoke(
                    null, objArr
                    );
        ref = new SignalInfo(fetchedSignal);
        // The fallbacks run only when the fetched value is empty or equals the "E" sentinel; GASS
        // falls into the default branch and has no fallback.
        if (TextUtils.isEmpty(ref.signal) || ref.signal.equals("E")) {
          switch (signalSource) {
            case ENUM_SIGNAL_SOURCE_CALLER_PROVIDED:
              // adRequest is non-null here, because CALLER_PROVIDED is only chosen after
              // extractProvidedId returned a non-empty value.
              ref.signal = adRequest.getProvidedSignal().value;
              break;
            case ENUM_SIGNAL_SOURCE_ADSHIELD:
              String adShieldSignal = null;
              try {
                // Waiting on the future first means signalMessage is read only after that work
                // completes; its outcome is not checked, and the value is used only when bit
                // 0x400000 is set.
                if (this.taskContext.signalFuture != null) {
                  this.taskContext.signalFuture.get();
                }
                SignalMessage m = this.taskContext.signalMessage;
                if (m != null && (m.bitField & 0x400000) != 0) {
                  adShieldSignal = m.signal;
                }
              } catch (InterruptedException | ExecutionException ex) {
                if (ex instanceof InterruptedException) {
                  // Restores the interrupt status that the blocking get cleared, so callers can
                  // still see the interruption.
                  Thread.currentThread().interrupt();
                }
              }
              if (!TextUtils.isEmpty(adShieldSignal)) {
                ref.signal = adShieldSignal;
              }
              break;
            default:
              break;
          }
        }
        // The entry is stored even if it is still empty; the validity check at the top then
        // rejects it, so the next task fetches again.
        reference.set(ref);
      }
      // Read inside the lock so this task writes exactly the entry that was current when it left
      // the critical section.
      cachedSignal = reference.get();
    }
    synchronized (protoBuilder) {
      if (cachedSignal != null) {
        // Each write first makes the builder's message mutable again if it was already built.
        if (protoBuilder.built) {
          protoBuilder.ensureMutable();
          protoBuilder.built = false;
        }
        SignalMessage.setSignal((SignalMessage) protoBuilder.message, cachedSignal.signal);
        if (protoBuilder.built) {
          protoBuilder.ensureMutable();
          protoBuilder.built = false;
        }
        SignalMessage message = (SignalMessage) protoBuilder.message;
        // Unlike the other fields, the timestamp is written directly and needs its presence bit
        // 0x20000000 set by hand.
        message.bitField |= 0x20000000;
        message.signalTimestamp = cachedSignal.timestamp;
        if (protoBuilder.built) {
          protoBuilder.ensureMutable();
          protoBuilder.built = false;
        }
        SignalMessage.setSourceId((SignalMessage) protoBuilder.message, cachedSignal.sourceId);
        if (protoBuilder.built) {
          protoBuilder.ensureMutable();
          protoBuilder.built = false;
        }
        SignalMessage.setSourceName((SignalMessage) protoBuilder.message, cachedSignal.sourceName);
        if (protoBuilder.built) {
          protoBuilder.ensureMutable();
          protoBuilder.built = false;
        }
        SignalMessage.setExtra((SignalMessage) protoBuilder.message, cachedSignal.extra);
      }
    }
  }
}
