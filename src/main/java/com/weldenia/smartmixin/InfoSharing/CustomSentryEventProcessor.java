package com.weldenia.smartmixin.InfoSharing;

import io.sentry.c0_2;
import io.sentry.f_2;
import io.sentry.i4_2;
import io.sentry.protocol.x_2;
import io.sentry.s4_2;
import io.sentry.y_2;
import io.sentry.z_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CustomSentryEventProcessor implements z_2 {

    @Override
    public x_2 process(x_2 event, c0_2 hint) {
        return y_2.a(this, event, hint);
    }

    @Override
    public i4_2 process(i4_2 event, c0_2 hint) {
        try {
            int myPID = android.os.Process.myPid();
            // Asks for only the last 40 lines, from this process, across every tag at verbose
            // level and above.
            String cmd = "logcat -t 40" + " --pid " + myPID + " *:V";
            Process process= Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String logLine;
            // Each output line becomes one debug-level breadcrumb on the event.
            while ((logLine = bufferedReader.readLine()) != null) {
                f_2 breadcrumb = new f_2();
                breadcrumb.r("debug");
                breadcrumb.n("logcat");
                breadcrumb.q(logLine);
                breadcrumb.p(s4_2.DEBUG);
                event.B(breadcrumb);
            }
        } catch (IOException e) {
            // The error is only printed, so the event is still returned with whatever breadcrumbs
            // were added before the failure.
            e.printStackTrace();
        }

        return event;
    }
}
