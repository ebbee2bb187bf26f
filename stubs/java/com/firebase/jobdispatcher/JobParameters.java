// Stand-in for firebase-jobdispatcher's JobParameters (com.firebase.jobdispatcher, library not served): the job
// a JobService is asked to run.
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
