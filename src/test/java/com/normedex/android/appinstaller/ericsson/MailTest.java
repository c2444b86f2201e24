/*
 * Tests the help tab's two mail buttons against an in-process GreenMail SMTP server on a dynamic
 * port. setUp builds the device and the tabs without an app server and switches to the help tab.
 * It waits until HelpModule's mlterssi field is no longer empty, and only then points
 * app.mail_port at GreenMail, so the port must be read when a button is clicked. Tests check the
 * toast text, the received MIME messages, or, without network, the alert text.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.core.config.ConfigStore;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The help tab's mails, with GreenMail as the SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	private GreenMail mail;
	private HelpModule help;

	@Before
	public void setUp() throws Exception {
		AppHost.device();
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		// Creates on GreenMail the account the app sends from.
		mail.setUser("noreply@mailer.example", "noreply@mailer.example", "YOUR_MAIL_PASSWORD");
		TabAppInstaller tabs = AppHost.tabs(null, null);
		tabs.switchTab(1);
		help = (HelpModule) AppHost.child(tabs, "tab2", "HelpModule");
		// The tab fills mlterssi after it starts, so clicking before this wait could send a report
		// without it.
		AppHost.await(() -> !"".equals(ReflectionHelpers.getField(help, "mlterssi")), 10);
		// The port is set after the tab is up, so the app must read it at send time.
		ConfigStore.putConfigValue("app.mail_port", String.valueOf(mail.getSmtp().getPort()));
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	/**
	 * The toast appears only once sending has finished, so this waits for any toast and returns
	 * its text. With no toast shown, the wait runs out after 20.
	 */
	private String toast() throws InterruptedException {
		AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null, 20);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void contactSupportMailsDeviceReport() throws Exception {
		help.findViewById(R.id.contactsupport).performClick();
		assertEquals("Email sent successfully.", toast());
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Support information", received[0].getSubject());
		assertEquals("support@appinstaller.example", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
		String body = GreenMailUtil.getBody(received[0]);
		// Body lines read "label : value" and are joined by CRLF, as the MCC/MNC check shows.
		assertTrue(body.contains("IMEI : 490154.20.323751.8"));
		assertTrue(body.contains("MCC : 310\r\nMNC : 260"));
		assertTrue(body.contains("Device Phone Number : +15550100"));
		// Packages absent from this device read Not Installed, while the ARFCN lock and swap
		// sector lines are left out entirely.
		assertTrue(body.contains("Activity Generator Status : Not Installed"));
		assertTrue(body.contains("Monitoring Agent Version : Not Installed"));
		assertTrue(body.contains("HHM APP Status : Not Installed"));
		assertFalse(body.contains("ARFCN Lock Status"));
		assertFalse(body.contains("Swap Sector Status"));
		assertTrue(body.contains("SDCard Remaining Memory : "));
	}

	@Test
	public void requestRegistrationMailsFieldWithSupportInCopy() throws Exception {
		help.findViewById(R.id.reqreg).performClick();
		assertEquals("Email sent successfully.", toast());
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals("Request Registration Information", sent.getSubject());
		assertEquals("registration@appinstaller.example", sent.getRecipients(Message.RecipientType.TO)[0].toString());
		// Registration mail goes to the registration address with support in CC, and its body
		// starts with the IMEI line.
		assertEquals("support@appinstaller.example", sent.getRecipients(Message.RecipientType.CC)[0].toString());
		assertTrue(GreenMailUtil.getBody(sent).startsWith("IMEI : 490154.20.323751.8"));
	}

	@Test
	public void noNetworkAlertsAndSendsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity check stops the send before any SMTP
		// connection, so the alert shows at once and GreenMail receives nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		help.findViewById(R.id.contactsupport).performClick();
		assertEquals("Please check internet settings.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtInfo)).getText().toString());
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	public void serverDownShowsMailException() throws Exception {
		// Stopping GreenMail makes the SMTP connection fail, and the app reports that as a toast
		// starting with "Exception in mail send".
		mail.stop();
		help.findViewById(R.id.reqreg).performClick();
		assertTrue(toast().startsWith("Exception in mail send"));
	}
}
