/*
 * Appends a snapshot of log lines to appupdatelog.txt inside the given directory, one line each,
 * creating the directory and the file when missing. Any exception while writing is ignored, and
 * the writer is still closed.
 */
package com.yy.yyappupdate.tasks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

class LogFileWriter implements Runnable {

    private String logFilePath;
    private List<String> logLines;

    public LogFileWriter(String path, List<String> logs) {
        logFilePath = path;
        // The lines are copied at construction, so lines added to the caller's list afterwards are
        // not written by this run.
        logLines = new LinkedList<String>();
        logLines.addAll(logs);
    }

    @Override
    public void run() {
        File logDir = new File(logFilePath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File destFile = new File(logFilePath, "appupdatelog.txt");
        BufferedWriter bw = null;
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            bw = new BufferedWriter(new FileWriter(destFile, true));
            for (String text : logLines) {
                bw.write(text);
                bw.newLine();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
