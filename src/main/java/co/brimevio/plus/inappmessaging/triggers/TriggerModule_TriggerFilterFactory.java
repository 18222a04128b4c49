/*
 * Factory that returns a new ProgrammaticEventTrigger on each get call. It has no dependencies, so
 * its single instance lives in InstanceHolder.
 */
package co.brimevio.plus.inappmessaging.triggers;

import dagger.internal.Factory;

/**
 * Factory created by Dagger
 */
public final class TriggerModule_TriggerFilterFactory implements Factory<ProgrammaticEventTrigger> {
    @Override
    public ProgrammaticEventTrigger get() {
        return new ProgrammaticEventTrigger();
    }

    public static final class InstanceHolder {
        public static final TriggerModule_TriggerFilterFactory instance = new TriggerModule_TriggerFilterFactory();
    }
}
