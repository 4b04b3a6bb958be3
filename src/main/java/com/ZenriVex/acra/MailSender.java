/*
 * Turns each ACRA crash report into an email and then shows a custom toast telling the user a
 * report was made. The mail is sent synchronously before the toast is built. A mail failure is
 * only logged, so the toast appears either way.
 */
package com.ZenriVex.acra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenriVex.DivineStone_KOR_Google.R;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class MailSender implements ReportSender {

    @Override
    public void send(final Context context, CrashReportData report) throws ReportSenderException 
    {
		CrashReportMail m = new CrashReportMail("crash.reporter@mail.example","YOUR_MAIL_PASSWORD");
		m.SetTo(new String[] {"crash.reporter@mail.example","developer@mail.example"});
		m.SetFrom("crash.reporter@mail.example");
		m.SetSubject("Crash Report");
		// The whole report, in its string form, becomes the mail body.
		m.SetBody(report.toString());

		try {
			m.send();
		} catch (Exception e) {
			Log.e("Unity", e.toString());
		}

		// inflate the toast View
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent because the toast supplies its own window.
		final View layout = inflater.inflate(R.layout.toast_main, null);

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.icon_zenrivex);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText("Crash Report");
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(R.string.crash_toast_text);

		// show the toast on the main thread
		new Thread(new Runnable() {
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast toast = new Toast(context);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
				});
			}
		}).start();

    }

}
