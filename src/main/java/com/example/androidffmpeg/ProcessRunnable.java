package com.example.androidffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs one command to its end on the calling thread: starts the process with its error output
 * merged into its output, logs every line and waits for it to exit.
 */
public class ProcessRunnable implements Runnable {

    private static final String TAG = "ProcessRunnable";
    private final ProcessBuilder processBuilder;

    public ProcessRunnable(ProcessBuilder processBuilder, Context context) {
        this.processBuilder = processBuilder;
    }

    @Override
    public void run() {
        Process process = null;
        try {
            process = processBuilder.redirectErrorStream(true).start();
            // Nothing is ever typed in, so the command's input is closed at once.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d(TAG, line);
            }
            reader.close();
            Log.d(TAG, "exit code: " + process.waitFor());
        } catch (IOException e) {
            Log.e(TAG, "process failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
