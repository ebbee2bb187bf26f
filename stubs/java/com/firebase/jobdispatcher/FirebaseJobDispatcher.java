// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (com.firebase.jobdispatcher, library not served):
// builds jobs and hands them to the driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }

    /** Returns 0, success. */
    public int cancel(String tag) {
        driver.cancel(tag);
        return 0;
    }
}
