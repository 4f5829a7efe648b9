/*
 * Shows a property's terms and conditions. onCreate builds an XML request from an asset template
 * and starts DownloadFileFromURLS, which posts the request to the server's rules endpoint and
 * parses the reply off the main thread. When the task ends on the main thread, one of two things
 * happens. On success, displayfunction fills the property block and the tab2 table from the static
 * list and property fields. On any failure, the screen shows a network toast and closes. A
 * progress dialog covers the request, and the BackPressed flag tells the dialog's dismiss listener
 * whether dismissing it should also close the activity.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TermsAndConditions extends Activity{

	SharedPreferences pref_url;
	TextView PropertyName,PropertyAddress;
	ImageView PropImage;
	String propcode,dns,deviceId,ip,RequestString,url;
	/**
	 * Static, so the values outlive this activity. displayfunction reads them, but this class
	 * never assigns them, so they must be set before the task completes.
	 */
	public static String propImg,propName,address,phone,tollfree;
	RelativeLayout propertyRelative;
	InputStream inStream;
	ImageLoader imageloader;
	ProgressDialog pDialog;
	/**
	 * Reset to 0 in onPreExecute and set to 1 by doInBackground on any exception; onPostExecute
	 * chooses between error and display by this value.
	 */
	int EXCEPTION_Handled = 0;
	float textsize;
	/**
	 * Entries are read by the keys "name" and "des" in displayfunction. The list is cleared in
	 * onCreate so rows from an earlier visit are not shown again.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	CommonFunctions commonObj = new CommonFunctions(this);
	/**
	 * Set to 1 only after a successful display. Every other dismissal of the dialog, including a
	 * user cancel during loading, therefore finishes the activity.
	 */
	int BackPressed=0;
	TableLayout tab2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_condition);
		imageloader = new ImageLoader(this);

		PropertyName=(TextView)findViewById(R.id.terms_propName);
		PropImage=(ImageView)findViewById(R.id.terms_propImg);
		PropertyAddress=(TextView)findViewById(R.id.terms_propAddress);
		propertyRelative=(RelativeLayout)findViewById(R.id.terms_Relative_propperty);
		propertyRelative.setVisibility(View.INVISIBLE);
		
		
		pref_url = getSharedPreferences("URL", 0);
		dns = pref_url.getString("dns", "");
		// The path is appended directly to the stored dns prefix, so the prefix must end with a
		// path separator.
		url = dns + "Booking_API/Rules_Restrictions.aspx";
		list.clear();
		
		Intent in = getIntent();
		propcode = in.getStringExtra("propCode");
		// Text size in pixels, 4 below the property name's size. For example, a 20px name gives
		// 16px descriptions and 19px headings.
		textsize = PropertyName.getTextSize() - 4;
		// A ticket-only booking has no property code. The empty code makes displayfunction remove
		// the property block, and the request carries an empty code.
		if(propcode.equals("ticketonly"))
			{   
				propcode="";
			}
		
		try {
			
			deviceId = Secure.getString(getContentResolver(),Secure.ANDROID_ID);
			ip=commonObj.getLocalIpAddress();
							
			AssetManager assetManager = getAssets(); 
		
			InputStream is = assetManager.open("requester/terms_conditions_rqst.xml");
	        BufferedReader r = new BufferedReader(new InputStreamReader(is),8192);
	        StringBuilder total = new StringBuilder();
	        String line;
	        while ((line = r.readLine()) != null) {
	            total.append(line + "\n");
	        }
	        is.close();
	        String xmll=total.toString();
	        
	        // The template's format specifiers are filled in this order: property code, device id,
	        // local IP, app language.
	        RequestString=String.format(xmll,propcode,deviceId,ip,((MyApplication) getApplication()).language);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.plzWait));
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable, so the back key dismisses the dialog during loading, and onDismiss then
		// finishes the activity and cancels the task.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
	
		// doInBackground reads only the first parameter, the URL.
		new DownloadFileFromURLS().execute(url,"0");
		
		// Assigning tab2 after starting the task works because onPostExecute is posted to the main
		// thread and cannot run before onCreate returns.
		tab2=(TableLayout) findViewById(R.id.tab2);
	
		
}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void displayfunction(){
		// An empty code removes the property block from the layout. Otherwise the block shows the
		// name, the image, and the address followed by phone and toll-free lines.
		if(propcode.equals("")){
			propertyRelative.setVisibility(View.GONE);
		}else{
			
			propertyRelative.setVisibility(View.VISIBLE);
			PropertyName.setText(commonObj.RemoveCharacters(propName.trim()));
			imageloader.DisplayImage(propImg,PropImage);
			PropertyAddress.setText(address.trim()+"\n"+getString(R.string.phone)+": "+phone.trim()+"\n"+getString(R.string.tollfree)+": "+tollfree);
		}
		int k=0;
		// Each kept entry adds two rows to tab2: a bold title row and a description row.
		for(HashMap<String, String> map: list){
			Pattern p = Pattern.compile("[a-zA-Z0-9]");
			Matcher m = p.matcher(map.get("des"));
			boolean b = m.find();
			// An entry is kept only if its description holds at least one ASCII letter or digit,
			// except the first entry, which is always kept. indexOf compares by equals, so a later
			// entry equal to the first is also kept.
			if(b || list.indexOf(map)==0){
			TableRow tr=new TableRow(this);	
			tr.setPadding(0, 5, 0, 5);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			TextView tv=new TextView(this);
			tv.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setPadding(4, 0, 0, 0);
			// k is 0 only for the first kept entry, which is styled as the main heading at
			// textsize + 3. Later titles take the k == 1 branch.
			if(k==0)
			{
				tv.setText(map.get("name").trim());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize + 3);
				tv.setTextColor(getResources().getColor(R.color.terms_sub));
				tv.setTypeface(null, Typeface.BOLD);
			}
			else if(k==1)
			{
				// A later title reading Booking Policies, in any letter case, gets heading size.
				// Other titles keep textsize; all titles are bold.
				if(map.get("name").equalsIgnoreCase("Booking Policies"))
				{
					tv.setText(map.get("name"));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize + 3);
					tv.setTextColor(getResources().getColor(R.color.terms_sub));
					tv.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					tv.setText(map.get("name"));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tv.setTextColor(getResources().getColor(R.color.terms_sub));
					tv.setTypeface(null, Typeface.BOLD);
				}
			}
			tr.addView(tv);
			tab2.addView(tr, new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
			// Description row		       
            TableRow tr2=new TableRow(this);	
            tr2.setPadding(0, 5, 0, 5);
            tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
            TextView tv2=new TextView(this);
            tv2.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            tv2.setPadding(4, 0, 0, 0);
            String lops=commonObj.RemoveCharacters(map.get("des"));
            tv2.setText(lops);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            k=1;
            tr2.addView(tv2);
            tab2.addView(tr2,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	
		}
			}
		
		
		
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}

	/**
	 * Runs the request and parse in the background and listens for the progress dialog's
	 * dismissal. Dismissal cancels the task and, unless the display succeeded, finishes the
	 * activity.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both flags are reset here so that a new run does not inherit an earlier outcome.
			EXCEPTION_Handled = 0;
			pDialog.setOnDismissListener(this);
			pDialog.show();
			BackPressed = 0;
		}
		
		@Override
		protected String doInBackground(String... f_url) {
			
			HttpClient client = null;
			try{
				HttpPost httpPost = new HttpPost(f_url[0]);
				// The formatted XML is the request body, sent as UTF-8 text/xml.
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				client=new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				HttpEntity  httpresponseentity =  httpresponse.getEntity();
				inStream = httpresponseentity.getContent();						
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XMLHandlerTerms XMLHandler = new XMLHandlerTerms();
				xr.setContentHandler(XMLHandler);
				// Parsing consumes the whole stream on the background thread. Results go through
				// the handler, not the return value, which is always null.
				xr.parse(new InputSource(inStream));
				inStream.close();
			}
			catch(Exception e){
				e.printStackTrace();
				EXCEPTION_Handled = 1;
				}
			finally{
				try{
					if(inStream != null) inStream.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				// Shutting down the connection manager releases the client's connections whether
				// or not the request succeeded.
				if(client != null) client.getConnectionManager().shutdown();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		
		}

		@Override
		protected void onPostExecute(String file_url) {
			
			if(EXCEPTION_Handled == 1){
				
					// Cancelling the dialog fires onDismiss with BackPressed still 0, which
					// finishes the activity and cancels the task.
					pDialog.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TermsAndConditions.this, getString(R.string.networkIssue), Toast.LENGTH_SHORT).show();
						}
					});
					finish();
					
				}
				else{		
					displayfunction();
					// Must be set before the dialog is cancelled, or onDismiss would finish the
					// activity that was just filled.
					BackPressed = 1;
					pDialog.cancel();
					
				}
			
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			  if(BackPressed!=1){
				  finish();
				}
			// Once the task has completed, this call has no effect. During loading it requests
			// interruption of doInBackground.
			cancel(true);
		    		   
		  }	  
		
	}

}
