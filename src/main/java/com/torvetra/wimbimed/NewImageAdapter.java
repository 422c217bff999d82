/*
 * Feeds a grid with one image per PlacePhotosData entry. getView inflates the grid cell layout
 * when no view can be recycled, builds an absolute URL from the entry's image_url, and hands the
 * URL and the cell's ImageView to ImageDownloaderNew to load. The count comes from the photo list,
 * which the constructor takes by reference.
 */
package com.torvetra.wimbimed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class NewImageAdapter extends BaseAdapter{
	Context context;
	public ArrayList<PlacePhotosData> placePhotos  = new ArrayList<PlacePhotosData>();
	MapLocationActivity activity=null;
	ImageView iv = null,remove=null;
	ImageDownloaderNew imageLoader=null;
	ImageDownloaderNew.Mode mode;
	DatabaseHelper helper = null;
	String[] arr_str=null;
	int size=0;
	boolean flag=false;
	String image_url,temp_url,main_url;
	ImageDownloader image=null;
	String BASE_URL = "https://www.photoplaces.example";
	
	public NewImageAdapter(Context ctx, ArrayList<PlacePhotosData> newChannels) {
		context = ctx;
		imageLoader = new ImageDownloaderNew();
		this.placePhotos = newChannels;
		activity = new MapLocationActivity();
		helper = new DatabaseHelper(ctx);
		image = new ImageDownloader();
		mode=ImageDownloaderNew.Mode.CORRECT; 
	}

	public int getCount() {
		return placePhotos.size();
	}

	/**
	 * Returns the position itself, not the PlacePhotosData entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;	
		// A recycled cell is reused as it is; only a null convertView is inflated.
		if (convertView == null)
           {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       		view = inflater.inflate(R.layout.grid, null);
           }
		// This field is overwritten on every call, so it only ever holds the most recently bound
		// cell's image.
		iv=(ImageView)view.findViewById(R.id.img_photo);
           image_url = placePhotos.get(position).image_url;
           // Every "~" is removed. For example, "~/p/a.jpg" becomes "/p/a.jpg", which is then
           // appended to BASE_URL.
           if(image_url.contains("~"))
   		{
        	 temp_url = image_url.replace("~", "");
   		}
   		else
   		{
   			temp_url = image_url;
   		}
   		main_url = BASE_URL+temp_url;
   		imageLoader.download(main_url, iv);
           
           return view;
	}
	public ImageDownloaderNew getImageDownloader() {
		return imageLoader;
	}

}
