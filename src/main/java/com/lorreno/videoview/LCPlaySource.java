/*
 * Base play source with neutral defaults: no HTTP play, talk or reuse support, no TLS, no speed
 * change, no talk, isSame false, and play does nothing. Subclasses override what they support. It
 * also keeps a typed key-value store in an Android Bundle for properties set from outside and read
 * back by key, as LCChannel does for its device's talk flag.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.source.PlayerStateObserver;

import java.io.Serializable;

public class LCPlaySource implements PlayerStateObserver, PlaySourceInfo, Serializable {

    /**
     * Transient, so it is not serialized and starts empty again after deserialization.
     */
    private transient Bundle mProperties;

    /**
     * Created on first use, so reading a key never set gives the Bundle default: 0, false, 0f or
     * null.
     */
    private Bundle getProperties() {
        if (mProperties == null) {
            mProperties = new Bundle();
        }
        return mProperties;
    }

    @Override
    public int isHttpPlaySupport() {
        return 0;
    }

    @Override
    public int isHttpTalkSupport() {
        return 0;
    }

    @Override
    public int isReuseSupport() {
        return 0;
    }

    @Override
    public boolean isTalkTypeSupport() {
        return false;
    }

    public boolean isTlsEnable() {
        return false;
    }

    @Override
    public boolean isSame(PlaySourceInfo other) {
        return false;
    }

    /**
     * 描述：与sdk对接时，由留内部传入属性
     *
     * @param propertyKey
     * @param value
     */
    public void putProperty(String propertyKey, int value) {
        getProperties().putInt(propertyKey, value);
    }

    /**
     * 描述：与sdk对接时，由留内部传入属性
     *
     * @param propertyKey
     * @param value
     */
    public void putProperty(String propertyKey, boolean value) {
        getProperties().putBoolean(propertyKey, value);
    }

    /**
     * 描述：与sdk对接时，由留内部传入属性
     *
     * @param propertyKey
     * @param value
     */
    public void putProperty(String propertyKey, float value) {
        getProperties().putFloat(propertyKey, value);
    }

    /**
     * 描述：与sdk对接时，由留内部传入属性
     *
     * @param propertyKey
     * @param serializable
     */
    public void putProperty(String propertyKey, Serializable serializable) {
        getProperties().putSerializable(propertyKey, serializable);
    }

    /**
     * 描述：与sdk对接时，由留内部传入属性
     *
     * @param propertyKey
     * @param value
     */
    public void putProperty(String propertyKey, String value) {
        getProperties().putString(propertyKey, value);
    }

    public String getStringProperty(String key) {
        return getProperties().getString(key);
    }

    public boolean getBooleanProperty(String key) {
        // A key stored with another type also reads as false.
        return getProperties().getBoolean(key);
    }

    public float getFloatProperty(String key) {
        return getProperties().getFloat(key);
    }

    public int getIntProperty(String key) {
        return getProperties().getInt(key);
    }

    public Serializable getSerializableProperty(String key) {
        return getProperties().getSerializable(key);
    }

    public String getSource() {
        return null;
    }

    @Override
    public void play(PlaybackController controller) {
    }

    @Override
    public boolean isSupportSpeedChange() {
        return false;
    }

    @Override
    public boolean isTalkEnabled() {
        return false;
    }
}
