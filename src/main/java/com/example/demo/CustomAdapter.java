/*
 * Binds AlbumArtInfo items to rows showing a circular cover image, album name, artist and song
 * count. The Roboto Light typeface is loaded once in the constructor and reused on every bind for
 * the bold album name. Rows are recycled through a Viewholder stored in the view's tag. Picasso
 * loads each cover from its URI at 200 by 200 pixels and shows ic_def when loading fails.
 */
package com.example.demo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluebeenapps.albmartfndr.R;
import com.example.wlsettings.CircleTransform;
import com.example.wlsettings.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<AlbumArtInfo> {

	// ******************************** Variables *********************************//
	private Context mContext = null;
	private List<AlbumArtInfo> list = null;
	/**
	 * Loaded once from assets when the adapter is built rather than on every row bind.
	 */
	Typeface tf = null;
	
	// ****************************** Constructor *********************************//
	public CustomAdapter(Context context, int resource,
			List<AlbumArtInfo> objects) 
	{
		super(context, resource, objects);
		this.mContext = context;
		this.list = objects;
		tf = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Light.otf");
	}

	// ************************* Inherited Methods *************************//
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		try {
			final AlbumArtInfo album = list.get(position);
			
			if (convertView == null) 
			{

				// Inflates without a parent, so the row's root layout params come from the
				// ListView's defaults.
				convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout
								.activity_main_row, null);
				Utilities.overrideFonts(mContext, convertView);
				viewholder = new Viewholder();
				viewholder.cover_art = (ImageView) convertView
						.findViewById(R.id.img_view1);
				viewholder.txtview_albumname = (TextView) convertView
						.findViewById(R.id.textView1);
				viewholder.txtview_singername = (TextView) convertView
						.findViewById(R.id.textView2);
				viewholder.txtview_numsong = (TextView) convertView
						.findViewById(R.id.textView3);
			
				
				convertView.setTag(viewholder);
			} 

			else 
			{
				viewholder = (Viewholder) convertView.getTag();
			}

			// Resizes to 200×200 before CircleTransform crops it round; skipMemoryCache makes each
			// bind load again instead of reusing Picasso's memory copy.
			Picasso.with(mContext).load(list.get(position).getAlbumArtUri())
					.resize(200, 200)	.transform(new CircleTransform())
					.error(R.drawable.ic_def).skipMemoryCache().into(viewholder.cover_art,
							new Callback() {

								@Override
								public void onSuccess() {

								}

								@Override
								public void onError() {

								}

							});

			

			

			
			viewholder.txtview_albumname.setText("Album:  "+ list.get(position).getAlbum_name().toString());
			viewholder.txtview_albumname.setTypeface(tf, Typeface.BOLD);
			viewholder.txtview_singername.setText("Singer:  " + list.get(position).getArtist_name().toString());
			// The song count is the number of ids in the list, e.g. 12 ids show Songs:  12.
			List<Long> count = album.getAudioCount();
			int i = count.size();
			viewholder.txtview_numsong.setText("Songs:  " + String.valueOf(i));

		} catch (Exception e) {
			// A failure while binding is printed, and the view is returned as it stands.
			e.printStackTrace();
		}
		return convertView;

	}

	// ***************************** Viewholder class
	// **********************************//
	static class Viewholder {
		/**
		 * Views found once at inflation so later binds skip findViewById.
		 */
		private ImageView cover_art;
		private TextView txtview_albumname;
		private TextView txtview_singername;
		private TextView txtview_numsong;
		
	}
}
