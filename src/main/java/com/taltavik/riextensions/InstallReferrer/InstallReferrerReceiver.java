/*
 * Handles the install-referrer broadcast by first handing the intent to two other receivers, each
 * in its own try block so that one failing does not stop the rest. If the referrer extra is
 * present and lacks "utm_source", it is kept in the static referrer field. A background thread
 * then waits for ExtensionManager to finish initializing, saves the referrer to Storage and posts
 * it with the common parameters to fulfillmentUrl. Finally it passes the response to
 * InstallReferrer.listener, if one is set.
 */
package com.taltavik.riextensions.InstallReferrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kochava.base.ReferralReceiver;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.CampaignReceiver;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

public class InstallReferrerReceiver extends BroadcastReceiver
{
	public static String fulfillmentUrl = "https://fulfillment.example/InstallReferrer/GiveLinkFulfillment.php?";
	public static String referrer = "";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			ReferralReceiver referralReceiverUtil = new ReferralReceiver();
			referralReceiverUtil.onReceive(context, intent);
		}
		catch (Exception e)
		{
		}

		try
		{
			CampaignReceiver campaignReceiverUtil = new CampaignReceiver();
			campaignReceiverUtil.onReceive(context, intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Referrers containing utm_source are skipped here, so only other referrers start the
			// fulfillment request.
			if (intent.getStringExtra("referrer") != null && !intent.getStringExtra("referrer").contains("utm_source"))
			{
				System.out.println("RIInstallReferrerReceiver\tReferrer:\t" + intent.getStringExtra("referrer"));

				referrer = intent.getStringExtra("referrer");
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						String parameters = "&payload=" + Uri.encode(referrer);
						// Polls once per second until ExtensionManager is initialized, because the
						// Storage and parameter steps below depend on it.
						while (!ExtensionManager.isInitialized)
							Utility.sleepMillis(1000);
						Storage.save("payload", referrer);
                        Storage.save("Referred", "true");
						// The body starts with the URI-encoded payload, and the encoded common
						// parameters are appended after it.
						String postParams = Utility.encodeParams(Utility.buildPostParams(false));
						parameters += postParams;

						System.out.println("RIInstallReferrerReceiver\tparameter:\t" + parameters);
						String resp = Utility.sendHttpRequest(fulfillmentUrl, parameters, "POST");
						System.out.println("RIInstallReferrerReceiver\tresponse:\t" + resp);

						InstallReferrerListener listener = InstallReferrer.listener;
						if (listener != null)
						{
							listener.onReferrerReceived(referrer, resp);
						}
					}
				}).start();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
