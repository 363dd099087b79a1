/*
 * Turns sensor context events into SgestureHand.Info values and passes each one to a single
 * ChangeListener, one Info per event. SgestureHand.start creates it and registers it for context
 * type 7. The speed flag is read from the owning SgestureHand on every event.
 */
package com.samsung.android.sdk.gesture;

import android.hardware.scontext.SContextAirMotion;
import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextListener;
import android.util.Log;

final class ContextEventForwarder implements SContextListener {
    private SgestureHand hand;
    private final SgestureHand.ChangeListener listener;

    ContextEventForwarder(SgestureHand hand, SgestureHand.ChangeListener listener) {
        this.hand = hand;
        this.listener = listener;
    }

    public final void onSContextChanged(SContextEvent event) {
        // Taken with System.nanoTime when the event arrives, so the timestamp marks receipt by
        // this listener, not when the sensor produced the event.
        long timestamp = System.nanoTime();
        // Built before the type check, so the Info constructor's IllegalStateException can fire
        // for any event; events of other types still reach the listener, with angle, speed,
        // timestamp and type left at zero.
        SgestureHand.Info info = new SgestureHand.Info();
        // Type 7 carries air motion data
        if (event.scontext.getType() == 7) {
            int speed;
            SContextAirMotion airMotion = event.getAirMotionContext();
            info.setAngle(airMotion.getAngle());
            info.type = 0;
            if (this.hand.speedSupported) {
                speed = airMotion.getSpeed();
            } else {
                Log.e("SgestureHand", "This device cannot support the speed of the hand movement.");
                // Listeners receive -1 as the speed whenever the owning instance reports no speed
                // support.
                speed = -1;
            }
            info.setSpeed(speed);
            info.timeStamp = timestamp;
        }
        this.listener.onChanged(info);
    }
}
