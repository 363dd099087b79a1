/*
 * Wraps a Looper-bound context manager so that one ChangeListener can receive hand-movement Info
 * values. The constructor checks the supplied Sgesture, then stores it and the device support flag
 * in static fields that Info's constructor checks, so an SgestureHand must be constructed before
 * any Info can be. start wraps the listener in a ContextEventForwarder and registers it for
 * context type 7. stop unregisters it and clears both listener fields, which lets start be called
 * again. Calls must alternate, because a second start or a stop without start throws
 * IllegalStateException.
 */
package com.samsung.android.sdk.gesture;

import android.hardware.scontext.SContextListener;
import android.hardware.scontext.SContextManager;
import android.os.Looper;

public class SgestureHand {
    /**
     * Static, so the most recently constructed instance decides support for every instance and for
     * every Info.
     */
    private static boolean supported = false;
    private static Sgesture gesture = null;
    private AirMotionManager manager;
    /**
     * Read by ContextEventForwarder on each event to choose between the reported speed and -1.
     */
    boolean speedSupported;
    /**
     * Non-null only between a successful start and the next stop; start and stop use it as the
     * running flag.
     */
    private ChangeListener changeListener = null;
    private SContextListener contextListener = null;

    public interface ChangeListener {
        void onChanged(Info info);
    }

    public static class Info {
        private int angle;
        private int speed;
        long timeStamp;
        int type;

        public Info() {
            // Relies on the static fields set by the SgestureHand constructor; the empty supported
            // branch lets construction go ahead.
            if (gesture == null) {
                throw new IllegalStateException("SgestureHand.Info : SgestureHand is not created. ");
            } else if (SgestureHand.supported) {
            } else {
                throw new IllegalStateException("SgestureHand.Info : This device is not supported. ");
            }
        }

        final void setAngle(int angle) {
            this.angle = angle;
        }

        final void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getAngle() {
            return this.angle;
        }

        public int getSpeed() {
            return this.speed;
        }

        public long getTimeStamp() {
            return this.timeStamp;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * Passes each registration call through to SContextManager unchanged.
     */
    private static final class AirMotionManager extends SContextManager {
        public AirMotionManager(Looper looper) {
            super(looper);
        }

        @Override
        public final boolean registerListener(SContextListener listener, int type) {
            return super.registerListener(listener, type);
        }

        @Override
        public final void unregisterListener(SContextListener listener) {
            super.unregisterListener(listener);
        }

        @Override
        public final void unregisterListener(SContextListener listener, int type) {
            super.unregisterListener(listener, type);
        }
    }

    public SgestureHand(Looper looper, Sgesture sgesture) {
        if (looper == null) {
            throw new NullPointerException("SgestureHand : Looper is null. ");
        } else if (sgesture == null) {
            throw new NullPointerException("SgestureHand : Sgesture is null. ");
        } else if (sgesture.c == null) {
            throw new IllegalArgumentException("SgestureHand : Sgesture.initialize() is not called. ");
        } else if (sgesture.b) {
            this.manager = new AirMotionManager(looper);
            // The static fields are assigned before the support check below, so a constructor that
            // throws "not supported" still leaves them updated for all instances and for Info.
            gesture = sgesture;
            supported = gesture.isFeatureEnabled(0);
            this.speedSupported = gesture.a;
            if (!supported) {
                throw new IllegalStateException("SgestureHand : This device is not supported. ");
            }
        } else {
            throw new IllegalStateException("SgestureHand : initialize() is not successful. ");
        }
    }

    public void start(int type, ChangeListener listener) {
        // Only 0 is accepted, the same type value that ContextEventForwarder writes into each
        // Info.
        if (type < 0 || type > 0) {
            throw new IllegalArgumentException("SgestureHand : Type value is wrong. ");
        } else if (listener == null) {
            throw new IllegalArgumentException("SgestureHand : ChangeListener is null. ");
        } else if (!supported) {
            throw new IllegalStateException("SgestureHand : This device is not supported. ");
        } else if (this.changeListener != null) {
            throw new IllegalStateException("SgestureHand : ChangeListener is already registered. ");
        } else {
            SContextListener contextEventForwarder;
            this.changeListener = listener;
            if (listener == null) {
                contextEventForwarder = null;
            } else {
                contextEventForwarder = new ContextEventForwarder(this, listener);
            }
            this.contextListener = contextEventForwarder;
            // 7 is the context type that the forwarder treats as air motion.
            this.manager.registerListener(this.contextListener, 7);
        }
    }

    public void stop() {
        if (this.changeListener == null) {
            throw new IllegalStateException("SgestureHand : start() is not called");
        }
        // Uses the same type 7 as start. Both fields are then cleared, so a later start passes the
        // already-registered check.
        this.manager.unregisterListener(this.contextListener, 7);
        this.contextListener = null;
        this.changeListener = null;
    }
}
