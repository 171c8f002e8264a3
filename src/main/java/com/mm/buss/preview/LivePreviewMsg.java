/*
 * Integer message codes for live preview events: success and failure pairs for play, playback,
 * talk, stop talk, video colour query and set, encode get and set, alarm output query and I/O
 * control, plus window close, disconnect, record stop, view id and all-talk disconnect. All but
 * the toast code are offsets from BASECOUNT, so changing it moves them together; the toast code is
 * fixed at 200.
 */
package com.mm.buss.preview;

public class LivePreviewMsg
{
    /**
     * With a base of 100 the offset codes run from 101 (start open) to 126 (all talk broadcasts
     * failed), and the next free offset is 27.
     */
    public final static int BASECOUNT = 100;
    public final static int MSG_LIVE_START_OPEN = BASECOUNT + 1;
    public final static int MSG_LIVE_PLAY_SUCCUSS = BASECOUNT + 2;
    public final static int MSG_LIVE_PLAY_FAIL = BASECOUNT + 3;
    public final static int MSG_LIVE_PLAYBACK_SUCCUSS = BASECOUNT + 4;
    public final static int MSG_LIVE_PLAYBACK_FAIL = BASECOUNT + 5;
    
    public final static int MSG_LIVE_WINDOW_CLOSE = BASECOUNT + 6;
    
    public final static int MSG_LIVE_TALK_SUCCUSS = BASECOUNT + 7;
    public final static int MSG_LIVE_TALK_FAIL = BASECOUNT + 8;
    
    public final static int MSG_LIVE_STOP_TALK_SUCCUSS = BASECOUNT + 9;
    public final static int MSG_LIVE_STOP_TALK_FAIL = BASECOUNT + 10;
    
    public final static int MSG_LIVE_QUERY_VIDEOCOLOE_SUCCESS = BASECOUNT + 11;
    
    public final static int MSG_LIVE_QUERY_VIDEOCOLOE_FAILED = BASECOUNT + 12;
    
    
    public final static int MSG_LIVE_SET_VIDEOCOLOE_SUCCESS = BASECOUNT + 13;
    
    public final static int MSG_LIVE_SET_VIDEOCOLOE_FAILED = BASECOUNT + 14;
    
    public final static int MSG_LIVE_GET_ENCODE_SUCCESS = BASECOUNT + 15;
    
    public final static int MSG_LIVE_GET_ENCODE_FAILED = BASECOUNT + 16;
    
    public final static int MSG_LIVE_SET_ENCODE_SUCCESS = BASECOUNT + 17;
    
    public final static int MSG_LIVE_SET_ENCODE_FAILED = BASECOUNT + 18;
    
    public final static int MSG_LIVE_QUERY_ALARMOUT_SUCCESS = BASECOUNT + 19;
    
    public final static int MSG_LIVE_QUERY_ALARMOUT_FAILED = BASECOUNT + 20;
    
    /**
     * Failure is 122 and success 121 here, the reverse of their order in the source; only the
     * values matter.
     */
    public final static int MSG_LIVE_IO_CONTROL_FAILED = BASECOUNT + 22;
    
    public final static int MSG_LIVE_IO_CONTROL_SUCCESS = BASECOUNT + 21;
    
    public final static int MSG_LIVE_DISCONNECT = BASECOUNT + 23;
    
    public final static int MSG_LIVE_STOP_RECORD = BASECOUNT + 24;
    
    public final static int MSG_LIVE_VIEWID = BASECOUNT + 25;
    
    //所有话筒广播失败
    public final static int MSG_LIVE_DISCONNECT_ALL_TALK = BASECOUNT + 26;
    
    //MAIN  THREAD  TOAST 
    public final static int MSG_LIVE_TOAST = 200;
}
