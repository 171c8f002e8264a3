/*
 * Carries three feature switches (talk, PTZ and zoom) and a Context. They are set through the
 * nested Builder and fixed once build() runs. The private constructor leaves the Builder as the
 * only way to get an instance, and each getter returns the value taken from the builder at build
 * time.
 */
package com.mm.android.playmodule.options;

import android.content.Context;

/**
 * What a record player offers: talk, PTZ and zoom.
 */
public class PlayerOptions {
    private final boolean supportTalk;
    private final boolean supportPtz;
    private final boolean supportZoom;
    private final Context context;

    private PlayerOptions(Builder builder) {
        this.supportTalk = builder.supportTalk;
        this.supportPtz = builder.supportPtz;
        this.supportZoom = builder.supportZoom;
        this.context = builder.context;
    }

    public boolean isSupportTalk() {
        return supportTalk;
    }

    public boolean isSupportPtz() {
        return supportPtz;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        /**
         * Every feature is on unless the builder turns it off; the context stays null unless
         * setContext is called.
         */
        private boolean supportTalk = true;
        private boolean supportPtz = true;
        private boolean supportZoom = true;
        private Context context;

        public Builder setSupportTalk(boolean supportTalk) {
            this.supportTalk = supportTalk;
            return this;
        }

        public Builder setSupportPtz(boolean supportPtz) {
            this.supportPtz = supportPtz;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            this.supportZoom = supportZoom;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call makes a new object from the builder's values at that moment, so one builder
         * can build several instances and later setter calls don't change ones already built.
         */
        public PlayerOptions build() {
            return new PlayerOptions(this);
        }
    }
}
