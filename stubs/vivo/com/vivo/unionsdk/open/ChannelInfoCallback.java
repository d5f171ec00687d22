/*
 * Stand-in for vivo's union SDK (a sign-in and billing service that can't be had here): only the
 * members that the channel calls, so that its code runs. Not vivo's code.
 */
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
