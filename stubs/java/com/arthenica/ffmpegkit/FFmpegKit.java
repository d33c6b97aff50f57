// Stand-in for FFmpegKit: execute hands the arguments on to the machine's ffmpeg (/usr/bin/ffmpeg,
// or the path in the system property "ffmpeg.path") as a process, waits for it, and returns its
// output and real return code.
package com.arthenica.ffmpegkit;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegKit {

    private FFmpegKit() {
    }

    public static FFmpegSession execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg"));
        command.addAll(Arrays.asList(arguments));
        String output;
        int returnCode;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            output = bytes.toString();
            returnCode = process.waitFor();
        } catch (IOException e) {
            output = e.toString();
            returnCode = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            output = e.toString();
            returnCode = ReturnCode.CANCEL;
        }
        if (returnCode != ReturnCode.SUCCESS) {
            Log.w("ffmpeg-kit", command + " failed with rc=" + returnCode + "\n" + output);
        }
        return new FFmpegSession(new ReturnCode(returnCode), output);
    }
}
