// Stand-in for the background-fetch library's React Native part, which would run the app's
// JavaScript refresh task when a job fires. No JavaScript runs here: TaskManager only names this
// class as the job's service.
package com.transistorsoft.rnbackgroundfetch;

public class HeadlessTask {
}
