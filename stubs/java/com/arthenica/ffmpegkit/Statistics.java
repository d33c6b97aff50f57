// Stand-in for FFmpegKit's Statistics: progress of a running ffmpeg job; the time it has reached, in ms.
package com.arthenica.ffmpegkit;

public class Statistics {

    private final double time;

    public Statistics(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
