/*
 * Builds job instances for the job library from the tags used when booking, so each tag here must
 * equal the one passed to JobRequest.Builder.
 */
package com.mirirel.stockinformation.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class MiriRelJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "NewsJob":
                return new NewsJob();
            case "CreditJob":
                return new CreditJob();
            case "FundJob":
                return new FundJob();
            case "FutureJob":
                return new FutureJob();
            default:
                // Any other tag yields null, so no job is created for it.
                return null;
        }
    }
}
