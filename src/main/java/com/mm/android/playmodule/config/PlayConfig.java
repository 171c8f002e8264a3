/*
 * Holds the switches of a live play screen (cloud records, sharing, talk) and a Context, fixed
 * once built: the fields are final and there are no setters on the config itself, so every change
 * goes through the nested Builder before build is called.
 */
package com.mm.android.playmodule.config;

import android.content.Context;

/**
 * What a live play screen offers: cloud records, sharing and talk.
 */
public class PlayConfig {
    private final boolean cloudEnable;
    private final boolean shareEnable;
    private final boolean talkEnable;
    private final Context context;

    /**
     * Only build reaches this constructor; it copies the builder's values at that moment, so
     * changing the builder afterwards leaves this config as it was.
     */
    private PlayConfig(Builder builder) {
        this.cloudEnable = builder.cloudEnable;
        this.shareEnable = builder.shareEnable;
        this.talkEnable = builder.talkEnable;
        this.context = builder.context;
    }

    public boolean isCloudEnable() {
        return cloudEnable;
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    public boolean isTalkEnable() {
        return talkEnable;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        /**
         * Each switch is on unless turned off, while the context stays null until setContext is
         * called.
         */
        private boolean cloudEnable = true;
        private boolean shareEnable = true;
        private boolean talkEnable = true;
        private Context context;

        public Builder setCloudEnable(boolean cloudEnable) {
            this.cloudEnable = cloudEnable;
            return this;
        }

        public Builder setShareEnable(boolean shareEnable) {
            this.shareEnable = shareEnable;
            return this;
        }

        public Builder setTalkEnable(boolean talkEnable) {
            this.talkEnable = talkEnable;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can yield
         * several configs.
         */
        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
