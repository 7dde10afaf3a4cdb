package com.selnevio.rzportnav.down.streamprogress;

/**
 * Progress of a stream: total and progress in bytes, speed in KB/s.
 */
public class StreamProgressMessage {
    private final double total;
    private final long progress;
    private final double speed;

    public StreamProgressMessage(double total, long progress, double speed) {
        this.total = total;
        this.progress = progress;
        this.speed = speed;
    }

    public double getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }

    public double getSpeed() {
        return speed;
    }
}
