/*
 * Copies this app's recent logcat output into each Sentry error event as breadcrumbs before it is
 * sent. Transactions pass through without them.
 */
package com.weldenia.smartmixin.InfoSharing;

import io.sentry.Breadcrumb;
import io.sentry.EventProcessor;
import io.sentry.Hint;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.SentryTransaction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CustomSentryEventProcessor implements EventProcessor {

    @Override
    public SentryTransaction process(SentryTransaction event, Hint hint) {
        // Transactions get the interface's default handling, with no logcat lines added.
        return EventProcessor.super.process(event, hint);
    }

    @Override
    public SentryEvent process(SentryEvent event, Hint hint) {
        Process process = null;
        try {
            int myPID = android.os.Process.myPid();
            // -t 40 prints only the last 40 lines and exits, --pid limits output to this process,
            // and *:V admits every tag at verbose level.
            String cmd = "logcat -t 40" + " --pid " + myPID + " *:V";
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String logLine;
            while ((logLine = bufferedReader.readLine()) != null) {
                Breadcrumb breadcrumb = new Breadcrumb();
                breadcrumb.setType("debug");
                breadcrumb.setCategory("logcat");
                breadcrumb.setMessage(logLine);
                breadcrumb.setLevel(SentryLevel.DEBUG);
                event.addBreadcrumb(breadcrumb);
            }
        } catch (IOException e) {
            // If the exec or a read fails, the event keeps the breadcrumbs added so far and is
            // still returned.
            e.printStackTrace();
        } finally {
            // Destroying the process also closes its streams, and the reader with them.
            if (process != null) {
                process.destroy();
            }
        }

        return event;
    }
}
