/*
 * Sets up silent crash reporting through ACRA, where each report goes to the sender built by
 * MailSenderFactory. It also starts a watchdog that detects when the main thread stops responding.
 */
package com.ZenriVex.acra;

import android.app.Application;
import android.content.Context;

import com.github.anrwatchdog.ANRWatchDog;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * fires Acra crash report
 * 
 */
@ReportsCrashes(mode = ReportingInteractionMode.SILENT,
				reportSenderFactoryClasses = { MailSenderFactory.class }
	)
public class AcraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        new ANRWatchDog().start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ACRA is initialised here, not in onCreate, so it is already in place if a crash happens
        // while onCreate runs.
        ACRA.init(this);
    }
}
