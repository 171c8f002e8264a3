package com.lorreno.videoview.command;

/**
 * A source whose stream may be encrypted with a password.
 */
public interface ChannelCommand {
    boolean isEncrypt();

    void setEncrypt(boolean encrypt);

    String getPassword();

    void setPassword(String password);
}
