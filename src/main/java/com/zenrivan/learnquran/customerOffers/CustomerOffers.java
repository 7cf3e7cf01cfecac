/*
 * Requests customer offers from the server and shows a Ramadan offer dialog, all through one
 * Context kept in a static field. The Context constructor must run before any method, because the
 * no-argument constructor leaves that field as the last instance set it. offerReceiver and
 * redirectToOffer cast the Context to Activity. offerReceiver builds a query URL with
 * appendParamToURL and runs it through CustomerOfferReceiver. The dialog from ramadanoffer sends
 * its accept button to redirectToOffer.
 */
package com.zenrivan.learnquran.customerOffers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnorio.android.ui.Helper;
import com.zenrivan.connector.CustomerOfferReceiver;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.learnquran.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerOffers {
	/**
	 * Static, so every instance shares the Context from the most recent Context constructor.
	 */
	static Context context;
    public static boolean ramamzan_offer = false;
	
	public CustomerOffers(Context ctx) {
		context = ctx;
		
	}
	public CustomerOffers() {
		
	}
	
	public void enableOffers(){
		offerReceiver();
		
	}
	
	
	public void offerReceiver(){
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		
		// execute runs the request as an AsyncTask; this method returns without waiting for the
		// reply.
		CustomerOfferReceiver task = new CustomerOfferReceiver((Activity)context);
		task.execute(appendParamToURL(
				UQAConnector.UQA_CUST_OFFER, nameValuePairs));
		
	    
	   }

	
	
	/**
	 * Null or empty params return the link unchanged; otherwise link L with key=K yields
	 * "L?&key=K", each pair after a leading "&" with its value trimmed.
	 */
	private String appendParamToURL(String link, List<NameValuePair> params) {
		StringBuilder url = new StringBuilder(link);
		if (params != null && !params.isEmpty()) {
			url.append("?");
			for (NameValuePair param : params) {
				url.append("&").append(param.getName()).append("=")
						.append(param.getValue().trim());
			}
		}

		return url.toString();
	}
	
	public void ramadanoffer(){

		final Dialog dialog = new Dialog(context);
		// Android requires requestWindowFeature before setContentView, so the title bar is removed
		// first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ramadanoffer);
		ImageButton yes = (ImageButton) dialog.findViewById(R.id.knowbutton);
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The redirect is started before the dialog is dismissed, while the Activity
				// context is still in use.
				redirectToOffer();
				dialog.dismiss();
			}
		});
		// skip
		TextView cancel = (TextView) dialog.findViewById(R.id.skipbutton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	
		
	}
	
	
	 public void redirectToOffer() {
			Helper.fireRamaznBundleOffer(((Activity)context),UQAConnector.Ramazan_offer_url);
		
		}
	
}
