/*
 * Builds one package row for LazyAdapterCentralPackage, caching child views in a ViewHolder stored
 * in the row's tag. A map holding NotAvailable draws only the name. Any other map shows image,
 * nights and a show/hide description link, whose state lives in the adapter's static AMstate array
 * indexed by position. Backgrounds alternate between two colours by position.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class CentralPackageRow implements Row{
	
	 /**
	  * Holds the row's child views so a recycled row skips its findViewById lookups.
	  */
	 private static class ViewHolder
	 {
		  final TextView des;
		  final ImageView img;
		  final TextView Name,nyt,viewDes, nyt_txt;
		  final ImageView next; 
		  final LinearLayout  ll_des; 
	      private ViewHolder(TextView Name,TextView nyt, TextView des,ImageView img, TextView viewDes, LinearLayout ll_des, TextView nyt_txt, ImageView next)
		  {
		   this.Name=Name;
		   this.nyt=nyt;
		   this.img=img;
		   this.viewDes = viewDes; 
		   this.des=des;
		   this.ll_des=ll_des;
		   this.nyt_txt=nyt_txt;this.next=next;
		  }
	}
	private final HashMap<String, String> map;
	public ImageLoader imageLoader;
	private final LayoutInflater inflater;
	Activity activity;
	/**
	 * Two entries, so rows alternate colours by position parity.
	 */
	int bgColors[] = new int[] { R.color.list_bg_2,R.color.list_bg_1};
	public CentralPackageRow(LayoutInflater inflater, HashMap<String, String> map,Activity activity)
	{
		this.map=map;
		this.activity=activity;
		this.inflater=inflater;
		// Each row creates its own ImageLoader on the application context.
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}


	public int getViewType()
	{
		return RowType.HOTEL_ROW.ordinal();
	}
	
	public View getView(View convertView,final int position)
	{
		
		// Position 3 gives 3 % 2 = 1, so the row uses list_bg_1.
		final int colorPosition = position % bgColors.length;
		ViewHolder holder=null;
		// A new view is inflated only when there is none to recycle; a recycled view already
		// carries its holder.
		if(convertView==null)
			{
		  convertView=(ViewGroup)inflater.inflate(R.layout.central_package_row, null);
		  holder=new ViewHolder((TextView)convertView.findViewById(R.id.PkgRow_name),(TextView)convertView.findViewById(R.id.PkgRow_night),(TextView)convertView.findViewById(R.id.PkgRow_des),
				  (ImageView)convertView.findViewById(R.id.PkgRow_img),(TextView)convertView.findViewById(R.id.PkgRow_viewDes),(LinearLayout)convertView.findViewById(R.id.linear_des),(TextView)convertView.findViewById(R.id.textView2),(ImageView)convertView.findViewById(R.id.imageView1));
		  convertView.setTag(holder);
		}
		else
		 holder=(ViewHolder)convertView.getTag();
		 // Views are recycled, so this branch hides everything except the name, and the other
		 // branch must make every view visible again.
		 if(map.containsKey("NotAvailable"))
		 {
			  holder.Name.setText(map.get("pkgName"));
			  holder.nyt.setVisibility(View.GONE);
			  holder.img.setVisibility(View.GONE);
			  holder.viewDes.setVisibility(View.GONE);
			  holder.des.setVisibility(View.GONE);
			  holder.ll_des.setVisibility(View.GONE);
			  holder.nyt_txt.setVisibility(View.GONE);
			  holder.next.setVisibility(View.GONE);
		 }
		else
		{
			  holder.nyt.setVisibility(View.VISIBLE);
			  holder.img.setVisibility(View.VISIBLE);
			  holder.viewDes.setVisibility(View.VISIBLE);
			  holder.des.setVisibility(View.VISIBLE);
			  holder.ll_des.setVisibility(View.VISIBLE);
			  holder.nyt_txt.setVisibility(View.VISIBLE);
			  holder.next.setVisibility(View.VISIBLE);
			  imageLoader.DisplayImage(map.get("pkgSrc"), holder.img);
			  holder.Name.setText(map.get("pkgName"));
			  holder.nyt.setText(":"+map.get("pkgNights"));
			  // The expanded state is read from AMstate rather than the view, so it follows the
			  // data position when rows are reused.
			  if(LazyAdapterCentralPackage.AMstate[position]==0)
		 		{
		 			holder.des.setVisibility(View.GONE);
		 			holder.viewDes.setText(R.string.link_show);
		 		}
		 	     else
		 	     {
		 		  holder.viewDes.setText(R.string.link_hide);
		 	      holder.des.setVisibility(View.VISIBLE);
		 	      holder.des.setText(map.get("pkgDes"));
		 	     }
		 	     // A final copy that the click listener can capture.
		 	     final ViewHolder holder1=holder;
		 	     holder.viewDes.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) 
				{
					if(LazyAdapterCentralPackage.AMstate[position]==0)
		 		     {
						// colorPosition is 0 or 1, used to pick the row's background
						// resource ID.
						holder1.ll_des.setBackgroundResource(bgColors[colorPosition]);
		 			    holder1.viewDes.setText(R.string.link_hide);
		 			    holder1.des.setVisibility(View.VISIBLE);
		 			    holder1.des.setText(map.get("pkgDes"));
		 			    LazyAdapterCentralPackage.AMstate[position]=1;
		 		    }
		 	      else
		 	       {
		 			 holder1.des.setVisibility(View.GONE);
		 		     holder1.viewDes.setText(R.string.link_show);
		 		     LazyAdapterCentralPackage.AMstate[position]=0;
		 		   }
		 	  }});
		}
		 // Applied on every call, so a recycled row takes the colour of its new position.
		 convertView.setBackgroundResource(bgColors[colorPosition]);
		return convertView;
	}
}
