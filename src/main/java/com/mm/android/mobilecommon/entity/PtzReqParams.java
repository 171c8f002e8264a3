package com.mm.android.mobilecommon.entity;

/**
 * One PTZ request to a device channel: move or stop in a direction, for a short step or until
 * stopped, at a speed, over a device login.
 */
public class PtzReqParams {

    public enum Operation {
        Move, Stop
    }

    /** Short: one step (move, then stop). Long: move until a Stop is sent. */
    public enum Duration {
        Short, Long
    }

    /** The directions with the device SDK's PTZ command for each. */
    public enum Direction {
        Up(0), Down(1), Left(2), Right(3), LeftUp(32), RightUp(33), LeftDown(34), RightDown(35);

        private final int command;

        Direction(int command) {
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
    }

    private Operation operation;
    private Direction direction;
    private Duration duration = Duration.Short;
    private long loginHandle;
    private int speed = 5;
    private int channelId;

    public PtzReqParams(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Direction getDirection() {
        return direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
