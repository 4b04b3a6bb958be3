package com.ZenriVex.acra;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

/**
 * Gives ACRA a new MailSender each time it asks for a sender; context and config are ignored.
 */
public class MailSenderFactory implements ReportSenderFactory
{
    @Override
    public ReportSender create(Context context, ACRAConfiguration config)
    {
		return new MailSender();
	}
}
